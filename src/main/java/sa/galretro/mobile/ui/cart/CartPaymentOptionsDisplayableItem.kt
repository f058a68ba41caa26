/*
 * Fixed payment-options row with no state and no bind logic; any two instances count as the same
 * item with the same content.
 */
package sa.galretro.mobile.ui.cart

import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class CartPaymentOptionsDisplayableItem() : DisplayableItem {

    override val viewType = ViewType.CartPaymentOptions

    override fun isSameItem(other: DisplayableItem) = other is CartPaymentOptionsDisplayableItem

    override fun isSameContent(other: DisplayableItem) = isSameItem(other)


}
