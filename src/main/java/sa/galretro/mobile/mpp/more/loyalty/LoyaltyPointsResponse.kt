/*
 * Serializable response holding the loyalty points balance as text, not as a number.
 */
package sa.galretro.mobile.mpp.more.loyalty

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyPointsResponse(
    val loyaltyPointsBalance: String,
)
