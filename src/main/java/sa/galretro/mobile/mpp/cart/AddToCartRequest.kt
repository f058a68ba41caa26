/*
 * Serializable request that adds an item and an amount to a cart, with optional store, color, size
 * and gift-card details.
 */
package sa.galretro.mobile.mpp.cart

import kotlinx.serialization.Serializable

/**
 * Only id and amount must be given; every other property has a default.
 */
@Serializable
data class AddToCartRequest(
    val id: String,
    val amount: Int,
    val storeId: String? = null,
    val color : String? = null,
    val size : String? = null,
    val isGiftCard: Boolean = false,
    val giftCardInfo: GiftCardInfo? = null
)
