/*
 * Turns cart state into Android string and drawable resource ids and into the displayable items a
 * RecyclerView list renders. The central mapper, toDisplayableItem, converts each
 * CartState.CartItem variant into a row or card. Each user action in a row is sent back to the
 * CartViewModel as a CartState.Event through transition, so the rows keep no cart state of their
 * own. Loading flags carried by the state swap a row, or a whole group of rows, for a
 * LoadingDisplayableItem placeholder. The label extensions take a Context only so they can resolve
 * strings with getString.
 */
package sa.galretro.mobile.ui.cart

import android.content.Context
import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import cart.CartViewModel
import cart.DiscountType

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.base.Navigation
import sa.galretro.mobile.mpp.cart.CartState
import sa.galretro.mobile.mpp.orders.DeliveryId
import sa.galretro.mobile.mpp.orders.DeliveryType
import sa.galretro.mobile.ui.common.BundleDisplayableItem
import sa.galretro.mobile.ui.common.CardsDisplayableItem
import sa.galretro.mobile.ui.common.GroupTitle
import sa.galretro.mobile.ui.common.GroupTitleDisplayableItem
import sa.galretro.mobile.ui.common.ListDisplayableItem
import sa.galretro.mobile.ui.more.settings.paymentCards.PaymentCardDisplayableItem
import sa.galretro.mobile.ui.orders.OrderPriceDisplayableItem
import sa.galretro.mobile.ui.orders.OrderPriceTotalDisplayableItem
import sa.galretro.mobile.utils.DecorationType
import sa.galretro.mobile.utils.extensions.dpToPx
import sa.galretro.mobile.utils.extensions.formatPrice

/**
 * Gives the string resource id used as the heading for each cart screen step. The when has no else
 * branch, so adding a new CartScreenState value will not compile until it is mapped here.
 */
val CartState.CartScreenState.title: Int
    get() = when (this) {
        CartState.CartScreenState.Overview -> R.string.cart_overview
        CartState.CartScreenState.Shipping -> R.string.cart_title_chooseDeliveryAddress
        CartState.CartScreenState.Discounts -> R.string.cart_title_summary
        CartState.CartScreenState.BillingAddress -> R.string.cart_billingAddress
        CartState.CartScreenState.Payment -> R.string.cart_payment
    }

/**
 * Resolves a card heading to display text. Only Items is a formatted string, with its amount
 * passed as the format argument; every other heading is a fixed string.
 */
fun CartState.CartCardTitle.title(context: Context): String = when (this) {
    is CartState.CartCardTitle.Items -> context.getString(R.string.cart_title_items, amount)
    CartState.CartCardTitle.Summary -> context.getString(R.string.cart_title_summary)
    CartState.CartCardTitle.ChooseDeliveryMethod -> context.getString(R.string.cart_chooseDelivery)
    CartState.CartCardTitle.ChooseDeliveryAddress -> context.getString(R.string.cart_title_chooseDeliveryAddress)
    CartState.CartCardTitle.BillingAddress -> context.getString(R.string.cart_billingAddress)
    CartState.CartCardTitle.ShippingAddress -> context.getString(R.string.cart_title_shippingAddress)
    CartState.CartCardTitle.PaymentHeader -> context.getString(R.string.cart_title_payment)
    CartState.CartCardTitle.ChoosePaymentCard -> context.getString(R.string.cart_title_choosePaymentCard)
    CartState.CartCardTitle.Tamara -> context.getString(R.string.cart_payTamara)
    CartState.CartCardTitle.PaymentType -> context.getString(R.string.cart_selectPayment)
}

/**
 * Resolves a card subtitle to display text; each variant maps to one fixed string resource.
 */
fun CartState.CartCardSubtitle.subTitle(context: Context): String = when (this) {
    CartState.CartCardSubtitle.PaymentSubtitle -> context.getString(R.string.cart_subtitle_selectPaymentMethods)
    CartState.CartCardSubtitle.ChooseDeliveryMethod -> context.getString(R.string.cart_chooseDeliverySubtitle)
    CartState.CartCardSubtitle.BuyAllTogether -> context.getString(R.string.product_buy_together)
}

