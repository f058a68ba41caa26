package product.api

import kotlinx.serialization.Serializable

/**
 * Model for notification channels
 */
@Serializable
data class NotificationChannels(val sms: Boolean, val email: Boolean)
