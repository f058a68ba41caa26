package orders

import kotlinx.serialization.Serializable
import sa.galretro.mobile.mpp.orders.OrderProduct

/**
 * One order of the orders list: its number, how many entries it has, its products, total price
 * and the image shown for it.
 */
@Serializable
data class Order(
    val id: String,
    val orderSize: Int,
    val orderedProducts: List<OrderProduct> = listOf(),
    val price: String,
    val image: String = ""
)
