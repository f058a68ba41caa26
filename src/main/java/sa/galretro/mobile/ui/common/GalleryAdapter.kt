/*
 * Shows a list of image strings as RecyclerView pages, one page_image layout per entry.
 * onCreateViewHolder builds each holder through the parent-taking constructor, and
 * onBindViewHolder hands images[position] to bind, which sets the background and loads the image.
 */
package sa.galretro.mobile.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import sa.galretro.mobile.R
import sa.galretro.mobile.utils.extensions.simpleLoad

class GalleryAdapter(
    private val images: List<String>,
    private val isFromLoyalty: Boolean = false
) : RecyclerView.Adapter<GalleryAdapter.GalleryPageViewHolder>() {

    inner class GalleryPageViewHolder : RecyclerView.ViewHolder {

        constructor(itemView: View) : super(itemView)
        /**
         * Inflates page_image against parent so it gets the parent's layout params, but with
         * attachToRoot false because RecyclerView attaches item views itself.
         */
        constructor(parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(R.layout.page_image, parent, false))

        fun bind(image: String) {
            // The isFromLoyalty flag picks the background: black when true, white by default.
            @ColorRes val colorRes = if (isFromLoyalty) R.color.black else R.color.white
            val backgroundColor = ContextCompat.getColor(itemView.context, colorRes)
            // If the layout has no R.id.image view, the block is skipped and nothing is set.
            itemView.findViewById<ImageView>(R.id.image)?.apply {
                setBackgroundColor(backgroundColor)
                simpleLoad(image)
                clipToOutline = true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryPageViewHolder = GalleryPageViewHolder(parent)
    /**
     * An empty images list gives zero pages.
     */
    override fun getItemCount(): Int = images.size
    override fun onBindViewHolder(holder: GalleryPageViewHolder, position: Int) = holder.bind(images[position])
}
