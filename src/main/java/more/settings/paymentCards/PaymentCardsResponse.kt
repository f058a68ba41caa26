/*
 * Serializable wrapper holding a list of payment cards for kotlinx.serialization.
 */
package more.settings.paymentCards

import kotlinx.serialization.Serializable

@Serializable
data class PaymentCardsResponse(val paymentCards: List<PaymentCard>)
