package sa.galretro.mobile.ui.cart

import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import cart.DeliveryMethod

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

/**
 * Shows one selectable delivery method as a row with a title, a subtitle, a price and a radio
 * button. Items are matched by delivery method. The selected flag counts only as content, so
 * toggling selection produces a Selection payload. bindPartially then updates only the radio
 * button, while bind does a full rebind that also sets the click listener.
 */
class DeliveryMethodDisplayableItem(
	private val deliveryMethod: DeliveryMethod,
	private val selected: Boolean,
	private val onClick: (DeliveryMethod) -> Unit
) : DisplayableItem {

	override val viewType: ViewType get() {
		return ViewType.DeliveryMethod
	}

	override fun isSameItem(other: DisplayableItem): Boolean {
		return other is DeliveryMethodDisplayableItem && other.deliveryMethod == this.deliveryMethod
	}

	/**
	 * Selection is part of the content, so selecting a different method changes the content of the
	 * old row and of the new one.
	 */
	override fun isSameContent(other: DisplayableItem): Boolean {
		return other is DeliveryMethodDisplayableItem
			&& other.deliveryMethod == this.deliveryMethod
			&& other.selected == this.selected
	}

	override fun bind(view: View) {
		super.bind(view)
		view.apply {
			findViewById<TextView>(R.id.shippingMethod_title).apply { text = deliveryMethod.title }
			findViewById<TextView>(R.id.shippingMethod_subtitle).apply { text = deliveryMethod.subtitle }
			findViewById<TextView>(R.id.shippingMethod_price).apply { text = deliveryMethod.price }
			// Inside view.apply, this refers to the row view, so the radio button is looked up
			// under the same root.
			bindSelection(this)
			// The whole row is clickable and passes this item's method to the callback. Whether
			// selected actually changes is left to that callback.
			setOnClickListener { onClick.invoke(deliveryMethod) }
		}
	}

	private fun bindSelection(view: View) {
		view.findViewById<RadioButton>(R.id.shippingMethod_radio)?.apply {
			isChecked = selected
		}
	}

	override fun bindPartially(view: View, payload: List<Any>) {
		super.bindPartially(view, payload)
		payload.forEach {
			if (it == ChangePayload.Selection) {
				bindSelection(view)
			}
		}
	}

	/**
	 * A payload exists only when selected flips, for example false to true. Any other difference
	 * returns null.
	 */
	override fun getChangePayload(newItem: DisplayableItem): Any? {
		if (newItem !is DeliveryMethodDisplayableItem) return null
		if (newItem.selected != this.selected) return ChangePayload.Selection
		return null
	}

	enum class ChangePayload {
		Selection
	}
}
