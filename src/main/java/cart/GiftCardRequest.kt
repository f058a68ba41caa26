/*
 * Serializable gift card number and PIN, sent by the ApplyGiftCard request.
 */
package cart

import kotlinx.serialization.Serializable

@Serializable
data class GiftCardRequest(val number: String, val pin: String)
