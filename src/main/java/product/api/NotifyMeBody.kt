/*
 * Serializable body carrying an id, a notification type and the channels to use.
 */
package product.api

import kotlinx.serialization.Serializable

@Serializable
data class NotifyMeBody(
    val id: String,
    val notificationType: NotificationType,
    val channels: NotificationChannels,
)
