/*
 * Product image carousel in which a ViewPager2 pages through image URLs, with left and right
 * chevrons and a placeholder image when the list is empty. initialize fills it: it stores the
 * URLs, builds a fresh MultiPagerAdapter and registers one page-change callback. That callback
 * keeps selectedImageIndex in step with the pager and calls updateImages to set chevron
 * visibility. Every page tap and the placeholder tap call onItemClick with the same product.
 */
package sa.galretro.mobile.ui.categories.categoryInner.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import home.model.Link
import sa.galretro.mobile.R
import sa.galretro.mobile.mpp.home.model.BannerItem
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.ui.home.MultiPagerAdapter
import sa.galretro.mobile.ui.home.toPagerItems

class CategoryInnerImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * images and selectedImageIndex are the state that updateImages reads to decide chevron
     * visibility.
     */
    private var images: List<String> = listOf()
    private var selectedImageIndex = 0
    /**
     * Kept so that a repeat call to initialize can unregister the previous callback.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    init {
        inflate(context, R.layout.view_category_image, this)
    }

    fun initialize(
        imagesList: List<String>,
        supportFragmentManager: FragmentManager,
        product: Product,
        onItemClick: (Product) -> Unit
    ) {
        images = imagesList
        findViewById<ImageView?>(R.id.image_view_placeholder)?.let {
            it.visibility = if (images.isEmpty()) View.VISIBLE else View.GONE
            it.setOnClickListener {
                onItemClick.invoke(product)
            }
        }

        findViewById<ImageView?>(R.id.product_images_left_chevron)?.let {
            it.visibility = if (images.isNotEmpty()) View.VISIBLE else View.GONE
        }

        findViewById<ImageView?>(R.id.product_images_right_chevron)?.let {
            it.visibility = if (images.isNotEmpty()) View.VISIBLE else View.GONE
        }

        val bannerItems = images.map { BannerItem(it, Link("", "")) }
        // Each URL becomes a BannerItem. The click handler ignores which page was tapped and
        // always passes the product.
        val items = bannerItems.toPagerItems(false) { onItemClick.invoke(product) }

        findViewById<ViewPager2?>(R.id.product_image_view_pager)?.let { viewPager ->
            viewPager.adapter = null
            // findViewTreeLifecycleOwner returns null when no lifecycle owner is set on the view
            // tree, so the adapter may get a null lifecycle.
            val adapter = MultiPagerAdapter(
                imageScaleType = ImageView.ScaleType.FIT_CENTER,
                lifecycle = viewPager.findViewTreeLifecycleOwner()?.lifecycle,
            )

            adapter.setItems(items)

            viewPager.adapter = adapter

            // Unregistering first keeps one callback on the pager even when initialize runs again
            // for another product.
            pageChangeCallback?.let { viewPager.unregisterOnPageChangeCallback(it) }
            pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    selectedImageIndex = position
                    updateImages()
                    viewPager.findViewById<ImageView?>(R.id.product_images_left_chevron)?.let {
                        it.visibility = if (position > 1) View.VISIBLE else View.GONE
                    }
                    viewPager.findViewById<ImageView?>(R.id.product_images_right_chevron)?.let {
                        it.visibility = if (position > images.size) View.GONE else View.VISIBLE
                    }
                }
            }.also { viewPager.registerOnPageChangeCallback(it) }
        }
    }

    /**
     * The left chevron shows after the first page, and the right chevron hides on the last page.
     * With 3 images, index 0 shows only the right chevron and index 2 only the left. With no
     * images, size - 1 is -1, so the right chevron is hidden.
     */
    private fun updateImages() {
        findViewById<ImageView?>(R.id.product_images_left_chevron)?.let {
            it.visibility = if (selectedImageIndex > 0) View.VISIBLE else View.GONE
        }
        findViewById<ImageView?>(R.id.product_images_right_chevron)?.let {
            it.visibility =
                if (selectedImageIndex >= images.size - 1) View.GONE else View.VISIBLE
        }
        // When called from onPageSelected, this targets the page that is already selected.
        findViewById<ViewPager2?>(R.id.product_image_view_pager)?.setCurrentItem(
            selectedImageIndex
        )
    }
}
