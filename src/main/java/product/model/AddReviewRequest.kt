/*
 * Serializable payload carrying a reviewer's name, message and integer rating for one product.
 */
package product.model

import kotlinx.serialization.Serializable

@Serializable
data class AddReviewRequest(
    val productId: String,
    val name: String,
    val message: String,
    val rating : Int
)
