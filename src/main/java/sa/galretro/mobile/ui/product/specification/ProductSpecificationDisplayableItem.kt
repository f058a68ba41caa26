/*
 * Shows one product specification row by writing the pair's name into the label view and its value
 * into the value view. Items match when their pairs are equal, and content is compared the same
 * way, so any change to the name or value counts as a new item.
 */
package sa.galretro.mobile.ui.product.specification

import android.view.View
import android.widget.TextView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.orders.NameValuePair

class ProductSpecificationDisplayableItem(private val item: NameValuePair) : DisplayableItem {
    override val viewType: ViewType get() = ViewType.ProductSpecification

    override fun isSameItem(other: DisplayableItem): Boolean = other is ProductSpecificationDisplayableItem &&
            other.item == item

    override fun isSameContent(other: DisplayableItem): Boolean = isSameItem(other)

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<TextView>(R.id.specification_label).text = item.name
        view.findViewById<TextView>(R.id.specification_value).text = item.value
    }
}
