/*
 * One payment mode and its supported installments, each with a default when absent.
 */
package cart

import kotlinx.serialization.Serializable

@Serializable
data class PaymentModes(val name: PaymentModeName? = null, val supportedInstalments: List<TamaraInstallment> = emptyList())
