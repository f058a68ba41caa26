/*
 * Serializable order summary pairing a price with optional additional details that default to
 * null.
 */
package sa.galretro.mobile.mpp.orders

import kotlinx.serialization.Serializable

@Serializable
data class OrderSummary(val orderPrice: OrderPrice,
                        val orderAdditionalDetails: OrderAdditionalDetails? = null)
