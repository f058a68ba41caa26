/*
 * Holds one payment card's details as a serializable value; when decoding, omitted optional fields
 * become null and isSelected becomes true.
 */
package more.settings.paymentCards

import kotlinx.serialization.Serializable

@Serializable
data class PaymentCard(
    val id: String,
    val cardLogoUrl: String? = null,
    val cardNumber: String,
    val expirationDate: String,
    val cvv: String,
    val isDefault: Boolean,
    val cardType: Type,
    val company: String? = null,
    val vatNumber: String? = null,
    val bin: String? = null,
    val isSelected: Boolean = true,
) {
    /**
     * Encoded by constant name, so renaming a constant changes stored data.
     */
    enum class Type {
        Business,
        Private
    }
}
