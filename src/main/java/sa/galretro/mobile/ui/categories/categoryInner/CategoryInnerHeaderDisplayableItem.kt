/*
 * Renders the header row of a category product list, with a title, an item count and image buttons
 * that invoke the filter and sort callbacks. Rows are matched by title and compared by item and
 * filter counts. When counts differ, getChangePayload lists which ones changed so that
 * bindPartially can refresh just the count text instead of doing a full bind.
 */
package sa.galretro.mobile.ui.categories.categoryInner

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class CategoryInnerHeaderDisplayableItem(
	private val title: String,
	private val itemAmount: Int,
	private val filterAmount: Int,
	private val onClickFilter: () -> Unit,
	private val onClickSort: () -> Unit
) : DisplayableItem {

	private enum class ChangePayload {
		ChangedItemAmount,
		ChangedFilterAmount,
	}

	override val viewType: ViewType get() {
		return ViewType.CategoryInnerHeader
	}

	override fun isSameItem(other: DisplayableItem): Boolean {
		return other is CategoryInnerHeaderDisplayableItem && other.title == title
	}

	override fun isSameContent(other: DisplayableItem): Boolean {
		return other is CategoryInnerHeaderDisplayableItem && other.itemAmount == itemAmount && other.filterAmount == filterAmount
	}

	override fun bind(view: View) {
		super.bind(view)
		// Views are looked up as nullable, so a layout without one of these ids skips that part
		// instead of failing.
		view.findViewById<TextView?>(R.id.category_inner_title)?.apply {
			text = title
		}
		setupItemCount(view)
		view.findViewById<ImageView?>(R.id.category_product_filter)?.setOnClickListener {
			onClickFilter()
		}
		view.findViewById<ImageView?>(R.id.category_product_sort_by)?.setOnClickListener {
			onClickSort()
		}
	}

	override fun bindPartially(view: View, payload: List<Any>) {
		payload.forEach {
			when (it) {
				ChangePayload.ChangedItemAmount -> setupItemCount(view)
			}
		}
	}

	private fun setupItemCount(itemView: View) {
		itemView.findViewById<TextView?>(R.id.category_items_count)?.apply {
			// A positive count is formatted into category_inner_amount, for example 12; zero or
			// less clears the text.
			text = if (itemAmount > 0) context?.getString(
				R.string.category_inner_amount, itemAmount
			) else ""
		}
	}

	override fun getChangePayload(newItem: DisplayableItem): Any? {
		if (newItem !is CategoryInnerHeaderDisplayableItem) return null
		// Holds one entry per changed count in item-then-filter order, and is an empty list when
		// neither count changed.
		return buildList {
			if (newItem.itemAmount != itemAmount) add(ChangePayload.ChangedItemAmount)
			if (newItem.filterAmount != filterAmount) add(ChangePayload.ChangedFilterAmount)
		}
	}
}
