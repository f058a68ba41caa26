/*
 * Serializable data record pairing a notification id and title with an enabled flag.
 */
package more.notification

import kotlinx.serialization.Serializable

@Serializable
data class Notification(val id: String, val notificationTitle: String, val isEnabled: Boolean)
