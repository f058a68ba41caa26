/*
 * Binds an order's extra payment details into one list row. The card number and business flag fill
 * the card and business rows. Each discount row, a label plus its value, is shown only when its
 * amount is present and non-zero, and the value text is taken from that same amount.
 */
package sa.galretro.mobile.ui.orders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.orders.OrderAdditionalDetails

class OrderAdditionalDetailsDisplayableItem(
    private val additionalDetails: OrderAdditionalDetails,
    private val onClickDownloadPdf: (url: String) -> Unit,
) : DisplayableItem {

    override val viewType: ViewType get() {
        return ViewType.OrderAdditionalDetails
    }

    /**
     * Identity and content use the same check: two items match only if their details objects are
     * equal. Any field change therefore makes the adapter treat the row as a different item.
     */
    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is OrderAdditionalDetailsDisplayableItem && this.additionalDetails == other.additionalDetails
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return isSameItem(other)
    }

    override fun bind(view: View) {
        super.bind(view)
        val v = view

          // Each lookup uses ?. so a layout lacking one of these ids is skipped instead of
          // crashing. The card label and value are hidden together when cardNumber is null.
          v.findViewById<TextView>(R.id.orderAdditionalDetails_paymentCard)
              ?.setVisibility((if ((additionalDetails.cardNumber != null)) View.VISIBLE else View.GONE))
          v.findViewById<TextView>(R.id.orderAdditionalDetails_paymentCard_value)
              ?.setVisibility((if ((additionalDetails.cardNumber != null)) View.VISIBLE else View.GONE))
          v.findViewById<TextView>(R.id.orderAdditionalDetails_paymentCard_value)?.setText(additionalDetails.cardNumber)
          // The business value always shows either the yes or the no string resource, and this row
          // has no visibility toggle.
          v.findViewById<TextView>(R.id.orderAdditionalDetails_business_value)?.setText((if (additionalDetails.isBusiness) R.string.common_yes else R.string.common_no))
  
          // A missing amount falls back to 0.0, so both null and exactly 0.0 hide the label and
          // the value. Any other value, negative included, shows them. The same rule repeats for
          // every discount row below.
          v.findViewById<TextView>(R.id.orderAdditionalDetails_digitalWallet)
              ?.setVisibility((if (((additionalDetails.digitalWalletDiscountAmount?.value ?: 0.0) != 0.0)) View.VISIBLE else View.GONE))
          v.findViewById<TextView>(R.id.orderAdditionalDetails_digitalWallet_value)
              ?.setVisibility((if (((additionalDetails.digitalWalletDiscountAmount?.value ?: 0.0) != 0.0)) View.VISIBLE else View.GONE))
          // The amount text is set even when the row is hidden, so a null amount leaves the hidden
          // value empty.
          v.findViewById<TextView>(R.id.orderAdditionalDetails_digitalWallet_value)?.setText(additionalDetails.digitalWalletDiscountAmount?.amount)
  
          v.findViewById<TextView>(R.id.orderAdditionalDetails_giftCard)
              ?.setVisibility((if (((additionalDetails.giftCardDiscountAmount?.value ?: 0.0) != 0.0)) View.VISIBLE else View.GONE))
          v.findViewById<TextView>(R.id.orderAdditionalDetails_giftCard_value)
              ?.setVisibility((if (((additionalDetails.giftCardDiscountAmount?.value ?: 0.0) != 0.0)) View.VISIBLE else View.GONE))
          v.findViewById<TextView>(R.id.orderAdditionalDetails_giftCard_value)?.setText(additionalDetails.giftCardDiscountAmount?.amount)
  
          v.findViewById<TextView>(R.id.orderAdditionalDetails_loyaltyPoints)
              ?.setVisibility((if (((additionalDetails.loyaltyDiscountAmount?.value ?: 0.0) != 0.0)) View.VISIBLE else View.GONE))
          v.findViewById<TextView>(R.id.orderAdditionalDetails_loyaltyPoints_value)
              ?.setVisibility((if (((additionalDetails.loyaltyDiscountAmount?.value ?: 0.0) != 0.0)) View.VISIBLE else View.GONE))
          v.findViewById<TextView>(R.id.orderAdditionalDetails_loyaltyPoints_value)?.setText(additionalDetails.loyaltyDiscountAmount?.amount)
  
          v.findViewById<TextView>(R.id.orderAdditionalDetails_qitaf)
              ?.setVisibility((if (((additionalDetails.qitafDiscountAmount?.value ?: 0.0) != 0.0)) View.VISIBLE else View.GONE))
          v.findViewById<TextView>(R.id.orderAdditionalDetails_qitaf_value)
              ?.setVisibility((if (((additionalDetails.qitafDiscountAmount?.value ?: 0.0) != 0.0)) View.VISIBLE else View.GONE))
          v.findViewById<TextView>(R.id.orderAdditionalDetails_qitaf_value)?.setText(additionalDetails.qitafDiscountAmount?.amount)
          // Unlike the other labels this one is an ImageView, so only its visibility is set. The
          // value beside it follows the same non-zero rule.
          v.findViewById<ImageView>(R.id.orderAdditionalDetails_tamara)
              ?.setVisibility((if (((additionalDetails.tamaraDiscountAmount?.value ?: 0.0) != 0.0)) View.VISIBLE else View.GONE))
          v.findViewById<TextView>(R.id.orderAdditionalDetails_tamara_value)
              ?.setVisibility((if (((additionalDetails.tamaraDiscountAmount?.value ?: 0.0) != 0.0)) View.VISIBLE else View.GONE))
          v.findViewById<TextView>(R.id.orderAdditionalDetails_tamara_value)?.setText(additionalDetails.tamaraDiscountAmount?.amount)
    }


}
