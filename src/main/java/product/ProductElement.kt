package product

import kotlinx.serialization.Serializable

/**
 * One variant of a product; its id is the id of the product that the variant opens.
 */
@Serializable
data class ProductElement(
    val id: String,
    val name: String? = null,
    val isSelected: Boolean = false
)
