/*
 * Holds the cart screen's state plus the nested types it works with: card titles and subtitles,
 * the delivery mix, and Command objects for one-off UI actions such as showing a quantity
 * selector, opening a product page, or moving to payment success, failure or verification. Cart
 * details and the TamaraResponse are fixed at construction, while orderDetails can change and may
 * be null.
 */
package sa.galretro.mobile.mpp.cart

import cart.CartSummary
import cart.TamaraInstallment
import cart.TamaraResponse
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.orders.OrderDetails
import sa.galretro.mobile.mpp.orders.OrderPrice
import sa.galretro.mobile.mpp.orders.OrderProduct

/**
 * Implements State with itself and its own nested Event type as the type arguments.
 */
class CartState(
    private val details: CartOrderDetails,
    private val tamaraResponse: TamaraResponse,
    private var orderDetails: OrderDetails?
) : State<CartState, CartState.Event> {

    enum class DeliveryType {
        DeliveryOnly, PickupOnly, Mixed
    }

    sealed class CartCardTitle {
        /**
         * Only Items carries data, the count for its title, so every other title is a singleton
         * object.
         */
        data class Items(val amount: Int) : CartCardTitle()
        object Summary : CartCardTitle()
        object ChooseDeliveryMethod : CartCardTitle()
        object ChooseDeliveryAddress : CartCardTitle()
        object BillingAddress : CartCardTitle()
        object ShippingAddress : CartCardTitle()
        object PaymentHeader : CartCardTitle()
        object ChoosePaymentCard : CartCardTitle()
        object Tamara : CartCardTitle()
        object PaymentType : CartCardTitle()
    }

    sealed class CartCardSubtitle {
        object PaymentSubtitle : CartCardSubtitle()
        object ChooseDeliveryMethod : CartCardSubtitle()
        object BuyAllTogether : CartCardSubtitle()
    }

    enum class CartSubtitleType {
        Big, Small
    }


    sealed class Command {
        object HideKeyboard : Command()
        object HideQuantitySelector : Command()
        /**
         * positionOnScreen is an IntArray, so the generated equals and hashCode compare it by
         * reference, not by contents; productItemView is typed Any, so a receiver must cast it.
         */
        data class ShowQuantitySelector(
            val productEntryNumber: Int,
            val currentAmount: Int,
            val maxAmount: Int,
            val productItemView: Any,
            val positionOnScreen: IntArray
        ) : Command()

        data class OpenPaymentSucceeded(
            val orderDetails: OrderDetails?,
            val products: List<OrderProduct>,
            val price: OrderPrice?,
            val summary: CartSummary?
        ) : Command()

        data class OpenProductPage(
            val productId: String,
            val cartItemIndex: Int,
            val productAmount: Int,
            val deliveryType: sa.galretro.mobile.mpp.orders.DeliveryType,
            val selectedStoreId: String?
        ) : Command()

        object ShowCartChangedError : Command()

        data class OpenTamaraLink(val tamaraInstallment: TamaraInstallment, val total: String) :
            Command()

        object OpenPaymentFailed : Command()

        data class OpenThreeDSVerification(val url: String) : Command()

        data class OpenTamaraVerification(val tamaraResponse: TamaraResponse) : Command()
    }
}
