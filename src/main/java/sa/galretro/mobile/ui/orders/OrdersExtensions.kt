/*
 * Maps order status strings to a localized label and a badge tint on a TextView, and maps delivery
 * types to their label resources.
 */
package sa.galretro.mobile.ui.orders

import android.content.res.ColorStateList
import android.widget.TextView
import sa.galretro.mobile.R
import sa.galretro.mobile.mpp.orders.DeliveryType
import sa.galretro.mobile.utils.extensions.sacoDarkGray
import sa.galretro.mobile.utils.extensions.sacoGreen
import sa.galretro.mobile.utils.extensions.sacoOrange
import sa.galretro.mobile.utils.extensions.sacoRed

/**
 * Matching is exact and case-sensitive, which is why both mixed-case and uppercase spellings are
 * listed; any other value gets the unknown label in red.
 */
fun String.applyStatusOnTextView(textView: TextView?) {
    val text: Int
    val tint =
        when (this) {
            "CANCELLED" -> {
                text = R.string.orderDetails_status_cancelled
                textView?.context?.sacoRed
            }
            "InProgress", "CHECKED_VALID" -> {
                text = R.string.orderDetails_status_inProgress
                textView?.context?.sacoOrange
            }
            "Completed", "COMPLETED" -> {
                text = R.string.orderDetails_status_completed
                textView?.context?.sacoGreen
            }
            "Incomplete" -> {
                text = R.string.orderDetails_status_incomplete
                textView?.context?.sacoDarkGray
            }
            "CHECKED_INVALID" -> {
                text = R.string.orderDetails_status_invalid
                textView?.context?.sacoRed
            }
            "CREATED" -> {
                text = R.string.orderDetails_status_created
                textView?.context?.sacoOrange
            }
            else -> {
                text = R.string.orderDetails_status_unknown
                textView?.context?.sacoRed
            }
        }
    // tint is null when textView or its context is null. The tint is then left unchanged, and with
    // a null textView nothing is written at all.
    tint?.let {
        textView?.backgroundTintList = ColorStateList.valueOf(it)
    }
    textView?.setText(text)
}

/**
 * Because this when is used as an expression, it must cover every DeliveryType, so adding a type
 * fails to compile until it gets a label here.
 */
val DeliveryType.textRes: Int
    get() =
        when (this) {
            DeliveryType.PickUp -> {
                R.string.orderDetails_deliveryType_inStore
            }
            DeliveryType.Express -> {
                R.string.orderDetails_deliveryType_express
            }
            DeliveryType.Delivery -> {
                R.string.orderDetails_deliveryType_delivery
            }
        }
