/*
 * Serializable payment mode and installment count that SetTamaraType sends.
 */
package cart

import kotlinx.serialization.Serializable

@Serializable
data class TamaraRequest(val paymentModeName: PaymentModeName?, val installmentsAmount: Int)
