package sa.galretro.mobile.ui.cart

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.orders.DeliveryType

/**
 * Shows a delivery type, courier or in-store pickup, in the same row layout and view type that
 * delivery methods use. bind picks fixed string resources for the title, the subtitle and the
 * price from the type, and sets the image from the type's unselected icon. A click on the row
 * passes the type to the callback. Two items are the same, with the same content, when their types
 * are equal.
 */
class DeliveryTypeDisplayableItem(
	private val deliveryType: DeliveryType,
	private val onClick: (DeliveryType) -> Unit
) : DisplayableItem {

	override val viewType: ViewType get() {
		// Reusing the DeliveryMethod view type is what makes the shippingMethod_* view ids below
		// exist in the inflated layout.
		return ViewType.DeliveryMethod
	}

	override fun isSameItem(other: DisplayableItem): Boolean {
		return other is DeliveryTypeDisplayableItem && other.deliveryType == this.deliveryType
	}

	override fun isSameContent(other: DisplayableItem): Boolean {
		return other is DeliveryTypeDisplayableItem && other.deliveryType == this.deliveryType
	}

	override fun bind(view: View) {
		super.bind(view)
		// The unselected icon is used every time, because this item keeps no selection state.
		view.findViewById<ImageView>(R.id.shippingMethod_image)
			.setImageResource(deliveryType.unselectedIcon)

		when(deliveryType) {
			// Express and Delivery share the courier texts, and their price view is cleared to an
			// empty string.
			DeliveryType.Express,
			DeliveryType.Delivery -> {
				view.findViewById<TextView>(R.id.shippingMethod_title).setText(R.string.cart_courierDelivery)
				view.findViewById<TextView>(R.id.shippingMethod_subtitle).setText(R.string.orderDetails_delivery_subtitle)
				view.findViewById<TextView>(R.id.shippingMethod_price).text = ""
			}
			// Pickup shows the in-store title and the free price text.
			DeliveryType.PickUp -> {
				view.findViewById<TextView>(R.id.shippingMethod_title).setText(R.string.orderDetails_deliveryType_inStore)
				view.findViewById<TextView>(R.id.shippingMethod_subtitle).setText(R.string.cart_chooseDelivery)
				view.findViewById<TextView>(R.id.shippingMethod_price).setText(R.string.common_free)
			}
			else -> {}
		}
		// A click sends this item's delivery type to the callback.
		view.setOnClickListener {
			onClick.invoke(deliveryType)
		}
	}
}
