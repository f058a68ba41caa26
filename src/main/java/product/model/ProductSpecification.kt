package product.model

import kotlinx.serialization.Serializable
import sa.galretro.mobile.mpp.orders.NameValuePair

/**
 * Specifications of a product as a list of name-value pairs.
 */
@Serializable
data class ProductSpecification(
    val specifications: List<NameValuePair> = emptyList()
)
