/*
 * Drives the cart and checkout flow as an immutable state that events reduce. reduce maps each
 * Event onto a copied CartState and moves screenState through Overview, then Shipping or
 * BillingAddress, then Discounts and Payment. Along the way it records the next operation to run
 * in request and a one-off screen action in command. The outcome of a request comes back as a
 * later Event. A failure comes back as ReceivedError carrying the same Request, so the matching
 * busy flag can be cleared. The helper functions derive the delivery mix, final price, full-amount
 * installment and merit card slots from the current state.
 */
package sa.galretro.mobile.mpp.cart

import cart.CartSummary
import cart.DeliveryMethod
import cart.DeliveryMethodId
import cart.DiscountCode
import cart.DiscountType
import cart.Installment
import cart.PaymentModeName
import cart.PaymentModes
import cart.PaymentOption
import cart.SacoLocation
import cart.QitafBody
import cart.TamaraInstallment
import cart.TamaraResponse
import cart.UpdateProductBody
import java.text.DecimalFormat
import more.loyalty.LoyaltyCurrentTierResponse
import more.settings.addresses.Address
import more.settings.paymentCards.PaymentCard
import sa.galretro.mobile.mpp.more.profile.UserProfile
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.orders.DeliveryType as DeliveryTypeEnum
import sa.galretro.mobile.mpp.orders.OrderDetails
import sa.galretro.mobile.mpp.orders.OrderPrice
import sa.galretro.mobile.mpp.orders.OrderProduct
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Each busy flag, such as isUpdatingCouponCode or isFetchingPaymentOptions, is raised by the branch
 * that issues a request and lowered by that request's success event or by its ReceivedError
 * branch. copy is shallow, so a state and its copies share the var fields, the installments map
 * and the MeritCard objects with their mutable loading flag, and every copy holding them sees the
 * in-place writes in reduce. copy also carries request and command over unless a branch overrides
 * them.
 */
