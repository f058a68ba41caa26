/*
 * Holds the state of the screen for editing a saved payment card, and `reduce` builds the next
 * immutable copy from each event. `ReceivedPaymentCard` fills the editable fields from the stored
 * card, and typing and checkbox events then change them. `TappedSave` and `TappedConfirmDelete`
 * set a `Request`, while the request result events end the loading phase. `Command` and `Request`
 * stay in every copied state until `clearCommandAndRequest` resets both.
 */
package more.settings.editPaymentCard

import more.settings.paymentCards.PaymentCard
import sa.galretro.mobile.mpp.State

data class EditPaymentCardState(
        val command: Command? = null,
        val request: Request? = null,

        val receivedPaymentCard: PaymentCard? = null,
        val cardNumber: String = "",
        val expiryDate: String = "",
        val isDefault: Boolean = false,
        val isLoading: Boolean = false,
        val isBusiness: Boolean = false,

        val companyName: String? = null,
        val vatNumber: String? = null)
    : State<EditPaymentCardState, EditPaymentCardState.Event> {

    /**
     * True only when the form is filled and differs from the received card; each copy computes its
     * own lazy values.
     */
    val canGoNext: Boolean by lazy { isFilled && hasChanged }
    private val hasChanged: Boolean by lazy {
        // With no received card, null differs from either Boolean, so this is true. Company and
        // VAT are compared only for a received business card, which also guarantees the `!!` is
        // non-null. Example: received private card, same default flag, business box checked gives
        // true.
        receivedPaymentCard?.isDefault != isDefault ||
            isReceivedPaymentCardBusinessCard != isBusiness ||
            (isReceivedPaymentCardBusinessCard && (receivedPaymentCard!!.company != companyName ||
                receivedPaymentCard.vatNumber != vatNumber))
    }

    /**
     * Private cards always count as filled; business cards need a non-empty company name and VAT
     * number, so `isBusiness` true with `vatNumber` "" gives false.
     */
    private val isFilled: Boolean by lazy { (isBusiness && !companyName.isNullOrEmpty() && !vatNumber.isNullOrEmpty()) || !isBusiness }

    private val isReceivedPaymentCardBusinessCard: Boolean by lazy {
        receivedPaymentCard?.cardType == PaymentCard.Type.Business
    }

    override fun reduce(event: Event): EditPaymentCardState {
        return when (event) {
            is Event.ViewCreated -> this

            // Ignored while a request is running or when no card was received
            is Event.TappedSave -> (if (!isLoading) {
                // `let` yields null when no card was received, and the elvis operator then keeps
                // the current state.
                receivedPaymentCard?.let {
                    // Id, logo, number, expiry and cvv come from the received card, not from the
                    // typed fields; only the default flag, type, company and VAT come from the
                    // form.
                    val updatedPaymentCard = PaymentCard(
                        id = receivedPaymentCard.id,
                        cardLogoUrl = receivedPaymentCard.cardLogoUrl,
                        cardNumber = receivedPaymentCard.cardNumber,
                        expirationDate = receivedPaymentCard.expirationDate,
                        cvv = receivedPaymentCard.cvv,
                        isDefault = isDefault,
                        cardType = if (isBusiness) PaymentCard.Type.Business else PaymentCard.Type.Private,
                        company = companyName,
                        vatNumber = vatNumber)
                    // Setting `isLoading` makes further saves return this until `RequestSucceeded`
                    // or `RequestFailed` clears it.
                    copy(request = Request.UpdatePaymentCard(updatedPaymentCard), isLoading = true)
                }
            } else null) ?: this

            is Event.TypedCreditCardNumber -> copy(cardNumber = event.number)
            is Event.TypedExpirationDate -> copy(expiryDate = event.date)
            is Event.CheckedDefaultCard -> copy(isDefault = event.isChecked)
            is Event.CheckedBusinessCard -> copy(isBusiness = event.isChecked)

            is Event.RequestSucceeded -> copy(command = Command.ShowSuccess, isLoading = false)
            is Event.RequestFailed -> copy(isLoading = false)
            is Event.TappedConfirmDelete -> copy(request = receivedPaymentCard?.let { Request.DeletePaymentCard(receivedPaymentCard.id) })

            is Event.ReceivedPaymentCard -> copy(
                receivedPaymentCard = event.paymentCard,
                cardNumber = event.paymentCard.cardNumber,
                expiryDate = event.paymentCard.expirationDate,
                isDefault = event.paymentCard.isDefault,
                isBusiness = event.paymentCard.cardType == PaymentCard.Type.Business,
                companyName = event.paymentCard.company,
                vatNumber = event.paymentCard.vatNumber)

            is Event.TypedCompanyName -> copy(companyName = event.company)
            is Event.TypedVatNumber -> copy(vatNumber = event.vat)
        }
    }

    /**
     * Resets only `command` and `request`; every form field and the loading flag stay as they are.
     */
    override fun clearCommandAndRequest(): EditPaymentCardState {
        return copy(command = null, request = null)
    }

    sealed class Event {
        object ViewCreated: Event()
        object TappedSave: Event()
        object TappedConfirmDelete: Event()

        data class TypedCreditCardNumber(val number: String): Event()
        data class TypedExpirationDate(val date: String): Event()
        data class CheckedDefaultCard(val isChecked: Boolean): Event()
        data class CheckedBusinessCard(val isChecked: Boolean): Event()
        data class ReceivedPaymentCard(val paymentCard: PaymentCard): Event()
        data class TypedCompanyName(val company: String): Event()
        data class TypedVatNumber(val vat: String): Event()

        object RequestSucceeded: Event()
        object RequestFailed: Event ()
    }

    sealed class Command {
        object ShowSuccess: Command()
    }

    /**
     * Update carries the whole rebuilt card, while delete carries only the received card's id.
     */
    sealed class Request {
        data class UpdatePaymentCard(val paymentCard: PaymentCard): Request()
        data class DeletePaymentCard(val id: String): Request()
    }
}
