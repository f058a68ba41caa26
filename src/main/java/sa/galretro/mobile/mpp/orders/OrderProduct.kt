/*
 * Holds one product line of an order as a kotlinx-serializable value, pairing the product with its
 * quantity, variant, delivery, stock and promotion details.
 */
package sa.galretro.mobile.mpp.orders

import kotlinx.serialization.Serializable
import sa.galretro.mobile.mpp.cart.GiftCardInfo
import sa.galretro.mobile.mpp.home.model.Product

/**
 * Fields with defaults may be left out when decoding, while product, entryNumber and stockCount
 * have none and must be supplied.
 */
@Serializable
data class OrderProduct(
    val amount: Int?,
    val product: Product,
    val deliveryId: DeliveryId? = null,
    val color: String? = null,
    val size: String? = null,
    val entryNumber: Int,
    val stockCount: Int,
    val outOfStock: Boolean = false,
    val giftCardInfo: GiftCardInfo? = null,
    val promoTexts: List<String> = emptyList(),
)
