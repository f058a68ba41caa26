/*
 * Binds one return record to a list row. bind maps the return's status to a background tint and a
 * status label, then fills the RMA, order-number and date texts, skipping any view the layout
 * lacks. The diff checks use the id for identity and the shown fields for content.
 */
package sa.galretro.mobile.ui.more.returns

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView

import returns.Return

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.utils.format

class ReturnsDisplayableItem(private val item: Return) : DisplayableItem {

    override val viewType = ViewType.ReturnsItem

    /**
     * Identity compares only the id; content also compares the status, RMA and date shown in the
     * row.
     */
    override fun isSameItem(other: DisplayableItem) =
        other is ReturnsDisplayableItem && other.item.id == item.id

    override fun isSameContent(other: DisplayableItem) =
        isSameItem(other) && other is ReturnsDisplayableItem &&
                other.item.returnStatus == item.returnStatus &&
                other.item.rma == item.rma &&
                other.item.date == item.date

    override fun bind(view: View) {
        super.bind(view)

        val returnStatus = item.returnStatus
        // Completed gives green with the completed label; Canceled, PaymentReversalFailed and
        // TaxReversalFailed give dark gray with the incomplete label; Unknown gives red with the
        // unknown label; every other status falls to orange with the in-progress label.
        val (bgColor, statusText) = when {
            returnStatus == Return.Status.Completed -> R.color.sacoGreen to R.string.orderDetails_status_completed
            returnStatus == Return.Status.Canceled ||
                    returnStatus == Return.Status.PaymentReversalFailed ||
                    returnStatus == Return.Status.TaxReversalFailed -> R.color.sacoDarkGray to R.string.orderDetails_status_incomplete
            returnStatus == Return.Status.Unknown -> R.color.sacoRed to R.string.orderDetails_status_unknown
            else -> R.color.sacoOrange to R.string.orderDetails_status_inProgress
        }
        
        // Each lookup is null-safe, so a layout without one of these ids just skips that field
        // instead of throwing.
        val statusView = view.findViewById<TextView>(R.id.returns_status)
        
        statusView?.apply {
            setText(statusText)
            // The colour resource is resolved through the view's context and applied as a
            // single-colour tint over the existing background.
            backgroundTintList = ColorStateList.valueOf(context.getColor(bgColor))
        }

        view.findViewById<TextView>(R.id.returns_rma)?.text = item.rma
        
        // The order-number field shows the return's id, the same value used for identity.
        view.findViewById<TextView>(R.id.returns_order_number)?.text = item.id
        
        view.findViewById<TextView>(R.id.returns_date)?.text =
            format(item.date)
    }
}
