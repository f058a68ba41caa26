/*
 * Serializable price breakdown of a cart. It holds the base price and the optional prices after
 * discounts, both with and without Qitaf. Each applied discount is a DiscountCode, and any that is
 * absent defaults to null.
 */
package cart

import kotlinx.serialization.Serializable
import sa.galretro.mobile.mpp.orders.OrderPrice

@Serializable
data class CartSummary(
    val price: OrderPrice,
    val priceAfterDiscounts: OrderPrice? = null,
    val priceAfterDiscountsWithQitaf: OrderPrice? = null,
    val discountCode: DiscountCode? = null,
    val giftCard: DiscountCode? = null,
    val loyaltyPoints: DiscountCode? = null,
    val qitafPoints: DiscountCode? = null,
    val digitalWalletDiscountAmount: DiscountCode? = null,
    val meritDiscounts: List<DiscountCode>? = null
)
