/*
 * Holds one loyalty activity record for kotlinx serialization; every property has a default, so
 * decoding tolerates absent fields.
 */
package more.loyalty.activity

import kotlinx.serialization.Serializable

/**
 * Only activity, credit, debit and expireDate may be null; other strings default to empty.
 */
@Serializable
data class LoyaltyActivity(
    val actionId: Int = 0,
    val activity: String? = null,
    val credit: String? = null,
    val debit: String? = null,
    val pointStatus: String = "",
    val displayText: String = "",
    val orderId: String = "",
    val createDate: String = "",
    val expireDate: String? = null
)
