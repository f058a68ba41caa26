/*
 * Shows a horizontally scrolling row of colour swatches by hosting a nested RecyclerView inside
 * one list item. Rows match only when their swatch lists are equal, and content equality reuses
 * that check.
 */
package sa.galretro.mobile.ui.categories.categoryInner

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class ColorVariantRowDisplayableItem(private val colors: List<ColorVariantDisplayableItem>) :
	DisplayableItem {
	override val viewType: ViewType get() {
		return ViewType.PlpColorVariantRow
	}

	override fun isSameItem(other: DisplayableItem): Boolean {
		return other is ColorVariantRowDisplayableItem && other.colors == colors
	}

	override fun isSameContent(other: DisplayableItem): Boolean {
		return isSameItem(other)
	}

	override fun bind(view: View) {
		super.bind(view)
		// Each bind installs a fresh horizontal, non-reversed layout manager and a new
		// DelegateAdapter filled with this row's swatches, replacing whatever the recycled view
		// held before.
		view.findViewById<RecyclerView?>(R.id.item_color_variant_recycler)?.apply {
			layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
			adapter = DelegateAdapter().apply {
				updateItems(colors)
			}
		}
	}
}
