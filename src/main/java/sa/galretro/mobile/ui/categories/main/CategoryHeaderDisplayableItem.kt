/*
 * Shows the section header for a category with its title and an optional "shop all" action. The
 * action layout is visible only when the item has a link, and tapping it passes the item to
 * onClick. Both isSameItem and isSameContent compare only item. Any change to item therefore makes
 * the header a different item, never the same item with changed content.
 */
package sa.galretro.mobile.ui.categories.main

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.category.cateogoryMain.CategoryItem

class CategoryHeaderDisplayableItem(private val item: CategoryItem,
                                    private val onClick: (CategoryItem) -> Unit): DisplayableItem {

    override val viewType: ViewType
            get() = ViewType.CategoryHeader

    override fun isSameItem(other: DisplayableItem): Boolean {
        return (other is CategoryHeaderDisplayableItem) && other.item == item
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return (other is CategoryHeaderDisplayableItem) && other.item == item
    }

    override fun bind(view: View) {
        super.bind(view)

        view.findViewById<TextView>(R.id.category_header_title)?.text = item.title

        view.findViewById<LinearLayout>(R.id.category_header_shopall_layout)?.apply {
            // A null link hides the layout; its click listener is still set below but gets no taps
            // while hidden.
            isVisible = item.link != null
            setOnClickListener {
                onClick.invoke(item)
            }
        }
    }
}
