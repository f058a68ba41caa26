/*
 * Shows one cart subtitle string in either a large or a small text view, depending on its subtitle
 * type. The string is written into both views, and the type decides which one is visible.
 */
package sa.galretro.mobile.ui.cart

import android.view.View
import android.widget.TextView

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.cart.CartState

class CartSubtitleDisplayableItem(
	private val subtitle: String,
	private val subtitleType: CartState.CartSubtitleType
) : DisplayableItem {
	override val viewType: ViewType get() {
		return ViewType.CartSubtitle
	}

	/**
	 * Text and type together identify the item, so a changed subtitle counts as a different item
	 * rather than a content change.
	 */
	override fun isSameItem(other: DisplayableItem): Boolean {
		return if (other is CartSubtitleDisplayableItem) {
			other.subtitle == subtitle && other.subtitleType == subtitleType
		} else {
			false
		}
	}

	override fun isSameContent(other: DisplayableItem): Boolean {
		return isSameItem(other)
	}

	override fun bind(view: View) {
		super.bind(view)
		view.findViewById<TextView>(R.id.cartSubtitle_subtitleBig)?.apply {
			// If the type is neither Big nor Small, both views end up GONE and nothing shows.
			visibility = if (subtitleType == CartState.CartSubtitleType.Big) View.VISIBLE else View.GONE
			text = subtitle
		}

		view.findViewById<TextView>(R.id.cartSubtitle_subtitleSmall)?.apply {
			visibility = if (subtitleType == CartState.CartSubtitleType.Small) View.VISIBLE else View.GONE
			text = subtitle
		}
	}
}
