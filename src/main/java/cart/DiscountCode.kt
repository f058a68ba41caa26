/*
 * Serializable code and amount text of one discount, both of them optional.
 */
package cart

import kotlinx.serialization.Serializable

@Serializable
data class DiscountCode(val code: String? = null, val amount: String? = null)
