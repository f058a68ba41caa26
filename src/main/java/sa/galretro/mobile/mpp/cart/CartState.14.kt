/*
 * Models the cart screen as a state that holds the current order details and defines the events it
 * accepts. These events cover quantity changes, product and bundle removal, navigation, login, and
 * applying discounts, gift cards, loyalty points or Qitaf amounts.
 */
package sa.galretro.mobile.mpp.cart

import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.orders.OrderProduct

class CartState(
    private val details: CartOrderDetails
) : State<CartState, CartState.Event> {

    enum class DeliveryType {
        DeliveryOnly,
        PickupOnly,
        Mixed,
    }

    // User actions and updates the cart can receive.
    sealed class Event {

        /**
         * Being a data class, equality compares positionOnScreen by array reference, so two events
         * with equal coordinates are not equal.
         */
        data class TappedProductQuantity(
            val productEntryNumber: Int,
            val currentAmount: Int,
            val maxAmount: Int,
            val productItemView: Any,
            val positionOnScreen: IntArray
        ) : Event()

        data class UpdatedProductQuantity(val details: CartOrderDetails, val wasLowerQuantityAdded: Boolean) : Event()

        /**
         * The delivery type is fully qualified because the nested DeliveryType enum would
         * otherwise shadow the one in orders.
         */
        data class TappedProduct(
            val productId: String,
            val productEntryNumber: Int,
            val productAmount: Int,
            val deliveryType: sa.galretro.mobile.mpp.orders.DeliveryType,
            val selectedStoreId: String?,
        ) : Event()


        data class TappedUpdateProductQuantity(val productEntryNumber: Int, val currentQuantity: Int) : Event()

        object TappedBack : Event()

        object TappedContinue : Event()
        object LoggedIn: Event()

        data class TappedRemoveProduct(val product: OrderProduct) : Event()
        data class TappedRemoveBundle(val bundle: CartOrderedProduct) : Event()

        data class TappedApplyDiscount(val code: String) : Event()
        data class TappedApplyGiftCard(val cardCode: String, val pin: String) : Event()
        data class TappedApplyLoyalty(val code: String, val loyaltyPoints: Double) : Event()
        /**
         * The amount arrives as the raw String.
         */
        data class TappedApplyQitaf(val amount: String) : Event()
    }
}
