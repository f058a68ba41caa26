/*
 * A contract for stored interested products: read them as a Flow, add one, replace the whole list,
 * or remove one by product id.
 */
package product

import kotlinx.coroutines.flow.Flow
import sa.galretro.mobile.mpp.more.interests.InterestedProduct

interface InterestsRepository {
    suspend fun getInterests(): Flow<List<InterestedProduct>>
    suspend fun addInterest(product: InterestedProduct)
    suspend fun setInterests(interests: List<InterestedProduct>)
    suspend fun removeInterestedProduct(productId: String)
}
