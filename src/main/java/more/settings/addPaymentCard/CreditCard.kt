/*
 * Bundles card number, expiration date and CVV as strings that kotlinx.serialization can encode.
 */
package more.settings.addPaymentCard

import kotlinx.serialization.Serializable

@Serializable
data class CreditCard(
    val creditCardNumber: String,
    val expirationDate: String,
    val cvv: String
)
