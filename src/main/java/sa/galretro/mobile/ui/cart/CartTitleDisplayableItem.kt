/*
 * Shows a cart section title and an optional end text. Items are matched by title alone, while the
 * end text counts as content. When only the end text changes, the payload methods let the row
 * refresh that text without rebinding the title.
 */
package sa.galretro.mobile.ui.cart

import android.view.View
import android.widget.TextView

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class CartTitleDisplayableItem(
	private val title: String,
	private val endText: String = "",
) : DisplayableItem {

	override val viewType: ViewType get() {
		return ViewType.CartTitle
	}

	/**
	 * endText is left out on purpose, so a row whose end text changes is still treated as the same
	 * item.
	 */
	override fun isSameItem(other: DisplayableItem): Boolean {
		return other is CartTitleDisplayableItem &&
			other.title == this.title
	}

	override fun isSameContent(other: DisplayableItem): Boolean {
		return other is CartTitleDisplayableItem &&
			other.title == this.title && other.endText == this.endText
	}

	override fun bind(view: View) {
		super.bind(view)
		view.findViewById<TextView>(R.id.cartTitle_title)?.apply {
			text = title
		}

		bindEndText(view)
	}

	private fun bindEndText(view: View) {
		view.findViewById<TextView>(R.id.cartTitle_endText)?.apply {
			text = endText
		}
	}

	/**
	 * Each payload entry is checked on its own; only EndTextChanged causes a rebind, and any other
	 * entry is ignored.
	 */
	override fun bindPartially(view: View, payload: List<Any>) {
		super.bindPartially(view, payload)
		payload.forEach {
			if (it == ChangePayload.EndTextChanged) {
				bindEndText(view)
			}
		}
	}

	/**
	 * This returns null for a different item type. Otherwise it returns a list that is empty when
	 * the end texts match, and holds EndTextChanged when, say, the text changes from "" to a new
	 * value.
	 */
	override fun getChangePayload(newItem: DisplayableItem): Any? {
		if (newItem !is CartTitleDisplayableItem) return null
		val payloads = mutableListOf<ChangePayload>()
		if (newItem.endText != this.endText) {
			payloads.add(ChangePayload.EndTextChanged)
		}
		return payloads
	}

	private enum class ChangePayload {
		EndTextChanged
	}
}
