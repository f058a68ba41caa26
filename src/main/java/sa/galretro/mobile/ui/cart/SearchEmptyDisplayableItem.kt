/*
 * Stateless row shown for empty search results. Any two instances count as the same item and the
 * same content, so diffing never rebinds it.
 */
package sa.galretro.mobile.ui.cart

import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class SearchEmptyDisplayableItem : DisplayableItem {

    override val viewType: ViewType
        get() = ViewType.SearchEmpty

    override fun isSameItem(other: DisplayableItem): Boolean = other is SearchEmptyDisplayableItem
    override fun isSameContent(other: DisplayableItem): Boolean = isSameItem(other)
}
