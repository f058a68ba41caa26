/*
 * Serializable body that SetInstallments sends, holding the number of months as text.
 */
package cart

import kotlinx.serialization.Serializable

@Serializable
data class SetInstallmentBody(val numberOfMonths: String)
