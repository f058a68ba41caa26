/*
 * Wraps a list of Notification records in one serializable object.
 */
package more.notification

import kotlinx.serialization.Serializable

@Serializable
data class NotificationEditModel(
    val changedNotifications: List<Notification>,
)
