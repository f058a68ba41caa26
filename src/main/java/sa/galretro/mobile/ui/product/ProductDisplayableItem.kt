package sa.galretro.mobile.ui.product

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.base.Navigation
import sa.galretro.mobile.mpp.product.ProductState
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.ui.common.GroupTitle
import sa.galretro.mobile.ui.common.GroupTitleDisplayableItem
import sa.galretro.mobile.ui.product.specification.ProductSpecificationDisplayableItem
import cart.AddBundleToCartRequest
import sa.galretro.mobile.ui.common.BundleDisplayableItem
import java.text.SimpleDateFormat
import java.util.Locale
import sa.galretro.mobile.ui.product.views.ProductButtonView
import sa.galretro.mobile.ui.product.views.ProductGroupView
import sa.galretro.mobile.ui.product.views.ProductImagesView
import sa.galretro.mobile.ui.product.views.ProductSurfaceAreaView
import sa.galretro.mobile.ui.product.views.ProductTamaraView

/**
 * The whole product page as one item of the product screen's list: the images and video of the
 * product, its title and price with the instalment widget, a hot deal's countdown, the delivery
 * price, its variants, its colour and size choices, the boxes calculator of a product sold by area,
 * the bundles it is part of, the favourite icon and the reviews button, then
 * one pager page per tab
 * (description, specifications).
 */
class ProductDisplayableItem(
    private val context: Context,
    private val makeTransition: (ProductState.Event) -> Unit,
    private val state: ProductState,
    private val navigation: Navigation,
    private val supportFragmentManager: FragmentManager,
    private val shouldRecreateYoutubeVideo: Boolean
) : DisplayableItem {

    enum class ProductTab(val titleRes: Int) {
        Description(R.string.product_description_label),
        Specifications(R.string.product_specifications_label)
    }

    override val viewType: ViewType
        get() = ViewType.ProductPage

    override fun isSameItem(other: DisplayableItem): Boolean = other is ProductDisplayableItem

    override fun isSameContent(other: DisplayableItem): Boolean =
        other is ProductDisplayableItem && other.state == state && !other.shouldRecreateYoutubeVideo

    private fun tabs(): List<Pair<ProductTab, List<DisplayableItem>>> = listOfNotNull(
        state.description?.let { ProductTab.Description to listOf<DisplayableItem>(GroupTitleDisplayableItem(GroupTitle.TextTitle(it.description))) },
        state.specification?.let { ProductTab.Specifications to it.specifications.map { item -> ProductSpecificationDisplayableItem(item) } }
    )

    override fun bind(view: View) {
        val root = view as FrameLayout
        root.removeAllViews()
        val page = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        state.product?.let { product ->
            page.addView(ProductImagesView(context).apply {
                initialize(product.images, state.response?.details?.youtubeVideoUrl, navigation, supportFragmentManager)
            })
            // The title and price under the images, then the instalment widget for that price.
            page.addView(TextView(context).apply { text = product.title })
            page.addView(TextView(context).apply { text = context.getString(R.string.common_price, product.price) })
            page.addView(ProductTamaraView(context).apply {
                id = R.id.product_tamara
                initialize(product.price, navigation)
            })
        }
        // A hot deal counts down to its expiry date, sent as the server's other dates (2026-12-20T10:00:00+0000).
        state.response?.details?.hotDealData?.takeIf { it.isHotDeal }?.expiryDate?.let { expiryDate ->
            val secondsLeft = (SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(expiryDate)!!.time - System.currentTimeMillis()).coerceAtLeast(0) / 1000
            val timerItem = HotDealsTimerDisplayableItem((secondsLeft / 86400).toInt(), (secondsLeft / 3600 % 24).toInt(), (secondsLeft / 60 % 60).toInt(), (secondsLeft % 60).toInt())
            page.addView(View.inflate(context, timerItem.viewType.layoutId, null).also { timerItem.bind(it) })
        }
        // The home delivery price, as the category list's delivery layout shows it.
        state.response?.details?.deliveryProductPrice?.firstOrNull { it.deliveryType == "Delivery" }?.let { delivery ->
            page.addView(ProductButtonView(context).apply { setupView(context.getString(R.string.cart_delivery), delivery.price ?: "") })
        }
        state.response?.details?.variantMatrix?.forEach { variant ->
            val variantItem = ProductVariantsDisplayableItem(variant, navigation)
            page.addView(View.inflate(context, variantItem.viewType.layoutId, null).also { variantItem.bind(it) })
        }
        // The chosen colour and size (the first ones until the user picks another) go into the cart.
        state.product?.let { product ->
            state.color?.let { page.addView(ProductGroupView(context).apply { initialize(true, navigation, product.itemId, makeTransition, it, product.colors, product.colors) }) }
            state.size?.let { page.addView(ProductGroupView(context).apply { initialize(false, navigation, product.itemId, makeTransition, it, product.sizes, product.sizes) }) }
        }
        // A product sold by area: the square metres typed give the boxes count, which is the amount put in the cart.
        state.response?.details?.let { details ->
            if (details.alternativeUnit != null && details.alternativeUnitConversion != null) page.addView(ProductSurfaceAreaView(context).apply {
                initialize(details.alternativeUnit, details.alternativeUnitConversion, true, details.scrappage ?: 0f, state.stockCount, state.amount, makeTransition,
                    object : ProductSurfaceAreaView.SurfaceListener { override fun OnQunatityChanged(qty: Int) {} })
            })
        }
        state.response?.details?.potentialMixAndMatchBundles?.forEach { bundle ->
            val bundleItem = BundleDisplayableItem(
                bundle = bundle,
                onClickProduct = { navigation.product(it.product.itemId) },
                onClickBuy = { makeTransition(ProductState.Event.AddBundleClicked(AddBundleToCartRequest(it.promotionId, it.products.map { it.product.itemId }))) }
            )
            page.addView(View.inflate(context, bundleItem.viewType.layoutId, null).also { bundleItem.bind(it) })
        }
        state.product?.let { product ->
            // The favourite icon shows for a signed-in user, as on the category list.
            if (PreferenceUtils.isAuthorized()) page.addView(ImageView(context).apply {
                id = R.id.product_favorite
                setImageResource(if (state.isFavorite) R.drawable.ic_product_favorite_active else R.drawable.ic_product_favorite)
                setOnClickListener {
                    makeTransition(if (state.isFavorite) ProductState.Event.TappedRemoveFavorite(product) else ProductState.Event.TappedAddFavorite(product))
                }
            })
            page.addView(ProductButtonView(context).apply { setupReviewButton(navigation, product.itemId) })
        }
        val tabs = tabs()
        val tabLayout = TabLayout(context)
        val pager = ViewPager2(context).apply { adapter = ProductDescriptionsPagerAdapter(tabs) }
        // The page is as tall as its content and scrolls in the product screen's list; the page of the tab the pager
        // comes to is measured anew, so that the pager takes that tab's height.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(scrollState: Int) {
                if (scrollState == ViewPager2.SCROLL_STATE_IDLE) (pager.getChildAt(0) as RecyclerView).layoutManager?.findViewByPosition(pager.currentItem)?.requestLayout()
            }
        })
        page.addView(tabLayout)
        page.addView(pager)
        TabLayoutMediator(tabLayout, pager) { tab, position ->
            tab.text = context.getString(tabs[position].first.titleRes)
        }.attach()
        root.addView(page, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
