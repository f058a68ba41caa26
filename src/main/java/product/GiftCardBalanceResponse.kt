/*
 * A serializable gift card balance response, with the balance held as a string.
 */
package product

import kotlinx.serialization.Serializable

@Serializable
data class GiftCardBalanceResponse(val giftCardBalance: String)
