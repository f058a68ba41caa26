/*
 * Serializable payment mode names, encoded by their constant names by default.
 */
package cart

import kotlinx.serialization.Serializable

@Serializable
enum class PaymentModeName {
    PAY_BY_INSTALMENTS,
    PAY_BY_INSTALMENTS_3,
    PAY_BY_LATER
}
