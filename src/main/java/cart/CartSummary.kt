package cart

import kotlinx.serialization.Serializable
import sa.galretro.mobile.mpp.orders.OrderPrice

/**
 * The cart's price summary (written minimal by the product area for CartOrderDetails; the cart
 * area owns it).
 */
@Serializable
data class CartSummary(val price: OrderPrice)
