/*
 * Holds the cart's order details and declares every event that can change them, implementing the
 * shared State contract with itself and its own Event type. Events that carry a CartOrderDetails
 * deliver a full replacement snapshot, while the others carry only user input or a bare signal.
 */
package sa.galretro.mobile.mpp.cart

import cart.DeliveryMethod
import more.settings.addresses.Address
import sa.galretro.mobile.mpp.State

/**
 * As a data class, equality and copy depend on details alone.
 */
data class CartState(
    val details: CartOrderDetails,
) : State<CartState, CartState.Event> {

    // User actions and results that drive the cart, such as applying or removing
    // merit cards, discounts and points, and choosing addresses or shipping.
    sealed class Event {
        data class SelectedShippingAddress(
            val shippingAddress: Address,
        ) : Event()

        data class SelectedShippingMethod(
            val method: DeliveryMethod,
        ) : Event()

        /**
         * Object events hold no data and are singletons, so every occurrence compares equal.
         */
        object TappedAddNewCard : Event()
        object TappedAddNewAddress : Event()

        object TappedEditPrimaryAddress : Event()
        object TappedPaymentCard : Event()

        object AddedNewAddress : Event()

        data class TappedApplyMerit(
            val code: String,
            val meritCardIndex: Int,
        ) : Event()

        data class TappedRemoveMerit(val cardIndex: Int) : Event()

        /**
         * Pairs the card index with the updated details, unlike TappedApplyMerit, which carries
         * only input.
         */
        data class AppliedMeritCard(
            val meritCardIndex: Int,
            val details: CartOrderDetails
        ) :
            Event()

        /**
         * isFromDigitalWallet defaults to false, so callers may omit it.
         */
        data class AppliedDiscount(
            val details: CartOrderDetails,
            val isFromDigitalWallet: Boolean = false,
        ) : Event()

        data class RemovedDiscount(
            val details: CartOrderDetails,
            val isFromDigitalWallet: Boolean = false,
        ) : Event()

        object TappedRemoveLoyaltyPoints : Event()

        object TappedRemoveGiftCard : Event()

        object TappedAddAnotherMeritCard : Event()

        data class TappedGetQitafOtp(val phoneNumber: String) : Event()

        data class EnteredQitafOtp(val otpCode: String) : Event()

        data class CheckedDigitalWallet(val isChecked: Boolean) : Event()

        object SentQitafOtp : Event()

        object TappedRemoveQitafPoints : Event()

        object TappedRemoveDiscount : Event()

        /**
         * Result counterpart of TappedRemoveMerit, adding refreshed details.
         */
        data class RemovedMeritCard(
            val cardIndex: Int,
            val details: CartOrderDetails
        ) : Event()
    }

}
