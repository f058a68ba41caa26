/*
 * Holds the state of the add-payment-card form and turns each user or network event into a new
 * immutable copy. Typing and checkbox events update the fields, TappedSave turns valid input into
 * a one-shot Request, and the success or failure event turns it into a one-shot Command for the
 * view. Whether a payment reference has arrived decides both which request is sent and which
 * command follows success. clearCommandAndRequest drops both after they are handled, so they are
 * not acted on twice.
 */
package more.settings.addPaymentCard

import cart.PaymentOption
import more.settings.paymentCards.PaymentCard
import sa.galretro.mobile.mpp.State

/**
 * The raw card and company fields are private and leave the state only through canGoNext, the
 * built request and the masked card.
 */
data class AddPaymentCardState(
    val command: Command? = null,
    val request: Request? = null,

    val isLoading: Boolean = false,

    private val creditCardNumber: String = "",
    private val expirationDate: String = "",
    private val cvv: String = "",
    val isDefaultCard: Boolean = false,
    val isBusinessCard: Boolean = false,
    private val companyName: String? = null,
    private val vatNumber: String? = null,

    val creditCardType: CreditCardType = CreditCardType.Unknown,

    private val paymentReference: PaymentOption? = null,

    ): State<AddPaymentCardState, AddPaymentCardState.Event> {

    enum class CreditCardType {
        Visa, MasterCard, Unknown
    }

    sealed class Event {
        data class ReceivedPaymentReference(val paymentReference: PaymentOption) : Event()

        data class TypedCreditCardNumber(val number: String) : Event()
        data class TypedExpirationDate(val date: String) : Event()
        data class TypedCVV(val cvv: String) : Event()
        data class CheckedDefaultCard(val isChecked: Boolean) : Event()
        data class CheckedBusinessCard(val isChecked: Boolean) : Event()
        data class TypedCompanyName(val name: String) : Event()
        data class TypedVatNumber(val vat: String) : Event()
        object TappedSave : Event()

        object RequestSucceeded : Event()
        data class RequestFailed(val error: String) : Event()

        object ViewStarted : Event()
    }

    sealed class Command {
        object ShowSuccess : Command()
        data class GoBackToCart(val paymentCard: PaymentCard) : Command()
        data class ShowError(val error: String) : Command()
    }

    sealed class Request {
        data class AddCreditCard(val data: PaymentCardModel) : Request()
        data class AddCreditCardToPayFort(val data: PaymentCardModel, val paymentReference: PaymentOption) : Request()
    }

    /**
     * Needs a 19-character card number, such as 16 digits in four space-separated groups, and a
     * 5-character expiry such as "12/27". The CVV only has to be non-blank.
     */
    val canGoNext: Boolean get() {
        val isValid = creditCardNumber.isNotBlank()
                && expirationDate.length == 5
                && cvv.isNotBlank()
                && creditCardNumber.length == 19

        // Business cards also need a non-blank company name and VAT number.
        return if (isBusinessCard) {
            isValid
                    && !companyName.isNullOrBlank()
                    && !vatNumber.isNullOrBlank()
        } else {
            isValid
        }
    }

    override fun reduce(event: Event): AddPaymentCardState {
        return when(event) {
            is Event.TypedCreditCardNumber -> copy(creditCardNumber = event.number, creditCardType = when {
                // The type is recomputed on every keystroke from the first character only. "4…"
                // gives Visa, "5…" gives MasterCard, and anything else, including an empty string,
                // gives Unknown.
                event.number.startsWith("4") -> CreditCardType.Visa
                event.number.startsWith("5") -> CreditCardType.MasterCard
                else -> CreditCardType.Unknown
            })
            is Event.TypedExpirationDate -> copy(expirationDate = event.date)
            is Event.TypedCVV -> copy(cvv = event.cvv)
            is Event.CheckedDefaultCard -> copy(isDefaultCard = event.isChecked)
            is Event.CheckedBusinessCard -> copy(isBusinessCard = event.isChecked)
            is Event.TypedCompanyName -> copy(companyName = event.name)
            is Event.TypedVatNumber -> copy(vatNumber = event.vat)

            is Event.TappedSave -> {
                // Taps are ignored while the form is invalid or a request is already loading, so
                // repeated taps cannot send a second request. copy() returns an equal state.
                if (canGoNext && !isLoading) {
                    copy(
                        isLoading = true,
                        request = run {
                            val creditCard = CreditCard(creditCardNumber, expirationDate, cvv)
                            // Company info is always attached, even for private cards, with
                            // whatever name and VAT were typed, possibly null.
                            val paymentCardModel = PaymentCardModel(creditCard, isDefaultCard, isBusinessCard, PaymentCardModel.CompanyInfo(companyName, vatNumber))

                            // With a payment reference from the cart, the card is added against
                            // that reference. Otherwise it is a plain add.
                            if (paymentReference == null) {
                                Request.AddCreditCard(paymentCardModel)
                            } else {
                                Request.AddCreditCardToPayFort(paymentCardModel, paymentReference)
                            }
                        },
                    )
                } else copy()
            }

            is Event.RequestSucceeded ->
                copy(
                    isLoading = false,
                    command = when {
                        // Without a reference, only success is shown. With one, a masked card is
                        // built locally, marked as default, and handed back to the cart.
                        paymentReference == null -> Command.ShowSuccess
                        else -> {
                            // substring(0..6) takes seven characters. For example, "4111 1111 1111
                            // 1111" gives "4111 11", and removing the space leaves the six-digit
                            // bin "411111".
                            Command.GoBackToCart(
                                PaymentCard(
                                    id = paymentReference.merchantReference,
                                    cardNumber = "**** ${creditCardNumber.takeLast(4)}",
                                    expirationDate = "**/**",
                                    cvv = "***",
                                    isDefault = true,
                                    cardType = if (isBusinessCard) PaymentCard.Type.Business else PaymentCard.Type.Private,
                                    company = companyName,
                                    vatNumber = vatNumber,
                                    bin = creditCardNumber.substring(0..6).replace(" ", "")
                                )

                            )
                        }
                    })
            is Event.RequestFailed -> copy(isLoading = false, command = Command.ShowError(event.error))
            is Event.ViewStarted -> this
            is Event.ReceivedPaymentReference -> copy(paymentReference = event.paymentReference)
        }
    }

    /**
     * Keeps every form field and clears only the one-shot outputs.
     */
    override fun clearCommandAndRequest(): AddPaymentCardState {
        return copy(
            command = null,
            request = null,
        )
    }
}
