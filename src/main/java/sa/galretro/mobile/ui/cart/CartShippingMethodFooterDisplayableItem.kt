/*
 * Marks the end of the shipping-method section in the cart list; it carries no data, so any two
 * footers match as item and content.
 */
package sa.galretro.mobile.ui.cart

import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class CartShippingMethodFooterDisplayableItem : DisplayableItem {

    override val viewType: ViewType get() = ViewType.OrderShippingMethodFooter

    override fun isSameItem(other: DisplayableItem) = other is CartShippingMethodFooterDisplayableItem

    override fun isSameContent(other: DisplayableItem) = isSameItem(other)
}
