/*
 * Serializable news or promo entry whose link is opened when tapped.
 */
package more.newsandpromos

import home.model.Link
import kotlinx.serialization.Serializable

@Serializable
data class NewsOrPromo(
    val title: String,
    val subtitle: String,
    val date: Long,
    val isRead: Boolean,
    val link: Link
) {
}
