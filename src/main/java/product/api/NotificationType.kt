/*
 * Serializable enum with two notification kinds, encoded by entry name by default.
 */
package product.api

import kotlinx.serialization.Serializable

/**
 * Available notification types
 */
@Serializable
enum class NotificationType {
    PRICE_DROP,
    BACK_IN_STOCK,
}
