package orders

import kotlinx.serialization.Serializable

/**
 * One page of the orders of one status.
 */
@Serializable
data class OrdersResponse(
    val orders: List<Order>,
    val isLastPage: Boolean
)
