/*
 * Wraps a nested list of displayable items shown in a grid of gridSize columns. isSameItem and
 * isSameContent compare grids, and getChangePayload lists which aspects changed. bind sets up both
 * the layout manager and the inner DelegateAdapter, while bindPartially reacts to ChangePayload
 * markers by replacing only the layout manager or only the items.
 */
package sa.galretro.mobile.ui.common

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class GridDisplayableItem(private val gridSize: Int, private val items: List<DisplayableItem>): DisplayableItem {

    override val viewType: ViewType get() = ViewType.Grid

    /**
     * Identity rests on gridSize alone, so two grids with the same column count but different
     * items count as the same item that differs only in content.
     */
    override fun isSameItem(other: DisplayableItem): Boolean = other is GridDisplayableItem && other.gridSize == this.gridSize
    override fun isSameContent(other: DisplayableItem): Boolean {
        return if (other is GridDisplayableItem && other.items == this.items && other.gridSize == this.gridSize) {
            true
        } else false
    }

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<RecyclerView>(R.id.item_recycler).layoutManager = GridLayoutManager(view.context, gridSize)
        // An adapter already on the view is reused, so rebinding a recycled view only feeds it new
        // items instead of building a fresh DelegateAdapter.
        view.findViewById<RecyclerView>(R.id.item_recycler).adapter = view.findViewById<RecyclerView>(R.id.item_recycler).adapter ?: DelegateAdapter()
        (view.findViewById<RecyclerView>(R.id.item_recycler).adapter as DelegateAdapter).updateItems(items)
    }

    private enum class ChangePayload {
        Items, GridSize
    }

    /**
     * Payload entries that are not ChangePayload values match no branch of the when and are
     * ignored.
     */
    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)
        payload.forEach {
            when(it) {
                ChangePayload.Items -> {
                    (view.findViewById<RecyclerView>(R.id.item_recycler).adapter as DelegateAdapter).updateItems(items)
                }
                ChangePayload.GridSize -> {
                    view.findViewById<RecyclerView>(R.id.item_recycler).layoutManager = GridLayoutManager(view.context, gridSize)
                }
            }
        }
    }

    /**
     * Example: old gridSize 2, new gridSize 3 with equal items gives a list holding only GridSize,
     * and a non-grid newItem gives null.
     */
    override fun getChangePayload(newItem: DisplayableItem): Any? = if (newItem is GridDisplayableItem) arrayListOf<Any>().apply {
        if (newItem.gridSize != gridSize) add(ChangePayload.GridSize)
        if (newItem.items != items) add(ChangePayload.Items)
    } else null
}
