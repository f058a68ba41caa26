/*
 * Shows only an order's total as one list row of a fixed view type; bind copies orderPrice.total
 * into its value label, skipping it if the layout lacks that id.
 */
package sa.galretro.mobile.ui.orders

import android.view.View
import android.widget.TextView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.orders.OrderPrice

class OrderPriceTotalDisplayableItem(private val orderPrice: OrderPrice) : DisplayableItem {
    override val viewType: ViewType
        get() = ViewType.OrderPriceTotal

    override fun isSameItem(other: DisplayableItem): Boolean = other is OrderPriceTotalDisplayableItem && orderPrice == other.orderPrice

    /**
     * Content equals identity, since the row shows nothing beyond the compared orderPrice.
     */
    override fun isSameContent(other: DisplayableItem): Boolean = isSameItem(other)

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<TextView?>(R.id.orderPriceTotal_total_value)?.text = orderPrice.total
    }

}
