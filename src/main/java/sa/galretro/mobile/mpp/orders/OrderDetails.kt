/*
 * Holds one order's details as an immutable serializable value, grouping its summary, products,
 * delivery data, consignments and coupons.
 */
package sa.galretro.mobile.mpp.orders

import kotlinx.serialization.Serializable

/**
 * Only orderedProducts has a default, so decoding accepts input without it, while every other
 * field must be present.
 */
@Serializable
data class OrderDetails(
    val id: String,
    val summary: OrderSummary,
    val date: Long,
    val orderedProducts: List<OrderProduct> = listOf(),
    val status: String,
    val deliveryType: DeliveryType,
    val deliveryInfo: List<NameValuePair>,
    val orderConsignments: List<OrderConsignment>,
    val grantedCoupons: List<OrderCoupon> )
