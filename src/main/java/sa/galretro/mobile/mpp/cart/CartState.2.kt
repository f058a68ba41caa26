/*
 * CartState is an immutable snapshot of a multi-step checkout screen, and everything else is
 * derived from its fields through lazy properties. screenState picks the current step, and each
 * step's loading flags feed isLoadingContinue. That value, together with the selections made so
 * far, decides canGoNext, which drives isContinueEnabled and hasContinue. The items property turns
 * the order details, addresses, payment and discount data into the ordered list of CartItem rows
 * for that step. Each lazy value is computed once, on first access, so it reflects the fields as
 * they were at that moment, and each change of state is expected to arrive as a new instance.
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
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Holds the raw inputs of the checkout flow: the step being shown, cart details, selections,
 * balances, and one busy flag per pending request; the public members read back only what the UI
 * needs directly.
 */
data class CartState(
    private val command: Command?,
    private val request: Request?,
    val screenState: CartScreenState,
    private val cartSize: Int?,
    private val details: CartOrderDetails?,
    private val removedProduct: OrderProduct?,
    private val removedBundle: Int?,
    private val isUpdatingProducts: Boolean,
    private val userLocation: SacoLocation?,
    private val userAddresses: List<Address>,
    private val deliveryMethods: List<DeliveryMethod>,
    private val selectedDeliveryMethod: DeliveryMethod?,
    private var selectedDeliveryMethodId: DeliveryMethodId? = null,
    private var currentlySelectedDeliveryMethodId: DeliveryMethodId? = null,
    val selectedUserAddress: Address?,
    val attachedPaymentCard: PaymentCard?,
    private val isSubmittingOrder: Boolean,
    val selectedTamaraPaymentMethod: PaymentModeName?,
    private val selectedTamaraInstallmentsAmount: Int?,
    private val paymentReference: PaymentOption?,
    val isCheckingOrderSuccess: Boolean,
    val installments: HashMap<String, List<Installment>>,
    private val selectedInstallment: Installment?,
    private val isFetchingPaymentOptions: Boolean,
    private val isUpdatingPaymentOptions: Boolean,
    private val tamaraResponse: TamaraResponse?,
    private val tamaraOptions: PaymentModes?,
    private val qitafPhoneNumber: String,
    private val isQitafOtpSent: Boolean,
    private val qitafOtpCode: String,
    private val isUpdatingQitafPoints: Boolean,
    val isDigitalWalletApplied: Boolean,
    private val isUpdatingDigitalWallet: Boolean,
    val digitalWalletBalance: String?,
    val loyaltyPointsBalance: String?,
    private val currentTier: String?,
    val meritCards: List<MeritCard>,
    private val isUpdatingMerit: Boolean,
    private var orderDetails: OrderDetails?,
    private var profile: UserProfile?,
    private val isFetchingCartDetails: Boolean,
    private val isFetchingUserAddresses: Boolean,
    private val isFetchingDeliveryMethods: Boolean,
    private val isUpdatingCouponCode: Boolean,
    private val isUpdatingGiftCard: Boolean,
    private val isUpdatingLoyaltyPoints: Boolean,
    private val isUpdatingDeliveryType: Boolean,
    private val isApplyingTamara: Boolean,
    private val isSendingQitafOtp: Boolean,
    private val isCheckingCartChanged: Boolean
) : State<CartState, CartState.Event> {

    // Every step except Overview can go back.
    val canGoBack by lazy { screenState != CartScreenState.Overview }

    // Decides per step which pending requests count as loading the continue action; on Shipping,
    // for example, either an address fetch or a delivery-method fetch is enough to make it true.
    private val isLoadingContinue by lazy {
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
    private val hasContent by lazy { items.isNotEmpty() }
    // Falls back to "0" when details or any part of the summary is missing; that fallback has no
    // decimal point, so finalPriceIsZero stays false for it.
    private val finalPrice by lazy { details?.summary?.price?.remainingAmount ?: "0" }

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
    private val payFullAmountInstallment by lazy {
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
                    formatPrice(digitalWalletBalance) != "0" &&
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

    // The checkout steps; each one selects its own branch in isLoadingContinue, hasContinue and
    // items.
    enum class CartScreenState {
        Overview,
        Shipping,
        BillingAddress,
        Discounts,
        Payment
    }

}
