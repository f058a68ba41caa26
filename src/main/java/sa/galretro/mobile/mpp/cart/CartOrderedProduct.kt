/*
 * Serializable cart entry grouping order products under a number, a label and a group type.
 */
package sa.galretro.mobile.mpp.cart

import kotlinx.serialization.Serializable
import sa.galretro.mobile.mpp.orders.OrderProduct

@Serializable
data class CartOrderedProduct(
    val groupNumber: Int,
    val label: String,
    val groupType: CartOrderedProductGroupType,
    val orderedProducts: List<OrderProduct>
)
