/*
 * Hosts the cart screen and turns CartState from a CartViewModel into views. handleState runs for
 * each state change: it updates the toolbar, continue bar, list and empty view, then carries out
 * the one-off command the state holds. User actions and location updates go back as events through
 * viewModel.transition. The quantity selector combines a bottom sheet with the tapped product
 * view, moved into the cart layout over a dimmed background, and the two are opened and closed
 * together. After a successful payment the fragment logs purchase and spend events, then shows
 * either the success screen or a loyalty sign-up dialog.
 */
package sa.galretro.mobile.ui.cart

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cart.CartViewModel
import cart.PaymentModeName

import home.model.Link

import io.reactivex.rxkotlin.addTo

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_cart.view.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.base.LaunchMode
import sa.galretro.mobile.common.gps.LocationRepository
import sa.galretro.mobile.mpp.cart.CartState
import sa.galretro.mobile.mpp.orders.OrderDetails
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.ui.bottomSheet.QuantitySelectorBottomSheet
import sa.galretro.mobile.ui.info.InfoType
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.utils.extensions.dpToPx
import sa.galretro.mobile.utils.extensions.drive
import sa.galretro.mobile.utils.extensions.formatPrice
import sa.galretro.mobile.utils.extensions.hideKeyboard
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

private const val TITLE_ITEM_HEIGHT_DP = 24

class CartFragment : BaseFragment() {

    companion object {
        fun getInstance() = CartFragment()
    }

    override val isBottomBarRounded: Boolean = false
    @Inject
    lateinit var locationRepository: LocationRepository
    /**
     * The post-payment loyalty dialog, kept so commands and onDestroyView can dismiss it.
     */
    private var loyaltyDialog: AlertDialog? = null

    /**
     * The product view moved into the cart layout while the quantity selector is open; on
     * dismissal it is hidden rather than removed.
     */
    private var productPopup: View? = null
    private var recycler: RecyclerView? = null

    override val layoutId = R.layout.fragment_cart
    override val isBottomBarVisible: Boolean = true
    // Opened again after a log-in from checkout: the earlier cart and the log-in screens above it go.
    override val launchMode: LaunchMode = LaunchMode.SingleInstance

    private val _adapter = DelegateAdapter()

    /**
     * Created on first access with the activity's factory and VmScope.Singleton.
     */
    private val viewModel: CartViewModel by lazy {
        NativeViewModelProvider.of(this, mainActivity.appServiceUserRepoFactory).get(
            CartViewModel::class.java,
            VmScope.Singleton
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.cart_toolbar?.applyStatusInsetPadding()
        viewModel.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)

        view.cart_toolbar?.onBackClicked { requireActivity().onBackPressed() }
        view.cart_continue?.setOnClickListener { viewModel.transition(CartState.Event.TappedContinue) }

        recycler = view.cart_recycler?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = _adapter
        }

