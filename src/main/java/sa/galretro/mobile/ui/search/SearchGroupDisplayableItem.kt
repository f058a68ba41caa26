package sa.galretro.mobile.ui.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import home.model.Link
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.utils.extensions.colorize
import sa.galretro.mobile.utils.extensions.sacoBlack
import sa.galretro.mobile.utils.extensions.sacoDarkGray
import sa.galretro.mobile.utils.extensions.loadImage

/**
 * Search result row for a group link; while a search term is present, the matching part of the
 * title is highlighted.
 */
internal class SearchGroupDisplayableItem(
    private val item: Link,
    private val currentSearch: String?,
    private val image: String,
    private val onClick: (Link) -> Unit
): DisplayableItem {
    override val viewType: ViewType get() = ViewType.SearchGroup

    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is SearchGroupDisplayableItem &&
                item == other.item
    }

    /**
     * Content equality also compares currentSearch and image, so a change to either is
     * reported as a content change.
     */
    override fun isSameContent(other: DisplayableItem): Boolean {
        return isSameItem(other) &&
                other is SearchGroupDisplayableItem &&
                currentSearch == other.currentSearch &&
                image == other.image
    }

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<TextView>(R.id.search_group_title)?.text = item.title

        // Highlighting and the image are applied only with both a search term and a title.
        // Otherwise the title turns black and the image view is cleared.
        if (currentSearch != null && item.title != null) {
            view.findViewById<TextView>(R.id.search_group_title)?.setTextColor(view.context.sacoDarkGray)
            view.findViewById<TextView>(R.id.search_group_title)?.colorize(
                currentSearch,
                R.color.sacoBlack
            )
            // Fall back to a placeholder drawable when no image URL is given
            if (image.isEmpty()) {
                view.findViewById<ImageView>(R.id.search_group_image)
                    ?.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.ic_missing_image))
            } else {
                view.findViewById<ImageView>(R.id.search_group_image)
                    ?.loadImage(image)
            }

        } else {
            view.findViewById<TextView>(R.id.search_group_title)?.setTextColor(view.context.sacoBlack)
            view.findViewById<ImageView>(R.id.search_group_image)?.setImageDrawable(null)
        }

        // Reassigned on every bind so that a recycled view reports this row's link.
        view.setOnClickListener {
            onClick(item)
        }
    }
}
