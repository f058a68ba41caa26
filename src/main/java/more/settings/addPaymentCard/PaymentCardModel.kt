/*
 * Serializable model pairing a card with default and business flags and company details.
 */
package more.settings.addPaymentCard

import kotlinx.serialization.Serializable

@Serializable
data class PaymentCardModel(
    val creditCard: CreditCard,
    val isDefault: Boolean,
    val isBusiness: Boolean,
    val companyInfo: CompanyInfo,
){
    /**
     * Both fields default to null, so decoding accepts JSON missing either key.
     */
    @Serializable
    data class CompanyInfo(
        val companyName: String? = null,
        val vatNumber: String? = null
    )
}
