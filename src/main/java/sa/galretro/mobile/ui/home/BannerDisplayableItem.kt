/*
 * Renders one home-screen banner row in one of four layouts, chosen by Type: a paged slider with a
 * dot indicator, two or three images side by side, or a single image sized from the screen width.
 * The banner list is wrapped once into items that can hold a cached drawable. The fixed-image
 * layouts read those wrappers to set each image and wire taps to onClick. The slider instead hands
 * the raw banner list to a MultiPagerAdapter.
 */
package sa.galretro.mobile.ui.home

import android.app.Activity
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import me.relex.circleindicator.CircleIndicator3
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.base.Navigation
import sa.galretro.mobile.mpp.home.model.BannerItem
import sa.galretro.mobile.utils.extensions.loadAndSaveDrawable

class BannerDisplayableItem(
    private val item: List<BannerItem>,
    private val navigation: Navigation,
    private val type: Type = Type.Slider,
    private val supportFragmentManager: FragmentManager? = null,
    private val onClick: (BannerItem) -> Unit
) : DisplayableItem {
    /**
     * Built once per instance, one wrapper per banner in the same order as item, so a drawable
     * stored on a wrapper stays with this row across repeated bind calls.
     */
    private val items: List<BannerItemWithDrawable> = item.toItemsWithDrawable()

    /**
     * Identity is list equality: the same size and pairwise-equal BannerItem entries in the same
     * order; the drawable cache, type and callbacks play no part.
     */
    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is BannerDisplayableItem && other.item == item
    }

    /**
     * Content uses the same list comparison, so a change of type alone is not seen as a content
     * change.
     */
    override fun isSameContent(other: DisplayableItem): Boolean {
        return isSameItem(other)
    }

    override fun bind(view: View) {
        super.bind(view)
        // An impression event is logged for every banner on every bind call, before any layout
        // branch, so binding the same row again logs again.
        item.forEach {
            navigation.logEvent("ad_impression", bundleOf(
                "ad_format" to "banner",
                "ad_unit_name" to it.link.title))
        }
        when (type) {
            // Needs at least two wrappers, or three for ThreeBanners, because indices are read
            // without bounds checks; any extra banners are ignored.
            Type.TwoBanners, Type.ThreeBanners -> {
                val imageView1 = view.findViewById<ImageView>(R.id.banner_image_1)
                imageView1.loadDrawable(items[0])
                imageView1.clipToOutline = true
                imageView1.setOnClickListener { onClick(items[0].bannerItem) }
                val imageView2 = view.findViewById<ImageView>(R.id.banner_image_2)
                imageView2.loadDrawable(items[1])
                imageView2.clipToOutline = true
                imageView2.setOnClickListener { onClick(items[1].bannerItem) }

                if (type == Type.ThreeBanners) {
                    val imageView3 = view.findViewById<ImageView>(R.id.banner_image_3)
                    imageView3.loadDrawable(items[2])
                    imageView3.clipToOutline = true
                    imageView3.setOnClickListener { onClick(items[2].bannerItem) }
                }

            }
            Type.BannerItem -> {
                // Metrics come from the hosting Activity's window, so the width follows the full
                // display: a 1080 px wide screen gives 1080 / 2.4 = 450 px for the image.
                val displayMetrics = DisplayMetrics()
                (view.context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
                // The single banner takes a fixed fraction of the screen width
                val width: Double = displayMetrics.widthPixels / 2.4
                with(view.findViewById<ImageView>(R.id.banner_image)) {
                    // If the layout has no banner_image view, this branch does nothing, not even
                    // setting a click listener.
                    if (this == null) return@with
                    loadDrawable(items[0])
                    setOnClickListener { onClick(items[0].bannerItem) }
                    clipToOutline = true
                    layoutParams.width = width.toInt()
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    // Editing layoutParams in place does not re-measure the view by itself, so a
                    // layout pass is requested.
                    requestLayout()
                }
            }
            Type.Slider -> {
                view.findViewById<ViewPager2>(R.id.banner_viewPager)?.apply {
                    // The adapter is created only on the first bind of this pager and gets the
                    // nearest view-tree lifecycle, which may be null; later binds reuse it and
                    // only replace its pages.
                    if (adapter == null) {
                        val pagerAdapter = MultiPagerAdapter(
                            lifecycle = findViewTreeLifecycleOwner()?.lifecycle
                        )
                        pagerAdapter.setItems(item.toPagerItems(false, onClick))
                        adapter = pagerAdapter
                    } else
                        (adapter as MultiPagerAdapter).setItems(item.toPagerItems(false, onClick))
                }
                // The indicator is shown and attached to the same pager only for two or more
                // banners; with zero or one it is hidden.
                if (item.size > 1) {
                    view.findViewById<CircleIndicator3>(R.id.banner_indicator)?.visibility =
                        View.VISIBLE
                    view.findViewById<CircleIndicator3>(R.id.banner_indicator)?.setViewPager(
                        view.findViewById(R.id.banner_viewPager)
                    )
                } else {
                    view.findViewById<CircleIndicator3>(R.id.banner_indicator)?.visibility =
                        View.GONE
                }
            }
        }

    }

    /**
     * Uses the wrapper's cached drawable when it has one; otherwise passes the image URL and the
     * wrapper itself to loadAndSaveDrawable.
     */
    private fun ImageView.loadDrawable(item: BannerItemWithDrawable) {
        item.imageDrawable?.let {
            this.setImageDrawable(it)
        } ?: run {
            this.loadAndSaveDrawable(item.bannerItem.imageUrl, item)
        }
    }

    private fun List<BannerItem>.toItemsWithDrawable(): List<BannerItemWithDrawable> {
        return this.map {
            BannerItemWithDrawable(it)
        }
    }

    /**
     * The when is exhaustive over the four Type objects, so adding a Type needs a mapping here;
     * Slider maps to ViewType.Banner.
     */
    override val viewType: ViewType get() {
        return when (type) {
            Type.Slider -> ViewType.Banner
            Type.TwoBanners -> ViewType.TwoBanners
            Type.ThreeBanners -> ViewType.ThreeBanners
            Type.BannerItem -> ViewType.BannerItem
        }
    }

    /**
     * imageDrawable is mutable so a loaded image can be kept on the wrapper; as a data class, its
     * equality also compares that drawable.
     */
    data class BannerItemWithDrawable(
        val bannerItem: BannerItem,
        var imageDrawable: Drawable? = null
    )

    sealed class Type {
        object Slider : Type()
        object TwoBanners : Type()
        object ThreeBanners : Type()
        object BannerItem : Type()
    }
}
