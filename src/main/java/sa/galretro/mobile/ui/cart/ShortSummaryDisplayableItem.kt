/*
 * Shows the cart's price summary row (subtotal, discount, delivery cost, loyalty points and total)
 * from an OrderPrice and an optional loyalty-points value. bind fills every field through one
 * private helper per field. getChangePayload compares an old and a new item field by field and
 * returns a list of ChangePayload values, which bindPartially maps back onto the same helpers so
 * that only the changed fields are redrawn. Optional rows are hidden with GONE when their value is
 * missing, and every view lookup is null-safe, so a layout lacking a view just skips that field.
 */
package sa.galretro.mobile.ui.cart

import android.view.View
import android.widget.TextView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.orders.OrderPrice
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.utils.extensions.formatPrice

class ShortSummaryDisplayableItem(
    private val orderPrice: OrderPrice,
    private val potentialLoyaltyPoints: Double? = null
) : DisplayableItem {

    override val viewType: ViewType get() = ViewType.CartShortSummary

    /**
     * Any two summary items match regardless of their prices; the values themselves are compared
     * only in isSameContent and getChangePayload.
     */
    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is ShortSummaryDisplayableItem
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return other is ShortSummaryDisplayableItem
                && other.orderPrice.subtotal == orderPrice.subtotal
                && other.orderPrice.discount == orderPrice.discount
                && other.orderPrice.deliveryCost == orderPrice.deliveryCost
                && other.orderPrice.total == orderPrice.total
                && other.potentialLoyaltyPoints == potentialLoyaltyPoints
    }

    override fun bind(view: View) {
        super.bind(view)
        bindSubtotal(view)
        bindDiscount(view)
        bindDeliveryPrice(view)
        bindLoyaltyPoints(view)
        bindTotal(view)
    }

    private fun bindSubtotal(view: View) {
        val subtotalValueTextView = view.findViewById<TextView>(R.id.cartShortSummary_subtotal_value)
        subtotalValueTextView?.text = orderPrice.subtotal
    }

    private fun bindDiscount(view: View) {
        val discountPrice = orderPrice.discount?.formatPrice()
        // The discount row is hidden when there is no discount or when its formatted text reads
        // "0.00" or "0"; the text shown is the unformatted discount string, not the formatted one.
        val showDiscount = discountPrice != "0.00" && discountPrice != "0" && discountPrice != null
        view.findViewById<TextView>(R.id.cartShortSummary_discount)?.visibility = if(showDiscount) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.cartShortSummary_discount_value)?.apply {
            visibility = if(showDiscount) View.VISIBLE else View.GONE
            text = orderPrice.discount
        }
    }

    private fun bindDeliveryPrice(view: View) {
        // A blank delivery cost hides the label and value just as a null one does.
        val showDeliveryPrice = !orderPrice.deliveryCost.isNullOrBlank()
        view.findViewById<TextView>(R.id.cartShortSummary_shipping)?.visibility =
            if (showDeliveryPrice) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.cartShortSummary_shipping_value)?.apply {
            visibility = if (showDeliveryPrice) View.VISIBLE else View.GONE
            text = orderPrice.deliveryCost
        }
    }

    private fun bindLoyaltyPoints(view: View) {
        // Points are hidden for guests even when a value is present; when the row is hidden, the
        // text is still formatted, with null passed to the string resource.
        val showLoyaltyPoints = potentialLoyaltyPoints != null && !PreferenceUtils.isGuestUser()
        view.findViewById<TextView>(R.id.cartShortSummary_loyaltyPoints)?.visibility =
            if (showLoyaltyPoints) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.cartShortSummary_loyaltyPoints_value)?.apply {
            visibility = if (showLoyaltyPoints) View.VISIBLE else View.GONE
            text = view.context?.getString(R.string.cart_earn_loyalty, potentialLoyaltyPoints)
        }
    }

    private fun bindTotal(view: View) {
        view.findViewById<TextView>(R.id.cartShortSummary_total_value)?.text = orderPrice.total
    }

    override fun getChangePayload(newItem: DisplayableItem): Any? {
        if (newItem !is ShortSummaryDisplayableItem) return null

        // The set prevents duplicate entries, and the list order follows the checks below: for
        // example, a new discount plus a new total yields [Discount, Total]. When nothing differs,
        // the result is an empty list rather than null; null is returned only for an item of
        // another type.
        val changes = mutableSetOf<ShortSummaryDisplayableItem.ChangePayload>()
        if (newItem.orderPrice.subtotal != orderPrice.subtotal){
            changes.add(ShortSummaryDisplayableItem.ChangePayload.Subtotal)
        }
        if (newItem.orderPrice.discount != orderPrice.discount){
            changes.add(ShortSummaryDisplayableItem.ChangePayload.Discount)
        }
        if (newItem.orderPrice.deliveryCost != orderPrice.deliveryCost){
            changes.add(ShortSummaryDisplayableItem.ChangePayload.DeliveryCost)
        }
        if (newItem.potentialLoyaltyPoints != potentialLoyaltyPoints){
            changes.add(ShortSummaryDisplayableItem.ChangePayload.LoyaltyPoints)
        }

        if (newItem.orderPrice.total != orderPrice.total){
            changes.add(ShortSummaryDisplayableItem.ChangePayload.Total)
        }

        return changes.toList()
    }

    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)
        // Entries that are not ChangePayload values match no branch and are skipped.
        payload.forEach {
            when(it){
                ShortSummaryDisplayableItem.ChangePayload.Subtotal -> bindSubtotal(view)
                ShortSummaryDisplayableItem.ChangePayload.Discount -> bindDiscount(view)
                ShortSummaryDisplayableItem.ChangePayload.DeliveryCost -> bindDeliveryPrice(view)
                ShortSummaryDisplayableItem.ChangePayload.LoyaltyPoints -> bindLoyaltyPoints(view)
                ShortSummaryDisplayableItem.ChangePayload.Total -> bindTotal(view)
            }
        }
    }

    /**
     * Each constant names the one helper that bindPartially reruns for it.
     */
    enum class ChangePayload{
        Subtotal,
        Discount,
        DeliveryCost,
        LoyaltyPoints,
        Total
    }
}
