/*
 * Models the payment cards screen as an immutable state that reduce turns into a new copy for each
 * event. Requests and commands set by reduce are one-shot values that clearCommandAndRequest
 * resets.
 */
package more.settings.paymentCards

import sa.galretro.mobile.mpp.State

data class PaymentCardsState(
        val command: Command? = null,
        val request: Request? = null,
        val paymentCards: List<PaymentCard> = emptyList(),
        val isLoading: Boolean = false
) : State<PaymentCardsState, PaymentCardsState.Event> {
    /**
     * True while a fetch is running or once cards exist, so a finished, empty list gives false.
     */
    val hasContent
        get() = paymentCards.isNotEmpty() || isLoading

    /**
     * ViewCreated asks for a fetch and sets loading; a failure only clears loading and keeps any
     * cards already held.
     */
    override fun reduce(event: Event): PaymentCardsState {
        return when (event) {
            is Event.ViewCreated -> copy(request = Request.FetchPaymentCards, isLoading = true)
            is Event.TappedPaymentCard -> copy(command = Command.OpenEditPaymentCard(paymentCard = event.paymentCard))
            is Event.TappedAddNewCard -> copy(command = Command.OpenAddNewCard)
            is Event.RequestFailed -> copy(isLoading = false)
            is Event.ReceivedPaymentCards -> copy(paymentCards = event.paymentCards, isLoading = false)
        }
    }

    /**
     * Keeps the cards and loading flag, and resets only the one-shot fields.
     */
    override fun clearCommandAndRequest(): PaymentCardsState {
        return copy(command = null, request = null)
    }

    sealed class Request {
        object FetchPaymentCards: Request()
    }

    sealed class Command {
        data class OpenEditPaymentCard(val paymentCard: PaymentCard): Command()
        object OpenAddNewCard : Command()
    }

    sealed class Event {
        object ViewCreated : Event()
        data class TappedPaymentCard(val paymentCard: PaymentCard) : Event()
        data class ReceivedPaymentCards(val paymentCards: List<PaymentCard>) : Event()
        object TappedAddNewCard : Event()
        object RequestFailed : Event()
    }
}
