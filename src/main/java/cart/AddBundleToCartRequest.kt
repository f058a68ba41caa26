/*
 * Serializable body pairing one promotion id with a list of product ids.
 */
package cart

import kotlinx.serialization.Serializable

@Serializable
data class AddBundleToCartRequest(val promotionId: Int, val productIds: List<String>)
