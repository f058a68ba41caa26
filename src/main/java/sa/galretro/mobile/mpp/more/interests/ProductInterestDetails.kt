/*
 * Serializable product-interest record whose raw type string stays private and is exposed as a
 * NotificationType through getType.
 */
package sa.galretro.mobile.mpp.more.interests

import kotlinx.serialization.Serializable
import product.api.NotificationType

@Serializable
data class ProductInterestDetails(
    val dateAdded: String,
    val expirationDate: String,
    private val interestType: String,
) {
    fun getType(): NotificationType {
        // Only the exact string PRICE_DROP maps to PRICE_DROP; any other value, lowercase
        // included, yields BACK_IN_STOCK.
        return if (interestType == "PRICE_DROP") NotificationType.PRICE_DROP else NotificationType.BACK_IN_STOCK
    }
}
