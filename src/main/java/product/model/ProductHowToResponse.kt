/*
 * Serializable wrapper around a list of how-to entries; if the howTos field is missing, it decodes
 * to an empty list.
 */
package product.model

import kotlinx.serialization.Serializable

@Serializable
data class ProductHowToResponse(
    val howTos: List<ProductHowTo> = emptyList(),
)
