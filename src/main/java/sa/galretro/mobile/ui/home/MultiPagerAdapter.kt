/*
 * Feeds a RecyclerView pager that mixes banner images, product images and YouTube videos. setItems
 * replaces the list and redraws everything, getItemViewType maps each PagerItem subtype to an int,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder hands the item to that
 * holder's bind. Each holder ignores items of the wrong subtype and forwards clicks to the item's
 * own onClick as a BannerItem. The optional Lifecycle is given each YouTube player view that is
 * bound.
 */
package sa.galretro.mobile.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.RecyclerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import sa.galretro.mobile.R
import sa.galretro.mobile.utils.extensions.youtubeVideoIdFromUrl
import sa.galretro.mobile.utils.extensions.loadAndSaveDrawable
import sa.galretro.mobile.utils.extensions.simpleLoad

/**
 * imageScaleType applies to both image holders; when lifecycle is null, YouTube player views are
 * not added to any lifecycle.
 */
class MultiPagerAdapter(
    private val imageScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_XY,
    private val lifecycle: Lifecycle?
) :
    RecyclerView.Adapter<MultiPagerAdapter.MultiViewHolder>() {

    private var TYPE_BANNER = 0
    private val TYPE_YOUTUBE_VIDEO = 1
    private val TYPE_PRODUCT_IMAGE = 2
    /**
     * setItems copies elements into this list rather than keeping the caller's list, so later
     * changes to that list do not reach the pager.
     */
    private var items: MutableList<PagerItem> = ArrayList()

    fun setItems(newItems: List<PagerItem>) {
        // An equal list is skipped, which avoids a full notifyDataSetChanged redraw when the same
        // items are set again.
        if (newItems != items) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so it must cover every PagerItem subtype; a new subtype
        // needs a constant here and a holder.
        return when (items[position]) {
            is PagerItem.BannerItem -> TYPE_BANNER
            is PagerItem.YoutubeVideo -> TYPE_YOUTUBE_VIDEO
            is PagerItem.ProductPageImageItem -> TYPE_PRODUCT_IMAGE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiViewHolder {
        return if (viewType == TYPE_YOUTUBE_VIDEO) {
            YoutubeVideoHolder(parent)
        } else if (viewType == TYPE_PRODUCT_IMAGE) {
            ProductImageHolder(parent)
        } else {
            BannerHolder(parent)
        }
    }

    override fun getItemCount(): Int = items.size


    override fun onBindViewHolder(holder: MultiViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    abstract class MultiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: PagerItem)
    }

    inner class BannerHolder(itemView: View) : MultiViewHolder(itemView) {
        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context).inflate(
                R.layout.page_banner, parent, false
            )
        )

        override fun bind(item: PagerItem) {
            // A mismatched item returns early and leaves the recycled view as it was.
            if (item !is PagerItem.BannerItem) return

            itemView.apply {
                findViewById<RelativeLayout>(R.id.banner_container).setOnClickListener {
                    item.onClick(item.toBannerItem())
                }
                findViewById<ImageView>(R.id.banner_image).apply {
                    scaleType = imageScaleType
                    // A drawable the item already holds is shown directly; only when it is null is
                    // the URL loaded, with the item passed to loadAndSaveDrawable.
                    item.imageDrawable?.let(this::setImageDrawable)
                        ?: loadAndSaveDrawable(item.imageUrl, item)
                    clipToOutline = true
                }
            }
        }
    }

    inner class ProductImageHolder(itemView: View) : MultiViewHolder(itemView) {
        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_product_inner_image, parent, false
            )
        )

        override fun bind(item: PagerItem) {
            if (item !is PagerItem.ProductPageImageItem) return

            itemView.apply {
                val bannerImage = findViewById<ImageView>(R.id.banner_image)
                // Safe call because findViewById returns null if the layout lacks the id; here the
                // click goes on the image itself rather than on a container.
                bannerImage?.apply {
                    scaleType = imageScaleType
                    simpleLoad(item.imageUrl)
                    clipToOutline = true
                    setOnClickListener {
                        item.onClick(item.toBannerItem())
                    }
                }
            }
        }
    }

    inner class YoutubeVideoHolder(itemView: View) : MultiViewHolder(itemView) {

        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context).inflate(
                R.layout.page_youtube_player, parent, false
            )
        )

        override fun bind(item: PagerItem) {
            if (item !is PagerItem.YoutubeVideo) return

            itemView.apply {

                findViewById<YouTubePlayerView>(R.id.youtube_player_view).apply {
                    // Adds the player view to the host lifecycle, then loads the video id parsed
                    // from item.link, starting at second 0, once the player reports ready.
                    lifecycle?.addObserver(this as LifecycleObserver)

                    addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
                        override fun onReady(youTubePlayer: YouTubePlayer) {
                            val videoId = item.link.youtubeVideoIdFromUrl

                            youTubePlayer.loadVideo(videoId, 0f)
                        }
                    })
                }

            }

        }
    }


}
