/*
 * Serializable wrapper whose product details stay null when the field is missing.
 */
package sa.galretro.mobile.mpp.product.model

import kotlinx.serialization.Serializable

@Serializable
data class ProductDetailsResponse(
    val details: ProductDetails? = null,
)
