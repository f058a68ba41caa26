package cart

import kotlinx.serialization.Serializable

/**
 * A payment method offered at checkout: its gateway name and the reference, language and return
 * URL the gateway is called with. Minimal form written for the payment cards; the cart adds the
 * rest.
 */
@Serializable
data class PaymentOption(
    val name: String,
    val language: String,
    val merchantReference: String,
    val returnUrl: String
)
