/*
 * Keeps the user's interested products in a local store through InterestsDao, saving each one
 * under its product's itemId. Reads return a Flow that maps every stored row back to its
 * InterestedProduct. setInterests calls clear() and then inserts each given product.
 */
package sa.galretro.mobile.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import product.InterestsRepository
import sa.galretro.mobile.mpp.more.interests.InterestedProduct

class InterestsRepositoryImpl(
    private val interestsDao: InterestsDao
) : InterestsRepository {

    override suspend fun getInterests(): Flow<List<InterestedProduct>> =
        interestsDao.getAll().map { interests ->
            interests.map { it.interestedProduct }
        }


    override suspend fun addInterest(product: InterestedProduct) {
        interestsDao.insert(DbInterestedProduct(product.product.itemId, product))
    }

    override suspend fun setInterests(interests: List<InterestedProduct>) {
        interestsDao.apply {
            // Clearing comes first so that the given list becomes the whole stored set.
            clear()
            interests.forEach { product ->
                insert(DbInterestedProduct(product.product.itemId, product))
            }
        }
    }

    override suspend fun removeInterestedProduct(productId: String) {
        interestsDao.remove(productId)
    }

}