/**
 * Maps a cart error to the string resource shown to the user. Any error type not listed falls
 * through to the generic unknown-error title.
 */
val CartState.CartErrorType.errorMessage: Int
    get() = when (this) {
        CartState.CartErrorType.NotEnoughLoyaltyPoints -> R.string.cart_error_notEnoughLoyaltyPoints
        CartState.CartErrorType.WrongCoupon -> R.string.cart_error_notValidCoupon
        CartState.CartErrorType.WrongQitafInput -> R.string.cart_error_notValidQitafInput
        CartState.CartErrorType.OtpEmpty -> R.string.cart_error_notEnteredOtp
        CartState.CartErrorType.WrongPhoneNumber -> R.string.cart_qitaf_error_wrongPhoneNumber
        else -> R.string.inAppMessage_unknownError_title
    }

/**
 * Builds the on-screen item for one cart list entry. Each branch reads only the fields of its own
 * CartItem variant. Callbacks capture the values of this entry at build time, so the list has to
 * be rebuilt from a new state for rows to reflect changes.
 */
fun CartState.CartItem.toDisplayableItem(
    context: Context,
    viewModel: CartViewModel,
    navigation: Navigation,
    recycler: RecyclerView?
): DisplayableItem {
    return when (this) {
        // The Loading entry maps to a plain placeholder row.
        CartState.CartItem.Loading -> LoadingDisplayableItem()

        is CartState.CartItem.Summary -> {
            // Price breakdown line for the summary card; it also shows the points the order could
            // earn.
            val summaryItem = OrderPriceDisplayableItem(
                summary.price,
                potentialEarnedPoints,
                isRedesign = true,
            )

            val summaryTotal = OrderPriceTotalDisplayableItem(
                orderPrice = summary.price,
            )

            // The coupon, gift card, loyalty, Qitaf and wallet blocks below share one pattern. A
            // null discount yields null, so no row appears. While that discount's loading flag is
            // set, its row is replaced by a placeholder in the same slot. Otherwise a discount row
            // is shown whose clear button sends the matching remove event.
            val coupon = summary.discountCode.takeIf { it != null }?.let { discount ->
                if (isLoadingDiscount) {
                    LoadingDisplayableItem()
                } else {
                    CartDiscountDisplayableItem(
                        discountCode = discount,
                        type = DiscountType.Coupon,
                        onClickClear = {
                            viewModel.transition(CartState.Event.TappedRemoveDiscount)
                        }
                    )
                }
            }

            val gift = summary.giftCard.takeIf { it != null }?.let { discount ->
                if (isLoadingGiftCard) {
                    LoadingDisplayableItem()
                } else {
                    CartDiscountDisplayableItem(
                        discountCode = discount,
                        type = DiscountType.Gift,
                        onClickClear = {
                            viewModel.transition(CartState.Event.TappedRemoveGiftCard)
                        }
                    )
                }
            }

            val loyalty = summary.loyaltyPoints.takeIf { it != null }?.let { discount ->
                if (isLoadingLoyalty) {
                    LoadingDisplayableItem()
                } else {
                    CartDiscountDisplayableItem(
                        discountCode = discount,
                        type = DiscountType.Loyalty,
                        onClickClear = {
                            viewModel.transition(CartState.Event.TappedRemoveLoyaltyPoints)
                        }
                    )
                }
            }

            // Merit discounts count only when the list is neither null nor empty. While merit is
            // loading, all merit rows collapse into a single placeholder. Otherwise each row's
            // clear button sends its position in this list. For example, tapping the second of
            // three sends TappedRemoveMerit(1). Null or empty input gives an empty list.
            val merit = summary.meritDiscounts.takeIf {
                it != null && it.isNotEmpty()
            }?.let { discounts ->
                if (isLoadingMerit) {
                    listOf(LoadingDisplayableItem())
                } else {
                    discounts.mapIndexed { index, discount ->
                        CartDiscountDisplayableItem(
                            discountCode = discount,
                            type = DiscountType.Merit,
                            onClickClear = {
                                viewModel.transition(CartState.Event.TappedRemoveMerit(index))
                            }
                        )
                    }
                }
            } ?: listOf()

            val qitaf = summary.qitafPoints.takeIf { it != null }?.let { discount ->
                if (isLoadingQitaf) {
                    LoadingDisplayableItem()
                } else {
                    CartDiscountDisplayableItem(
                        discountCode = discount,
                        type = DiscountType.QitafOtp,
                        onClickClear = {
                            viewModel.transition(CartState.Event.TappedRemoveQitafPoints)
                        }
                    )
                }
            }

            // Clearing the wallet discount does not send a remove event. It sends
            // CheckedDigitalWallet(false), the same event as turning the wallet switch off.
            val wallet = summary.digitalWalletDiscountAmount.takeIf { it != null }?.let { discount ->
                if (isLoadingDigitalWallet) {
                    LoadingDisplayableItem()
                } else {
                    CartDiscountDisplayableItem(
                        discountCode = discount,
                        type = DiscountType.DigitalWallet,
                        availableDigitalWalletPoints = digitalWalletBalance,
                        onClickClear = {
                            viewModel.transition(CartState.Event.CheckedDigitalWallet(false))
                        }
                    )
                }
            }

            // listOfNotNull drops every absent discount, keeping the fixed order coupon, loyalty,
            // gift, Qitaf, wallet, followed by any merit rows.
            val discounts = listOfNotNull(
                coupon,
                loyalty,
                gift,
                qitaf,
                wallet,
            ) + merit

            // The price line always comes first and the total always comes last. For example, with
            // a coupon, a wallet discount and two merit discounts the card holds six items: price,
            // coupon, wallet, merit, merit, total.
            val cardsItems = listOf(summaryItem) + discounts + summaryTotal

            // Horizontal margins of 20 dp are converted to pixels and truncated to whole pixels by
            // toInt.
            val start = 20.dpToPx.toInt()
            val end = 20.dpToPx.toInt()

            CardsDisplayableItem(
                items = cardsItems,
                kind = CartDiscountDisplayableItem::class.java,
                decorationType = DecorationType.Custom(marginLeft = start, marginRight = end)
            )
        }

        is CartState.CartItem.Products -> {
            // A product equal to productBeingRemoved is drawn as a placeholder while its removal
            // is in progress. When productBeingRemoved is null, every product is drawn normally.
            val items = products.map { product ->
                if (productBeingRemoved != null && productBeingRemoved == product) {
                    LoadingDisplayableItem()
                } else {
                    ProductCartDisplayableItem(
                        product = product.product,
                        productEntryNumber = product.entryNumber,
                        deliveryId = product.deliveryId,
                        deliveryCost = deliveryCost,
                        amount = product.amount,
                        promoTexts = product.promoTexts,
                        stockCount = product.stockCount,
                        outOfStock = product.outOfStock,
                        storeDetails = product.deliveryId?.store,
                        giftCardInfo = product.giftCardInfo,
                        navigation = navigation,
                        onItemClick = { updatedProduct ->
                            viewModel.transition(
                                CartState.Event.TappedProduct(
                                    updatedProduct.itemId,
                                    product.entryNumber,
                                    product.amount ?: 1,
                                    product.deliveryId.toDeliveryType(),
                                    product.deliveryId?.store?.address?.id
                                )
                            )
                        },
                        onRemoveClick = { _ ->
                            // Analytics event for the removed cart entry
                            navigation.logEvent("remove_from_cart", Bundle().apply {
                                // The analytics bundle is logged before the remove event is sent.
                                // A null amount is written as the text "null" because toString is
                                // called on a nullable value.
                                putString("quantity", product.amount.toString())
                                putString("discount", product.product.discount)
                                putString("price", product.product.price)
                                putString("item_id", product.product.itemId)
                                putString("item_name", product.product.title)
                            })
                            viewModel.transition(
                                CartState.Event.TappedRemoveProduct(product)
                            )
                        },
                        onAmountChanged = { updatedAmount ->
                            if (product.amount == null || product.amount != updatedAmount) {
                                // The quantity event is sent only when the new amount differs from
                                // the current one. For example, with amount 2, choosing 2 sends
                                // nothing and choosing 3 sends
                                // TappedUpdateProductQuantity(entryNumber, 3). A null current
                                // amount always sends the event.
                                viewModel.transition(
                                    CartState.Event.TappedUpdateProductQuantity(
                                        product.entryNumber,
                                        updatedAmount
                                    )
                                )
                            }

                        }
                    )
                }
            }

            // The product rows are grouped into one list item.
            ListDisplayableItem(
                items,
                false,
                decorationType = DecorationType.ShowLastDefaultMargins
            )
        }

        is CartState.CartItem.ShippingMethods -> {
            // The shipping card is laid out as a header, then the methods, then a footer.
            val header = listOf(CartShippingMethodHeaderDisplayableItem())
            val footer = CartShippingMethodFooterDisplayableItem()
            // A method is marked selected when its id equals selectedMethodId, so at most one
            // method is selected if ids are unique. Tapping any method sends it as the new
            // selection.
            val methods = if (deliveryMethods.isNotEmpty()) {
                deliveryMethods.map { method ->
                    val selected = method.id == selectedMethodId
                    DeliveryMethodDisplayableItem(
                        deliveryMethod = method,
                        selected = selected,
                        onClick = { shippingMethod ->
                            viewModel.transition(CartState.Event.SelectedShippingMethod(shippingMethod))
                        }
                    )
                }
            } else {
                // With no delivery methods, one "no delivery methods found" title stands in for
                // the list, so the header and footer still frame the card.
                listOf(
                    GroupTitleDisplayableItem(
                        GroupTitle.ResTitle(R.string.cart_noDeliveryMethodsFound)
                    )
                )
            }

            val items = header + methods + footer

            val start = 16.dpToPx.toInt()
            val end = 16.dpToPx.toInt()

            // Margins of 16 dp. shouldSkipLast = false passes the flag explicitly, so the footer
            // gets the same treatment as the other rows.
            CardsDisplayableItem(
                items = items,
                kind = DeliveryMethodDisplayableItem::class.java,
                decorationType = DecorationType.Custom(
                    marginLeft = start,
                    marginRight = end,
                    shouldSkipLast = false
                )
            )
        }

        is CartState.CartItem.ShippingAddresses -> {
            // The primary address starts as the first address marked default. A non-null
            // selectedAddress overrides it, so the user's choice takes precedence over the
            // default. If neither exists, no primary row is shown.
            var primary = shippingAddresses.firstOrNull { it.isDefault }

            selectedAddress?.let {
                primary = it
            }

            val primaryAddress = if (primary != null) {
                listOf(
                    CartPrimaryAddressDisplayableItem(primary) {
                        viewModel.transition(CartState.Event.TappedEditPrimaryAddress)
                    }
                )
            } else {
                listOf()
            }

            // The other addresses are taken from a copy, so the state's own list is not modified.
            val otherAddresses = shippingAddresses.toMutableList()

            // remove drops only the first element equal to primary. If primary is null or is not
            // in the list, the list stays unchanged.
            otherAddresses.remove(primary)

            // The address whose id matches addressBeingSelected is shown as a placeholder while
            // the selection is applied. Every other entry is marked selected when its id matches
            // selectedAddress.
            val items = otherAddresses.map { address ->
                if (address.id == addressBeingSelected) {
                    LoadingDisplayableItem()
                } else {
                    CartAddressDisplayableItem(
                        address = address,
                        isSelected = address.id == selectedAddress?.id,
                        onClick = {
                            viewModel.transition(CartState.Event.SelectedShippingAddress(it))
                        }
                    )
                }
            }

            // The add-new-address button is always appended, even when there are no addresses.
            val button = CartButtonDisplayableItem(
                text = R.string.settings_addresses_addNew,
                marginTop = 20,
                onClick = { viewModel.transition(CartState.Event.TappedAddNewAddress) }
            )

            // Final order: the primary address (if any), the remaining addresses, then the add
            // button.
            ListDisplayableItem(
                primaryAddress + items + button,
                false,
                decorationType = DecorationType.None
            )
        }

        is CartState.CartItem.Title -> {
            // The items heading gets two parts: a fixed shopping cart title, plus the formatted
            // item count from title(context). Every other heading is a single line.
            if (title is CartState.CartCardTitle.Items) {
                val title1 = context.getString(R.string.cart_title_shoppingCart)
                val title2 = title.title(context)
                CartTitleDisplayableItem(title1, title2)
            } else {
                CartTitleDisplayableItem(title.title(context))
            }
        }

        is CartState.CartItem.SubTitle -> {
            CartSubtitleDisplayableItem(subtitle.subTitle(context), type)
        }

        is CartState.CartItem.PaymentCards -> {
            // Every card sends the same TappedPaymentCard event, with no card identity attached.
            val items = paymentCards.map { card ->
                PaymentCardDisplayableItem(
                    item = card,
                    onClick = {
                        viewModel.transition(CartState.Event.TappedPaymentCard)
                    }
                )
            }

            // The footer is chosen in this order: a placeholder while a payment reference is being
            // fetched, even if cards exist; otherwise an add-card button when there are no cards;
            // otherwise nothing.
            val footer: DisplayableItem? = when {
                isFetchingPaymentReference ->
                    LoadingDisplayableItem()
                items.isEmpty() ->
                    CartPayPaymentDisplayableItem {
                        viewModel.transition(CartState.Event.TappedAddNewCard)
                    }
                else -> null
            }

            CardsDisplayableItem(
                items = if (footer != null) items + footer else items,
                kind = PaymentCardDisplayableItem::class.java
            )
        }

        is CartState.CartItem.Installments -> {
            // An installment plan is selected when it equals selectedInstallment. Checking its
            // terms sends the plan together with the checkbox value.
            val items = installments.map { tamaraInstallment ->
                InstallmentDisplayableItem(
                    installment = tamaraInstallment,
                    _isSelected = tamaraInstallment == selectedInstallment,
                    onSelected = {
                        viewModel.transition(CartState.Event.SelectedInstallment(tamaraInstallment))
                    },
                    onTermsConditionsChecked = {
                        viewModel.transition(CartState.Event.CheckedTermsConditions(tamaraInstallment, it))
                    }
                )
            }

            CardsDisplayableItem(
                items = items,
                kind = InstallmentDisplayableItem::class.java
            )
        }

        is CartState.CartItem.Tamara -> {

            // A mutable list is used because the plan options are appended only conditionally.
            val items = mutableListOf<DisplayableItem>()

            // The root click reads the view model's current state when tapped, not the value
            // captured when this item was built. If a Tamara method is already selected, the tap
            // removes it; otherwise it starts Tamara with no plan chosen.
            items += TamaraDisplayableItem(
                selectedPaymentMethod = selectedPaymentMethod,
                onRootClicked = {
                    if ((viewModel.machine.state as CartState).selectedTamaraPaymentMethod != null) {
                        viewModel.transition(CartState.Event.TappedRemoveTamara)
                    } else {
                        viewModel.transition(CartState.Event.TappedTamara())
                    }
                }
            )

            // Plan options are listed only once a Tamara payment method has been selected.
            if (selectedPaymentMethod != null) {
                items += paymentModes.supportedInstalments.map {
                    // An option is selected only when both its name and its instalment count
                    // match. For example, with selectedPaymentMethod "X" and 3 instalments, an
                    // option named "X" with 4 instalments is not selected. Apply sends the chosen
                    // payIn together with the option's own instalment count.
                    TamaraSelectionDisplayableItem(
                        paymentReference = it,
                        selected = it.name == selectedPaymentMethod && it.instalments == selectedTamaraInstallmentsAmount,
                        finalPrice = finalPrice,
                        onClickApply = { payIn ->
                            viewModel.transition(CartState.Event.TappedTamara(payIn, it.instalments))
                        },
                        onMoreClick = { installment ->
                            viewModel.transition(CartState.Event.TappedTamaraMore(installment))
                        }
                    )
                }
            }

            CardsDisplayableItem(
                items = items,
                kind = TamaraDisplayableItem::class.java
            )
        }

        is CartState.CartItem.Coupon -> {
            // Coupon entry row. The apply button sends the typed code, and remove sends the same
            // remove-discount event as the summary card.
            CartCouponDisplayableItem(
                coupon = coupon,
                isUpdatingCoupon = isLoadingCoupon,
                onClickRemove = {
                    viewModel.transition(CartState.Event.TappedRemoveDiscount)
                },
                onClickApply = { content ->
                    viewModel.transition(CartState.Event.TappedApplyDiscount(content))
                }
            )
        }

        is CartState.CartItem.LoyaltyPoints -> {
            // Loyalty entry row. The available points it shows come from the state.
            CartLoyaltyDisplayableItem(
                loyaltyPoints = loyaltyPoints,
                availableLoyaltyPoints = availableLoyaltyPoints,
                isLoadingLoyalty = isLoadingLoyalty,
                onClickRemove = {
                    viewModel.transition(CartState.Event.TappedRemoveLoyaltyPoints)
                },
                onClickApply = { content ->

                    try {
                        // The available balance is converted to a Double. A null balance, or any
                        // exception thrown while formatting or parsing it, yields 0.0, so the
                        // apply event is always sent with some number.
                        availableLoyaltyPoints?.formatPrice()?.toDouble() ?: 0.0
                    } catch (exception: Exception) {
                        0.0
                    }.let {
                        viewModel.transition(CartState.Event.TappedApplyLoyalty(content, it))
                    }
                }
            )
        }

        is CartState.CartItem.GiftCard -> {
            // Gift card entry row. Apply sends the card number and PIN together.
            CartGiftCardDisplayableItem(
                giftCard = giftCard,
                isLoadingGiftCard = isLoadingGiftCard,
                onClickRemove = {
                    viewModel.transition(CartState.Event.TappedRemoveGiftCard)
                },
                onClickApply = { number, pin ->
                    viewModel.transition(CartState.Event.TappedApplyGiftCard(number, pin))
                }
            )
        }

        is CartState.CartItem.Qitaf -> {
            // Qitaf entry row. It has separate events to request an OTP, report each OTP edit,
            // apply points and remove them. The sending, sent and loading flags from state decide
            // which controls appear busy.
            CartQitafDisplayableItem(
                qitafPoints = qitafPoints,
                isSendingQitafOtp = isSendingQitafOtp,
                isLoadingQitaf = isLoadingQitaf,
                isOtpNumberSent = isOtpNumberSent,
                onClickSend = { content ->
                    viewModel.transition(CartState.Event.TappedGetQitafOtp(content))
                },
                onOtpChanged = { content ->
                    viewModel.transition(CartState.Event.EnteredQitafOtp(content))
                },
                onClickRemove = {
                    viewModel.transition(CartState.Event.TappedRemoveQitafPoints)
                },
                onClickApply = { content ->
                    viewModel.transition(CartState.Event.TappedApplyQitaf(content))
                }
            )
        }

        is CartState.CartItem.DigitalWallet -> {
            // Wallet switch row. Each toggle sends the new checked value.
            CartDigitalWalletDisplayableItem(
                isApplying = isApplying,
                isChecked = isChecked,
                availableBalance = availableBalance,
                remainingCartAmount = remainingCartAmount,
                onSwitchChecked = {
                    viewModel.transition(CartState.Event.CheckedDigitalWallet(it))
                }
            )
        }

        is CartState.CartItem.Merit -> {
            // Each merit card shows its own loading flag while its discount is being applied.
            val items = mutableListOf<DisplayableItem>()

            meritCards.forEach { card ->
                val isLoading = card.isLoading
                // Removal uses the index passed back by the item, while apply uses the card.index
                // captured from this state.
                items += CartMeritDisplayableItem(
                    meritCard = card,
                    isApplyingDiscount = isLoading,
                    onRemoveMeritClick = { index ->
                        viewModel.transition(CartState.Event.TappedRemoveMerit(index))
                    },
                    onClickApply = { updatedCard ->
                        viewModel.transition(CartState.Event.TappedApplyMerit(updatedCard, card.index))
                    },
                )
            }

            // All merit cards are wrapped in one inner list inside a single card. The "pay with
            // Merit" title appears only when no card is unapplied, which includes an empty list.
            // The add-another-card control appears only when at least one card is applied.
            CardsDisplayableItem(
                items = listOf(
                    ListDisplayableItem(
                        items,
                        false,
                        decorationType = DecorationType.SkipLastDefaultMargins,
                        title = if (meritCards.firstOrNull { !it.isApplied } == null) context.getString(R.string.cart_payMerit) else "",
                        shouldShowAddItem = meritCards.firstOrNull { it.isApplied } != null,
                        addItemTitleRes = R.string.cart_addMerit,
                        onAddItemClick = {
                            viewModel.transition(CartState.Event.TappedAddAnotherMeritCard)
                        }
                    )
                ),
                kind = CartMeritDisplayableItem::class.java
            )
        }

        // The pay button opens the payment screen through the view model.
        CartState.CartItem.CartPay ->
            CartPayDisplayableItem {
                viewModel.transition(CartState.Event.OpenPaymentScreen)
            }

        is CartState.CartItem.Spacer ->
            CartSpacerDisplayableItem(space = space)

        is CartState.CartItem.Bundle -> {
            // A bundle whose group number equals bundleBeingRemoved is shown as a placeholder.
            // When that value is null, every bundle is shown normally.
            val items = products.map {
                if (bundleBeingRemoved != null && bundleBeingRemoved == it.groupNumber) {
                    LoadingDisplayableItem()
                } else {
                    // Tapping a product inside a bundle sends the same product event as a
                    // standalone cart row, with a null amount treated as 1.
                    BundleDisplayableItem(
                        bundleCart = it,
                        onClickProductCart = { product ->
                            viewModel.transition(
                                CartState.Event.TappedProduct(
                                    productId = product.product.itemId,
                                    productEntryNumber = product.entryNumber,
                                    productAmount = product.amount ?: 1,
                                    deliveryType = product.deliveryId.toDeliveryType(),
                                    selectedStoreId = product.deliveryId?.store?.address?.id
                                )
                            )
                        },
                        onClickRemove = { bundleProduct ->
                            viewModel.transition(CartState.Event.TappedRemoveBundle(bundleProduct))
                        }
                    )
                }
            }

            ListDisplayableItem(items, false, decorationType = DecorationType.None)
        }

        is CartState.CartItem.ShortSummary -> {
            // Compact summary showing the order price and the potential loyalty points.
            ShortSummaryDisplayableItem(
                orderPrice = summary.price,
                potentialLoyaltyPoints = potentialEarnedPoints
            )
        }

        is CartState.CartItem.PaymentOptions ->
            CartPaymentOptionsDisplayableItem()
    }
}

/**
 * Drawable shown for each delivery type when it is selected; it pairs with unselectedIcon below.
 */
val DeliveryType.selectedIcon: Int
    get() = when (this) {
        DeliveryType.PickUp -> R.drawable.ic_pickupstore_checked
        DeliveryType.Express -> R.drawable.ic_express_delivery_checked
        DeliveryType.Delivery -> R.drawable.ic_delivery_checked
    }

/**
 * Drawable shown for each delivery type when it is not selected. The when has no else branch, so a
 * new type must be given an icon here and in selectedIcon.
 */
val DeliveryType.unselectedIcon: Int
    get() = when (this) {
        DeliveryType.PickUp -> R.drawable.ic_pickupstore_unchecked
        DeliveryType.Express -> R.drawable.ic_express_delivery_unchecked
        DeliveryType.Delivery -> R.drawable.ic_delivery_unchecked
    }

// Entries bound to a store are picked up, all others are delivered.
private fun DeliveryId?.toDeliveryType(): DeliveryType =
    if (this == null) DeliveryType.Delivery else DeliveryType.PickUp
