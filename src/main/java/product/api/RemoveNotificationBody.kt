/*
 * Serializable body pairing an id with a notification type; unlike NotifyMeBody, it carries no
 * channels.
 */
package product.api

import kotlinx.serialization.Serializable

@Serializable
data class RemoveNotificationBody(
    val id: String,
    val notificationType: NotificationType,
)
