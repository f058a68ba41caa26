/*
 * A serializable page of groups, where isLastPage marks that no further page follows.
 */
package more.newsandpromos

import kotlinx.serialization.Serializable

@Serializable
class NewsAndPromosResponse(
    val groups: List<NewsAndPromosGroup>,
    val isLastPage: Boolean,
)
