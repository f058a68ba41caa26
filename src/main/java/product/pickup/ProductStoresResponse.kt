/*
 * Serializable wrapper that carries ProductStore entries under the stores key.
 */
package product.pickup

import kotlinx.serialization.Serializable

@Serializable
data class ProductStoresResponse(val stores: List<ProductStore>)
