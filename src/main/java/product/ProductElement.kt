package product

import kotlinx.serialization.Serializable

/** One value of a variant dimension; id is the product that carries it. */
@Serializable
data class ProductElement(
    val id: String,
    val name: String,
    val isSelected: Boolean = false
)
