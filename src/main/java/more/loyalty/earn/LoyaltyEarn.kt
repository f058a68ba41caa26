package more.loyalty.earn

import kotlinx.serialization.Serializable

/**
 * its for loyalty earn points*/
@Serializable
data class LoyaltyEarn(
    val id: String? = null,
    val activity: String? = null,
    val reason: String? = null,
    val updatedUserTier: String? = null,
    val previousTier: String? = null,
    val updatedAvailablePoints: Int? = null,
    val updatedLifetimePoints: Int? = null
)
