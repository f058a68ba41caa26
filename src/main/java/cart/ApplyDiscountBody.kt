/*
 * Serializable body with one code string, sent for loyalty, merit, gift and coupon discounts.
 */
package cart

import kotlinx.serialization.Serializable

@Serializable
data class ApplyDiscountBody(val code: String)
