/*
 * Models the cart screen as one immutable value that declares itself a State over its own Event
 * type. Since every field is a val, any change must produce a new instance, such as a copy. The
 * nullable request field holds at most one operation from the closed Request hierarchy. The Event
 * hierarchy lists every result that can come back, and failures are tagged with the Request that
 * caused them.
 */
package sa.galretro.mobile.mpp.cart

import cart.DeliveryMethod
import cart.Installment
import cart.PaymentOption
import cart.SacoLocation
import more.settings.addresses.Address
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse

/**
 * Only selectedInstallment and userAddresses default to null, so every other field must be passed
 * explicitly whenever a CartState is built.
 */
data class CartState(
    val request: Request?,
    val error: ErrorResponse?,
    val shouldShowProgress: Boolean,
    val shouldShowCHC: Boolean,
    val cartSize: Int,
    val details: CartOrderDetails?,
    val shouldShowEmptyCart: Boolean,
    val shouldShowFloatingButton: Boolean,
    val paymentOptions: List<PaymentOption>?,
    val shouldShowPaymentMethodsSection: Boolean,
    val shouldShowCashOnDeliveryOption: Boolean,
    val selectedInstallment: Installment? = null,
    val userAddresses: List<Address>? = null,
    val selectedDeliveryType: CartDeliveryType?,
    val deliveryMethods: List<DeliveryMethod>?,
    val selectedDeliveryMethod: DeliveryMethod?,
    val xPointsBalance: String?,
    val walletBalance: String?,
    val threeDSCheckURL: String?,
) : State<CartState, CartState.Event> {
    /**
     * Requests that need no argument are single objects. RemoveProduct and RemoveBundle are data
     * classes, so two requests with the same number compare equal.
     */
    sealed class Request {
        object FetchCartDetails : Request()
        object FetchPaymentOptions : Request()
        object FetchUserAddresses : Request()
        object UpdateDeliveryMethod : Request()
        object FetchDeliveryMethods : Request()
        object UpdatePaymentMethod : Request()
        data class RemoveProduct(val productEntryNumber: Int) : Request()
        data class RemoveBundle(val bundleId: Int) : Request()
        object ClearCart : Request()
    }

    // Events that carry fetched, received and removed cart data into the state.
    sealed class Event {
        data class SetDeliveryType(val shouldFetchDeliveryMethods: Boolean) : Event()

        /**
         * The error is nullable, so a failure can be reported without a server body, while
         * forRequest names the operation that failed.
         */
        data class ReceivedError(val forRequest: Request, val error: ErrorResponse?) : Event()

        data class ReceivedCartSize(val size: Int) : Event()

        data class FetchedCartDetails(
            val details: CartOrderDetails,
            val shouldRemoveInstallments: Boolean,
        ) : Event()

        data class FetchedPaymentOptions(val options: List<PaymentOption>) : Event()

        object UpdatedPaymentMethod : Event()

        data class SelectedInstallment(val installment: Installment) : Event()

        object ReceivedEmptyCart : Event()

        data class FetchedUserAddresses(val userAddresses: List<Address>) : Event()

        data class FetchedDeliveryMethods(val methods: List<DeliveryMethod>) : Event()

        data class ReceivedLocation(val location: SacoLocation) : Event()

        /**
         * Each removal event carries the refreshed CartOrderDetails together with the entry number
         * or bundle id that was removed.
         */
        data class RemovedProduct(val productEntryNumber: Int, val details: CartOrderDetails) : Event()

        data class RemovedBundle(val bundleId: Int, val details: CartOrderDetails) : Event()

        data class ReceivedLoyaltyPoints(val points: String) : Event()

        data class ReceivedDigitalWalletBalance(val balance: String) : Event()

        data class Received3DSCheckURL(val url: String) : Event()

        object ReceivedThreeDSFinished : Event()
    }
}
