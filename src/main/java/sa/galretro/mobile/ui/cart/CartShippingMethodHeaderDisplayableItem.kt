/*
 * Opens the shipping-method section in the cart list; it holds no data, so any two headers compare
 * equal in identity and content.
 */
package sa.galretro.mobile.ui.cart

import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class CartShippingMethodHeaderDisplayableItem : DisplayableItem {

    override val viewType: ViewType get() = ViewType.OrderShippingMethodHeader

    override fun isSameItem(other: DisplayableItem) = other is CartShippingMethodHeaderDisplayableItem

    override fun isSameContent(other: DisplayableItem) = isSameItem(other)

}
