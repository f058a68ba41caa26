package more.loyalty

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyCurrentTierResponse(val currentTier: String? = null)
