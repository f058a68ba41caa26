/*
 * Serializable delivery price record whose two fields default to null when missing from input.
 */
package product.model

import kotlinx.serialization.Serializable

@Serializable
data class ProductDeliveryPrice(
    val deliveryType: String? = null,
    val price: String? = null
)
