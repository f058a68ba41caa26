/*
 * Holds the cart's delivery methods and digital wallet balance as an immutable State, and defines
 * the CartItem variants that each carry the data for one kind of cart entry: a full or short
 * summary, a product list, a bundle, or shipping options.
 */
package sa.galretro.mobile.mpp.cart

import cart.CartSummary
import cart.DeliveryMethod
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.orders.OrderProduct

data class CartState(
    val deliveryMethods: List<DeliveryMethod>,
    val digitalWalletBalance: String,
) : State<CartState, CartState.Event> {
    /**
     * Sealed, so an exhaustive when over CartItem must handle all five variants, and adding a
     * variant breaks such expressions until they cover it.
     */
    sealed class CartItem {
        /**
         * Six independent loading flags let each discount or payment source show progress
         * separately; shouldBeExpanded defaults to null.
         */
        data class Summary(
            val summary: CartSummary,
            val potentialEarnedPoints: Double?,
            val digitalWalletBalance: String?,
            val availableLoyaltyPoints: String?,
            val isLoadingDiscount: Boolean,
            val isLoadingGiftCard: Boolean,
            val isLoadingLoyalty: Boolean,
            val isLoadingMerit: Boolean,
            val isLoadingQitaf: Boolean,
            val isLoadingDigitalWallet: Boolean,
            val isFromPayment: Boolean,
            val shouldBeExpanded: Boolean? = null
        ) : CartItem()

        /**
         * Carries the same summary figures as Summary but no loading flags, isFromPayment or
         * expansion state.
         */
        data class ShortSummary(
            val summary: CartSummary,
            val potentialEarnedPoints: Double?,
            val digitalWalletBalance: String?,
            val availableLoyaltyPoints: String?
        ) : CartItem()

        data class Products(
            val products: List<OrderProduct>,
            val productBeingRemoved: OrderProduct?,
            val deliveryCost: String?
        ) : CartItem()

        data class Bundle(
            val products: List<CartOrderedProduct>,
            val bundleBeingRemoved: Int?
        ) : CartItem()
        /**
         * selectedMethodId is nullable, so a list of methods can exist with none chosen.
         */
        data class ShippingMethods(val deliveryMethods: List<DeliveryMethod>, val selectedMethodId: String?) : CartItem()
    }
}
