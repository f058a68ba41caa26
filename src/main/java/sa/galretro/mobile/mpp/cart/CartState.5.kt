/*
 * Holds one immutable snapshot of the cart and checkout flow: the current checkout step, the
 * loaded order details, delivery and address choices, the payment choices with installments,
 * wallet and points balances, and a busy flag for each pending operation. Updates are meant to
 * produce a new snapshot through the data class copy rather than by editing fields. The one-shot
 * command and request are cleared through clearCommandAndRequest, so the next snapshot starts
 * without them while every other field carries over.
 */
package sa.galretro.mobile.mpp.cart

import cart.DeliveryMethod
import cart.DeliveryMethodId
import cart.DiscountCode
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
 * Every parameter has a default, so CartState() is an empty cart shown on the Overview step with
 * no request, command or busy flag set.
 */
data class CartState(
    val command: Command? = null,
    val request: Request? = null,
    val screenState: CartScreenState = CartScreenState.Overview,
    val cartSize: Int? = null,
    private val details: CartOrderDetails? = null,
    private val removedProduct: OrderProduct? = null,
    private val removedBundle: Int? = null,
    private val isUpdatingProducts: Boolean = false,
    private val userLocation: SacoLocation? = null,
    private val userAddresses: List<Address> = listOf(),
    private val deliveryMethods: List<DeliveryMethod> = listOf(),
    private val selectedDeliveryMethod: DeliveryMethod? = null,
    private var selectedDeliveryMethodId: DeliveryMethodId? = null,
    private var currentlySelectedDeliveryMethodId: DeliveryMethodId? = null,
    val selectedUserAddress: Address? = null,
    val attachedPaymentCard: PaymentCard? = null,
    private val isSubmittingOrder: Boolean = false,
    val selectedTamaraPaymentMethod: PaymentModeName? = null,
    private val selectedTamaraInstallmentsAmount: Int? = null,
    private val paymentReference: PaymentOption? = null,
    val isCheckingOrderSuccess: Boolean = false,
    val installments: HashMap<String, List<Installment>> = HashMap(),
    private val selectedInstallment: Installment? = null,
    private val isFetchingPaymentOptions: Boolean = false,
    private val isUpdatingPaymentOptions: Boolean = false,
    private val tamaraResponse: TamaraResponse? = null,
    private val tamaraOptions: PaymentModes? = null,
    private val qitafPhoneNumber: String = "",
    private val isQitafOtpSent: Boolean = false,
    private val qitafOtpCode: String = "",
    private val isUpdatingQitafPoints: Boolean = false,
    val isDigitalWalletApplied: Boolean = false,
    private val isUpdatingDigitalWallet: Boolean = false,
    val digitalWalletBalance: String? = null,
    val loyaltyPointsBalance: String? = null,
    val currentTier: String? = null,
    val meritCards: List<MeritCard> = listOf(),
    private val isUpdatingMerit: Boolean = false,
    var orderDetails: OrderDetails? = null,
    var profile: UserProfile? = null,
    private val isFetchingCartDetails: Boolean = false,
    private val isFetchingUserAddresses: Boolean = false,
    private val isFetchingDeliveryMethods: Boolean = false,
    private val isUpdatingCouponCode: Boolean = false,
    private val isUpdatingGiftCard: Boolean = false,
    private val isUpdatingLoyaltyPoints: Boolean = false,
    private val isUpdatingDeliveryType: Boolean = false,
    private val isApplyingTamara: Boolean = false,
    private val isSendingQitafOtp: Boolean = false,
    private val isCheckingCartChanged: Boolean = false
) : State<CartState, CartState.Event> {

    // The checkout steps, declared in the order Overview, Shipping, BillingAddress, Discounts,
    // Payment; screenState starts at Overview.
    enum class CartScreenState {
        Overview,
        Shipping,
        BillingAddress,
        Discounts,
        Payment
    }

    // Strips whitespace, currency labels and thousands separators from a price text
    fun String.formatPrice() = replace("\\s+".toRegex(), "")
        .replace("SAR", "")
        .replace("ر.س", "")
        .replace(",", "")
        .trim()

    // Falls back to a single empty card when there are no discount codes
    private fun List<DiscountCode>?.toMeritCards() : List<MeritCard> {
        // Each discount code becomes MeritCard(index, false, code, true), so cards are numbered by
        // their position in the list.
        val tempMershCards: ArrayList<MeritCard> = arrayListOf()
        // A null receiver skips the loop, so it is handled the same as an empty list.
        this?.forEachIndexed { index, i ->
            tempMershCards.add(MeritCard(index, false, i, true))
        }
        // For example, two codes give cards numbered 0 and 1, while null or an empty list gives
        // the single MeritCard(0) with its remaining arguments left at their defaults.
        if (tempMershCards.isEmpty()) tempMershCards.add(MeritCard(0))
        // The result is never empty.
        return tempMershCards
    }

    // Only command and request are reset; every other field, busy flags included, is copied
    // unchanged.
    override fun clearCommandAndRequest(): CartState = copy(command = null, request = null)
}
