/*
 * Renders one product card in a product list: rating, images, title, prices, favorite and interest
 * icons, delivery, count and add-to-cart buttons, labels, points and colour swatches. A full bind
 * logs a view_item analytics event and fills every widget. isSameItem, isSameContent and
 * getChangePayload let the list diff detect changes, and bindPartially maps each ChangePayload to
 * the helper that redraws only that part. Favorite state is read from favoritesRepo, a mutable
 * list passed in by the caller, and the favorite click changes that list in place as well as
 * calling the callbacks. Several helpers call setupOnAddToCartButton again, so the add-to-cart
 * button is restyled after the other buttons change.
 */
package sa.galretro.mobile.ui.categories.categoryInner

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.base.Navigation
import sa.galretro.mobile.mpp.category.CategoryInnerState.DialogType
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.more.interests.InterestedProduct
import sa.galretro.mobile.mpp.orders.DeliveryType
import sa.galretro.mobile.mpp.product.model.StockStatus
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.ui.categories.categoryInner.views.CategoryInnerButtonView
import sa.galretro.mobile.ui.categories.categoryInner.views.CategoryInnerImageView
import sa.galretro.mobile.ui.home.ProductItemLabelDisplayableItem

/**
 * favoritesRepo is changed by setFavorite when the heart is tapped, so any holder of the same list
 * sees the change. addFavorite and removeFavorite may be null, and then only the local list is
 * updated.
 */
