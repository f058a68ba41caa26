/*
 * Holds the whole cart and checkout screen as one value, and defines a small closed set of cart
 * item kinds. Every constructor parameter has a default, so CartState() gives an empty screen with
 * no command, request or selection, empty lists and every loading flag false.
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
 * As a data class, its equals, hashCode and copy cover every constructor property. copy() is
 * shallow, so the installments HashMap and the lists are shared between the old and new state
 * rather than duplicated. The four var properties can be reassigned on an existing instance, which
 * changes its equality and hash without building a new state. All other properties change only by
 * creating a new instance.
 */
data class CartState(
        val command: Command? = null,
        val request: Request? = null,
        val screenState: CartScreenState = CartScreenState.Empty,
        val cartSize: Int? = null,
        val details: CartOrderDetails? = null,
        val removedProduct: OrderProduct? = null,
        val removedBundle: Int? = null,
        val isUpdatingProducts: Boolean = false,
        val userLocation: SacoLocation? = null,
        val userAddresses: List<Address> = emptyList(),
        val deliveryMethods: List<DeliveryMethod> = emptyList(),
        val selectedDeliveryMethod: DeliveryMethod? = null,
        var selectedDeliveryMethodId: DeliveryMethodId? = null,
        var currentlySelectedDeliveryMethodId: DeliveryMethodId? = null,
        val selectedUserAddress: Address? = null,
        val attachedPaymentCard: PaymentCard? = null,
        val isSubmittingOrder: Boolean = false,
        val selectedTamaraPaymentMethod: PaymentModeName? = null,
        val selectedTamaraInstallmentsAmount: Int? = null,
        val paymentReference: PaymentOption? = null,
        val isCheckingOrderSuccess: Boolean = false,
        val installments: HashMap<String, List<Installment>> = hashMapOf(),
        val selectedInstallment: Installment? = null,
        val isFetchingPaymentOptions: Boolean = false,
        val isUpdatingPaymentOptions: Boolean = false,
        val tamaraResponse: TamaraResponse? = null,
        val tamaraOptions: PaymentModes? = null,
        val qitafPhoneNumber: String = "",
        val isQitafOtpSent: Boolean = false,
        val qitafOtpCode: String = "",
        val isUpdatingQitafPoints: Boolean = false,
        val isDigitalWalletApplied: Boolean = false,
        val isUpdatingDigitalWallet: Boolean = false,
        val digitalWalletBalance: String? = null,
        val loyaltyPointsBalance: String? = null,
        val currentTier: String? = null,
        val meritCards: List<MeritCard> = emptyList(),
        val isUpdatingMerit: Boolean = false,
        var orderDetails: OrderDetails? = null,
        var profile: UserProfile? = null,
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

    // Each kind is a single object, so callers can compare kinds with == and match them
    // exhaustively in a when without an else branch.
    sealed class CartItem {
        object Loading : CartItem()
        object PaymentOptions : CartItem()
        object CartPay : CartItem()
    }
}
