/*
 * Shows a product's media as a swipeable pager above a strip of small thumbnails and keeps the two
 * in step. initialize fills the lists, builds pager items (an optional YouTube video first, then
 * the images) and sets both adapters. After that, a thumbnail tap or a pager swipe sets
 * selectedImageIndex and calls updateImages, which refreshes the strip, scrolls it, sets the
 * chevrons and moves the pager. images can carry the video thumbnail at index 0 so its indices
 * match pager positions, while viewPagerImages holds only the real images.
 */
package sa.galretro.mobile.ui.product.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import home.model.Link
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.base.Navigation
import sa.galretro.mobile.mpp.home.model.BannerItem
import sa.galretro.mobile.ui.home.MultiPagerAdapter
import sa.galretro.mobile.ui.home.PagerItem
import sa.galretro.mobile.ui.home.toPagerItems
import sa.galretro.mobile.ui.product.ProductSmallImageDisplayableItem
import sa.galretro.mobile.utils.extensions.youtubeVideoIdFromUrl

class ProductImagesView(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    init {
        View.inflate(this.context, R.layout.view_product_images, this)
    }

    /**
     * Shared by the strip and the pager; with a video, index 0 is the video and index 1 the first
     * image.
     */
    private var selectedImageIndex = 0
    private val smallImagesAdapter = DelegateAdapter()

    private var videoThumbnail: String? = null

    private var images: ArrayList<String> = arrayListOf()

    // For viewpager
    private var viewPagerImages: ArrayList<String> = arrayListOf()
    private lateinit var fragmentManager: FragmentManager
    /**
     * Kept so a repeat initialize can unregister the old callback instead of stacking a second
     * one.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Only the entry at selectedImageIndex is marked selected; each click lambda captures its own
     * index.
     */
    private fun getSmallImagesDisplayableItems() =
        images.mapIndexed { index, image ->
            ProductSmallImageDisplayableItem(
                image,
                index == selectedImageIndex,
                {
                    selectedImageIndex = index
                    updateImages()
                }
            )
        }

    fun initialize(
        imagesList: List<String>?,
        youtubeVideo: String?,
        navigation: Navigation,
        supportFragmentManager: FragmentManager
    ) {
        fragmentManager = supportFragmentManager

        // Clearing both lists lets initialize run again without appending to the previous
        // product's images.
        images.clear()
        viewPagerImages.clear()

        imagesList?.let {
            this.images.addAll(imagesList)
            this.viewPagerImages.addAll(imagesList)
        }

        // With nothing to show, only the placeholder appears and the pager is left without a new
        // adapter.
        if (images.isEmpty() && youtubeVideo.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.product_images_small_image_recycler)?.visibility = View.GONE
            findViewById<ImageView>(R.id.image_view_placeholder)?.visibility = View.VISIBLE
            return
        }

        var multiPagers = arrayListOf<PagerItem>()

        if (!youtubeVideo.isNullOrEmpty()) {
            // The thumbnail goes into images only, so the strip gains one entry while the gallery
            // list stays unchanged.
            videoThumbnail = "http://img.youtube.com/vi/${youtubeVideo.youtubeVideoIdFromUrl}/0.jpg"
            videoThumbnail?.let { this.images.add(0, it) }
            multiPagers.add(PagerItem.YoutubeVideo(youtubeVideo)) // Add video to first position
        }

        // Each image is wrapped in a BannerItem with an empty Link; tapping it opens the gallery
        // at that image's URL.
        multiPagers.addAll(viewPagerImages.map { BannerItem(it, Link("", "")) }.toPagerItems(true) { bannerItem ->
            openCustomGallery(navigation, bannerItem.imageUrl)
        })

        findViewById<ImageView>(R.id.product_images_left_chevron)?.visibility = View.GONE
        // Hidden when page 0 is the video, or when there is at most one item to move to.
        findViewById<ImageView>(R.id.product_images_right_chevron)?.visibility =
            if (!youtubeVideo.isNullOrEmpty() || images.size <= 1) View.GONE else View.VISIBLE
        findViewById<ViewPager2>(R.id.product_imageViewPager)?.let {
            it.adapter = null
            it.adapter = MultiPagerAdapter(
                ImageView.ScaleType.FIT_CENTER,
                it.findViewTreeLifecycleOwner()?.lifecycle
            ).apply {
                setItems(multiPagers)
            }
            pageChangeCallback?.let { callback -> it.unregisterOnPageChangeCallback(callback) }
            it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    // A pager position is a valid index into images, because both start with the
                    // video when there is one.
                    selectedImageIndex = position
                    updateImages()
                }
            }.also { callback -> pageChangeCallback = callback })
        }

        findViewById<ImageView>(R.id.image_view_placeholder)?.visibility = View.GONE
        findViewById<RecyclerView>(R.id.product_images_small_image_recycler)?.visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.product_images_small_image_recycler)?.let {
            selectedImageIndex = 0
            smallImagesAdapter.updateItems(getSmallImagesDisplayableItems())
            it.adapter = smallImagesAdapter
        }
    }

    private fun updateImages() {
        (findViewById<RecyclerView>(R.id.product_images_small_image_recycler)?.adapter as DelegateAdapter)
            .updateItems(getSmallImagesDisplayableItems())

        findViewById<RecyclerView>(R.id.product_images_small_image_recycler)
            ?.smoothScrollToPosition(selectedImageIndex)
        // For example, with three items and index 2, the right chevron hides since 2 >= 3 - 1.
        findViewById<ImageView>(R.id.product_images_left_chevron)?.visibility = if (isVideoElement() || selectedImageIndex <= 0) {
            View.GONE
        } else View.VISIBLE
        findViewById<ImageView>(R.id.product_images_right_chevron)?.visibility = if (isVideoElement() || selectedImageIndex >= (images.size - 1)) {
            View.GONE
        } else View.VISIBLE

        // When the pager already shows this position, the page does not change, so the swipe
        // callback and this method do not loop.
        findViewById<ViewPager2>(R.id.product_imageViewPager)?.setCurrentItem(selectedImageIndex)
    }

    private fun isVideoElement(): Boolean {
        // Compares by string against the stored thumbnail URL.
        return images.getOrNull(selectedImageIndex) == videoThumbnail
    }

    private fun openCustomGallery(navigation: Navigation, selectedImageUrl: String) {
        // The gallery gets only the real images, never the video thumbnail.
        navigation.gallery(viewPagerImages, selectedImageUrl)
    }
}