        view.cart_empty?.apply {
            context?.let { setBackgroundColor(ContextCompat.getColor(it, R.color.sacoLightGray)) }
            setup(InfoViewDetails.EmptyCart, this@CartFragment)
        }
    }

    override fun onStart() {
        super.onStart()
        // Subscribes on each start and adds the subscription to disposable; each location becomes
        // a ReceivedLocation event.
        initLocation()
    }

    override fun onDestroyView() {
        // Closes the quantity sheet, the product popup and the loyalty dialog before the view
        // goes, so none of them outlive it.
        mainActivity.hideAdditionalBottomSheet()
        dismissProductDialog()
        loyaltyDialog?.dismiss()
        loyaltyDialog = null
        super.onDestroyView()
    }

    private fun initLocation() {
        locationRepository.currentLocation.drive({ location ->
            viewModel.transition(CartState.Event.ReceivedLocation(location))
        }).addTo(disposable)
    }

    private fun handleState(oldState: CartState?, newState: CartState) {
        // The continue bar shows only when hasContinue is true and isCheckingOrderSuccess is
        // false.
        view?.cart_button_container?.visibility = if (newState.hasContinue && !newState.isCheckingOrderSuccess) VISIBLE else GONE

        view?.cart_recycler?.visibility = if (newState.hasContent) VISIBLE else GONE
        view?.cart_empty?.visibility = if (newState.hasContent) GONE else VISIBLE

        view?.cart_continue?.setLoading(newState.isLoadingContinue)
        view?.cart_continue?.isEnabled = newState.isContinueEnabled

        view?.cart_total?.text = newState.finalPrice
        view?.cart_toolbar?.let { toolbar ->
            val backIcon: ImageView = toolbar.findViewById(R.id.toolbar_back_icon)
            backIcon.visibility = if (newState.canGoBack) VISIBLE else GONE
        }

        // The step indicator is updated only when the screen changes; a first call with a null
        // oldState also sets it.
        if (oldState?.screenState != newState.screenState) {
            view?.cart_toolbar?.setStep(newState.screenState)
        }

        // The list is rebuilt only when the items, or the selections shown in them, differ; other
        // state changes leave the adapter alone. Rows get the context, view model, navigation and
        // recycler so they can send events and navigate.
        if (
            oldState?.items != newState.items ||
            oldState?.selectedTamaraPaymentMethod != newState.selectedTamaraPaymentMethod ||
            oldState?.attachedPaymentCard?.isSelected != newState.attachedPaymentCard?.isSelected ||
            oldState?.meritCards != newState.meritCards
        ) {
            _adapter.updateItems(newState.items.map { products -> products.toDisplayableItem(requireContext(), viewModel, navigation, recycler) })
        }

        // Because && binds tighter than ||, this scrolls to the top on any screen change, entering
        // Payment included, or when the selected address changes.
        if (
            newState.screenState == CartState.CartScreenState.Payment &&
            oldState?.screenState != CartState.CartScreenState.Payment ||
            oldState?.screenState != newState.screenState ||
            oldState?.selectedUserAddress != newState.selectedUserAddress
        ) {
            view?.cart_recycler?.scrollToPosition(0)
        }

        // Commands are one-off instructions carried by the state; the else branch ignores any
        // others.
        when (val command = newState.command) {
            CartState.Command.HideKeyboard -> view?.hideKeyboard()
            is CartState.Command.ShowQuantitySelector -> {
                with(command) {
                    showQuantitySelector(productItemView as View, positionOnScreen, productEntryNumber, currentAmount, maxAmount)
                }
            }

            CartState.Command.HideQuantitySelector -> hideQuantitySelector()
            is CartState.Command.OpenProductPage -> navigation.product(
                command.productId,
                command.cartItemIndex,
                command.productAmount,
                command.deliveryType,
                command.selectedStoreId
            )
            is CartState.Command.OpenTamaraLink -> navigation.link(
                Link("", getString(R.string.tamara_info_link, PreferenceUtils.getCurrentLanguage(),
                    if (command.tamaraInstallment.name == PaymentModeName.PAY_BY_LATER) "paylater" else "installment",
                    command.total.formatPrice(),
                    command.tamaraInstallment.instalments.toString().formatPrice()))
            )
            is CartState.Command.OpenThreeDSVerification -> navigation.threeDSVerification(command.url)
            is CartState.Command.OpenTamaraVerification -> navigation.tamaraVerification(command.tamaraResponse.tamaraCheckoutDetails.checkoutUrl)
            is CartState.Command.OpenPaymentSucceeded -> {

                val products = mutableListOf<Bundle>()

                // One item bundle per purchased product. A price that fails to parse becomes 0.0,
                // and a missing or non-numeric amount becomes quantity 1.
                command.products.forEach {
                    products += Bundle().apply {
                        putDouble("price", tryToDouble(it.product.price))
                        putString("item_id", it.product.itemId)
                        putString("item_name", it.product.title)
                        putString("currency", "SAR")
                        putLong("quantity", try { it.amount?.toLong() ?: 1L } catch (e: NumberFormatException) { 1L })
                    }
                }

                // Arabic-Indic digits and separators to their ASCII forms
                val numbersMap = mapOf(
                    "٠" to "0",
                    "١" to "1",
                    "٢" to "2",
                    "٣" to "3",
                    "٤" to "4",
                    "٥" to "5",
                    "٦" to "6",
                    "٧" to "7",
                    "٨" to "8",
                    "٩" to "9",
                    "٬" to "",
                    "٫" to "."
                )

                navigation.logEvent(
                    "purchase",
                    Bundle().apply {
                        putString("success", "1")
                        // Each character of the total goes through numbersMap and the result is
                        // rejoined before parsing; characters not in the map pass through
                        // unchanged. A missing or unparseable total logs 0.0.
                        putDouble("value", command.orderDetails?.summary?.orderPrice?.total?.mapNotNull { numbersMap[it.toString()] ?: it.toString() }?.joinToString("")?.let {
                                tryToDouble(it)
                            } ?: 0.0)
                        putString("currency", "SAR")
                        putString("transaction_id", command.orderDetails?.id)
                        putDouble("tax", command.price?.vat?.mapNotNull { numbersMap[it.toString()] ?: it.toString() }?.joinToString("")?.let {
                            tryToDouble(it)
                        } ?: 0.0)
                        // Shipping and discount are parsed without the digit mapping; tryToDouble
                        // returns 0.0 on failure.
                        putDouble("shipping", command.price?.deliveryCost?.let { tryToDouble(it) } ?: 0.0)
                        putDouble("discount", command.price?.discount?.let { tryToDouble(it) } ?: 0.0)
                        putParcelableArray("items", products.toTypedArray())
                    }
                )

                // Each of the four spend kinds with a non-null amount is logged as its own spend
                // event; an amount that will not parse logs 0.0.
                command.summary?.loyaltyPoints?.amount?.run {
                    navigation.logEvent(
                        "spend_virtual_currency",
                        Bundle().apply {
                            putString("virtual_currency_name", "loyalty_points")
                            putDouble("value", try { this@run.toDouble() } catch (e: NumberFormatException) { 0.0 })
                        }
                    )
                }

                command.summary?.giftCard?.amount?.run {
                    navigation.logEvent(
                        "spend_virtual_currency",
                        Bundle().apply {
                            putString("virtual_currency_name", "gift_card")
                            putDouble("value", try { this@run.toDouble() } catch (e: NumberFormatException) { 0.0 })
                            putString("item_name", command.summary?.giftCard?.code ?: "")
                        }
                    )
                }

                command.summary?.discountCode?.amount?.run {
                    navigation.logEvent(
                        "spend_virtual_currency",
                        Bundle().apply {
                            putString("virtual_currency_name", "coupon")
                            putDouble("value", try { this@run.toDouble() } catch (e: NumberFormatException) { 0.0 })
                            putString("item_name", command.summary?.discountCode?.code ?: "")
                        }
                    )
                }

                command.summary?.qitafPoints?.amount?.run {
                    navigation.logEvent(
                        "spend_virtual_currency",
                        Bundle().apply {
                            putString("virtual_currency_name", "qitaf_points")
                            putDouble("value", try { this@run.toDouble() } catch (e: NumberFormatException) { 0.0 })
                        }
                    )
                }

                // Users with a tier, and guests, go straight to the success screen. Everyone else
                // is offered the loyalty dialog with their email, or an empty string when there is
                // no profile.
                command.orderDetails?.let {
                    if (!newState.currentTier.isNullOrEmpty() || PreferenceUtils.isGuestUser()) showInfoPaymentSucceeded(it)
                    else showLoyaltyDialog(it, newState.profile?.email ?: "")
                }
            }
            is CartState.Command.ToggleLowerQuantityNotification -> {
                view?.findViewById<LinearLayout?>(R.id.cart_lower_quantity_container)?.visibility = if (!command.isVisible) GONE else VISIBLE
            }
            CartState.Command.ShowCartChangedError -> navigation.info(InfoType.CartChangedError)
            is CartState.Command.OpenPaymentFailed -> navigation.info(InfoType.PaymentFailed)
            is CartState.Command.OpenAddCard -> navigation.addNewPaymentCard(command.paymentReference ?: return)
            is CartState.Command.OpenAddAddress -> navigation.addEditAddress(null, true)
            is CartState.Command.OpenEditAddress -> navigation.addEditAddress(command.address, true)
            CartState.Command.OpenLogInOrRegister -> {
                // Hides the continue bar before opening log-in; the next state update sets its
                // visibility again.
                view?.cart_button_container?.visibility = GONE

                navigation.logInOrRegister(null, false, false, false, false, true)
            }
            is CartState.Command.ShowErrorDialog -> {
                val errorType = command.errorType
                // A typed error shows its message resource with an empty title; otherwise the raw
                // error goes through showErrors.
                if (errorType != null) mainActivity.displayError("", getString(errorType.errorMessage), false)
                else showErrors(listOf(), command.error?.error)
            }
            // Answers the command by sending the full-amount installment option back as the
            // selected installment.
            CartState.Command.RemovePayByInstallment -> viewModel.transition(
                CartState.Event.SelectedInstallment(
                    newState.payFullAmountInstallment
                )
            )
            is CartState.Command.ProceedToSdk -> openLoyaltyPage(newState)
            is CartState.Command.CloseLoyaltyDialog -> closeLoyaltyDialog(newState)
            else -> {}
        }
    }

    /**
     * Dismisses the loyalty dialog, shows the success screen, then opens the loyalty page with the
     * profile's fields; with no profile, no loyalty page opens.
     */
    private fun openLoyaltyPage(newState: CartState) {
        loyaltyDialog?.dismiss()

        newState.orderDetails?.let { showInfoPaymentSucceeded(it) }
        newState.profile?.run {
            navigation.loyalty(
                name,
                surname,
                membershipCardBarcode,
                membershipCardId,
                customerId
            )
        }
    }

    private fun closeLoyaltyDialog(newState: CartState) {
        loyaltyDialog?.dismiss()
        // The success screen follows 500 ms after dismissal, in the view's lifecycle scope, so it
        // is skipped if the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(500)
            newState.orderDetails?.let { showInfoPaymentSucceeded(it) }
        }
    }

    private fun showInfoPaymentSucceeded(orderDetails: OrderDetails) {
        val subtitle = getString(R.string.cart_payment_succeeded_subtitle, orderDetails.id)
        navigation.info(InfoType.PaymentSucceeded(subtitle, orderDetails.id, orderDetails))
    }

    /**
     * Builds the post-payment dialog. Closing or cancelling leads to the success screen. Joining
     * swaps the button text for a spinner and sends RegisterUserToAnnex, and a later ProceedToSdk
     * or CloseLoyaltyDialog command dismisses the dialog.
     */
    private fun showLoyaltyDialog(orderDetails: OrderDetails, email: String) {
        val builder = AlertDialog.Builder(requireContext())
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_order_completed, null)
        view.findViewById<TextView?>(R.id.order_title)?.text = getString(R.string.cart_complete_thanks)
        view.findViewById<TextView?>(R.id.order_subtitle)?.text = getString(R.string.cart_complete_order)
        view.findViewById<TextView?>(R.id.order_number)?.text = orderDetails.id
        view.findViewById<TextView?>(R.id.order_details)?.text = getString(R.string.cart_complete_email)
        view.findViewById<TextView?>(R.id.order_email)?.text = email
        view.findViewById<TextView?>(R.id.loyalty_description)?.text = getString(R.string.cart_complete_join)
        view.findViewById<TextView?>(R.id.loyalty_button_text)?.text = getString(R.string.cart_complete_join_now)

        view?.run {
            findViewById<CardView?>(R.id.loyalty_button_join_now)?.setOnClickListener {
                findViewById<TextView?>(R.id.loyalty_button_text)?.visibility = GONE
                findViewById<ProgressBar?>(R.id.loyalty_loading_view)?.visibility = VISIBLE
                viewModel.transition(CartState.Event.RegisterUserToAnnex(orderDetails))
            }
            findViewById<View?>(R.id.image_view_close)?.setOnClickListener {
                loyaltyDialog?.dismiss()
                showInfoPaymentSucceeded(orderDetails)
            }
        }

        builder.setView(view)
        val dialog = builder.create()
        // Stored so commands and onDestroyView can dismiss it.
        loyaltyDialog = dialog
        dialog?.apply {
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            setOnCancelListener {
                dismiss()
                showInfoPaymentSucceeded(orderDetails)
            }
            show()
        }
    }

    override fun onBackPressed(): Boolean {
        // Always consumes back: it steps back within the cart while possible, otherwise switches
        // to tab 0.
        if (viewModel.machine.state.canGoBack) viewModel.transition(CartState.Event.TappedBack)
        else mainActivity.switchTab(0)

        return true
    }

    /**
     * Moves the tapped product view out of its list parent into the cart layout at its on-screen
     * position and restyles it as a popup.
     */
    private fun showProductPopup(productView: View, positionOnScreen: IntArray) {
        productView.background = ContextCompat.getDrawable(requireContext(), R.drawable.rounded_corners)
        productView.parent?.let { (it as ViewGroup).removeView(productView) }

        productView.layoutParams = RelativeLayout.LayoutParams(
            productView.width,
            productView.height
        ).apply {
            marginStart = positionOnScreen[0]
            // Placed 24 dp, converted with dpToPx, above the view's on-screen y position.
            topMargin = (positionOnScreen[1] - 24.dpToPx).toInt()
        }

        val productViewChevron: View = productView.findViewById(R.id.product_store_info_chevron)
        productViewChevron.visibility = View.GONE

        val productViewCount: TextView = productView.findViewById(R.id.product_count_tw)
        val countColor = productViewCount.context.getColor(R.color.sacoBlue).let(ColorStateList::valueOf)
        productViewCount.setCompoundDrawableTintList(countColor)
        productViewCount.setTextColor(countColor)
        productViewCount.setCompoundDrawables(null, null, null, null)

        // The listener is removed so taps on the popup do not trigger the row's own action.
        productView.setOnClickListener(null)
        productView.visibility = View.VISIBLE

        dimBehind()
        productPopup = productView
        requireView().cart_layout.addView(productPopup)
    }

    private fun showQuantitySelector(
        productItemView: View,
        positionOnScreen: IntArray,
        productEntryNumber: Int,
        amount: Int,
        maxAmount: Int
    ) {
        // Works as a toggle: a request while the popup is visible closes the selector instead.
        productPopup?.let {
            if (it.visibility == View.VISIBLE) {
                hideQuantitySelector()
                return
            }
        }
        mainActivity.showAdditionalBottomSheet(
            bottomQuantityBar(
                productEntryNumber = productEntryNumber,
                currentAmount = amount,
                maxAmount = maxAmount
            )
        )
        showProductPopup(productItemView, positionOnScreen)
    }

    private fun bottomQuantityBar(
        productEntryNumber: Int,
        currentAmount: Int,
        maxAmount: Int
    ) = QuantitySelectorBottomSheet(requireContext()).apply {
        // Each chosen amount is sent as TappedUpdateProductQuantity for the given entry number.
        bind(currentAmount, maxAmount, getString(R.string.cart_changeAmount)) { amount ->
            viewModel.transition(
                CartState.Event.TappedUpdateProductQuantity(
                    productEntryNumber,
                    amount
                )
            )
        }
    }

    private fun hideQuantitySelector() {
        undimBehind()
        dismissProductDialog()
        mainActivity.hideAdditionalBottomSheet()
        view?.hideKeyboard()
    }

    private fun dimBehind() {
        requireView().cart_dim_background.visibility = VISIBLE
        // Tapping the dimmed area closes the selector.
        requireView().cart_dim_background.setOnClickListener {
            hideQuantitySelector()
            dismissProductDialog()
        }
    }

    private fun dismissProductDialog() {
        productPopup?.let {
            if (it.visibility == View.VISIBLE) {
                it.visibility = View.GONE
            }
        }
    }

    private fun undimBehind() {
        requireView().cart_dim_background.visibility = GONE
        requireView().cart_dim_background.setOnClickListener(null)
    }

    private fun tryToDouble(price: String): Double {
        // The price goes through formatPrice before parsing; a NumberFormatException yields 0.0.
        return try { price.formatPrice().toDouble() } catch (e: NumberFormatException) { 0.0 }
    }
}
