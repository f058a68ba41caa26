/*
 * Serializable bundle record pairing string-typed discount, price and regular price with its
 * BundleProduct.
 */
package product.model

import kotlinx.serialization.Serializable

@Serializable
data class BundleProductDetails(
    val discount: String,
    val price: String,
    val regularPrice: String,
    val product: BundleProduct,

    )
