/*
 * Holds the cart screen's state as one value, with defaults that make up the initial state. The
 * cartItems list mixes the sealed CartItem variants, one per cart section, while the flat fields
 * beside it carry prices, flags, errors and results.
 */
package sa.galretro.mobile.mpp.cart

import cart.DiscountCode
import cart.Installment
import cart.PaymentModeName
import cart.PaymentModes
import cart.SacoLocation
import java.util.HashMap
import more.settings.addresses.Address
import more.settings.paymentCards.PaymentCard
import sa.galretro.mobile.mpp.State

/**
 * copy() on a data class is shallow, so cartItems, prices, couponOrLPInComplete and installments
 * stay shared between a state and its copies unless replaced. couponOrLPInComplete starts with
 * both of its keys set to false, and the nullable error and result fields start as null.
 */
data class CartState(
    override val event: Event = Event.initState,
    val loadingCount: Int = 0,
    val shippingAddressesAdapter: Map<String, Any> = emptyMap(),
    val cartItems: MutableList<CartItem> = mutableListOf(),
    val prices: HashMap<String, String> = hashMapOf(),
    val couponOrLPInComplete: HashMap<String, Boolean> = hashMapOf("tpe_code_ks_complete" to false, "coupon_complete" to false),
    val showProceedPaymentBtn: Boolean = false,
    val selectedTamaraInstallmentsAmount: Int? = null,
    val installments: HashMap<String, List<Installment>> = hashMapOf(),
    val selectedInstallment: Installment? = null,
    val checkoutError: HashMap<String, List<String>>? = null,
    val cartEmpty: HashMap<String, List<CartNonFieldError>>? = null,
    val checkoutSuccess: String? = null,
    val shareResultSuccess: String? = null,
    val isYefoulak: Boolean = false,
) : State<CartState, Event> {

    /**
     * Because the class is sealed, a when over a CartItem can cover every variant without an else
     * branch.
     */
    sealed class CartItem {
        /**
         * lastSearchQuery is the only defaulted field here, so callers may leave it out.
         */
        data class ShippingAddresses(
            val shippingAddresses: List<Address>,
            val selectedAddress: Address?,
            val showAdd: Boolean,
            val location: SacoLocation?,
            val addressBeingSelected: String?,
            val lastSearchQuery: String? = null
        ) :
            CartItem()

        data class PaymentCards(
            val paymentCards: List<PaymentCard>,
            val selectedPaymentMethod: String?,
            val isFetchingPaymentReference: Boolean
        ) : CartItem()

        data class Installments(
            val installments: List<Installment>,
            val selectedInstallment: Installment?
        ) : CartItem()

        /**
         * selectedTamaraInstallmentsAmount is non-null here, unlike the nullable field of the same
         * name on CartState.
         */
        data class Tamara(
            val paymentModes: PaymentModes,
            val selectedPaymentMethod: PaymentModeName?,
            val selectedTamaraInstallmentsAmount: Int,
            val finalPrice: String?,
        ) : CartItem()

        data class Coupon(
            val coupon: DiscountCode? = null, val isLoadingCoupon: Boolean
        ) : CartItem()

        data class LoyaltyPoints(
            val loyaltyPoints: DiscountCode? = null,
            val availableLoyaltyPoints: String?,
            val isLoadingLoyalty: Boolean
        ) : CartItem()
    }
}
