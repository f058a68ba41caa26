/*
 * Holds one snapshot of the cart flow (order details, addresses, payment choices and loading
 * flags) and derives UI values from it. Most derived values are lazy, so each is computed once
 * from the snapshot on first read. screenState, the current step, drives back navigation, content
 * and the continue button. items flattens the ordered product groups into one sorted list.
 * getDeliveryRequest turns the products' delivery mix and chosen address into a delivery-type
 * request, but only when the selection changed.
 */
package sa.galretro.mobile.mpp.cart

import cart.DeliveryMethod
import cart.DeliveryMethodId
import cart.Installment
import cart.PaymentModeName
import cart.PaymentModes
import cart.PaymentOption
import cart.SacoLocation
import cart.TamaraResponse
import more.settings.addresses.Address
import more.settings.paymentCards.PaymentCard
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.more.profile.UserProfile
import sa.galretro.mobile.mpp.orders.OrderDetails
import sa.galretro.mobile.mpp.orders.OrderProduct

/**
 * Every field has a default, so CartState() is a usable starting state; meritCards starts with a
 * single MeritCard(0) rather than an empty list.
 */
class CartState(
    val command: Command? = null,
    val request: Request? = null,
    val screenState: CartScreenState = CartScreenState.Overview,
    val cartSize: Int? = null,
    val details: CartOrderDetails? = null,
    val selectedProduct: OrderProduct? = null,
    val productQuantity: Int? = null,
    val keepMeUpdated: Boolean = false,
    val userLocation: SacoLocation? = null,
    val cartItems: List<CartItem> = emptyList(),
    val userAddresses: List<Address> = emptyList(),
    val deliveryMethod: DeliveryMethod? = null,
    var selectedDeliveryMethodId: DeliveryMethodId? = null,
    var currentlySelectedDeliveryMethodId: DeliveryMethodId? = null,
    val selectedUserAddress: Address? = null,
    val attachedPaymentCard: PaymentCard? = null,
    val isVatNumberAttached: Boolean = false,
    val selectedTamaraPaymentMethod: PaymentModeName? = null,
    val totalCount: Int? = null,
    val selectedPaymentOption: PaymentOption? = null,
    val isCheckingOrderSuccess: Boolean = false,
    val installments: HashMap<String, List<Installment>> = HashMap(),
    val installment: Installment? = null,
    val isDigitalWalletApplied: Boolean = false,
    val isLoyaltyPointsApplied: Boolean = false,
    val tamaraResponse: TamaraResponse? = null,
    val paymentModes: PaymentModes? = null,
    val digitalWalletBalance: String = "",
    val isTabbyWebhookSeen: Boolean = false,
    val loyaltyPointsBalance: String = "",
    val isRefreshing: Boolean = false,
    val isFetching: Boolean = false,
    val isSubmitting: Boolean = false,
    val currentTier: String? = null,
    val holdedCouponCode: String? = null,
    val attachedCouponCode: String? = null,
    val meritCards: List<MeritCard> = listOf(MeritCard(0)),
    val isPaymentReady: Boolean = false,
    var orderDetails: OrderDetails? = null,
    var profile: UserProfile? = null,
    val isLocal: Boolean = false,
    val isSaving: Boolean = false,
    val isRetry: Boolean = false,
    val isVerified: Boolean = false,
    val isExpired: Boolean = false,
    val isLocked: Boolean = false,
    val isPending: Boolean = false,
    val isReady: Boolean = false,
    val isTrial: Boolean = false,
    val isOpen: Boolean = false,
) : State<CartState, CartState.Event> {

    // The cart steps; only Overview counts as the first step, so every other value enables back
    // navigation.
    enum class CartScreenState {
        Overview,
        Shipping,
        BillingAddress,
        Discounts,
        Payment,
    }

    // How the cart's products split between delivery and store pickup, as worked out by
    // deliveryTypes.
    enum class DeliveryType {
        DeliveryOnly,
        PickupOnly,
        Mixed,
    }

    val canGoBack: Boolean by lazy {
        screenState != CartScreenState.Overview
    }

    val isLoadingContinue: Boolean by lazy {
        isRefreshing || isSubmitting
    }

    val isContinueEnabled: Boolean by lazy {
        true
    }

    // On Overview, content is missing only when cartSize is exactly 0; a null cartSize still
    // counts as content.
    val hasContent: Boolean by lazy {
        when (screenState) {
            CartScreenState.Overview -> cartSize != 0
            else -> true
        }
    }

    // Computed once on first read, so assigning orderDetails later does not change it. With a
    // digital wallet or loyalty points applied it shows totalWithoutCouponAndVat, otherwise
    // subtotal. It is null when subtotal is exactly 0.0 or totalWithoutVat is missing.
    val finalPrice: String? by lazy {
        val removeCoupon = isDigitalWalletApplied || isLoyaltyPointsApplied

        val price = if (removeCoupon) {
            orderDetails?.priceBreakdown?.totalWithoutCouponAndVat?.formatPrice()
        } else {
            orderDetails?.priceBreakdown?.subtotal?.formatPrice()
        }

        val isEnabled = !finalPriceIsZero && orderDetails?.priceBreakdown?.totalWithoutVat != null

        if (isEnabled) price else null
    }

    private val finalPriceIsZero: Boolean by lazy {
        orderDetails?.priceBreakdown?.subtotal == 0.0
    }

    // Billing address never shows continue; on Payment it appears only once isPaymentReady is set.
    val hasContinue: Boolean by lazy {
        when (screenState) {
            CartScreenState.Overview, CartScreenState.Shipping, CartScreenState.Discounts -> true
            CartScreenState.BillingAddress -> false
            CartScreenState.Payment -> isPaymentReady
        }
    }

    // A product without a deliveryId counts as delivery and one with a deliveryId counts as
    // pickup. For example, one of each gives Mixed. An order with no products gives PickupOnly,
    // because both checks are false.
    private val CartOrderDetails.deliveryTypes: DeliveryType
        get() {
            val hasDelivery = orderedGroupsProducts.flatMap { it.orderedProducts }.any { it.deliveryId == null }
            val hasPickUp = orderedGroupsProducts.flatMap { it.orderedProducts }.any { it.deliveryId != null }

            return if (hasDelivery && hasPickUp) DeliveryType.Mixed
            else if (hasDelivery && !hasPickUp) DeliveryType.DeliveryOnly
            else DeliveryType.PickupOnly
        }

    private val canGoNext: Boolean by lazy {
        true
    }

    // Looks in each map entry for the first installment with hasFullPrice, then keeps the first
    // match in the map's iteration order. It is null when no entry has one.
    val payFullAmountInstallment: Installment? by lazy {
        installments.map { instalment -> instalment.value.find { it.hasFullPrice } }.firstOrNull {
            it != null
        }
    }

    // sortedBy is stable, so the last sort is the main key and earlier sorts only break ties.
    // Final order: pickup items with zero store stock go last, then pickup after other items,
    // tagged before untagged, plain before promo items with a coupon or API object, then by
    // expirationDate (missing as 0), then attachedPromoId. Items whose conversion or validation
    // returns null are dropped.
    val items: List<CartItem> by lazy {
        details?.orderedGroupsProducts?.asSequence()
            ?.flatMap { it.orderedProducts }?.map { it.toCartItem(isLocal)?.validateItem() }
            ?.filterNotNull()
            ?.toList()
            ?.sortedBy { it.attachedPromoId }
            ?.sortedBy { it.expirationDate ?: 0 }
            ?.sortedBy {
                if (it is CartItem.PromoCartItem && (it.promoCouponId != null || it.promoApiObject != null)) 1 else 0
            }
            ?.sortedBy { cartItem -> if (!cartItem.tag.isNullOrBlank()) 0 else 1 }
            ?.sortedBy { if (it is CartItem.PickUpCartItem) 1 else 0 }
            ?.sortedBy { if (it is CartItem.PickUpCartItem && it.storeStock == 0.0) 1 else 0 }
            ?: emptyList()
    }

    // Mixed and DeliveryOnly both request Delivery; with no details the type falls back to PickUp.
    private fun getDeliveryRequest(
        userAddressId: String? = null,
        shouldFetchDeliveryMethods: Boolean,
    ): Request? {
        val deliveryType = if (details?.deliveryTypes == DeliveryType.Mixed) {
            sa.galretro.mobile.mpp.orders.DeliveryType.Delivery
        } else if (details?.deliveryTypes == DeliveryType.DeliveryOnly) {
            sa.galretro.mobile.mpp.orders.DeliveryType.Delivery
        } else {
            sa.galretro.mobile.mpp.orders.DeliveryType.PickUp
        }

        // Address priority: the explicit argument, then the selected address, then the first saved
        // address.
        val userAddressIdOfDeliveryMethod =
            userAddressId ?: selectedUserAddress?.id ?: userAddresses.firstOrNull()?.id
        // An address id of "-1" stands for no address.
        selectedDeliveryMethodId = DeliveryMethodId(
            null,
            if (userAddressIdOfDeliveryMethod == "-1") null else userAddressIdOfDeliveryMethod,
            deliveryType,
        )

        // The new selection is always stored in selectedDeliveryMethodId, but a request is
        // returned only if it differs from currentlySelectedDeliveryMethodId, so repeating
        // unchanged inputs yields null.
        return if (selectedDeliveryMethodId != currentlySelectedDeliveryMethodId) {
            Request.SetDeliveryType(
                selectedDeliveryMethodId!!,
                shouldFetchDeliveryMethods,
            )
        } else {
            null
        }
    }

}
