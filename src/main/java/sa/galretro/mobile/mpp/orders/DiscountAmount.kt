/*
 * Serializable discount with a required numeric value and a text amount that is empty when missing
 * from the input.
 */
package sa.galretro.mobile.mpp.orders

import kotlinx.serialization.Serializable

@Serializable
data class DiscountAmount(
    val amount: String = "",
    val value: Double,
)
