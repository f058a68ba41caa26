/*
 * Serializable list of Notification records, shaped exactly like NotificationEditModel but typed
 * separately.
 */
package more.notification

import kotlinx.serialization.Serializable

@Serializable
data class NotificationSettings(
    val notifications: List<Notification>
)
