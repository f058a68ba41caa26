/*
 * Shows a horizontal row of category tiles inside one cell of the outer list. A full bind gives
 * the inner RecyclerView a new DelegateAdapter and a horizontal LinearLayoutManager. setupItems
 * then turns each CategoryItem into a CategoryBoxDisplayableItem and passes the list to that
 * adapter. categoryId picks the selected tile. When only categoryId changes, the ChangedSelection
 * payload makes bindPartially rebuild the tile list into the adapter already attached, rather than
 * replacing the adapter.
 */
package sa.galretro.mobile.ui.categories.main

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.category.cateogoryMain.CategoryItem

class CategoryBoxRowDisplayableItem(private val items: List<CategoryItem>,
                                    private val categoryId: String? = null,
                                    private val onClick: (CategoryItem) -> Unit) : DisplayableItem {

    override val viewType: ViewType
            get() = ViewType.CategoryBoxRow

    private enum class ChangePayload {
        ChangedSelection
    }

    override fun isSameItem(other: DisplayableItem): Boolean {
        return (other is CategoryBoxRowDisplayableItem) && other.items == items
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return (other is CategoryBoxRowDisplayableItem) &&
                other.items == items &&
                other.categoryId == categoryId
    }

    override fun bind(view: View) {
        super.bind(view)

        view.findViewById<RecyclerView>(R.id.category_box_row_recycler)?.apply {
            // A full bind replaces any adapter left on a recycled view, so tiles from a previous
            // row are not reused.
            adapter = DelegateAdapter()
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        setupItems(view)
    }

    private fun setupItems(view: View) {
        val boxItems = items.map {
            // With categoryId "5", only the tile with id "5" is selected and tiles use the
            // non-main colours. With categoryId null, no tile is selected and tiles use main-page
            // colours.
            CategoryBoxDisplayableItem(it, it.id == categoryId, categoryId == null, onClick)
        }

        (view.findViewById<RecyclerView>(R.id.category_box_row_recycler)?.adapter as? DelegateAdapter)?.updateItems(boxItems)
    }

    override fun bindPartially(view: View, payload: List<Any>) {
        payload.forEach {
            when (it) {
                ChangePayload.ChangedSelection -> setupItems(view)
            }
        }
    }

    override fun getChangePayload(newItem: DisplayableItem): Any? {
        return when (newItem) {
            is CategoryBoxRowDisplayableItem -> {
                // A changed items list is a different item by isSameItem, so only a change of
                // categoryId yields this payload.
                if (newItem.categoryId != categoryId) ChangePayload.ChangedSelection else null
            }
            else -> null
        }
    }
}
