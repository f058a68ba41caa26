/*
 * Serializable record for one how-to entry, holding a headline, its text content and an image
 * string.
 */
package product.model

import kotlinx.serialization.Serializable

@Serializable
data class ProductHowTo(
    val headline: String,
    val textContent: String,
    val image: String,
)
