/*
 * Renders one order's status as a three-step tracker (received, departed, delivered) inside a
 * reused row view. bind writes the received date, calls reset to return every tracker view to its
 * baseline for the order's delivery type, and then applies at most one of selectDeparted,
 * selectDelivered or selectCancelled. That choice comes from the matching consignment's status or,
 * with no match, from the order's own status string. reset must run first, because the select
 * methods only add highlighting and never undo what an earlier bind left on the same view.
 */
package sa.galretro.mobile.ui.orders

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.updateMarginsRelative
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.orders.DeliveryStatus
import sa.galretro.mobile.mpp.orders.DeliveryType
import sa.galretro.mobile.mpp.orders.OrderDetails
import sa.galretro.mobile.mpp.utils.getFormattedDate
import sa.galretro.mobile.utils.extensions.dpToPx

@Suppress("LongMethod")
class OrderStatusDisplayableItem(
    private val orderDetails: OrderDetails,
    private val consignmentCode: String?,
    private val onClickDeparted: (String, String) -> Unit,
) : DisplayableItem {
    override val viewType: ViewType get() {
        return ViewType.OrderStatus
    }

    /**
     * Two items match only when both the order details and the consignment code are equal, so one
     * order shown for two consignments gives two distinct items.
     */
    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is OrderStatusDisplayableItem &&
            orderDetails == other.orderDetails &&
            consignmentCode == other.consignmentCode
    }

    /**
     * Content equality reuses the identity test, so an item can never be the same item with
     * different content.
     */
    override fun isSameContent(other: DisplayableItem): Boolean {
        return isSameItem(other)
    }

    override fun bind(view: View) {
        super.bind(view)
        // This is set before reset, and reset hides only the departed and delivered dates, so the
        // received date stays visible on every bind.
        view.findViewById<TextView>(R.id.orderStatus_received_date)?.text = orderDetails.date.getFormattedDate()
        // This must run before the status branches below: the select methods only add colors,
        // backgrounds, listeners and layout changes, so without it a reused view would keep the
        // previous order's progress.
        reset(view)

        // Takes the first consignment whose code equals consignmentCode; if none matches, control
        // goes to the order-level fallback below.
        val consignment = orderDetails.orderConsignments.firstOrNull { it.code == consignmentCode }
        if (consignment != null) {
            // Any status not listed keeps the reset state: the received dot is blue with a black
            // title, and the other two steps are gray.
            when (consignment.status) {
                // Both pickup statuses set both titles again, whatever reset() left in place.
                DeliveryStatus.READY_FOR_PICKUP -> {
                    view.findViewById<TextView>(R.id.orderStatus_departed_title)?.text =
                        view.context?.getString(R.string.orderDetails_status_readyForPickup)
                    view.findViewById<TextView>(R.id.orderStatus_delivered_title)?.text =
                        view.context?.getString(R.string.orderDetails_status_pickedUp)
                    selectDeparted(view, false)
                }
                DeliveryStatus.PICKUP_COMPLETE -> {
                    view.findViewById<TextView>(R.id.orderStatus_departed_title)?.text =
                        view.context?.getString(R.string.orderDetails_status_readyForPickup)
                    view.findViewById<TextView>(R.id.orderStatus_delivered_title)?.text =
                        view.context?.getString(R.string.orderDetails_status_pickedUp)
                    selectDelivered(view)
                }
                // Delivered colors all dots and both connectors but not the departed step's
                // background, so a COMPLETED consignment shows three blue dots and no active box.
                DeliveryStatus.DELIVERY_COMPLETE, DeliveryStatus.COMPLETED -> selectDelivered(view)
                DeliveryStatus.SHIPPED -> selectDeparted(view)
                DeliveryStatus.CANCELLED -> selectCancelled(view)
                else -> {
                }
            }
        } else {
            // Without a matching consignment, only the exact uppercase strings COMPLETED and
            // CANCELLED change the tracker; every other value keeps the reset state.
            when (orderDetails.status) {
                "COMPLETED" -> selectDelivered(view)
                "CANCELLED" -> selectCancelled(view)
                else -> {
                }
            }
        }

        // Delivery info entries are matched by English or Arabic label
        view.findViewById<TextView>(R.id.orderStatus_shippingDetails_name)?.apply {
            // This is null when no entry matches, which clears the field instead of keeping text
            // from an earlier bind. The test is a case-insensitive substring check, so the first
            // entry whose label merely contains the word wins.
            text =
                orderDetails.deliveryInfo.firstOrNull {
                    it.name.contains("name", true) || it.name.contains("الإسم", true)
                }.let {
                    it?.value
                }
        }
        view.findViewById<TextView>(R.id.orderStatus_shippingDetails_address)?.apply {
            text =
                orderDetails.deliveryInfo.firstOrNull {
                    it.name.contains("address", true) || it.name.contains("العنوان", true)
                }.let {
                    it?.value
                }
        }
    }

    /**
     * Restores the baseline that every select method starts from. Each change that selectDeparted,
     * selectDelivered or selectCancelled makes has its undo here, including the departed click
     * listener and the departed-to-delivered connector geometry. Views missing from the layout are
     * skipped through the safe calls.
     */
    private fun reset(view: View) {
        when (orderDetails.deliveryType) {
            DeliveryType.Express, DeliveryType.Delivery -> {
                view.findViewById<TextView>(R.id.orderStatus_departed_title)?.text =
                    view.context?.getString(R.string.orderDetails_status_departed)
                view.findViewById<TextView>(R.id.orderStatus_delivered_title)?.text =
                    view.context?.getString(R.string.orderDetails_status_delivered)
            }

            DeliveryType.PickUp -> {
                view.findViewById<TextView>(R.id.orderStatus_departed_title)?.text =
                    view.context?.getString(R.string.orderDetails_status_readyForPickup)
                view.findViewById<TextView>(R.id.orderStatus_delivered_title)?.text =
                    view.context?.getString(R.string.orderDetails_status_pickedUp)
            }
            else -> {
            }
        }

        // Dates, the departed end icon and the received line start hidden. selectDeparted shows the
        // received line again.
        listOf(
            view.findViewById<ImageView>(R.id.orderStatus_departed_icon_end),
            view.findViewById<TextView>(R.id.orderStatus_departed_date),
            view.findViewById<TextView>(R.id.orderStatus_delivered_date),
            view.findViewById<View>(R.id.orderStatus_received_line),
            view.findViewById<View>(R.id.orderStatus_departed_line),
        ).forEach { it?.visibility = View.GONE }

        // Both connectors go back to gray at full opacity, undoing selectLine's blue at 30
        // percent.
        listOf(
            view.findViewById<View>(R.id.orderStatus_receivedDeparted_line),
            view.findViewById<View>(R.id.orderStatus_departedDelivered_line),
        ).forEach {
            it?.apply {
                background = ColorDrawable(ContextCompat.getColor(context, R.color.sacoGray))
                alpha = 1f
                visibility = View.VISIBLE
            }
        }

        listOf(
            view.findViewById<ConstraintLayout>(R.id.orderStatus_received_layout),
            view.findViewById<ConstraintLayout>(R.id.orderStatus_departed_layout),
            view.findViewById<ConstraintLayout>(R.id.orderStatus_delivered_layout),
        ).forEach {
            it?.background = null
            it?.visibility = View.VISIBLE
        }
        // Removes any tracking listener left by a previous bind, so a reused row cannot open
        // another consignment's tracking.
        view.findViewById<ConstraintLayout>(R.id.orderStatus_departed_layout)?.setOnClickListener(null)
        listOf(
            view.findViewById<ImageView>(R.id.orderStatus_received_icon_bg),
            view.findViewById<ImageView>(R.id.orderStatus_departed_icon_bg),
            view.findViewById<ImageView>(R.id.orderStatus_delivered_icon_bg),
        ).forEach {
            it?.setImageDrawable(null)
        }
        view.findViewById<TextView>(R.id.orderStatus_received_title)
            ?.setTextColor(ContextCompat.getColor(view.context, R.color.sacoBlack))
        listOf(
            view.findViewById<TextView>(R.id.orderStatus_departed_title),
            view.findViewById<TextView>(R.id.orderStatus_delivered_title),
        ).forEach {
            it?.setTextColor(ContextCompat.getColor(view.context, R.color.sacoDarkGray))
        }

        view.findViewById<ImageView>(R.id.orderStatus_received_icon)?.setImageResource(R.drawable.ic_dot_blue)
        listOf(
            view.findViewById<ImageView>(R.id.orderStatus_departed_icon),
            view.findViewById<ImageView>(R.id.orderStatus_delivered_icon),
        ).forEach {
            it?.setImageResource(R.drawable.ic_dot_grey)
        }

        if (orderDetails.deliveryType != DeliveryType.PickUp) {
            view.findViewById<TextView>(R.id.orderStatus_departed_title)?.text =
                view.context?.getString(R.string.orderDetails_status_departed)
        }
        // Undoes selectCancelled, which hides the delivered group.
        view.findViewById<Group>(R.id.orderStatus_delivered_group)?.visibility = View.VISIBLE
        view.findViewById<View>(R.id.orderStatus_departedDelivered_line)?.apply {
            // The cast requires the connector's layout params to be ConstraintLayout.LayoutParams;
            // any other type throws ClassCastException.
            val params = layoutParams as ConstraintLayout.LayoutParams
            // The baseline is 30 dp tall with no top margin, so the bottom edge sits 0 + 30 = 30
            // dp down. selectDeparted sets 20 dp with a 20 dp margin, which puts it at 40 dp.
            params.height = 30.dpToPx.toInt()
            params.updateMarginsRelative(
                top = 0.dpToPx.toInt(),
            )
            layoutParams = params
        }
    }

    /**
     * Marks a connector as passed with a sacoBlue fill at 30 percent opacity; reset restores gray
     * at full opacity.
     */
    private fun selectLine(view: View) {
        view.background =
            ColorDrawable(
                ContextCompat.getColor(view.context, R.color.sacoBlue),
            )
        view.alpha = 0.3f
    }

    /**
     * Highlights the departed step as the current one and colors the received-to-departed
     * connector. isDelivery is false only for the pickup-ready case, which hides the end icon and
     * never attaches a click listener.
     */
    private fun selectDeparted(
        view: View,
        isDelivery: Boolean = true,
    ) {
        view.findViewById<View>(R.id.orderStatus_departedDelivered_line)?.apply {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.height = 20.dpToPx.toInt()
            params.updateMarginsRelative(
                top = 20.dpToPx.toInt(),
            )
            layoutParams = params
        }
        view.findViewById<ImageView>(R.id.orderStatus_departed_icon_end)?.apply {
            visibility =
                if (isDelivery) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
        view.findViewById<ConstraintLayout>(R.id.orderStatus_departed_layout)?.apply {
            setBackgroundResource(R.drawable.bg_delivery_status_active)
            if (isDelivery) {
                // The consignment is looked up again by code. The listener is attached only when
                // hasTrackingDetails is true, and it relies on trackingID and trackingUrl both
                // being non-null in that case, since the !! throws at click time otherwise.
                orderDetails.orderConsignments.firstOrNull { it.code == consignmentCode }?.let { consignment ->
                    if (consignment.hasTrackingDetails) {
                        setOnClickListener { onClickDeparted(consignment.trackingID!!, consignment.trackingUrl!!) }
                    }
                }
            }
        }
        view.findViewById<ImageView>(R.id.orderStatus_departed_icon_bg)?.apply {
            setImageResource(R.drawable.ic_dot_white_bg)
        }
        view.findViewById<ImageView>(R.id.orderStatus_departed_icon)?.apply {
            setImageResource(R.drawable.ic_dot_white)
        }
        view.findViewById<TextView>(R.id.orderStatus_departed_title)
            ?.setTextColor(Color.WHITE)
        view.findViewById<View>(R.id.orderStatus_received_line)?.visibility = View.VISIBLE

        view.findViewById<View>(R.id.orderStatus_receivedDeparted_line)?.apply {
            selectLine(this)
        }
    }

    /**
     * Marks every step as reached: all dots blue, the departed and delivered titles black, and
     * both connectors colored. The departed step keeps reset's plain background and gets no
     * listener, and the dates stay hidden.
     */
    @Suppress("LongMethod")
    private fun selectDelivered(view: View) {
        listOf(
            view.findViewById<ImageView>(R.id.orderStatus_received_icon),
            view.findViewById<ImageView>(R.id.orderStatus_departed_icon),
            view.findViewById<ImageView>(R.id.orderStatus_delivered_icon),
        ).forEach {
            it?.setImageResource(R.drawable.ic_dot_blue)
        }
        listOf(
            view.findViewById<TextView>(R.id.orderStatus_departed_title),
            view.findViewById<TextView>(R.id.orderStatus_delivered_title),
        ).forEach {
            it?.setTextColor(ContextCompat.getColor(view.context, R.color.sacoBlack))
        }

        view.findViewById<View>(R.id.orderStatus_receivedDeparted_line)?.apply { selectLine(this) }
        view.findViewById<View>(R.id.orderStatus_departedDelivered_line)?.apply { selectLine(this) }
    }

    /**
     * Turns the middle step into the end state. Its title becomes the cancelled text, the received
     * and departed dots go blue, the first connector is colored and the delivered group is hidden,
     * which leaves a two-step tracker.
     */
    @Suppress("LongMethod")
    private fun selectCancelled(view: View) {
        listOf(
            view.findViewById<ImageView>(R.id.orderStatus_received_icon),
            view.findViewById<ImageView>(R.id.orderStatus_departed_icon),
        ).forEach {
            it?.setImageResource(R.drawable.ic_dot_blue)
        }

        view.findViewById<TextView>(R.id.orderStatus_departed_title)?.apply {
            text = context?.getString(R.string.orderDetails_status_cancelled)
            setTextColor(ContextCompat.getColor(context, R.color.sacoBlack))
        }

        view.findViewById<View>(R.id.orderStatus_receivedDeparted_line)?.apply { selectLine(this) }
        view.findViewById<Group>(R.id.orderStatus_delivered_group)?.apply {
            visibility = View.GONE
        }
    }
}
