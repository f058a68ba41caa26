/*
 * Defines a list item for the "shop all" entry, which runs a callback when its label is tapped.
 * Two items count as the same when their links are equal, and the click callback is ignored in
 * that comparison.
 */
package sa.galretro.mobile.ui.categories.main

import android.view.View
import android.widget.TextView
import home.model.Link
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class ShopAllDisplayableItem(
    private val link: Link,
    private val onClick: () -> Unit
) : DisplayableItem {

    override val viewType: ViewType = ViewType.ShopAll

    override fun isSameItem(other: DisplayableItem): Boolean = (other is ShopAllDisplayableItem && link == other.link)
    /**
     * Content equality is the same as item identity, so only a link change counts as a content
     * change.
     */
    override fun isSameContent(other: DisplayableItem): Boolean = isSameItem(other)

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<TextView>(R.id.category_shopAll).setOnClickListener {
            onClick()
        }
    }
}
