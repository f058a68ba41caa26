/*
 * Serializable payload for one page of category products, with a last-page flag and a total count.
 */
package sa.galretro.mobile.mpp.category

import kotlinx.serialization.Serializable
import sa.galretro.mobile.mpp.home.model.Product

@Serializable
data class CategoryPageResponse(
    val products: List<Product>,
    val isLastPage: Boolean,
    val totalCount: Int
)
