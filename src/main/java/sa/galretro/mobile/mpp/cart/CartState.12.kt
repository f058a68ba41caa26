/*
 * Defines the cart's state, which implements State using itself and its own Event type and is
 * built from a CartOrderDetails. Request values carry the inputs for discount, merit, Qitaf, gift
 * card, payment and delivery actions, and Event values name what happened to the cart.
 */
package sa.galretro.mobile.mpp.cart

import cart.DiscountType
import cart.PaymentModeName
import cart.QitafBody
import more.settings.paymentCards.PaymentCard
import orders.Order
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.orders.OrderDetails

// Nested Request and Event types describe the actions and outcomes of the cart.
class CartState(private val details: CartOrderDetails) : State<CartState, CartState.Event> {
    /**
     * Starts as null.
     */
    private var orderDetails: OrderDetails? = null

    /**
     * Because Request is sealed, a when over it can be exhaustive without an else branch.
     */
    sealed class Request {
        /**
         * qitafBody defaults to null, so a non-Qitaf discount needs only a code and a type.
         */
        data class ApplyDiscount(
            val discountCode: String,
            val discountType: DiscountType,
            val qitafBody: QitafBody? = null
        ) : Request()
        data class RemoveDiscount(val discountType: DiscountType) : Request()
        data class ApplyMerit(val code: String, val cardIndex: Int) : Request()
        data class RemoveMerit(val cardCode: String, val cardIndex: Int) : Request()
        data class SendQitafOtp(val phoneNumber: String) : Request()
        data class ApplyGiftCard(val cardCode: String, val pin: String) : Request()
        data class SetTamaraType(
            val selectedPaymentMethod: PaymentModeName,
            val installmentsAmount: Int
        ) : Request()
        /**
         * Pairs a delivery request, which may be null, with a digital wallet discount, which is
         * always present.
         */
        data class SetDeliveryAndApplyDigitalWallet(
            val deliveryRequest: Request.SetDeliveryType?,
            val applyDigitalWalletRequest: Request.ApplyDiscount,
        ): Request()
        object StartLowerQuantityNotificationTimer : Request()
        object RegisterUserToAnnex : Request()
    }

    sealed class Event {
        data class OpenedCart(val shouldOpenOverview: Boolean = false): Event()
        object RequestedCartSize : Event()
        data class AddedCard(val card: PaymentCard) : Event()
        /**
         * Both fields default to null, so this event can carry an order, its details, both or
         * neither.
         */
        data class CreatedOrder(val order: Order? = null, val orderDetails: OrderDetails? = null) : Event()
        object SubmittedOrder : Event()
    }

}
