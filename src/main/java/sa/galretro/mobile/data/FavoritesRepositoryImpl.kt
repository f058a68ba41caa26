/*
 * Adapts FavoritesDao to FavoritesRepository, wrapping each Product in a DbProduct keyed by its
 * itemId and unwrapping rows back into Products for readers.
 */
package sa.galretro.mobile.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.product.FavoritesRepository

class FavoritesRepositoryImpl(private val favoritesDao: FavoritesDao): FavoritesRepository {
    override suspend fun getFavorites(): Flow<List<Product>> {
        return favoritesDao.getAll().map {
            it.map {
                it.product
            }
        }
    }

    override suspend fun addFavorite(favorite: Product) {
        return favoritesDao.insert(DbProduct(favorite.itemId, favorite))
    }

    override suspend fun setFavorites(favorites: List<Product>) {
        // Wiping first drops stored favorites missing from the new list; among duplicate itemIds
        // the last one wins through REPLACE.
        favoritesDao.clear()
        favorites.forEach {
            favoritesDao.insert(DbProduct(it.itemId, it))
        }
    }

    override suspend fun removeFavorite(favoriteId: String) {
        favoritesDao.remove(favoriteId)
    }

}
