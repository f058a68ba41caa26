/*
 * Shows one order consignment as a list row: a delivery or store-pickup label, a status line that
 * may become a tracking link, and a nested RecyclerView of the consignment's own items. The diff
 * methods split updates in two. When only the nested items change, getChangePayload returns a
 * payload and bindPartially refreshes just the inner adapter. Any other content change returns
 * null and goes through the full bind, which also rewrites the label and the status.
 */
package sa.galretro.mobile.ui.orders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlin.Unit

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.orders.DeliveryStatus
import sa.galretro.mobile.mpp.orders.OrderConsignment
import sa.galretro.mobile.utils.DecorationType
import sa.galretro.mobile.utils.extensions.addDecoration

class OrderConsignmentsDisplayableItem(
    private val orderConsignments: OrderConsignment,
    private val items: List<DisplayableItem>,
    private val onLinkClick: (String) -> Unit
) : DisplayableItem {

    override val viewType: ViewType = ViewType.Consignment

    /**
     * Any two instances count as the same row, so whether the row is redrawn depends only on the
     * content and payload checks below.
     */
    override fun isSameItem(other: DisplayableItem) = other is OrderConsignmentsDisplayableItem

    /**
     * Equal only when both the consignment and the nested item list are equal. A change to either
     * one triggers a rebind.
     */
    override fun isSameContent(other: DisplayableItem) =
        other is OrderConsignmentsDisplayableItem &&
                this.orderConsignments == other.orderConsignments &&
                this.items == other.items

    /**
     * A non-null payload whenever only the nested items differ routes the change to bindPartially;
     * null means a full bind.
     */
    override fun getChangePayload(newItem: DisplayableItem) =
        if (newItem is OrderConsignmentsDisplayableItem && newItem.items != items &&
            newItem.orderConsignments == orderConsignments
        ) Unit else null


    override fun bind(view: View) {
        super.bind(view)

        val consignmentRecycler =
            view.findViewById<RecyclerView>(R.id.consignment_list_recycler).apply {
                // Keeps the adapter a recycled view already holds, so repeated binds update one
                // DelegateAdapter instead of replacing it.
                adapter = adapter ?: DelegateAdapter()
                addDecoration(DecorationType.SkipLastNoMargins)
            }

        (consignmentRecycler.adapter as DelegateAdapter).updateItems(items)

        // Delivery orders get the delivery text and car icon; every other consignment gets the
        // pickup-from-store text and store icon.
        if (orderConsignments.isDeliveryOrder) {
            view.findViewById<TextView>(R.id.consignments_items_label)
                .setText(R.string.consignment_delivery_items)
            view.findViewById<TextView>(R.id.consignments_items_label).setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_delivery_car,
                0,
                0,
                0
            )
        } else {
            view.findViewById<TextView>(R.id.consignments_items_label)
                .setText(R.string.consignment_pick_up_from_store)
            view.findViewById<TextView>(R.id.consignments_items_label).setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_delivery_store,
                0,
                0,
                0
            )
        }

        view.findViewById<TextView>(R.id.consignments_delivery_status).apply {
            // The listener and clickability are cleared first because recycled views are reused.
            // Only the SHIPPED-with-tracking branch below sets a listener, so without this reset a
            // stale link could stay active on another status.
            setOnClickListener(null)
            isClickable = false
            when (orderConsignments.status) {
                DeliveryStatus.PICKUP_COMPLETE -> {
                    text = context.getString(R.string.consignment_status_picked_up)
                    setCompoundDrawables(null, null, null, null)
                }
                DeliveryStatus.DELIVERY_COMPLETE, DeliveryStatus.DELIVERED, DeliveryStatus.COMPLETED -> {
                    text = context.getString(R.string.consignment_status_delivered)
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_checked_1, 0, 0, 0)
                }
                DeliveryStatus.SHIPPED -> {
                    // One flag drives the text, the right-hand arrow and the click handler
                    // together. The trackingUrl!! inside the listener relies on hasTrackingDetails
                    // being true only when the URL is non-null.
                    val hasTrackingDetails = orderConsignments.hasTrackingDetails

                    text = if (hasTrackingDetails) {
                        context.getString(R.string.consignment_tracking_link)
                    } else {
                        context.getString(R.string.consignment_status_delivered)
                    }

                    if (hasTrackingDetails) {
                        // The drawable arguments are ordered left, top, right, bottom, so the
                        // arrow sits after the text.
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0)
                        setOnClickListener { onLinkClick(orderConsignments.trackingUrl!!) }
                    } else {
                        setCompoundDrawables(null, null, null, null)
                    }
                }
                DeliveryStatus.WAITING -> {
                    text = context.getString(R.string.consignment_status_pending)
                    setCompoundDrawables(null, null, null, null)
                }
                DeliveryStatus.READY_FOR_PICKUP -> {
                    text = ""
                    setCompoundDrawables(null, null, null, null)
                }
                DeliveryStatus.CANCELLED -> {
                    text = context.getString(R.string.orderDetails_status_cancelled)
                    setCompoundDrawables(null, null, null, null)
                }
            }
        }
    }

    override fun bind(view: View, i: Int) {
        super.bind(view, i)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    /**
     * Reached only when getChangePayload returned a payload, meaning the consignment itself is
     * unchanged. Label and status views therefore keep their earlier values, and only the nested
     * list is refreshed.
     */
    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)

        (view.findViewById<RecyclerView>(R.id.consignment_list_recycler).adapter as DelegateAdapter).updateItems(
            items
        )
    }

}
