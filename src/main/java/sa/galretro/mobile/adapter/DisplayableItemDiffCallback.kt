/*
 * DiffUtil callback that compares two DisplayableItem lists by position, always asking the old
 * item in each pair about the new one.
 */
package sa.galretro.mobile.adapter

import androidx.recyclerview.widget.DiffUtil

class DisplayableItemDiffCallback(
    val oldList: List<DisplayableItem>,
    val newList: List<DisplayableItem>
) :
    DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return old.isSameItem(new)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return old.isSameContent(new)
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        // A null payload, the interface default, leads RecyclerView to bind with an empty payload
        // list, so the adapter does a full bind.
        return old.getChangePayload(new)
    }
}
