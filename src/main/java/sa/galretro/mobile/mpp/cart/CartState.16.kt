/*
 * Carries the cart's order details and an optional Tamara response as the state type tied to its
 * own Event set. The nested enums name the checkout steps, delivery mixes and input errors the
 * cart can report.
 */
package sa.galretro.mobile.mpp.cart

import cart.Installment
import cart.PaymentModeName
import cart.TamaraInstallment
import cart.TamaraResponse

import more.loyalty.LoyaltyCurrentTierResponse

import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.more.profile.UserProfile
import sa.galretro.mobile.mpp.orders.OrderDetails

data class CartState(
    private val details: CartOrderDetails,
    private val tamaraResponse: TamaraResponse?,
) : State<CartState, CartState.Event> {

    /**
     * Declared in the class body, so these are not part of the data class's equals, copy or
     * toString, and reading either before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var orderDetails: OrderDetails
    private lateinit var profile: UserProfile

    sealed class Event {

        data class FetchedUserData(val profile: UserProfile) : Event()
        /**
         * The tier response defaults to null, so this event can be sent without any tier data.
         */
        data class FetchedLoyaltyTier(val tierResponse: LoyaltyCurrentTierResponse? = null) : Event()
        data class UpdatedUserProfile(val userId: String) : Event()

        data class RegisterUserToAnnex(val orderDetails: OrderDetails) : Event()

        object OpenPaymentScreen : Event()

        object LowerQuantityNotificationTimerEnded : Event()

        data class AppliedTamara(val tamaraResponse: TamaraResponse) : Event()
        object TappedRemoveTamara : Event() {}
        /**
         * Both fields default to null, so a tap can carry neither, one or both values.
         */
        data class TappedTamara(
            val selectedPaymentMethod: PaymentModeName? = null,
            val installmentsAmount: Int? = null
        ) : Event()

        data class TappedTamaraMore(val tamaraInstallment: TamaraInstallment) : Event()
        data class CheckedTermsConditions(
            val installment: Installment,
            val isChecked: Boolean
        ) : Event()
    }

    enum class CartScreenState {
        Overview,
        Shipping,
        BillingAddress,
        Discounts,
        Payment
    }

    enum class DeliveryType {
        DeliveryOnly,
        PickupOnly,
        Mixed
    }

    enum class CartErrorType {
        NotEnoughLoyaltyPoints,
        WrongCoupon,
        WrongQitafInput,
        OtpEmpty,
        WrongPhoneNumber
    }

}