data class CartState(
    val command: Command? = null,
    val request: Request? = null,
    val screenState: CartScreenState = CartScreenState.Overview,
    val cartSize: Int? = null,
    val details: CartOrderDetails? = null,
    val removedProduct: OrderProduct? = null,
    val removedBundle: Int? = null,
    val isUpdatingProducts: Boolean = false,
    val userLocation: SacoLocation? = null,
    val userAddresses: List<Address> = listOf(),
    val deliveryMethods: List<DeliveryMethod> = listOf(),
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
    val meritCards: List<MeritCard> = listOf(),
    val isUpdatingMerit: Boolean = false,
    var orderDetails: OrderDetails? = null,
    val profile: UserProfile? = null,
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
    // Checkout steps in forward order. Shipping and BillingAddress are alternatives for the second
    // step; TappedContinue, TappedBack and LoggedIn choose between them from the cart's delivery
    // mix.
    enum class CartScreenState {
        Overview, Shipping, BillingAddress, Discounts, Payment
    }

    // One-off actions for the screen. A command stays in the state until a later branch replaces
    // it, because copy keeps it when it is not overridden.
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

        data class OpenAddCard(val paymentReference: PaymentOption?): Command()
        object OpenAddAddress : Command()
        data class OpenEditAddress(val address: Address) : Command()
        object RemovePayByInstallment: Command()
        object OpenLogInOrRegister : Command()
        /**
         * errorType defaults to null, so a dialog can be raised from an ErrorResponse alone; error
         * itself may also be null.
         */
        data class ShowErrorDialog(val error: ErrorResponse?, val errorType: CartErrorType? = null) :
            Command()

        data class ToggleLowerQuantityNotification(val isVisible: Boolean) : Command()

        data class ProceedToSdk(val id: String) : Command()
        object CloseLoyaltyDialog : Command()
    }

    // Operations the reducer asks for. Each success returns as its own Event. Each failure returns
    // as ReceivedError whose forRequest is this same object, and that is how the error branch
    // knows which flags to reset.
    sealed class Request {
        /**
         * forDelivery is true only when issued after the delivery methods or the chosen method
         * change, in FetchedDeliveryMethods and SelectedShippingMethod; every other issue uses the
         * default false.
         */
        data class FetchCartDetails(val forDelivery: Boolean = false) : Request()
        /**
         * Built by getDeliveryRequest from the delivery mix and whether the address is being
         * reset; Event.SetDeliveryType later reads shouldFetchDeliveryMethods back.
         */
        data class SetDeliveryType(
            val shouldFetchDeliveryMethods: Boolean,
            val shouldFetchDetails: Boolean
        ) : Request()

        object FetchDeliveryMethods : Request()
        object FetchCartSize : Request()
        object FetchCartData : Request()
        object FetchUserAddresses : Request()
        object FetchPaymentOptions : Request()
        data class SetTamaraType(
            val paymentModeName: PaymentModeName?,
            val installmentsAmount: Int
        ) : Request()

        /**
         * Issued only from TappedContinue when the wallet balance is non-zero, so setting delivery
         * and applying the wallet go out as one request. setDeliveryType is null when
         * getDeliveryRequest had no details to work from.
         */
        data class SetDeliveryAndApplyDigitalWallet(
            val setDeliveryType: SetDeliveryType?,
            val applyDiscount: ApplyDiscount
        ) : Request()

        object SubmitOrder : Request()
        data class CheckOrderSuccess(val cartId: String?) : Request()
        data class RemoveProductFromCart(val entryNumber: Int) : Request()
        data class RemoveBundleFromCart(val groupNumber: Int) : Request()
        data class UpdateProductAmount(val updateProductsBody: UpdateProductBody) : Request()
        object StartLowerQuantityNotificationTimer : Request()
        /**
         * code is empty for DigitalWallet and QitafPhoneNumber discounts, and qitafBody is set
         * only for QitafPhoneNumber in TappedApplyQitaf. On failure, discountType picks the reason
         * the error dialog shows.
         */
        data class ApplyDiscount(
            val code: String,
            val discountType: DiscountType,
            val qitafBody: QitafBody? = null
        ) : Request()

        /**
         * cardIndex is a position in meritCards. It is used again on failure to clear that card's
         * loading flag, so it must still be a valid index when the error arrives.
         */
        data class ApplyMerit(val code: String, val cardIndex: Int) : Request()

        data class RemoveDiscount(val discountType: DiscountType) : Request()
        data class ApplyGiftCard(val cardNumber: String, val cardPin: String) : Request()
        data class SendQitafOtp(val phoneNumber: String) : Request()
        data class SetPayByInstallments(val installment: Installment) : Request()
        object RemovePayByInstallments : Request()
        data class RemoveMerit(val code: String, val cardIndex: Int) : Request()
        object RegisterUserToAnnex : Request()
    }

    // Inputs to reduce: results of requests, taps from the screen and lifecycle signals. Each one
    // maps to exactly one branch of the when in reduce.
    sealed class Event {
        object RequestedCartSize : Event()
        data class ReceivedCartSize(val size: Int) : Event()
        /**
         * true restarts checkout from Overview and discards the loaded details and card; false
         * only clears transient flags.
         */
        data class OpenedCart(val shouldOpenOverview: Boolean = false) : Event()
        data class FetchedCartDetails(
            val details: CartOrderDetails,
            val size: Int = 0
        ) : Event()

        /**
         * isFromDigitalWallet true forces isDigitalWalletApplied on in the reducer; false leaves
         * the flag as it was.
         */
        data class AppliedDiscount(
            val details: CartOrderDetails,
            val isFromDigitalWallet: Boolean = false
        ) : Event()

        data class RemovedDiscount(
            val details: CartOrderDetails,
            val isFromDigitalWallet: Boolean = false
        ) : Event()

        data class AppliedMeritCard(val details: CartOrderDetails) : Event()
        data class RemovedMeritCard(val details: CartOrderDetails) : Event()
        data class ReceivedLocation(val location: SacoLocation?) : Event()
        data class FetchedUserAddresses(val userAddresses: List<Address>) : Event()
        data class FetchedDeliveryMethods(val methods: List<DeliveryMethod>) : Event()
        data class FetchedUserData(val profile: UserProfile?) : Event()
        data class FetchedPaymentOptions(val options: List<PaymentOption>) : Event()
        data class FetchedLoyaltyTier(val tierResponse: LoyaltyCurrentTierResponse? = null) : Event()
        data class Received3DSCheckURL(val url: String) : Event()
        object ReceivedThreeDSFinished : Event()
        data class CreatedOrder(val orderDetails: OrderDetails) : Event()
        object SubmittedOrder : Event()
        data class RemovedProduct(val details: CartOrderDetails) : Event()
        data class RemovedBundle(val details: CartOrderDetails) : Event()
        data class SelectedShippingAddress(val shippingAddress: Address) : Event()
        data class SelectedShippingMethod(val method: DeliveryMethod) : Event()
        data class SetDeliveryType(val shouldFetchDeliveryMethods: Boolean) : Event()
        data class RegisterUserToAnnex(val orderDetails: OrderDetails) : Event()
        data class ReceivedLoyaltyPoints(val points: String) : Event()
        data class ReceivedDigitalWalletBalance(val balance: String?) : Event()
        object LoggedIn : Event()
        data class SelectedInstallment(val installment: Installment) : Event()

        data class UpdatedProductQuantity(
            val details: CartOrderDetails,
            val wasLowerQuantityAdded: Boolean
        ) : Event()

        object OpenPaymentScreen : Event()
        data class CheckedTermsConditions(
            val installment: Installment,
            val isChecked: Boolean
        ) : Event()

        object TappedContinue : Event()
        object TappedBack : Event()
        object TappedAddNewCard : Event()
        data class AddedCard(val card: PaymentCard) : Event()
        object TappedAddNewAddress : Event()
        object TappedEditPrimaryAddress : Event()
        object TappedPaymentCard : Event()
        object AddedNewAddress : Event()
        object UpdatedPaymentMethod : Event()
        object TappedRemoveQitafPoints : Event()
        object TappedRemoveLoyaltyPoints : Event()
        data class EnteredQitafOtp(val otpCode: String) : Event()
        data class CheckedDigitalWallet(val isChecked: Boolean) : Event()
        object ReceivedEmptyCart : Event()
        object SentQitafOtp : Event()
        object TappedRemoveGiftCard : Event()
        data class TappedApplyGiftCard(
            val cardCode: String,
            val pin: String
        ) : Event()

        data class TappedApplyDiscount(val code: String) : Event()
        object TappedRemoveDiscount : Event()
        data class TappedApplyLoyalty(
            val code: String,
            val loyaltyPoints: Double
        ) : Event()

        data class TappedProduct(
            val productId: String,
            val productEntryNumber: Int,
            val productAmount: Int,
            val deliveryType: DeliveryTypeEnum,
            val selectedStoreId: String?
        ) : Event()

        data class TappedApplyQitaf(val amount: String) : Event()
        data class TappedProductQuantity(
            val productEntryNumber: Int,
            val currentAmount: Int,
            val maxAmount: Int,
            val productItemView: Any,
            val positionOnScreen: IntArray
        ) : Event()

        data class TappedTamara(
            val selectedPaymentMethod: PaymentModeName? = null,
            val installmentsAmount: Int? = null
        ) : Event()

        data class AppliedTamara(val tamaraResponse: TamaraResponse) : Event()
        object TappedRemoveTamara : Event()
        object TappedAddAnotherMeritCard : Event()
        data class TappedGetQitafOtp(val phoneNumber: String) : Event()
        data class TappedUpdateProductQuantity(
            val productEntryNumber: Int,
            val currentQuantity: Int
        ) : Event()

        data class TappedRemoveProduct(val product: OrderProduct) : Event()
        data class TappedRemoveBundle(val bundle: CartOrderedProduct) : Event()
        object LowerQuantityNotificationTimerEnded : Event()
        data class TappedApplyMerit(
            val code: String,
            val meritCardIndex: Int
        ) : Event()

        data class TappedRemoveMerit(val cardIndex: Int) : Event()
        data class TappedTamaraMore(val tamaraInstallment: TamaraInstallment) : Event()
        data class UpdatedUserProfile(val userId: String) : Event()
        /**
         * forRequest is the failed Request, matched by type in reduce to undo that request's busy
         * flags. error may be null and is passed straight into ShowErrorDialog.
         */
        data class ReceivedError(
            val forRequest: Request,
            val error: ErrorResponse?
        ) : Event()
    }

    // Delivery mix of the cart as computed by getDeliveryTypes; a cart with no products counts as
    // DeliveryOnly.
    enum class DeliveryType {
        DeliveryOnly, PickupOnly, Mixed
    }

    // Local reasons that ShowErrorDialog carries when the reducer itself rejects input or maps a
    // failed discount type.
    enum class CartErrorType {
        NotEnoughLoyaltyPoints, WrongCoupon, WrongQitafInput, OtpEmpty, WrongPhoneNumber
    }

    // Every step except Overview can go back.
    val canGoBack by lazy { screenState != CartScreenState.Overview }

    // Decides per step which pending requests count as loading the continue action; on Shipping,
    // for example, either an address fetch or a delivery-method fetch is enough to make it true.
    val isLoadingContinue by lazy {
        when (screenState) {
            CartScreenState.Overview -> isUpdatingProducts
            CartScreenState.Shipping -> isFetchingUserAddresses || isFetchingDeliveryMethods
            CartScreenState.BillingAddress -> isFetchingUserAddresses
            CartScreenState.Discounts -> isFetchingCartDetails || isUpdatingCouponCode || isUpdatingGiftCard || isUpdatingLoyaltyPoints || isUpdatingQitafPoints || isUpdatingMerit || isUpdatingDigitalWallet
            CartScreenState.Payment -> isApplyingTamara || isSubmittingOrder || isFetchingCartDetails
        }
    }

    // canGoNext is itself false whenever isLoadingContinue is true, so this branch is what keeps
    // the button enabled during loading; otherwise the result is exactly canGoNext.
    val isContinueEnabled by lazy { if (isLoadingContinue) true else canGoNext }

    // Decides whether a continue action exists at all on the current step; on Payment it appears
    // once a card is attached, a Tamara mode is chosen, the amount is zero, or a submission is
    // already running.
    val hasContinue by lazy {
        when (screenState) {
            CartScreenState.Overview -> details != null
            CartScreenState.Shipping -> selectedDeliveryMethod != null && selectedUserAddress != null
            CartScreenState.BillingAddress -> selectedUserAddress != null
            CartScreenState.Discounts -> true
            CartScreenState.Payment -> attachedPaymentCard != null || finalPriceIsZero || selectedTamaraPaymentMethod != null || isSubmittingOrder
        }
    }

    // True as soon as items has any entry, including a lone Loading row.
    val hasContent by lazy { items.isNotEmpty() }
    // Falls back to "0" when details or any part of the summary is missing; that fallback has no
    // decimal point, so finalPriceIsZero stays false for it.
    val finalPrice by lazy { details?.summary?.price?.remainingAmount ?: "0" }

    // Only a price with a decimal part is parsed and compared to zero
    private val finalPriceIsZero by lazy { (Regex("\\d+\\.\\d+").find(finalPrice)?.value?.toDouble() == 0.0) }

    // Combines all per-step checks; each check only constrains its own step and passes on every
    // other step.
    private val canGoNext by lazy {
        // On Shipping, this requires a non-empty delivery-method list and a selected method; the
        // address itself is not checked here.
        val hasSelectedAddress =
            screenState != CartScreenState.Shipping || !(deliveryMethods.isEmpty() || selectedDeliveryMethod == null)
        // Refreshing payment options blocks continuing only on the Payment step.
        val isUpdatingPayments = isUpdatingPaymentOptions && screenState == CartScreenState.Payment
        // Compares strings, so the installment's amountPerMonth must equal finalPrice character
        // for character, or its terms must be checked; with no installment selected both sides are
        // false, so Payment cannot proceed.
        val isPaymentFullAmount =
            screenState != CartScreenState.Payment || ((selectedInstallment?.amountPerMonth == finalPrice)
                || selectedInstallment?.isTermsConditionsChecked ?: false)

        // On Payment, this needs either a Tamara mode plus an installment count, or an attached
        // card whose isSelected flag is set; canGoNext lets a zero price override it.
        val isValidTamaraPayment =
            screenState != CartScreenState.Payment || ((selectedTamaraPaymentMethod != null && selectedTamaraInstallmentsAmount != null) || (attachedPaymentCard != null && attachedPaymentCard.isSelected))
        // Address fetching blocks only the three steps that show addresses.
        val isFetchingAddresses =
            (screenState == CartScreenState.Overview || screenState == CartScreenState.Shipping || screenState == CartScreenState.BillingAddress) && isFetchingUserAddresses

        // A payment method is required unless the amount to pay is zero
        !isLoadingContinue && hasSelectedAddress && !isFetchingAddresses && isPaymentFullAmount && !isUpdatingPayments && (isValidTamaraPayment || finalPriceIsZero)
    }

    // A synthetic installment carrying finalPrice, always placed first among the installment
    // choices so the full amount can be paid in one go.
    val payFullAmountInstallment by lazy {
        Installment(finalPrice, "0", "", "", "", "", "", "", "", "", true)
    }

    // Because && binds tighter than ||, a single Loading row is shown in either of two cases: on
    // Overview while details are first being fetched, or on Payment while the order result is
    // being checked.
    val items: List<CartItem> by lazy {
        if (isFetchingCartDetails && screenState == CartScreenState.Overview && details == null ||
            screenState == CartScreenState.Payment && isCheckingOrderSuccess
        ) {
            listOf<CartItem>(CartItem.Loading)
        } else if (details == null) {
            emptyList()
        } else when {
            screenState == CartScreenState.Overview -> {
                // Products from STANDALONE groups are flattened into one list for a single
                // Products row.
                val standaloneProducts = details.orderedGroupsProducts
                    .filter { it.groupType == CartOrderedProductGroupType.STANDALONE }
                    .flatMap { it.orderedProducts }
                val bundles = details.orderedGroupsProducts
                    .filter { it.groupType == CartOrderedProductGroupType.MIXANDMATCHBUNDLE }
                // The count covers every group, bundles included, and adds quantities rather than
                // lines; a null amount counts as 0, so amounts 2, null and 3 give 5.
                val itemsCount = details.orderedGroupsProducts
                    .flatMap { it.orderedProducts }
                    .sumOf { it.amount ?: 0 }

                // The base list is Spacer, Title, Spacer, ShortSummary, PaymentOptions; the
                // inserts below go in at index 3 and push the summary down.
                val list = mutableListOf<CartItem>(
                    CartItem.Spacer(10),
                    CartItem.Title(CartCardTitle.Items(itemsCount)),
                    CartItem.Spacer(10),
                    CartItem.ShortSummary(details.summary, details.potentialEarnPoints, digitalWalletBalance, loyaltyPointsBalance),
                    CartItem.PaymentOptions
                )
                // Products go before the short summary, bundles after them
                var bundlesIndex = 3
                // Inserting products at 3 moves the bundle insertion point to 4; with both
                // present, the result is Spacer, Title, Spacer, Products, Spacer, SubTitle,
                // Spacer, Bundle, ShortSummary, PaymentOptions.
                if (standaloneProducts.isNotEmpty()) {
                    list.add(3, CartItem.Products(standaloneProducts, removedProduct, details.summary.price.deliveryCost))
                    bundlesIndex = 4
                }
                if (bundles.isNotEmpty()) {
                    list.addAll(
                        bundlesIndex,
                        listOf(
                            CartItem.Spacer(25),
                            CartItem.SubTitle(CartCardSubtitle.BuyAllTogether),
                            CartItem.Spacer(15),
                            CartItem.Bundle(bundles, removedBundle)
                        )
                    )
                } else {
                    // Without bundles, a single spacer takes their slot just before ShortSummary.
                    list.add(bundlesIndex, CartItem.Spacer(10))
                }
                list
            }
            screenState == CartScreenState.Shipping -> {
                // Loading replaces the addresses only when none are known yet, so a refetch keeps
                // showing the existing list.
                val addressesItem: CartItem =
                    if (userAddresses.isEmpty() && isFetchingUserAddresses) CartItem.Loading
                    else CartItem.ShippingAddresses(userAddresses, selectedUserAddress, true, userLocation, null)
                // Delivery methods show Loading during any fetch, even when methods were already
                // loaded.
                val methodsItem: CartItem =
                    if (isFetchingDeliveryMethods) CartItem.Loading
                    else CartItem.ShippingMethods(deliveryMethods, selectedDeliveryMethod?.id)
                listOf(
                    CartItem.Spacer(10),
                    CartItem.Title(CartCardTitle.ShippingAddress),
                    CartItem.Spacer(10),
                    addressesItem,
                    CartItem.Spacer(20),
                    methodsItem,
                    CartItem.Spacer(16),
                    CartItem.ShortSummary(details.summary, details.potentialEarnPoints, digitalWalletBalance, loyaltyPointsBalance)
                )
            }
            // Billing reuses the same address picker under a different title and shows no summary.
            screenState == CartScreenState.BillingAddress -> {
                val addressesItem: CartItem =
                    if (userAddresses.isEmpty() && isFetchingUserAddresses) CartItem.Loading
                    else CartItem.ShippingAddresses(userAddresses, selectedUserAddress, true, userLocation, null)
                listOf(
                    CartItem.Spacer(10),
                    CartItem.Title(CartCardTitle.BillingAddress),
                    CartItem.Spacer(10),
                    addressesItem
                )
            }
            screenState == CartScreenState.Discounts -> {
                val list = mutableListOf<CartItem>(
                    CartItem.Spacer(10),
                    CartItem.Title(CartCardTitle.PaymentHeader),
                    CartItem.Spacer(7),
                    CartItem.SubTitle(CartCardSubtitle.PaymentSubtitle, CartSubtitleType.Small),
                    CartItem.Spacer(10)
                )
                // The CartPay row is always present on Discounts.
                list.addAll(listOf(CartItem.Spacer(10), CartItem.CartPay))
                // The wallet row needs a non-empty balance that does not format to "0" and a user
                // who is not a guest; it gets finalPrice only when the amount due is not zero.
                if (!digitalWalletBalance.isNullOrEmpty() &&
                    digitalWalletBalance.formatPrice() != "0" &&
                    !PreferenceUtils.isGuestUser()
                ) {
                    list.addAll(
                        listOf(
                            CartItem.Spacer(10),
                            CartItem.DigitalWallet(
                                isUpdatingDigitalWallet,
                                isDigitalWalletApplied,
                                digitalWalletBalance,
                                if (!finalPriceIsZero) finalPrice else null
                            )
                        )
                    )
                }
                // The coupon row is always shown, with the applied code from the summary.
                list.addAll(
                    listOf(
                        CartItem.Spacer(15),
                        CartItem.Coupon(details.summary.discountCode, isUpdatingCouponCode),
                        CartItem.Spacer(10)
                    )
                )
                // Authorized users get a loyalty-points row and a spacer before the gift card;
                // everyone else sees only the gift card.
                val giftCard = CartItem.GiftCard(details.summary.giftCard, isUpdatingGiftCard)
                list.addAll(
                    if (PreferenceUtils.isAuthorized())
                        listOf<CartItem>(
                            CartItem.LoyaltyPoints(details.summary.loyaltyPoints, loyaltyPointsBalance, isUpdatingLoyaltyPoints),
                            CartItem.Spacer(10)
                        ) + giftCard
                    else listOf(giftCard)
                )
                // The Qitaf row is added only while summary.qitafPoints is null, and it receives
                // the OTP send and sent flags.
                if (details.summary.qitafPoints == null) {
                    list.addAll(
                        listOf(
                            CartItem.Spacer(10),
                            CartItem.Qitaf(details.summary.qitafPoints, isUpdatingQitafPoints, isSendingQitafOtp, isQitafOtpSent)
                        )
                    )
                }
                // Merit cards are always listed, followed by the full summary section.
                list.addAll(listOf(CartItem.Spacer(10), CartItem.Merit(meritCards, isUpdatingMerit)))
                list.addAll(
                    listOf(
                        CartItem.Spacer(29),
                        CartItem.Title(CartCardTitle.Summary),
                        CartItem.Spacer(12),
                        CartItem.Summary(
                            details.summary,
                            details.potentialEarnPoints,
                            digitalWalletBalance,
                            loyaltyPointsBalance,
                            isUpdatingCouponCode,
                            isUpdatingGiftCard,
                            isUpdatingLoyaltyPoints,
                            isUpdatingMerit,
                            isUpdatingQitafPoints,
                            isUpdatingDigitalWallet,
                            true,
                            false
                        )
                    )
                )
                list
            }
            // Payment lists the cards, then installments, then Tamara, then the summary.
            screenState == CartScreenState.Payment -> {
                val list = mutableListOf<CartItem>()
                list.addAll(
                    listOf(
                        CartItem.Spacer(10),
                        CartItem.Title(CartCardTitle.PaymentHeader),
                        CartItem.Spacer(7),
                        CartItem.SubTitle(CartCardSubtitle.PaymentSubtitle, CartSubtitleType.Small),
                        CartItem.Spacer(24),
                        CartItem.Title(CartCardTitle.ChoosePaymentCard)
                    )
                )
                // With no attached card, the selection falls back to the order's paymentMethodId,
                // and the card list holds at most the attached card.
                val selectedCardId = attachedPaymentCard?.id ?: details.paymentMethodId
                val cards = if (attachedPaymentCard != null) listOf(attachedPaymentCard) else emptyList()
                list.addAll(
                    listOf(
                        CartItem.Spacer(12),
                        CartItem.PaymentCards(cards, selectedCardId, isFetchingPaymentOptions)
                    )
                )
                // While payment options are loading, a spinner replaces the whole installment
                // section.
                val installmentItems: List<CartItem> = if (isFetchingPaymentOptions) {
                    listOf(CartItem.Spacer(28), CartItem.Loading)
                } else {
                    val availableInstallments = mutableListOf(payFullAmountInstallment)
                    // Installment plans are offered only for the bin of the attached card
                    if (attachedPaymentCard?.bin != null) {
                        // Entries are matched by comparing each key with the card bin; every
                        // matching plan list is appended after the full-amount row.
                        installments
                            .filter { it.key == attachedPaymentCard.bin }
                            .map { it.value }
                            .forEach { availableInstallments.addAll(it) }
                    }
                    // A size of 1 means only the full-amount row exists, so the section is hidden;
                    // a bin with two plans gives three rows.
                    if (availableInstallments.size <= 1) emptyList()
                    else listOf(
                        CartItem.Spacer(28),
                        CartItem.Title(CartCardTitle.PaymentType),
                        CartItem.Spacer(12),
                        CartItem.Installments(availableInstallments, selectedInstallment)
                    )
                }
                list.addAll(installmentItems)
                // Tamara is shown only when it offers at least one instalment and options are not
                // being fetched.
                if (tamaraOptions != null &&
                    tamaraOptions.supportedInstalments.isNotEmpty() &&
                    !isFetchingPaymentOptions
                ) {
                    // This writes the parent mode's name onto each instalment object in place, so
                    // the change is visible wherever those objects are referenced.
                    tamaraOptions.supportedInstalments.forEach { it.name = tamaraOptions.name }
                    list.addAll(
                        listOf(
                            CartItem.Spacer(28),
                            CartItem.Title(CartCardTitle.Tamara),
                            CartItem.Spacer(12),
                            CartItem.Tamara(
                                tamaraOptions,
                                selectedTamaraPaymentMethod,
                                selectedTamaraInstallmentsAmount ?: 0,
                                finalPrice
                            )
                        )
                    )
                }
                list.addAll(
                    listOf(
                        CartItem.Spacer(24),
                        CartItem.Summary(
                            details.summary,
                            details.potentialEarnPoints,
                            digitalWalletBalance,
                            loyaltyPointsBalance,
                            isUpdatingCouponCode,
                            isUpdatingGiftCard,
                            isUpdatingLoyaltyPoints,
                            isUpdatingMerit,
                            isUpdatingQitafPoints,
                            isUpdatingDigitalWallet,
                            false
                        )
                    )
                )
                list
            }
            else -> emptyList()
        }
    }

    // Text size variant for a subtitle row.
    enum class CartSubtitleType { Big, Small }

    // Fixed subtitle texts a SubTitle row can show.
    sealed class CartCardSubtitle {
        object PaymentSubtitle : CartCardSubtitle()
        object ChooseDeliveryMethod : CartCardSubtitle()
        object BuyAllTogether : CartCardSubtitle()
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

    sealed class CartItem {
        object Loading : CartItem()
        object PaymentOptions : CartItem()
        object CartPay : CartItem()
    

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
    

        data class Title(val title: CartCardTitle) : CartItem()

        /**
         * When no type is passed, the subtitle renders with CartSubtitleType.Big.
         */
        data class SubTitle(
            val subtitle: CartCardSubtitle,
            val type: CartSubtitleType = CartSubtitleType.Big,
        ) : CartItem()

        data class Spacer(val space: Int = 0) : CartItem()

        // region Local Discounts (Merit, Qitaf and Gift Card)
        data class Qitaf(
            val qitafPoints: DiscountCode? = null,
            val isLoadingQitaf: Boolean,
            val isSendingQitafOtp: Boolean,
            val isOtpNumberSent: Boolean,
        ) : CartItem()

        /**
         * The isLoading flag covers the whole Merit row, while each MeritCard keeps its own
         * isLoading.
         */
        data class Merit(val meritCards: List<MeritCard>, val isLoading: Boolean) : CartItem()

        data class GiftCard(val giftCard: DiscountCode? = null, val isLoadingGiftCard: Boolean) : CartItem()

        // endregion

        data class DigitalWallet(
            val isApplying: Boolean,
            val isChecked: Boolean,
            val availableBalance: String,
            val remainingCartAmount: String?
        ) : CartItem()
    
    }

    // Only command and request are reset; every other field, busy flags included, is copied
    // unchanged.
    override fun clearCommandAndRequest(): CartState = copy(command = null, request = null)

    // Returns the next state for one event. The only effects beyond the returned value are the
    // PreferenceUtils calls and the in-place writes to shared mutable fields noted below. Branches
    // that return this give back the same instance, while copy() gives an equal new one.
    override fun reduce(event: Event): CartState {
        return when (event) {
            is Event.RequestedCartSize -> {
                // Only asks for the size. The answer arrives as ReceivedCartSize; on failure,
                // ReceivedError sets cartSize to null.
                copy(request = Request.FetchCartSize)
            }
            is Event.ReceivedCartSize -> {
                copy(cartSize = event.size)
            }
            is Event.OpenedCart -> {
                // Starts from the current values, so a plain reopen keeps the loaded cart and only
                // resets the order-submission and loading flags.
                var newDetails: CartOrderDetails? = details
                var newRequest: Request? = null
                var newCartScreenState: CartScreenState = screenState
                var newAttachedPaymentCard: PaymentCard? = attachedPaymentCard
                var isFetchingAddresses = false

                // A full reopen forgets the details and the attached card and fetches cart data
                // again. Guests get a plain FetchCartDetails instead, and only signed-in users get
                // isFetchingUserAddresses raised alongside FetchCartData.
                if (event.shouldOpenOverview) {
                    newCartScreenState = CartScreenState.Overview

                    newRequest = Request.FetchCartData
                    newDetails = null
                    newAttachedPaymentCard = null
                    if (PreferenceUtils.isGuestUser()) {
                        newRequest = Request.FetchCartDetails()
                    } else {
                        isFetchingAddresses = true
                    }
                }

                // When details were just cleared this is null, and toMeritCards then yields two
                // empty slots, indexes 0 and 1.
                val discounts = newDetails?.summary?.meritDiscounts

                // request is set explicitly, so a plain reopen with shouldOpenOverview false
                // clears any pending request; the progress dialog shows only on a full reopen.
                copy(
                    request = newRequest,
                    screenState = newCartScreenState,
                    details = newDetails,
                    attachedPaymentCard = newAttachedPaymentCard,
                    isSubmittingOrder = false,
                    meritCards = discounts.toMeritCards(),
                    isFetchingCartDetails = event.shouldOpenOverview,
                    isFetchingUserAddresses = isFetchingAddresses,
                    isApplyingTamara = false
                )
            }
            is Event.FetchedCartDetails -> {
                // TappedContinue on the Payment screen issues a FetchCartDetails to check that the
                // cart has not changed before paying. In that case the new details are compared
                // but not stored, and isCheckingCartChanged is cleared.
                if (screenState == CartScreenState.Payment && isCheckingCartChanged) {
                    // Compared with equals. Any difference stops the payment with
                    // ShowCartChangedError and hides the dialog.
                    if (details != event.details) {
                        copy(
                            command = Command.ShowCartChangedError,
                            isFetchingCartDetails = false,
                            isCheckingCartChanged = false
                        )
                    } else {
                        // For an unchanged cart with a Tamara instalment plan selected, the
                        // request becomes SetTamaraType and the Tamara loader shows. A missing
                        // installments amount is sent as 0.
                        when (selectedTamaraPaymentMethod) {
                            PaymentModeName.PAY_BY_INSTALMENTS,
                            PaymentModeName.PAY_BY_INSTALMENTS_3 -> {
                                copy(
                                    isFetchingCartDetails = false,
                                    isCheckingCartChanged = false,
                                    isApplyingTamara = true,
                                    request = Request.SetTamaraType(
                                        selectedTamaraPaymentMethod,
                                        selectedTamaraInstallmentsAmount ?: 0
                                    )
                                )
                            }
                            else -> {
                                // Otherwise the order is submitted only if the attached card is
                                // selected or nothing is left to pay. For example, a final price
                                // of "0.00" counts as zero in getFinalPriceIsZero. When neither
                                // holds, only the dialog is hidden.
                                if (attachedPaymentCard?.isSelected == true || getFinalPriceIsZero()) {
                                    copy(
                                        request = Request.SubmitOrder,
                                        isSubmittingOrder = true,
                                        isFetchingCartDetails = false,
                                        isCheckingCartChanged = false
                                    )
                                } else {
                                    copy(isFetchingCartDetails = false, isCheckingCartChanged = false)
                                }
                            }
                        }
                    }
                } else {
                    // Normal path: stores the details and size, ends any change check and rebuilds
                    // the merit slots from the merit discounts. The wallet counts as applied
                    // exactly when the summary has a digitalWalletDiscountAmount.
                    copy(
                        cartSize = event.details.size,
                        details = event.details,
                        isFetchingCartDetails = false,
                        isCheckingCartChanged = false,
                        meritCards = event.details.summary.meritDiscounts.toMeritCards(),
                        isDigitalWalletApplied = event.details.summary.digitalWalletDiscountAmount != null
                    )
                }
            }
            is Event.AppliedDiscount -> {
                // Only a wallet discount can switch the wallet flag on here; every other discount
                // keeps the current value.
                val newApplyDigitalWallet =
                    if (event.isFromDigitalWallet) true else isDigitalWalletApplied
                // Every discount busy flag is cleared, whichever discount succeeded. The attached
                // card is dropped, so paying by card needs a card attached again after the total
                // changes.
                copy(
                    details = event.details,
                    attachedPaymentCard = null,
                    isUpdatingQitafPoints = false,
                    isDigitalWalletApplied = newApplyDigitalWallet,
                    isUpdatingDigitalWallet = false,
                    isUpdatingCouponCode = false,
                    isUpdatingGiftCard = false,
                    isUpdatingLoyaltyPoints = false,
                    isSendingQitafOtp = false
                )
            }
            is Event.AppliedMeritCard -> {
                copy(
                    details = event.details,
                    meritCards = event.details.summary.meritDiscounts.toMeritCards(),
                    isUpdatingMerit = false
                )
            }
            is Event.RemovedMeritCard -> {
                copy(
                    details = event.details,
                    meritCards = event.details.summary.meritDiscounts.toMeritCards(),
                    isUpdatingMerit = false
                )
            }
            is Event.RemovedDiscount -> {
                // Mirrors AppliedDiscount: only removing the wallet discount turns the flag off.
                // isSendingQitafOtp is not reset in this branch.
                val newApplyDigitalWallet =
                    if (event.isFromDigitalWallet) false else isDigitalWalletApplied

                copy(
                    details = event.details,
                    attachedPaymentCard = null,
                    isUpdatingQitafPoints = false,
                    isDigitalWalletApplied = newApplyDigitalWallet,
                    isUpdatingDigitalWallet = false,
                    isUpdatingCouponCode = false,
                    isUpdatingGiftCard = false,
                    isUpdatingLoyaltyPoints = false
                )
            }
            is Event.ReceivedLocation -> {
                copy(userLocation = event.location)
            }
            is Event.FetchedUserAddresses -> {
                // The first address becomes the selected one; an empty list leaves the selection
                // null.
                val newAddresses = event.userAddresses
                val newSelectedAddress = event.userAddresses.firstOrNull()
                val newHasAddresses = event.userAddresses.isNotEmpty()
                // With addresses, asks for a delivery type using the first address id and
                // shouldResetAddress true. A DeliveryOnly cart yields SetDeliveryType(true,
                // false) and a PickupOnly cart SetDeliveryType(false, true). getDeliveryRequest
                // runs on the state before this copy, so for a Mixed cart it still sees the old
                // address list and screen. With no addresses, request becomes null.
                val newRequest =
                    if (event.userAddresses.isNotEmpty()) getDeliveryRequest(event.userAddresses.firstOrNull()?.id,
                        true) else null
                // isUpdatingDeliveryType rises only when a delivery request was issued.
                copy(
                    request = newRequest,
                    userAddresses = newAddresses,
                    selectedUserAddress = newSelectedAddress,
                    isFetchingUserAddresses = false,
                    isUpdatingDeliveryType = newHasAddresses
                )
            }
            is Event.FetchedDeliveryMethods -> {
                // The chosen method stays selected while it is offered, else the first is, and the
                // cart is refetched for delivery with the dialog shown. isUpdatingPaymentOptions
                // stays true until UpdatedPaymentMethod, or a failed installment request, clears it.
                copy(
                    request = Request.FetchCartDetails(true),
                    deliveryMethods = event.methods,
                    selectedDeliveryMethod = event.methods.firstOrNull { it == selectedDeliveryMethod } ?: event.methods.firstOrNull(),
                    isUpdatingPaymentOptions = true,
                    isFetchingCartDetails = true,
                    isFetchingDeliveryMethods = false
                )
            }
            is Event.FetchedUserData -> {
                copy(
                    profile = event.profile
                )
            }
            is Event.FetchedLoyaltyTier -> {
                // A null response clears the stored tier.
                copy(
                    currentTier = event.tierResponse?.currentTier
                )
            }
            is Event.Received3DSCheckURL -> {
                // The card is dropped when verification begins; ReceivedThreeDSFinished then asks
                // for the order result by cart id.
                copy(
                    command = Command.OpenThreeDSVerification(event.url),
                    attachedPaymentCard = null
                )
            }
            is Event.ReceivedThreeDSFinished -> {
                // cartId comes from the current details and is null if they were cleared.
                copy(
                    request = Request.CheckOrderSuccess(details?.cartId),
                    isCheckingOrderSuccess = true
                )
            }
            is Event.CreatedOrder -> {
                // Clears the stored guest data before showing the success screen. The product list
                // flattens every group, bundles included, and is empty when details are null.
                PreferenceUtils.clearGuestUserData()
                copy(
                    command = Command.OpenPaymentSucceeded(
                        event.orderDetails,
                        details?.orderedGroupsProducts?.flatMap { it.orderedProducts } ?: listOf(),
                        details?.summary?.price,
                        details?.summary
                    )
                )
            }
            is Event.SubmittedOrder -> {
                // A submitted order is not yet a success. The result is checked by cart id, and
                // CreatedOrder or a ReceivedError for CheckOrderSuccess follows.
                copy(
                    request = Request.CheckOrderSuccess(details?.cartId),
                    isSubmittingOrder = false,
                    isCheckingOrderSuccess = true
                )
            }
            is Event.RemovedProduct -> {
                // A cart that just became pickup-only needs its data fetched again
                val shouldRefetchCartData =
                    event.details.getDeliveryTypes() == DeliveryType.PickupOnly && this.details?.getDeliveryTypes() != event.details.getDeliveryTypes()

                // Only a change from another mix to PickupOnly triggers a refetch, and a state
                // with no previous details also counts as a change. Removing a product from a cart
                // that was already PickupOnly does not refetch. In that case request is cleared,
                // and resetting removedProduct lets another removal start.
                copy(
                    request = if (shouldRefetchCartData) Request.FetchCartData else null,
                    cartSize = event.details.size,
                    details = event.details,
                    removedProduct = null,
                    isUpdatingProducts = false,
                    attachedPaymentCard = null,
                    isFetchingCartDetails = shouldRefetchCartData,
                    isFetchingUserAddresses = shouldRefetchCartData
                )
            }
            is Event.RemovedBundle -> {
                // A cart that just became pickup-only needs its data fetched again
                val shouldRefetchCartData =
                    event.details.getDeliveryTypes() == DeliveryType.PickupOnly && this.details?.getDeliveryTypes() != event.details.getDeliveryTypes()

                // Same rule as RemovedProduct, but it releases removedBundle so another bundle
                // removal can start.
                copy(
                    request = if (shouldRefetchCartData) Request.FetchCartData else null,
                    cartSize = event.details.size,
                    details = event.details,
                    removedBundle = null,
                    isUpdatingProducts = false,
                    attachedPaymentCard = null,
                    isFetchingCartDetails = shouldRefetchCartData,
                    isFetchingUserAddresses = shouldRefetchCartData
                )
            }
            is Event.SelectedShippingAddress -> {
                // Only changes the selection; unlike FetchedUserAddresses, no delivery request is
                // issued here.
                copy(
                    selectedUserAddress = event.shippingAddress
                )
            }
            is Event.SelectedShippingMethod -> {
                // Reselecting the current method, compared by equals, changes nothing. A new
                // method refetches the cart for delivery with the dialog shown.
                if (event.method != selectedDeliveryMethod) {
                    copy(
                        request = Request.FetchCartDetails(true),
                        selectedDeliveryMethod = event.method,
                        isFetchingCartDetails = true
                    )
                } else copy()
            }
            is Event.TappedContinue -> {
                // Blocked on Payment while getCanGoNext requires a card to be chosen first; the
                // same instance is returned.
                if (!getCanGoNext()) return this

                when (screenState) {
                    CartScreenState.Overview -> {
                        // Guests must sign in first, and LoggedIn later picks the next step the
                        // same way as the branch below.
                        if (PreferenceUtils.isGuestUser()) {
                            copy(command = Command.OpenLogInOrRegister)
                        } else {
                            val deliveryType = this.details?.getDeliveryTypes()

                            // DeliveryOnly and Mixed carts go to Shipping and PickupOnly carts to
                            // BillingAddress. Without details the screen stays on Overview.
                            val nextState = when (deliveryType) {
                                DeliveryType.DeliveryOnly, DeliveryType.Mixed -> CartScreenState.Shipping
                                DeliveryType.PickupOnly -> CartScreenState.BillingAddress
                                else -> CartScreenState.Overview
                            }

                            // Without saved addresses the add-address screen opens straight away,
                            // even when the step does not change.
                            copy(
                                screenState = nextState,
                                command = if (userAddresses.isEmpty()) Command.OpenAddAddress else null
                            )
                        }
                    }
                    CartScreenState.Shipping,
                    CartScreenState.BillingAddress -> {
                        // The wallet is applied only for a non-empty balance that does not format
                        // to "0". For example, null, "" and "0.00" all skip it; "0.00" does
                        // because formatPrice turns it into "0".
                        val newCanApplyDigitalWallet =
                            digitalWalletBalance.isNullOrEmpty() == false && digitalWalletBalance.formatPrice() != "0"
                        // shouldResetAddress false keeps the chosen address. DeliveryOnly gives
                        // SetDeliveryType(false, true) and PickupOnly gives SetDeliveryType(false,
                        // false). Mixed, which is never on Overview here, gives
                        // SetDeliveryType(true, false).
                        var newRequest: Request? = getDeliveryRequest(shouldResetAddress = false)
                        if (newCanApplyDigitalWallet) {
                            val digitalWalletRequest = Request.SetDeliveryAndApplyDigitalWallet(
                                newRequest as? Request.SetDeliveryType,
                                Request.ApplyDiscount("", DiscountType.DigitalWallet)
                            )
                            newRequest = digitalWalletRequest
                        }

                        // isDigitalWalletApplied is set to true even when no wallet request is
                        // sent; isUpdatingDigitalWallet marks only whether a wallet request is in
                        // flight.
                        copy(
                            request = newRequest,
                            screenState = CartScreenState.Discounts,
                            isDigitalWalletApplied = true,
                            isUpdatingDigitalWallet = newCanApplyDigitalWallet,
                            isUpdatingDeliveryType = true
                        )
                    }
                    // Leaving Discounts loads the payment options. FetchedPaymentOptions then
                    // resets the Tamara choice and picks the full-amount installment.
                    CartScreenState.Discounts -> {
                        copy(
                            request = Request.FetchPaymentOptions,
                            screenState = CartScreenState.Payment,
                            isFetchingPaymentOptions = true
                        )
                    }
                    // Paying first refetches the cart with isCheckingCartChanged set. The
                    // FetchedCartDetails branch then decides between submitting, SetTamaraType and
                    // ShowCartChangedError.
                    CartScreenState.Payment -> {
                        copy(
                            request = Request.FetchCartDetails(),
                            isFetchingCartDetails = true,
                            isCheckingCartChanged = true
                        )
                    }
                }
            }
            is Event.TappedBack -> {
                // Back is blocked on Payment while getCanGoBack is false; the same instance is
                // returned.
                if (!getCanGoBack()) return this

                when (screenState) {
                    CartScreenState.Overview -> {
                        this
                    }
                    CartScreenState.BillingAddress,
                    CartScreenState.Shipping -> {
                        copy(
                            screenState = CartScreenState.Overview
                        )
                    }
                    CartScreenState.Discounts -> {
                        val deliveryType = this.details?.getDeliveryTypes()
                        // Same mix-to-step mapping as TappedContinue, but written exhaustively
                        // over the nullable value, so missing details lead back to Overview.
                        val nextState = when (deliveryType) {
                            DeliveryType.DeliveryOnly, DeliveryType.Mixed -> CartScreenState.Shipping
                            DeliveryType.PickupOnly -> CartScreenState.BillingAddress
                            null -> CartScreenState.Overview
                        }

                        copy(
                            screenState = nextState
                        )
                    }
                    // Leaving Payment clears isSubmittingOrder, which AppliedTamara or the pay
                    // check may have raised.
                    CartScreenState.Payment -> {
                        copy(
                            screenState = CartScreenState.Discounts,
                            isSubmittingOrder = false
                        )
                    }
                }
            }
            is Event.TappedProduct -> {
                copy(
                    command = Command.OpenProductPage(
                        event.productId,
                        event.productEntryNumber,
                        event.productAmount,
                        event.deliveryType,
                        event.selectedStoreId
                    )
                )
            }
            is Event.TappedRemoveProduct -> {
                // Only one product removal runs at a time; taps are ignored while removedProduct
                // is set. The product is matched by product and deliveryId among standalone groups
                // only, so bundle members are never removed here. A tap with no match also changes
                // nothing.
                if (removedProduct == null) {
                    val toDelete =
                        details?.orderedGroupsProducts?.filter { group -> group.groupType == CartOrderedProductGroupType.STANDALONE }
                            ?.flatMap { group -> group.orderedProducts }
                            ?.firstOrNull { orderedProduct -> orderedProduct.product == event.product.product && orderedProduct.deliveryId == event.product.deliveryId }

                    if (toDelete != null) {
                        return copy(
                            command = Command.HideQuantitySelector,
                            request = Request.RemoveProductFromCart(toDelete.entryNumber),
                            removedProduct = toDelete,
                            isUpdatingProducts = true
                        )
                    }
                }
                copy()
            }
            is Event.TappedRemoveBundle -> {
                // Same one-at-a-time rule for bundles, keyed by groupNumber instead of a product.
                if (removedBundle == null) {
                    copy(
                        request = Request.RemoveBundleFromCart(event.bundle.groupNumber),
                        removedBundle = event.bundle.groupNumber,
                        isUpdatingProducts = true
                    )
                } else {
                    copy()
                }
            }
            is Event.TappedUpdateProductQuantity -> {
                // Looks up the entry by entryNumber in standalone groups and sends the new
                // quantity with the item's existing color and size.
                val toUpdate =
                    details?.orderedGroupsProducts?.filter { group -> group.groupType == CartOrderedProductGroupType.STANDALONE }
                        ?.flatMap { group -> group.orderedProducts }
                        ?.firstOrNull { product -> product.entryNumber == event.productEntryNumber }

                if (toUpdate != null) {
                    copy(
                        command = Command.HideQuantitySelector,
                        request = Request.UpdateProductAmount(
                            UpdateProductBody(
                                toUpdate.product.itemId,
                                toUpdate.entryNumber,
                                event.currentQuantity,
                                toUpdate.color,
                                toUpdate.size
                            )
                        ),
                        isUpdatingProducts = true
                    )
                } else {
                    // An entry that is no longer in the cart shows a generic error dialog with no
                    // error body and no reason.
                    copy(
                        command = Command.ShowErrorDialog(null, null)
                    )
                }
            }
            is Event.UpdatedProductQuantity -> {
                // A lower-quantity result shows the notification and starts its timer, and
                // LowerQuantityNotificationTimerEnded later hides it. Any quantity change also
                // drops the attached card.
                copy(
                    request = if (event.wasLowerQuantityAdded) Request.StartLowerQuantityNotificationTimer else null,
                    command = if (event.wasLowerQuantityAdded) Command.ToggleLowerQuantityNotification(
                        true
                    ) else null,
                    details = event.details,
                    cartSize = event.details.size,
                    isUpdatingProducts = false,
                    attachedPaymentCard = null
                )
            }
            is Event.TappedProductQuantity -> {
                copy(
                    command = Command.ShowQuantitySelector(
                        event.productEntryNumber,
                        event.currentAmount,
                        event.maxAmount,
                        event.productItemView,
                        event.positionOnScreen
                    )
                )
            }
            is Event.ReceivedEmptyCart -> {
                // Resets checkout, delivery and payment selections to their defaults. Fields not
                // listed, such as attachedPaymentCard, the discount flags, the merit slots and the
                // Qitaf data, keep their values.
                copy(
                    screenState = CartScreenState.Overview,
                    cartSize = 0,
                    details = null,
                    removedProduct = null,
                    removedBundle = null,
                    isUpdatingProducts = false,
                    userAddresses = listOf(),
                    deliveryMethods = listOf(),
                    selectedDeliveryMethod = null,
                    selectedDeliveryMethodId = null,
                    currentlySelectedDeliveryMethodId = null,
                    isSubmittingOrder = false,
                    selectedTamaraPaymentMethod = null,
                    selectedTamaraInstallmentsAmount = null,
                    isCheckingOrderSuccess = false,
                    installments = hashMapOf(),
                    selectedInstallment = null,
                    tamaraResponse = null,
                    tamaraOptions = null,
                    isFetchingCartDetails = false
                )
            }
            is Event.ReceivedLoyaltyPoints -> {
                copy(
                    loyaltyPointsBalance = event.points
                )
            }
            is Event.ReceivedDigitalWalletBalance -> {
                copy(
                    digitalWalletBalance = event.balance
                )
            }
            is Event.TappedApplyLoyalty -> {
                // Unparseable text leaves codeNumber at 0.0, so "abc" passes the check below
                // whenever the user has any points.
                var codeNumber = 0.0
                try {
                    codeNumber = event.code.toDouble()
                } catch (ignored: Exception) {
                }

                // Points must be positive and cover the entered amount. With 50 points, "30" sends
                // an ApplyDiscount of type Loyalty and "80" shows NotEnoughLoyaltyPoints.
                if (event.loyaltyPoints > 0.0 && event.loyaltyPoints >= codeNumber) {
                    copy(
                        command = Command.HideKeyboard,
                        request = Request.ApplyDiscount(
                            event.code,
                            DiscountType.Loyalty
                        ),
                        isUpdatingLoyaltyPoints = true
                    )
                } else {
                    copy(
                        command = Command.ShowErrorDialog(
                            null,
                            CartErrorType.NotEnoughLoyaltyPoints
                        )
                    )
                }
            }
            is Event.TappedApplyDiscount -> {
                // The code is sent as typed; a failure maps to WrongCoupon in the ReceivedError
                // branch.
                copy(
                    command = Command.HideKeyboard,
                    request = Request.ApplyDiscount(
                        event.code,
                        DiscountType.Coupon
                    ),
                    isUpdatingCouponCode = true
                )
            }
            is Event.TappedRemoveDiscount -> {
                copy(
                    request = Request.RemoveDiscount(DiscountType.Coupon),
                    isUpdatingCouponCode = true
                )
            }
            is Event.TappedAddNewCard -> {
                // paymentReference is the option kept by FetchedPaymentOptions and is null before
                // options load.
                copy(
                    command = Command.OpenAddCard(paymentReference)
                )
            }
            is Event.AddedCard -> {
                // getPayFullAmountInstallment runs on the state before this copy. It uses the
                // previously attached card, or the fallback key when none was attached, not the
                // new card's BIN. Adding a card cancels any Tamara choice and refetches details.
                val firstInstallment = getPayFullAmountInstallment()
                copy(
                    request = Request.FetchCartDetails(),
                    attachedPaymentCard = event.card,
                    selectedTamaraPaymentMethod = null,
                    selectedTamaraInstallmentsAmount = null,
                    selectedInstallment = firstInstallment,
                    isFetchingCartDetails = true
                )
            }
            is Event.EnteredQitafOtp -> {
                copy(qitafOtpCode = event.otpCode)
            }
            is Event.TappedPaymentCard -> {
                // Precondition: a card must already be attached, or the !! throws. Selecting the
                // card clears any Tamara choice; deselecting it keeps the current one.
                val shouldSelect = !attachedPaymentCard!!.isSelected
                copy(
                    attachedPaymentCard = attachedPaymentCard.copy(isSelected = shouldSelect),
                    selectedTamaraPaymentMethod = if (shouldSelect) null else selectedTamaraPaymentMethod
                )
            }
            is Event.AddedNewAddress -> {
                // A new address reloads the list. FetchedUserAddresses then selects its first
                // entry and asks for a delivery type again.
                copy(
                    request = Request.FetchUserAddresses,
                    isFetchingUserAddresses = true
                )
            }
            is Event.TappedAddNewAddress -> {
                copy(command = Command.OpenAddAddress)
            }
            is Event.TappedEditPrimaryAddress -> {
                // The edit screen opens only when an address is selected; otherwise an unchanged
                // copy is returned.
                if (selectedUserAddress != null) {
                    copy(command = Command.OpenEditAddress(selectedUserAddress))
                } else {
                    copy()
                }
            }
            // Same effect as leaving Discounts with TappedContinue, but reachable from any step.
            Event.OpenPaymentScreen -> {
                val newRequest = Request.FetchPaymentOptions
                val newScreen = CartScreenState.Payment

                copy(
                    request = newRequest,
                    screenState = newScreen,
                    isFetchingPaymentOptions = true
                )
            }
            is Event.FetchedPaymentOptions -> {
                // Installments come from the option whose name is the key
                // getPayFullAmountInstallment falls back to, and the Tamara modes from the option
                // named tamara. A missing option gives an empty map or a null mode.
                val newInstallments = event.options.firstOrNull { it.name == "payfort" }?.installments ?: hashMapOf()

                val tamara = event.options.firstOrNull { it.name == "tamara" }?.paymentModes
                val newPaymentReference = event.options.firstOrNull { it.name == "payfort" }
                val newSelectedTamara = tamara?.firstOrNull()
                // Computed from newInstallments, not from the installments held before this copy.
                val newSelectedInstallment = copy(installments = newInstallments).getPayFullAmountInstallment()
                // RemovePayByInstallment is emitted and the Tamara selection cleared, so any
                // earlier plan must be picked again. The first Tamara mode is kept in
                // tamaraOptions.
                copy(
                    command = Command.RemovePayByInstallment,
                    selectedTamaraPaymentMethod = null,
                    selectedTamaraInstallmentsAmount = null,
                    paymentReference = newPaymentReference,
                    installments = newInstallments,
                    selectedInstallment = newSelectedInstallment,
                    isFetchingPaymentOptions = false,
                    tamaraOptions = newSelectedTamara
                )
            }
            is Event.SelectedInstallment -> {
                // Picking the full-amount installment sends RemovePayByInstallments and keeps any
                // Tamara choice. Any other installment sends SetPayByInstallments and clears the
                // Tamara choice, so this branch never leaves both selected.
                copy(
                    selectedInstallment = event.installment,
                    selectedTamaraPaymentMethod = if (event.installment.isPayFullAmount) {
                        selectedTamaraPaymentMethod
                    } else {
                        null
                    },
                    isUpdatingPaymentOptions = true,
                    request = if (event.installment.isPayFullAmount) Request.RemovePayByInstallments else Request.SetPayByInstallments(
                        event.installment
                    )
                )
            }
            is Event.UpdatedPaymentMethod -> {
                copy(isUpdatingPaymentOptions = false)
            }
            is Event.AppliedTamara -> {
                copy(
                    command = Command.OpenTamaraVerification(event.tamaraResponse),
                    attachedPaymentCard = null,
                    isSubmittingOrder = true,
                    isApplyingTamara = false
                )
            }
            is Event.CheckedTermsConditions -> {
                // Marks the matching installment of the attached card's BIN in place
                val bin = attachedPaymentCard?.bin
                // Writes isTermsConditionsChecked on the Installment object inside the shared map,
                // found by equals among the entries for the card's BIN. copy() then returns a new
                // state holding that same map. Without a card or a matching entry nothing changes.
                if (bin != null) {
                    val installment =
                        installments[bin]?.find { it ->
                            it == event.installment
                        }

                    installment?.isTermsConditionsChecked = event.isChecked
                }

                copy()
            }
            is Event.SetDeliveryType -> {
                // Writes the var on this instance before copying, so both the old and the new
                // state hold the value.
                currentlySelectedDeliveryMethodId = selectedDeliveryMethodId
                if (event.shouldFetchDeliveryMethods) {
                    // PickupOnly carts skip delivery methods and just refetch details with the
                    // dialog shown. Other mixes fetch methods, and FetchedDeliveryMethods
                    // refetches details afterwards.
                    copy(
                        request = if (details?.getDeliveryTypes() != DeliveryType.PickupOnly) Request.FetchDeliveryMethods else Request.FetchCartDetails(),
                        isFetchingCartDetails = details?.getDeliveryTypes() == DeliveryType.PickupOnly,
                        isFetchingDeliveryMethods = details?.getDeliveryTypes() != DeliveryType.PickupOnly,
                        isUpdatingDeliveryType = false
                    )
                } else {
                    copy(isUpdatingDeliveryType = false)
                }
            }
            is Event.CheckedDigitalWallet -> {
                // Repeating the current wallet choice returns the same instance. A change flips
                // the flag at once, and ReceivedError for ApplyDiscount turns it back off if
                // applying fails.
                if (isDigitalWalletApplied == event.isChecked) {
                    this
                } else {
                    val newRequest = if (event.isChecked) {
                        Request.ApplyDiscount("", DiscountType.DigitalWallet)
                    } else {
                        Request.RemoveDiscount(DiscountType.DigitalWallet)
                    }
                    copy(
                        request = newRequest,
                        isDigitalWalletApplied = event.isChecked,
                        isUpdatingDigitalWallet = true
                    )
                }
            }
            is Event.SentQitafOtp -> {
                copy(
                    isQitafOtpSent = true,
                    isSendingQitafOtp = false
                )
            }
            is Event.TappedRemoveQitafPoints -> {
                copy(
                    request = Request.RemoveDiscount(DiscountType.QitafOtp),
                    isUpdatingQitafPoints = true
                )
            }
            is Event.TappedApplyGiftCard -> {
                copy(
                    request = Request.ApplyGiftCard(event.cardCode, event.pin),
                    isUpdatingGiftCard = true
                )
            }
            is Event.TappedRemoveGiftCard -> {
                copy(
                    request = Request.RemoveDiscount(DiscountType.Gift),
                    isUpdatingGiftCard = true
                )
            }
            is Event.TappedApplyMerit -> {
                // Sets isLoading on the shared MeritCard in place, so both states show it.
                // meritCardIndex must lie inside meritCards, or the access throws.
                meritCards[event.meritCardIndex].isLoading = true

                copy(
                    request = Request.ApplyMerit(event.code, event.meritCardIndex),
                    isUpdatingMerit = true
                )
            }
            is Event.TappedRemoveMerit -> {
                // Ignored while any merit request is in flight.
                if (isUpdatingMerit) return this

                meritCards[event.cardIndex].isLoading = true

                // An empty slot has no meritCard, so the code sent for it is empty.
                copy(
                    request = Request.RemoveMerit(
                        meritCards[event.cardIndex].meritCard?.code ?: "",
                        event.cardIndex
                    ),
                    isUpdatingMerit = true
                )
            }
            Event.TappedAddAnotherMeritCard -> {
                // Appends an empty slot after the last one; with slots 0 and 1, the new slot gets
                // cardIndex 2.
                val newIndex = meritCards.lastIndex + 1
                copy(meritCards = meritCards + MeritCard(index = newIndex))
            }
            is Event.TappedApplyQitaf -> {
                // Only whole numbers count: "12.5" or "" fail to parse and become 0, which the
                // check below rejects as WrongQitafInput.
                val amount = try {
                    event.amount.toInt()
                } catch (e: NumberFormatException) {
                    0
                }

                // The amount is checked before the OTP, so an empty OTP is reported only for a
                // positive amount. The phone number sent is the one stored by TappedGetQitafOtp.
                if (amount <= 0) {
                    copy(command = Command.ShowErrorDialog(null, CartErrorType.WrongQitafInput))
                } else if (qitafOtpCode.isEmpty()) {
                    copy(command = Command.ShowErrorDialog(null, CartErrorType.OtpEmpty))
                } else {
                    copy(
                        request = Request.ApplyDiscount(
                            "",
                            DiscountType.QitafPhoneNumber,
                            QitafBody(qitafPhoneNumber, qitafOtpCode, amount)
                        ),
                        isUpdatingQitafPoints = true
                    )
                }
            }
            is Event.TappedGetQitafOtp -> {
                // Stores the phone number so TappedApplyQitaf can later send it with the OTP.
                copy(
                    qitafPhoneNumber = event.phoneNumber,
                    request = Request.SendQitafOtp(event.phoneNumber),
                    isSendingQitafOtp = true
                )
            }
            Event.LowerQuantityNotificationTimerEnded -> {
                copy(command = Command.ToggleLowerQuantityNotification(false))
            }
            is Event.ReceivedError -> {
                // Each failed request undoes its own busy flags, and some also show
                // ShowErrorDialog. The when is an exhaustive expression over the sealed Request,
                // so every new Request subtype needs a branch here.
                when (event.forRequest) {
                    is Request.SetTamaraType -> {
                        copy(isApplyingTamara = false)
                    }
                    is Request.FetchCartSize -> {
                        // A failed size fetch clears cartSize rather than keeping the previous
                        // count.
                        copy(cartSize = null)
                    }
                    is Request.FetchCartDetails,
                    Request.FetchCartData -> {
                        // A failed cart load hides the dialog and shows the error; details keep
                        // their previous value.
                        copy(
                            isFetchingCartDetails = false,
                            command = Command.ShowErrorDialog(event.error)
                        )
                    }
                    is Request.UpdateProductAmount -> {
                        copy(isUpdatingProducts = false)
                    }
                    is Request.RemoveProductFromCart -> {
                        copy(
                            isUpdatingProducts = false,
                            removedProduct = null
                        )
                    }
                    is Request.RemoveBundleFromCart -> {
                        copy(
                            isUpdatingProducts = false,
                            removedBundle = null
                        )
                    }
                    is Request.FetchUserAddresses -> {
                        copy(isFetchingUserAddresses = false)
                    }
                    is Request.FetchDeliveryMethods -> {
                        // A failure to load delivery methods also sends the screen back to
                        // Overview.
                        copy(
                            command = Command.ShowErrorDialog(event.error),
                            screenState = CartScreenState.Overview,
                            isFetchingDeliveryMethods = false
                        )
                    }
                    is Request.ApplyDiscount -> {
                        // A failed wallet apply turns the flag back off, undoing the early flip
                        // made in CheckedDigitalWallet or TappedContinue.
                        val newCanApplyDigitalWallet =
                            if (event.forRequest.discountType == DiscountType.DigitalWallet) false else isDigitalWalletApplied

                        // Only Loyalty and Coupon get a local reason; every other discount type
                        // shows the error body alone.
                        val cartErrorType = when (event.forRequest.discountType) {
                            DiscountType.Loyalty -> {
                                CartErrorType.NotEnoughLoyaltyPoints
                            }
                            DiscountType.Coupon -> {
                                CartErrorType.WrongCoupon
                            }
                            else -> {
                                null
                            }
                        }

                        copy(
                            command = Command.ShowErrorDialog(
                                event.error,
                                cartErrorType
                            ),
                            isUpdatingQitafPoints = false,
                            isDigitalWalletApplied = newCanApplyDigitalWallet,
                            isUpdatingDigitalWallet = false,
                            isUpdatingCouponCode = false,
                            isUpdatingLoyaltyPoints = false
                        )
                    }
                    is Request.ApplyGiftCard -> {
                        copy(
                            command = Command.ShowErrorDialog(event.error, null),
                            isUpdatingGiftCard = false
                        )
                    }
                    is Request.RemoveDiscount -> {
                        // A failed removal clears the coupon, gift card, loyalty, Qitaf and wallet
                        // flags, turns a wallet flag back on, and shows no dialog.
                        copy(
                            isUpdatingCouponCode = false,
                            isUpdatingGiftCard = false,
                            isUpdatingLoyaltyPoints = false,
                            isUpdatingQitafPoints = false,
                            isUpdatingDigitalWallet = false,
                            isDigitalWalletApplied = if (event.forRequest.discountType == DiscountType.DigitalWallet) true else isDigitalWalletApplied
                        )
                    }
                    is Request.SubmitOrder,
                    is Request.CheckOrderSuccess -> {
                        // A failure at either payment stage opens the failure screen and ends both
                        // order flags.
                        copy(
                            command = Command.OpenPaymentFailed,
                            isSubmittingOrder = false,
                            isCheckingOrderSuccess = false
                        )
                    }
                    is Request.SetDeliveryType -> {
                        copy(
                            command = Command.ShowErrorDialog(event.error),
                            isFetchingDeliveryMethods = false
                        )
                    }
                    is Request.FetchPaymentOptions -> {
                        copy(
                            command = Command.ShowErrorDialog(event.error),
                            isFetchingPaymentOptions = false
                        )
                    }
                    is Request.SetPayByInstallments, Request.RemovePayByInstallments -> {
                        // A failed installment change falls back to the full-amount installment
                        // and stops the pending payment-method update.
                        copy(
                            selectedInstallment = getPayFullAmountInstallment(),
                            isUpdatingPaymentOptions = false,
                            command = Command.ShowErrorDialog(event.error)
                        )
                    }
                    is Request.SendQitafOtp -> {
                        // The received error is replaced by the local WrongPhoneNumber reason.
                        copy(
                            command = Command.ShowErrorDialog(null, CartErrorType.WrongPhoneNumber),
                            isSendingQitafOtp = false
                        )
                    }
                    is Request.ApplyMerit -> {
                        // Clears isLoading on the shared card at the request's index, the same index
                        // the tap set.
                        meritCards[event.forRequest.cardIndex].isLoading = false
                        copy(
                            isUpdatingMerit = false,
                            command = Command.ShowErrorDialog(event.error)
                        )
                    }
                    is Request.RemoveMerit -> {
                        meritCards[event.forRequest.cardIndex].isLoading = false
                        copy(
                            isUpdatingMerit = false,
                            command = Command.ShowErrorDialog(event.error)
                        )
                    }
                    is Request.SetDeliveryAndApplyDigitalWallet -> {
                        // A failed combined delivery-and-wallet request ends the delivery and
                        // wallet updates and turns the wallet flag back off.
                        copy(
                            isUpdatingDeliveryType = false,
                            isUpdatingDigitalWallet = false,
                            isDigitalWalletApplied = false
                        )
                    }
                    Request.StartLowerQuantityNotificationTimer -> {
                        copy()
                    }
                    Request.RegisterUserToAnnex -> {
                        // A failed Annex registration only closes the loyalty dialog.
                        copy(command = Command.CloseLoyaltyDialog)
                    }
                }
            }
            is Event.TappedRemoveLoyaltyPoints -> {
                copy(
                    request = Request.RemoveDiscount(DiscountType.Loyalty),
                    isUpdatingLoyaltyPoints = true
                )
            }
            is Event.TappedRemoveTamara -> {
                // Only clears the Tamara choice; the installment and card selection stay as they
                // are.
                copy(
                    selectedTamaraPaymentMethod = null,
                    selectedTamaraInstallmentsAmount = null
                )
            }
            is Event.TappedTamara -> {
                // The same plan with the same amount as the current choice gives an unchanged
                // copy.
                if (selectedTamaraPaymentMethod != null && event.selectedPaymentMethod == selectedTamaraPaymentMethod && event.installmentsAmount == selectedTamaraInstallmentsAmount) {
                    // user selected same option, do nothing
                    return copy()
                }

                // A null mode defaults to PAY_BY_INSTALMENTS. Choosing Tamara deselects the card
                // and resets the installment to the full-amount one, so the card and Tamara are
                // not both selected.
                copy(
                    selectedTamaraInstallmentsAmount = event.installmentsAmount,
                    selectedTamaraPaymentMethod = event.selectedPaymentMethod
                        ?: PaymentModeName.PAY_BY_INSTALMENTS,
                    selectedInstallment = getPayFullAmountInstallment(),
                    attachedPaymentCard = attachedPaymentCard?.copy(isSelected = false)
                )
            }
            is Event.TappedTamaraMore -> {
                // Passes the final price string from getFinalPrice, for example "0" when no
                // details are loaded.
                copy(command = Command.OpenTamaraLink(event.tamaraInstallment, getFinalPrice()))
            }
            is Event.RegisterUserToAnnex -> {
                copy(
                    request = Request.RegisterUserToAnnex,
                    orderDetails = event.orderDetails
                )
            }
            is Event.UpdatedUserProfile -> {
                copy(command = Command.ProceedToSdk(event.userId))
            }
            Event.LoggedIn -> {
                // After signing in, moves to the step for the delivery mix and reloads addresses;
                // FetchedUserAddresses then asks for a delivery type.
                val deliveryType = this.details?.getDeliveryTypes()
                val nextState = when (deliveryType) {
                    DeliveryType.DeliveryOnly, DeliveryType.Mixed -> CartScreenState.Shipping
                    DeliveryType.PickupOnly -> CartScreenState.BillingAddress
                    else -> CartScreenState.Overview
                }

                copy(
                    request = Request.FetchUserAddresses,
                    isFetchingUserAddresses = true,
                    screenState = nextState
                )
            }
        }
    }

    // Always yields one slot per discount plus a trailing empty slot, with at least two slots.
    // Null or empty gives empty slots 0 and 1. Two discounts give slots 0 and 1 filled and slot 2
    // empty. index always equals the list position, and the filled slots count as applied.
    fun List<DiscountCode>?.toMeritCards(): List<MeritCard> {
        val cards = mutableListOf<MeritCard>()

        cards.add(MeritCard(index = 0, meritCard = this?.firstOrNull(), isApplied = this?.firstOrNull() != null))

        var i = 1
        while (i < (this?.size ?: 0)) {
            cards.add(MeritCard(index = i, meritCard = this?.get(i), isApplied = true))
            i++
        }

        cards.add(MeritCard(index = cards.lastIndex + 1))

        return cards
    }

    // With no attached card, returns the first installment under the fixed fallback key without
    // checking isPayFullAmount. With a card, looks up its BIN. A missing BIN returns null from the
    // whole function through the non-local return inside getOrElse. Otherwise it returns the first
    // full-amount entry, or null.
    @JvmName("payFullAmountInstallmentFunction")
    fun getPayFullAmountInstallment(): Installment? {
        val cardBin = attachedPaymentCard?.bin ?: return installments["payfort"]?.firstOrNull()
        return (installments.getOrElse(cardBin) {
            return null
        }).firstOrNull { installment ->
            installment.isPayFullAmount
        }
    }

    // Prefers the total after discounts including Qitaf, then the total after discounts, then the
    // plain price, and returns "0" without a summary. The string comes straight from the summary,
    // unformatted.
    @JvmName("finalPriceFunction")
    fun getFinalPrice(): String {
        val summary = details?.summary
        val priceAfterDiscountWithQitaf = summary?.priceAfterDiscountsWithQitaf?.total

        if (priceAfterDiscountWithQitaf != null) {
            return priceAfterDiscountWithQitaf
        }

        val priceAfterDiscount = summary?.priceAfterDiscounts?.total

        if (priceAfterDiscount != null) {
            return priceAfterDiscount
        }

        return summary?.price?.total ?: "0"
    }

    // Strips ".0" and then every "." before parsing. "0.00" becomes "00", which is 0 and counts as
    // zero, while "12.50" becomes 1250. Text that still fails to parse, such as one with a
    // thousands separator, counts as not zero.
    @JvmName("finalPriceIsZeroFunction")
    fun getFinalPriceIsZero(): Boolean {
        val finalPrice = getFinalPrice().replace(".0", "").replace(".", "").toIntOrNull()

        if (finalPrice != null) {
            return finalPrice <= 0
        } else {
            return false
        }
    }

    // Back is blocked on Payment when a full-amount installment exists, the card is selected, or
    // nothing is left to pay; every other screen allows it.
    @JvmName("canGoBackFunction")
    fun getCanGoBack(): Boolean {
        val isPayFullAmount = getPayFullAmountInstallment()?.isPayFullAmount == true
        return !(screenState == CartScreenState.Payment && (isPayFullAmount || attachedPaymentCard?.isSelected == true || getFinalPriceIsZero()))
    }

    // Continue is blocked on Payment only while a full-amount installment exists and no card is
    // selected; elsewhere it is always allowed.
    @JvmName("canGoNextFunction")
    fun getCanGoNext(): Boolean {
        val isPayFullAmount = getPayFullAmountInstallment()?.isPayFullAmount == true
        return !(screenState == CartScreenState.Payment && isPayFullAmount && attachedPaymentCard?.isSelected != true)
    }

    // One slot in the merit list. reduce writes isLoading in place, and state copies share the
    // object. index matches the slot's position as built by toMeritCards and
    // TappedAddAnotherMeritCard.
    data class MeritCard(
        val index: Int,
        var isLoading: Boolean = false,
        var meritCard: DiscountCode? = null,
        var isApplied: Boolean = false,
    )

    // Classifies by each product's deliveryId: a product without one is delivered, a product with
    // one (its store) is picked up. Any pickup together with any delivery is Mixed, and pickup alone is
    // PickupOnly. Everything else is DeliveryOnly, including null groups and groups with no
    // products.
    fun CartOrderDetails.getDeliveryTypes(): DeliveryType {
        var hasPickup = false
        var hasDelivery = false

        this.orderedGroupsProducts?.forEach { group ->
            group.orderedProducts.forEach { product ->
                if (product.deliveryId == null) {
                    hasDelivery = true
                } else {
                    hasPickup = true
                }
            }
        }

        if (hasPickup && hasDelivery) {
            return DeliveryType.Mixed
        } else if (hasPickup) {
            return DeliveryType.PickupOnly
        }

        return DeliveryType.DeliveryOnly
    }

    // Maps the delivery mix to SetDeliveryType(shouldFetchDeliveryMethods, shouldFetchDetails).
    // DeliveryOnly asks for delivery methods when the address is reset and fetches details when it
    // is kept, and PickupOnly fetches details when it is reset. With no details there is nothing
    // to set, and the result is null.
    fun getDeliveryRequest(
        selectedAddressId: String? = null,
        shouldResetAddress: Boolean
    ): Request.SetDeliveryType? {
        return when (details?.getDeliveryTypes()) {
            DeliveryType.DeliveryOnly -> {
                Request.SetDeliveryType(shouldResetAddress, !shouldResetAddress)
            }
            DeliveryType.PickupOnly -> {
                Request.SetDeliveryType(false, shouldResetAddress)
            }
            DeliveryType.Mixed -> {
                // On Overview with saved addresses, a Mixed cart asks for delivery methods only if
                // the given id, or else the selected address id, matches a saved address; with no
                // match it asks for details only. Off Overview, or without addresses, it always
                // asks for methods.
                if (screenState == CartScreenState.Overview && userAddresses.isNotEmpty()) {
                    var newRequest: Request.SetDeliveryType? = null
                    userAddresses.forEach { address ->
                        if (address.id == (selectedAddressId ?: selectedUserAddress?.id)) {
                            newRequest = Request.SetDeliveryType(
                                true,
                                false
                            )
                        }
                    }
                    newRequest ?: Request.SetDeliveryType(false, true)
                } else {
                    Request.SetDeliveryType(
                        true,
                        false
                    )
                }
            }
            else -> null
        }
    }

    // Removes ".0" and then every "." and formats the remaining whole number with grouping
    // separators. null, "0.0" and "0.00" all give "0", and text that is not a number also gives
    // "0" through the catch.
    fun String?.formatPrice(): String {
        val price = this?.replace(".0", "")?.replace(".", "")
        return try {
            return DecimalFormat("#,###,###").format(price?.toInt() ?: 0)
        } catch (e: Exception) {
            "0"
        }
    }
}
