/*
 * A serializable titled group of news or promo entries, kept in list order.
 */
package more.newsandpromos

import kotlinx.serialization.Serializable

@Serializable
data class NewsAndPromosGroup(
    val title: String,
    val newsAndPromos: List<NewsOrPromo>,
)