class CategoryInnerProductItemDisplayableItem(
    private val product: Product,
    private val favoritesRepo: MutableList<Product> = mutableListOf(),
    private val interests: List<InterestedProduct> = emptyList(),
    private val addFavorite: ((Product) -> Unit)? = null,
    private val removeFavorite: ((Product) -> Unit)? = null,
    private val supportFragmentManager: FragmentManager,
    private val onItemClick: (Product) -> Unit,
    private val onAddToCardClick: (Product) -> Unit,
    private val navigation: Navigation,
    private val onCountClick: (Product) -> Unit,
    private val onDeliveryClick: (Product) -> Unit,
    private val onInterestClick: (Product, DialogType) -> Unit,
) : DisplayableItem {

    /**
     * Belongs to this item and is attached to the labels RecyclerView on each bind. Colour
     * swatches use the RecyclerView's own adapter instead.
     */
    private val delegateAdapter = DelegateAdapter()

    override fun bind(view: View) {
        super.bind(view)

        // Logged on every full bind, so a card that is bound again, for example after recycling,
        // logs view_item again.
        val firebaseEventBundle = Bundle().apply {
            putString("discount", product.discount)
            putString("price", product.price)
            putString("item_id", product.itemId)
            putString("item_name", product.title)
        }
        navigation.logEvent("view_item", firebaseEventBundle)

        // bind the rating bar
        view.findViewById<RatingBar>(R.id.product_rating)?.rating =
            product.averageRating ?: 0f

        // bind number of reviews
        view.findViewById<TextView>(R.id.product_rating_count)?.apply {
            // A null review count is shown as "0".
            text = context.getString(
                R.string.product_reviews_amount,
                (product.numberOfReviews ?: 0).toString(),
            )
        }
        // bind product images
        view.findViewById<CategoryInnerImageView>(
            R.id.plp_product_image,
        )?.initialize(
            product.images,
            supportFragmentManager,
            product,
            onItemClick,
        )

        // bind title
        view.findViewById<TextView>(R.id.product_title)
            ?.apply {
                // The title is hidden when blank. The description below is shown only when it is
                // neither null nor blank.
                isVisible = product.title.isNotBlank()
            }
        view.findViewById<TextView>(R.id.product_title)?.text =
            product.title

        // bind description
        view.findViewById<TextView>(R.id.product_description)
            ?.apply {
                isVisible = !product.description.isNullOrBlank()
            }
        view.findViewById<TextView>(R.id.product_description)?.text =
            product.description

        // bind favorite button
        view.findViewById<ImageView>(R.id.product_favorite)
            ?.apply {
                // The icon is drawn before the listener is set. A tap flips the current state. For
                // example, a product that is not yet a favorite calls setFavorite(true), which
                // adds it to favoritesRepo, and bindFavoriteIcon then reads the list again and
                // shows the active icon.
                bindFavoriteIcon(this)
                setOnClickListener {
                    setFavorite(product, !isFavorite(product))
                    bindFavoriteIcon(it)
                }
                // The heart is hidden for users who are not authorized, but its listener is still
                // attached.
                isVisible = PreferenceUtils.isAuthorized()
            }

        // bind prev price
        view.findViewById<TextView>(R.id.product_price_before)
            ?.apply {
                // The old price is shown only when it differs from the current price. For example,
                // priceBefore "100" and price "80" show a struck-through "100" and a red "80". The
                // strike flag is OR-ed in, so existing paint flags are kept.
                isVisible = product.priceBefore != product.price
                text = if (product.priceBefore != product.price) {
                    product.priceBefore
                } else {
                    ""
                }
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }

        // bind current price
        view.findViewById<TextView>(R.id.product_current_price)
            ?.apply {
                text = product.price
                // The current price is black when there is no reduction and red when priceBefore
                // differs.
                val color = if (product.priceBefore == product.price) {
                    R.color.black
                } else {
                    R.color.sacoRedNew
                }
                setTextColor(ContextCompat.getColor(context, color))
            }

        // bind delivery button
        view.findViewById<CategoryInnerButtonView>(R.id.product_button_delivery)
            ?.apply {
                // The title and state are set after the button's styling. bindDeliveryButtonTitle
                // also restyles the add-to-cart button.
                setupView()
                setProgressBarColor()
                bindDeliveryButtonTitle(view)
                bindDeliveryLoadingView(this)
                rotateDeliveryChevron(this)

                setOnClickListener {
                    onDeliveryClick.invoke(product)
                }
            }

        // bind count button
        view.findViewById<CategoryInnerButtonView>(R.id.product_button_count)
            ?.apply {
                // setAmount receives this button itself; findViewById matches a view's own id, so
                // the title lookup inside it still succeeds.
                setupView()
                setProgressBarColor()
                setAmount(this)
                bindCountLoadingView(this)
                rotateCountChevron(this)

                setOnClickListener {
                    onCountClick.invoke(product)
                }
            }

        // bind add item button
        view.findViewById<CategoryInnerButtonView>(R.id.product_button_add_to_card)
            ?.apply {
                // The loading flag is applied here. The add-to-cart styling and click handling are
                // then set last in this bind.
                bindAddToCardLoadingView(this)

                setupOnAddToCartButton(view)
            }

        // bind the whole view
        view.findViewById<CardView>(R.id.product_plp_list_card_root)
            ?.apply {
                // Tapping anywhere on the card opens the product, the same callback the image view
                // receives.
                setOnClickListener { onItemClick(product) }
            }

        // Runs after the buttons are set up. For out-of-stock products it hides the delivery and
        // count buttons configured above.
        displayInterest(view)

        displayLabels(view)
        displayEarnPotentialPoints(view)
        displayColorVariants(view)
    }

    /**
     * Keeps only COLOUR_SWATCH options, ordered by displaySequence, and wraps them in one row
     * item. The RecyclerView is hidden when none remain, but it is still given a horizontal layout
     * manager and an update.
     */
    private fun displayColorVariants(view: View) {
        val colorOptionsRecyclerView =
            view.findViewById<RecyclerView>(R.id.product_options_recycler) ?: return
        val currentVariants = product.variantOptions

        val colorVariants = currentVariants.filter {
            it.productListType == "COLOUR_SWATCH"
        }.sortedBy { it.displaySequence }.map { ColorVariantDisplayableItem(it) }
        colorOptionsRecyclerView.isVisible = colorVariants.isNotEmpty()

        colorOptionsRecyclerView.layoutManager = LinearLayoutManager(
            colorOptionsRecyclerView.context,
            RecyclerView.HORIZONTAL,
            false,
        )
        // The adapter is created once per RecyclerView and reused when the card view is recycled,
        // while the layout manager is replaced on every bind.
        if (colorOptionsRecyclerView.adapter == null) {
            colorOptionsRecyclerView.adapter = DelegateAdapter()
        }
        (colorOptionsRecyclerView.adapter as? DelegateAdapter)?.updateItems(
            listOf(ColorVariantRowDisplayableItem(colorVariants)),
        )
    }

    /**
     * Works with either the card root or the count button itself, because findViewById also
     * matches the view's own id.
     */
    private fun setAmount(view: View) {
        view.findViewById<CategoryInnerButtonView>(R.id.product_button_count)?.apply {
            setTitle(product.amount.toString())
        }
        setupOnAddToCartButton(view)
    }

    /**
     * The bell is shown only to authorized users. Delivery and count controls are hidden for
     * outOfStock products. The drawable reflects interest at bind time.
     */
    private fun displayInterest(view: View) {
        view.findViewById<ImageView>(R.id.productPlp_interest_icon)?.isVisible =
            PreferenceUtils.isAuthorized()
        view.findViewById<CategoryInnerButtonView>(R.id.product_button_delivery)?.isVisible =
            product.stockStatus != StockStatus.outOfStock
        view.findViewById<CategoryInnerButtonView>(R.id.product_button_count)?.isVisible =
            product.stockStatus != StockStatus.outOfStock

        val drawableId = if (isInterested(product)) {
            R.drawable.ic_product_bell_activated
        } else {
            R.drawable.ic_product_bell
        }
        view.findViewById<ImageView>(R.id.productPlp_interest_icon)
            ?.apply {
                setImageDrawable(
                    ContextCompat.getDrawable(context, drawableId),
                )
                setOnClickListener {
                    // The dialog type is chosen when the click happens from the interests list,
                    // which this item never changes. A subscription change therefore appears only
                    // when a new item with new interests is bound.
                    val dialogType = if (isInterested(product)) {
                        DialogType.Unsubscribe
                    } else {
                        DialogType.Subscribe
                    }
                    onInterestClick(product, dialogType)
                }
            }
    }

    /**
     * Out-of-stock products get a disabled button with the "none" quantity text. Other products
     * get the enabled styling, passing true, and the add-to-cart title.
     */
    private fun setupOnAddToCartButton(view: View) {
        if (product.stockStatus == StockStatus.outOfStock) {
            view.findViewById<CategoryInnerButtonView>(R.id.product_button_add_to_card)?.apply {
                setDisabled(R.string.product_quantity_none)
                // An empty listener replaces any click handler left on a recycled view, so a tap
                // does nothing.
                setOnClickListener { }
            }
        } else {
            view.findViewById<CategoryInnerButtonView>(R.id.product_button_add_to_card)?.apply {
                setupView(true)
                setProgressBarColor(true)
                val title = context.resources.getString(R.string.product_add_to_cart)
                setTitle(title, true)
                setOnClickListener {
                    onAddToCardClick(product)
                }
            }
        }
    }

    /**
     * Promo texts are listed before ordinary labels, both built with true flags and promo texts
     * with an extra true. This item's delegateAdapter replaces whatever adapter a previously bound
     * item left on the RecyclerView.
     */
    private fun displayLabels(view: View) {
        view.findViewById<RecyclerView>(R.id.product_icon_labels)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = delegateAdapter

            val labels = product.labels
                .map { label -> ProductItemLabelDisplayableItem(label, true) }
            val promoTexts = product.promoTexts
                .map { promoLabel ->
                    ProductItemLabelDisplayableItem(promoLabel, true, true)
                }
            delegateAdapter.updateItems(promoTexts + labels)
        }
    }

    private fun displayEarnPotentialPoints(view: View) {
        val potentialPoints = product.pointsValue

        view.findViewById<TextView>(R.id.product_earn_points)?.apply {
            // Points are hidden when null or exactly 0.0. Otherwise they are formatted with
            // toString, so 12.5 becomes "12.5" and 10.0 becomes "10.0".
            if (potentialPoints == null || potentialPoints == 0.0) {
                isVisible = false
            } else {
                text = context.getString(
                    R.string.product_pts,
                    potentialPoints.toString(),
                )
                isVisible = true
            }
        }
    }

    /**
     * Matches by itemId rather than object equality, so a different Product instance with the same
     * id still counts as a favorite.
     */
    private fun isFavorite(target: Product): Boolean = favoritesRepo.find {
        target.itemId == it.itemId
    } != null

    /**
     * The callback runs before the local list changes. Adding does not check for duplicates, while
     * removal drops every entry with the same itemId.
     */
    private fun setFavorite(target: Product, value: Boolean) {
        if (value) {
            addFavorite?.invoke(target)
            favoritesRepo.add(target)
        } else {
            removeFavorite?.invoke(target)
            favoritesRepo.removeAll { it.itemId == target.itemId }
        }
    }

    /**
     * Matches the product's itemId against the itemId of each interest's nested product.
     */
    private fun isInterested(target: Product): Boolean = interests.find {
        target.itemId == it.product.itemId
    } != null

    private fun bindFavoriteIcon(view: View) {
        val drawableId = if (isFavorite(product)) {
            R.drawable.ic_product_favorite_active
        } else {
            R.drawable.ic_product_favorite
        }
        view.findViewById<ImageView>(R.id.product_favorite)?.setImageResource(drawableId)
    }

    /**
     * The bubble is shown while isOpenCount is true. Opening it also restyles the add-to-cart
     * button.
     */
    private fun rotateCountChevron(view: View) {
        view.findViewById<CategoryInnerButtonView>(
            R.id.product_button_count,
        )?.isBubbleLayoutVisible = product.isOpenCount
        if (product.isOpenCount) setupOnAddToCartButton(view)
    }

    /**
     * The chevron's visibility follows the loading flag, the same as the progress state.
     */
    private fun bindCountLoadingView(view: View) {
        view.findViewById<CategoryInnerButtonView>(R.id.product_button_count)
            ?.apply {
                isLoading = product.isLoadingCount
                isVisibleChevron = product.isLoadingCount
            }
    }

    private fun rotateDeliveryChevron(view: View) {
        view.findViewById<CategoryInnerButtonView>(
            R.id.product_button_delivery,
        )?.isBubbleLayoutVisible = product.isOpenDelivery
        if (product.isOpenDelivery) setupOnAddToCartButton(view)
    }

    private fun bindDeliveryLoadingView(view: View) {
        view.findViewById<CategoryInnerButtonView>(R.id.product_button_delivery)
            ?.apply {
                isLoading = product.isLoadingDelivery
                isVisibleChevron = product.isLoadingDelivery
            }
    }

    /**
     * Only the loading state is set here. The title, styling and listener come from
     * setupOnAddToCartButton.
     */
    private fun bindAddToCardLoadingView(view: View) {
        view.findViewById<CategoryInnerButtonView>(R.id.product_button_add_to_card)
            ?.isLoading = product.isLoadingCart
    }

    /**
     * PickUp shows the in-store text, and every other delivery type shows the delivery text. The
     * add-to-cart button is then restyled.
     */
    private fun bindDeliveryButtonTitle(view: View) {
        view.findViewById<CategoryInnerButtonView>(
            R.id.product_button_delivery,
        )
            ?.apply {
                setTitle(
                    context.getString(
                        when (product.deliveryType) {
                            DeliveryType.PickUp -> R.string.orderDetails_deliveryType_inStore
                            else -> R.string.cart_delivery
                        },
                    ),
                )
            }
        setupOnAddToCartButton(view)
    }

    /**
     * Two cards are the same row when their products share an itemId.
     */
    override fun isSameItem(other: DisplayableItem): Boolean =
        other is CategoryInnerProductItemDisplayableItem &&
            other.product.itemId == product.itemId

    /**
     * Compares only the state that bindPartially can redraw, plus the two lists. A change to only
     * the title, price or images still returns true, so it does not trigger a rebind.
     */
    override fun isSameContent(other: DisplayableItem): Boolean {
        if (other is CategoryInnerProductItemDisplayableItem) {
            return isFavorite(other.product) == isFavorite(product) &&
                other.favoritesRepo == favoritesRepo &&
                isInterested(other.product) == isInterested(product) &&
                other.interests == interests &&
                other.product.isLoadingCart == product.isLoadingCart &&
                other.product.isOpenCount == product.isOpenCount &&
                other.product.isLoadingCount == product.isLoadingCount &&
                other.product.amount == product.amount &&
                other.product.isOpenDelivery == product.isOpenDelivery &&
                other.product.isLoadingDelivery == product.isLoadingDelivery &&
                other.product.deliveryType == product.deliveryType
        }
        return false
    }

    override val viewType: ViewType
        get() = ViewType.PlpListCard

    /**
     * Returns null when newItem is another type. Otherwise it returns a list that may be empty.
     * For example, amount going from 1 to 2 while isLoadingCount turns false yields
     * [IS_COUNT_LOADING, AMOUNT].
     */
    override fun getChangePayload(newItem: DisplayableItem): Any? {
        val payload = mutableListOf<ChangePayload>()
        if (newItem !is CategoryInnerProductItemDisplayableItem) return null
        if (newItem.favoritesRepo != favoritesRepo ||
            isFavorite(newItem.product) != isFavorite(product)
        ) {
            payload.add(ChangePayload.FAVORITE)
        }
        if (newItem.interests != interests ||
            isInterested(newItem.product) != isInterested(product)
        ) {
            payload.add(ChangePayload.INTEREST)
        }
        if (newItem.product.isLoadingCart != product.isLoadingCart) {
            payload.add(ChangePayload.IS_ADD_TO_CART_LOADING)
        }
        if (newItem.product.isOpenCount != product.isOpenCount) {
            payload.add(ChangePayload.IS_COUNT_OPEN)
        }
        if (newItem.product.isLoadingCount != product.isLoadingCount) {
            payload.add(ChangePayload.IS_COUNT_LOADING)
        }
        if (newItem.product.amount != product.amount) {
            payload.add(ChangePayload.AMOUNT)
        }
        if (newItem.product.isOpenDelivery != product.isOpenDelivery) {
            payload.add(ChangePayload.IS_DELIVERY_OPEN)
        }
        if (newItem.product.isLoadingDelivery != product.isLoadingDelivery) {
            payload.add(ChangePayload.IS_DELIVERY_LOADING)
        }
        if (newItem.product.deliveryType != product.deliveryType) {
            payload.add(ChangePayload.DELIVERY_TYPE)
        }
        return payload
    }

    /**
     * Payloads are applied in list order. Elements that are not a ChangePayload fall to the else
     * branch and are skipped.
     */
    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)
        payload.forEach { loadPayload: Any? ->
            when (loadPayload as? ChangePayload) {
                ChangePayload.FAVORITE -> {
                    bindFavoriteIcon(view)
                }
                ChangePayload.INTEREST -> {
                    displayInterest(view)
                }
                ChangePayload.IS_ADD_TO_CART_LOADING -> {
                    bindAddToCardLoadingView(view)
                }
                ChangePayload.IS_COUNT_OPEN -> {
                    rotateCountChevron(view)
                }
                ChangePayload.IS_COUNT_LOADING -> {
                    bindCountLoadingView(view)
                }
                ChangePayload.AMOUNT -> {
                    setAmount(view)
                }
                ChangePayload.IS_DELIVERY_OPEN -> {
                    rotateDeliveryChevron(view)
                }
                ChangePayload.IS_DELIVERY_LOADING -> {
                    bindDeliveryLoadingView(view)
                }
                ChangePayload.DELIVERY_TYPE -> {
                    bindDeliveryButtonTitle(view)
                }
                else -> {}
            }
        }
    }

    /**
     * Each value names one part of the card that can be redrawn alone. A new value needs a check
     * in getChangePayload, a comparison in isSameContent and a branch in bindPartially.
     */
    enum class ChangePayload {
        FAVORITE,
        INTEREST,
        IS_ADD_TO_CART_LOADING,
        IS_COUNT_OPEN,
        IS_COUNT_LOADING,
        AMOUNT,
        IS_DELIVERY_OPEN,
        IS_DELIVERY_LOADING,
        DELIVERY_TYPE,
    }
}
