/*
 * Adds a blank vertical gap between cart rows by turning the item's space value into a top margin
 * on the row's root view when it is bound. Two spacers count as the same item, with the same
 * content, only when their space values match.
 */
package sa.galretro.mobile.ui.cart

import android.view.View
import android.view.ViewGroup

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.utils.extensions.dpToPx

/**
 * Spacer item that only serves to add space between other items.
 */
class CartSpacerDisplayableItem(
	private val space: Int
) : DisplayableItem {

	override val viewType: ViewType get() {
		return ViewType.CartSpacer
	}

	override fun isSameItem(other: DisplayableItem): Boolean {
		return other is CartSpacerDisplayableItem && other.space == this.space
	}

	override fun isSameContent(other: DisplayableItem): Boolean {
		return this.isSameItem(other)
	}

	override fun bind(view: View) {
		super.bind(view)
		// The cast assumes the root's layout params support margins; any other params type throws
		// ClassCastException here.
		view.findViewById<View>(R.id.cartSpacer_root)?.apply {
			(layoutParams as ViewGroup.MarginLayoutParams).apply {
				// toInt drops any fraction of the converted value, so 10.5 pixels becomes a 10
				// pixel margin.
				val spaceInPx = space.dpToPx.toInt()
				val start = marginStart
				val end = marginEnd
				val bottom = bottomMargin
				// Start, end and bottom margins are read and written back unchanged, so only the
				// top margin depends on space.
				marginStart = start
				topMargin = spaceInPx
				marginEnd = end
				bottomMargin = bottom
				// Reassigning layoutParams makes the view lay itself out again with the new top
				// margin.
				layoutParams = this
			}
		}
	}
}
