/*
 * Serializable wrapper holding one required, non-null description string.
 */
package product.model

import kotlinx.serialization.Serializable

@Serializable
data class ProductDescription(
    val description: String,
)
