/*
 * Holds the whole cart and checkout state as one value implementing State with its Event type.
 * Constructor fields carry the cart details, the delivery, address and payment selections, and a
 * separate in-progress flag for each remote operation. The derived properties below are lazy, so
 * each is computed from these fields on first access and then cached for the life of this
 * instance.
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
import java.util.HashMap

import more.settings.addresses.Address
import more.settings.paymentCards.PaymentCard

import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.more.profile.UserProfile
import sa.galretro.mobile.mpp.orders.OrderDetails
import sa.galretro.mobile.mpp.orders.OrderProduct

class CartState(
    internal val command: Command? = null,
    internal val request: Request? = null,
    val screenState: CartScreenState = CartScreenState.Overview,
    val cartSize: Int? = null,
    internal val details: CartOrderDetails = CartOrderDetails(),
    val removedProduct: OrderProduct? = null,
    val removedBundle: Int? = null,
    val isUpdatingProducts: Boolean = false,
    val userLocation: SacoLocation? = null,
    internal val userAddresses: List<Address> = emptyList(),
    val deliveryMethods: List<DeliveryMethod> = emptyList(),
    val selectedDeliveryMethod: DeliveryMethod? = null,
    internal var selectedDeliveryMethodId: DeliveryMethodId? = null,
    internal var currentlySelectedDeliveryMethodId: DeliveryMethodId? = null,
    val selectedUserAddress: Address? = null,
    val attachedPaymentCard: PaymentCard? = null,
    val isSubmittingOrder: Boolean = false,
    val selectedTamaraPaymentMethod: PaymentModeName? = null,
    val selectedTamaraInstallmentsAmount: Int? = null,
    val paymentReference: PaymentOption? = null,
    internal val isCheckingOrderSuccess: Boolean = false,
    val installments: HashMap<String, List<Installment>> = hashMapOf(),
    val selectedInstallment: Installment? = null,
    val isFetchingPaymentOptions: Boolean = false,
    val isUpdatingPaymentOptions: Boolean = false,
    val tamaraResponse: TamaraResponse? = null,
    val tamaraOptions: PaymentModes? = null,
    val qitafPhoneNumber: String? = null,
    val isQitafOtpSent: Boolean = false,
    val qitafOtpCode: String? = null,
    val isUpdatingQitafPoints: Boolean = false,
    val isDigitalWalletApplied: Boolean = false,
    val isUpdatingDigitalWallet: Boolean = false,
    internal val digitalWalletBalance: String? = null,
    internal val loyaltyPointsBalance: String? = null,
    internal val currentTier: String? = null,
    internal val meritCards: List<MeritCard> = listOf(),
    internal val isUpdatingMerit: Boolean = false,
    internal var orderDetails: OrderDetails? = null,
    internal var profile: UserProfile? = null,
    val isFetchingCartDetails: Boolean = false,
    val isFetchingUserAddresses: Boolean = false,
    val isFetchingDeliveryMethods: Boolean = false,
    val isUpdatingCouponCode: Boolean = false,
    val isUpdatingGiftCard: Boolean = false,
    val isUpdatingLoyaltyPoints: Boolean = false,
    val isUpdatingDeliveryType: Boolean = false,
    val isApplyingTamara: Boolean = false,
    val isSendingQitafOtp: Boolean = false,
    val isCheckingCartChanged: Boolean = false
) : State<CartState, CartState.Event> {
    // These are the checkout steps. Their declaration order is the order that items exposes.
    enum class CartScreenState {
        Overview, Shipping, BillingAddress, Discounts, Payment
    }

    // Back navigation is allowed only when the cart details do not report loading.
    val canGoBack by lazy { details.isLoading == false }

    // This is true while any merit, loyalty, coupon, product or gift card update is pending.
    // Delivery, wallet, Qitaf and Tamara updates are not counted here.
    val isLoadingContinue by lazy { isUpdatingMerit || isUpdatingLoyaltyPoints || isUpdatingCouponCode || isUpdatingProducts || isUpdatingGiftCard }

    // Both conditions must hold: a card is attached and nothing counted by isLoadingContinue is in
    // flight. For example, an attached card with a coupon update still running gives false.
    val isContinueEnabled by lazy { attachedPaymentCard != null && isLoadingContinue == false }

    val hasContent by lazy { details.hasContent }

    val finalPrice by lazy { details.finalPrice }

    // This asks the cart's final price whether its amount is zero.
    val finalPriceIsZero by lazy { finalPrice.isZeroAmount }

    // Any one source is enough: a full-payment flag in the content (a null content counts as
    // false), at least one installment in the details, or a received Tamara response.
    val hasContinue by lazy { details.content?.payFullAmount == true || details.installments.isNotEmpty() || tamaraResponse != null }

    val canGoNext by lazy { hasContinue }

    // All installment lists in the map are merged, and the first entry is taken. An empty map
    // gives null. HashMap iteration order is not defined, so with several keys the chosen entry
    // does not follow key order.
    val payFullAmountInstallment by lazy { installments.values.flatten().firstOrNull() }

    // This lists every screen state in declaration order, starting with Overview.
    val items by lazy { CartScreenState.values().toList() }

}
