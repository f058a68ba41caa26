/*
 * Turns one Link search result into a row of the redesigned search group type. Rows are matched by
 * their Link, and their content is also compared by search term and image URL. bind writes the
 * title, recolours it around the search term, loads the image and attaches the click callback, all
 * on a view that may be recycled.
 */
package sa.galretro.mobile.ui.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import home.model.Link
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.utils.extensions.colorize
import sa.galretro.mobile.utils.extensions.sacoBlack
import sa.galretro.mobile.utils.extensions.sacoDarkGray
import sa.galretro.mobile.utils.extensions.loadImage

internal class SearchGroupRedesignDisplayableItem(
    private val item: Link,
    private val currentSearch: String?,
    private val image: String,
    private val onClick: (Link) -> Unit
): DisplayableItem {
    override val viewType: ViewType get() = ViewType.SearchGroupRedesign

    /**
     * Identity depends on the Link alone, so a new search term or image for the same Link is
     * treated as an update of the same row.
     */
    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is SearchGroupRedesignDisplayableItem &&
                item == other.item
    }

    /**
     * Content equality also compares currentSearch and image, so changes to either count as
     * content changes.
     */
    override fun isSameContent(other: DisplayableItem): Boolean {
        return isSameItem(other) &&
                other is SearchGroupRedesignDisplayableItem &&
                currentSearch == other.currentSearch &&
                image == other.image
    }

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<TextView>(R.id.search_group_title)?.text = item.title

        if (currentSearch != null && item.title != null) {
            // The dark gray base colour is set before colorize, so colorize, given the term and
            // black, is applied on top of it.
            view.findViewById<TextView>(R.id.search_group_title)?.setTextColor(view.context.sacoDarkGray)
            view.findViewById<TextView>(R.id.search_group_title)?.colorize(
                currentSearch,
                R.color.sacoBlack
            )

            // The image string goes to loadImage unchanged, with no separate branch for an empty
            // value.
            view.findViewById<ImageView>(R.id.search_group_image)?.loadImage(image)
        } else {
            // No search term or no title: the colour is reset and the image is cleared.
            view.findViewById<TextView>(R.id.search_group_title)?.setTextColor(view.context.sacoBlack)
            view.findViewById<ImageView>(R.id.search_group_image)?.setImageDrawable(null)
        }

        // The listener is set again on every bind, so a recycled view reports this row's Link.
        view.setOnClickListener {
            onClick(item)
        }
    }
}
