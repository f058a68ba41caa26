/*
 * Serializable loyalty earn record whose fields all default to null, so absent keys decode as
 * null.
 */
package more.loyalty.earn

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyEarnResponse(
    val id: String? = null,
    val actionId: Int? = null,
    val credit: Int? = null,
    val activity: String? = null,
    val reason: String? = null
)
