/*
 * Serializable filter and sort settings; when these fields are absent, the price range defaults to
 * 0..1000 and the currency to null.
 */
package sa.galretro.mobile.mpp.category

import kotlinx.serialization.Serializable

@Serializable
data class CategoriesFilter(
    val minPrice: Int = 0,
    val maxPrice: Int = 1000,
    val filters: List<Filter>,
    val sortOptions: List<SortOption>,
    val currency: String? = null,
)
