/*
 * Placeholder row for the Loading view type; any two such rows count as the same item with
 * identical content.
 */
package sa.galretro.mobile.adapter

class LoadingDisplayableItem: DisplayableItem {
    override val viewType: ViewType
        get() = ViewType.Loading

    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is LoadingDisplayableItem
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return true
    }
}
