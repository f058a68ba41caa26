/*
 * Serializable value carrying a gift card's name, email, phone and message text.
 */
package sa.galretro.mobile.mpp.cart

import kotlinx.serialization.Serializable

@Serializable
data class GiftCardInfo(
    val name: String,
    val email: String,
    val phone: String,
    val message: String,
)
