package more.loyalty

import kotlinx.serialization.Serializable

/**
 * The user's loyalty tier; a blank currentTier means the user is not yet registered to Annex.
 */
@Serializable
data class LoyaltyCurrentTierResponse(
    val currentTier: String? = null,
    val spendAmountToNextTier: String? = null,
    val pointsToNextTier: String? = null
)
