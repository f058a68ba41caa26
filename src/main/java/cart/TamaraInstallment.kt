/*
 * Serializable installment count and description, with a mutable and nullable mode name.
 */
package cart

import kotlinx.serialization.Serializable

@Serializable
data class TamaraInstallment(var name: PaymentModeName? = null, val instalments: Int, val description: String)
