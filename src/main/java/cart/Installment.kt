/*
 * Serializable installment plan within a payment option. Every field is text except the two flags,
 * and isTermsConditionsChecked is a var, so it can change after decoding.
 */
package cart

import kotlinx.serialization.Serializable

@Serializable
data class Installment(
    val amountPerMonth: String,
    val numberOfMonths: String,
    val feesAmount: String,
    val termsAndConditionsUrl: String,
    val issuerLogoUrl: String?,
    val processingFeesMessage: String,
    val issuerCode: String,
    val planCode: String,
    val currency: String,
    val totalAmount: String,
    val isPayFullAmount: Boolean = false,
    var isTermsConditionsChecked: Boolean = false
)
