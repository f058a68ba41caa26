/*
 * Serializable response that wraps a list of products in one field.
 */
package more.favorites

import kotlinx.serialization.Serializable
import sa.galretro.mobile.mpp.home.model.Product

@Serializable
data class FavoritesResponse(
    val products: List<Product>
)
