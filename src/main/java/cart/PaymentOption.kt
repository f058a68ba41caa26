/*
 * Serializable payment option from GetPaymentOptions, whose installments map keys to plans and may
 * be null.
 */
package cart

import kotlinx.serialization.Serializable

@Serializable
data class PaymentOption(
    val name: String,
    val language: String,
    val merchantReference: String,
    val returnUrl: String,
    val installments: HashMap<String, List<Installment>>? = null,
    val paymentModes: List<PaymentModes>? = null
)
