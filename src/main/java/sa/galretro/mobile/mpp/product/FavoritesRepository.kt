/*
 * Contract for storing favorite products, read back as a Flow that callers collect.
 */
package sa.galretro.mobile.mpp.product

import kotlinx.coroutines.flow.Flow
import sa.galretro.mobile.mpp.home.model.Product

interface FavoritesRepository {
    suspend fun addFavorite(favorite: Product)
    suspend fun getFavorites(): Flow<List<Product>>
    /**
     * Removal takes an id string, while adding takes a whole Product.
     */
    suspend fun removeFavorite(favoriteId: String)
    suspend fun setFavorites(favorites: List<Product>)
}
