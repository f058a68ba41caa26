/*
 * Search results grouped as product, category and brand links; any list missing from the decoded
 * input becomes empty.
 */
package sa.galretro.mobile.mpp.search.model

import home.model.Link
import kotlinx.serialization.Serializable

@Serializable
data class SearchResponse(
    val products: List<Link> = emptyList(),
    val categories: List<Link> = emptyList(),
    val brands: List<Link> = emptyList()
)
