/*
 * Shows an order's price breakdown as a list row whose layout depends on isRedesign: viewType
 * picks the layout and bind fills it by branching on the same flag, so the two must stay in step.
 * The adapter compares rows through isSameItem, which keys on the price and the flag, and
 * isSameContent, which also compares loyalty points. Each view is found with a nullable
 * findViewById and a safe call, so an id missing from the inflated layout is skipped, not thrown
 * on.
 */
package sa.galretro.mobile.ui.orders

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import android.widget.TextView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.orders.OrderPrice
import sa.galretro.mobile.utils.extensions.formatPrice

class OrderPriceDisplayableItem(private val orderPrice: OrderPrice,
                                private val potentialLoyaltyPoints: Double? = null,
                                private val isRedesign: Boolean = false) : DisplayableItem {
    override val viewType: ViewType
        get() = if (isRedesign) ViewType.OrderPrice else ViewType.OrderPriceOld

    override fun isSameItem(other: DisplayableItem): Boolean =
            other is OrderPriceDisplayableItem && orderPrice == other.orderPrice && isRedesign == other.isRedesign

    /**
     * The cast runs only after isSameItem has confirmed the type, because && stops at the first
     * false.
     */
    override fun isSameContent(other: DisplayableItem): Boolean =
            isSameItem(other) && potentialLoyaltyPoints == (other as OrderPriceDisplayableItem).potentialLoyaltyPoints

    override fun bind(view: View) {
        super.bind(view)
        if (isRedesign) {
            view.findViewById<TextView?>(R.id.orderPrice_subtotal_value)?.text = orderPrice.subtotal
            view.findViewById<TextView?>(R.id.orderPrice_shipping_value)?.text = orderPrice.deliveryCost
            val formattedDiscount = orderPrice.discount?.let { discount -> discount.formatPrice() }
            // A discount shows only when its formatted form is not null, "0.00" or "0"; the label
            // itself gets the unformatted orderPrice.discount text.
            val showDiscount = formattedDiscount != "0.00" && formattedDiscount != "0" && formattedDiscount != null
            view.findViewById<TextView?>(R.id.orderPrice_discount)?.visibility = if (showDiscount) VISIBLE else GONE
            view.findViewById<TextView?>(R.id.orderPrice_discount_value)?.apply {
                visibility = if (showDiscount) VISIBLE else GONE
                text = orderPrice.discount
            }
            // Null and 0.0 both hide the label and value; 12.5 shows, passed into
            // cart_earn_loyalty as the string "12.5".
            val showLoyaltyPoints = potentialLoyaltyPoints != null && potentialLoyaltyPoints != 0.0
            view.findViewById<TextView?>(R.id.orderPrice_loyaltyPoints)?.apply {
                visibility = if (showLoyaltyPoints) VISIBLE else GONE
            }
            view.findViewById<TextView?>(R.id.orderPrice_loyaltyPoints_value)?.apply {
                visibility = if (showLoyaltyPoints) VISIBLE else GONE
                text = context?.getString(R.string.cart_earn_loyalty, potentialLoyaltyPoints.toString())
            }
        } else {
            view.findViewById<TextView?>(R.id.orderPrice_subtotal)?.text = orderPrice.subtotal

            // This row is visible only when a total without VAT exists.
            if (orderPrice.totalWithoutVat != null) {
                view.findViewById<LinearLayout?>(R.id.order_price_excl_vat_layout)?.visibility = VISIBLE
                view.findViewById<TextView?>(R.id.orderPrice_exclvat)?.text = orderPrice.totalWithoutVat
            } else {
                // Hiding explicitly keeps the row from keeping whatever visibility an earlier bind
                // of this view left.
                view.findViewById<LinearLayout?>(R.id.order_price_excl_vat_layout)?.visibility = GONE
            }
            view.findViewById<TextView?>(R.id.orderPrice_vat)?.text = orderPrice.vat
            view.findViewById<TextView?>(R.id.orderPrice_deliveryCost)?.text = orderPrice.deliveryCost

            // Same discount test as the redesigned branch, but here the whole discount layout is
            // toggled while its text is always set.
            val formattedDiscount = orderPrice.discount?.let { discount -> discount.formatPrice() }
            val displayDiscount = formattedDiscount != "0.00" && formattedDiscount != "0" && formattedDiscount != null
            view.findViewById<LinearLayout?>(R.id.order_price_discount_layout)?.visibility = if (displayDiscount) VISIBLE else GONE
            view.findViewById<TextView?>(R.id.orderPrice_discount)?.text = orderPrice.discount


            view.findViewById<TextView?>(R.id.orderPrice_total)?.text = orderPrice.total

            // Same loyalty rule as above; the text is filled only when the container is shown.
            if (potentialLoyaltyPoints != null && potentialLoyaltyPoints != 0.0) {
                view.findViewById<TextView?>(R.id.orderPrice_earnLoyalty)?.text = view.context?.getString(R.string.cart_earn_loyalty, potentialLoyaltyPoints.toString())
                view.findViewById<LinearLayout?>(R.id.orderPrice_earnLoyaltyContainer)?.visibility = VISIBLE
            } else {
                view.findViewById<LinearLayout?>(R.id.orderPrice_earnLoyaltyContainer)?.visibility = GONE
            }
        }
    }
}
