/*
 * Defines the cart screen's state type. It holds the order details, the chosen payment option and
 * installment plans keyed by string. It also declares the error kinds, one-off UI commands and
 * data requests used with that state. Command and Request are sealed, so an exhaustive `when` over
 * either must handle every case listed here.
 */
package sa.galretro.mobile.mpp.cart

import cart.DeliveryMethodId
import cart.Installment
import cart.PaymentOption
import cart.UpdateProductBody
import java.util.HashMap
import more.settings.addresses.Address
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse

/**
 * The three constructor values can't be reassigned, but installments is a mutable HashMap, so its
 * contents can still change through this reference.
 */
class CartState(
    private val details: CartOrderDetails,
    private val paymentReference: PaymentOption,
    private val installments: HashMap<String, List<Installment>>,

    ) :
    State<CartState, CartState.Event> {

    /**
     * Carried as the optional errorType of ShowErrorDialog.
     */
    enum class CartErrorType {
        NotEnoughLoyaltyPoints,
        WrongCoupon,
        WrongQitafInput,
        OtpEmpty,
        WrongPhoneNumber
    }

    sealed class Command {
        data class OpenAddCard(val paymentReference: PaymentOption?): Command()
        object OpenAddAddress : Command()
        data class OpenEditAddress(val address: Address) : Command()
        object RemovePayByInstallment: Command()
        object OpenLogInOrRegister : Command()
        /**
         * errorType defaults to null, so a dialog can be raised from an ErrorResponse alone; error
         * itself may also be null.
         */
        data class ShowErrorDialog(val error: ErrorResponse?, val errorType: CartErrorType? = null) :
            Command()

        data class ToggleLowerQuantityNotification(val isVisible: Boolean) : Command()

        data class ProceedToSdk(val id: String) : Command()
        object CloseLoyaltyDialog : Command()
    }

    sealed class Request {
        object FetchCartSize : Request()
        /**
         * shouldRemoveInstallments defaults to false, so a plain FetchCartDetails() never sets it.
         */
        data class FetchCartDetails(val shouldRemoveInstallments: Boolean = false) : Request()
        object FetchCartData : Request()
        object FetchPaymentOptions : Request()
        data class SetPayByInstallments(val installment: Installment) : Request()
        object RemovePayByInstallments : Request()
        data class RemoveProductFromCart(val entryNumber: Int) : Request()
        data class RemoveBundleFromCart(val bundleId: Int) : Request()
        data class UpdateProductAmount(val body: UpdateProductBody) : Request()
        object FetchUserAddresses : Request()
        object FetchDeliveryMethods : Request()
        /**
         * Neither field has a default, so every caller must decide whether delivery methods are
         * fetched again.
         */
        data class SetDeliveryType(
            val deliveryMethodId: DeliveryMethodId,
            val shouldFetchDeliveryMethods: Boolean,
        ) : Request()

        object SubmitOrder : Request()
        data class CheckOrderSuccess(val cartId: String?) : Request()
    }
}
