package product

import kotlinx.serialization.Serializable

/** One variant dimension of a product (e.g. a colour) with the products that make it up. */
@Serializable
data class ProductVariantMatrix(
    val name: String? = null,
    val elements: List<ProductElement> = emptyList()
)
