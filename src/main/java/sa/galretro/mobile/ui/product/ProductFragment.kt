/*
 * Renders a product detail screen from ProductViewModel state and turns user input back into
 * ProductState events. Each state emission reaches handleState together with the previously bound
 * state. The two are compared so that the toolbar, cart controls and success banner are rebuilt
 * only when their fields change. After that the page body is rebuilt into mainAdapter and any
 * one-shot command is executed. The quantity picker combines five bubbles in
 * quantityBubblesAdapter with a debounced free-text field, and both paths end in
 * onQuantitySelected, which sends ItemCountUpdated. Location updates, notification-channel dialog
 * taps and back presses are forwarded to the view model as events as well.
 */
package sa.galretro.mobile.ui.product

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import cart.CartViewModel
import cart.SacoLocation
import com.jakewharton.rxbinding2.widget.textChanges
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import product.api.NotificationChannels
import product.api.NotificationType
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.base.Text
import sa.galretro.mobile.common.gps.LocationRepository
import sa.galretro.mobile.mpp.cart.CartState
import sa.galretro.mobile.mpp.orders.DeliveryType
import sa.galretro.mobile.mpp.product.ProductState
import sa.galretro.mobile.mpp.product.ProductViewModel
import sa.galretro.mobile.mpp.product.model.ProductDetails
import sa.galretro.mobile.ui.info.InfoView
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.ui.view.SacoCheckbox
import sa.galretro.mobile.ui.view.SacoCountButton
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.NotificationChannelDialog
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.utils.extensions.drive
import sa.galretro.mobile.utils.extensions.hideKeyboard
import sa.galretro.mobile.utils.extensions.onTextChanged
import sa.galretro.mobile.utils.extensions.shareLink
import sa.galretro.mobile.viewmodel.FavoritesInterestsRepoFactory
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

/**
 * The mutable fields below hold view-side state that ProductState does not carry: the open dialog,
 * the cached success text colors and the live quantity input subscription.
 */
class ProductFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_product
    override val isBottomBarVisible: Boolean = true
    override val isBottomBarRounded: Boolean = false
    /**
     * Holds the page body: one loading row, the product page item, gift card items, balance check
     * items, or nothing after a load failure.
     */
    private val mainAdapter: DelegateAdapter = DelegateAdapter()
    /**
     * Always refilled with exactly five selectable bubbles labeled 1 to 5, by displayCartLayout
     * and by onQuantitySelected.
     */
    private val quantityBubblesAdapter: DelegateAdapter = DelegateAdapter()

    /**
     * Kept so that later commands and the subscribe callback can dismiss the dialog or read its
     * checkboxes; it is not cleared after dismissal.
     */
    private var notificationDialog: AlertDialog? = null
    /**
     * Captured on the first success display, before any red color is applied, so that the normal
     * color can be restored on later displays.
     */
    private var successTextDefaultColors: ColorStateList? = null
    /**
     * The current debounced subscription on the quantity text field. It is taken out of disposable
     * before a replacement is created, so rebuilding the cart layout does not stack pipelines.
     */
    private var quantityInputDisposable: Disposable? = null

    /**
     * Both injected fields must be set before viewModel is first read, because the lazy block
     * reads favoritesInterestsRepoFactory and an unset lateinit property throws.
     */
    @Inject
    lateinit var locationRepository: LocationRepository

    @Inject
    lateinit var favoritesInterestsRepoFactory: FavoritesInterestsRepoFactory

    /**
     * Resolved once, on first access, from the provider with VmScope.Singleton; every later read
     * returns that same instance.
     */
    private val viewModel: ProductViewModel by lazy {
        val factory = NativeViewModelProvider.of(
            this,
            favoritesInterestsRepoFactory
        )
        return@lazy factory.get(ProductViewModel::class.java, VmScope.Singleton)
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, not only the first one.
        viewModel.transition(ProductState.Event.ResumedFragment)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, and each call adds a new location subscription to disposable.
        initLocation()
    }

    companion object {
        /**
         * Argument key under which getInstance stores the product id in the fragment's arguments
         * bundle.
         */
        private const val KEY_ID = "productId"
        fun getInstance(productId: String) = ProductFragment().apply {
            arguments = bundleOf(KEY_ID to productId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SacoCommonToolbar>(R.id.product_toolbar)?.applyStatusInsetPadding()
        // Bound to viewLifecycleOwner and registered before initUI; the callback's two states are
        // passed straight through as handleState's boundState and state.
        viewModel.subscribeWithAutoDispose(viewLifecycleOwner) { state, newState ->
            handleState(state, newState)
        }
        initUI()
    }

    private fun initUI() {
        // The error view starts hidden and is shown only for the FailedToLoadContent page.
        requireView().findViewById<InfoView>(R.id.product_infoView)?.visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.product_main_recycler)?.adapter = mainAdapter
        requireView().findViewById<SacoCommonToolbar>(R.id.product_toolbar)?.onBackClicked {
            requireActivity().onBackPressed()
        }
    }

    private fun showLoading() {
        // Replaces the whole page body with a single loading row.
        mainAdapter.updateItems(listOf(LoadingDisplayableItem()))
    }

    /**
     * Renders one state emission. boundState may be null, and then every comparison against it
     * counts as a change. The order matters: toolbar, then cart layout, then page body, then
     * command. Because the page branches run after displayCartLayout, they can override the
     * visibility it sets.
     */
    internal fun handleState(boundState: ProductState?, state: ProductState) {
        // Setting toolbar end icon
        if (boundState?.pageContent != state.pageContent) {
            // Only the product and gift card pages get the share icon, and tapping it sends
            // TappedToolbarEnd; every other page removes the icon.
            requireView().findViewById<SacoCommonToolbar>(R.id.product_toolbar)?.let { toolbar ->
                when (state.pageContent) {
                    ProductState.ProductPageItem.ProductPage, ProductState.ProductPageItem.GiftCardPage -> {
                        toolbar.setEndIcon(
                            displayable = requireContext().getDrawable(R.drawable.ic_share),
                            contentDescription = Text.Resource(R.string.product_share_it)
                        )
                        toolbar.onEndClicked {
                            viewModel.transition(ProductState.Event.TappedToolbarEnd)
                        }
                    }
                    else -> {
                        toolbar.removeEndIcon()
                    }
                }
            }

            // Entering LoadingItem returns early, so neither the page body nor state.command is
            // handled for that emission. Emissions that stay in LoadingItem do not reload.
            if (state.pageContent == ProductState.ProductPageItem.LoadingItem){
                showLoading()
                return
            }
        }

        // Cart controls are rebuilt only when the page or the selected amount changes, and only
        // once response details exist. For example, a change in isCartLoading alone leaves them as
        // they are.
        if (boundState?.pageContent != state.pageContent || boundState?.amount != state.amount) {
            state.response?.details?.let { product ->
                displayCartLayout(state, product)
            }
        }
        if (state.results is ProductState.ProductResults.Ready) {
            // Both cart buttons mirror isCartLoading on every Ready emission, whatever the page.
            requireView().findViewById<SacoButton>(R.id.product_orderButton)?.setLoading(state.isCartLoading)
            requireView().findViewById<SacoCountButton>(R.id.product_countButton)?.setLoading(state.isCartLoading)
            when (state.pageContent) {
                ProductState.ProductPageItem.ProductPage -> {
                    // The banner is toggled only on the first render or when isSuccessVisible
                    // flips, so other emissions do not reset the text color or button visibility.
                    // When the requested amount was not fully available, the decreased-amount
                    // variant is shown.
                    if (boundState == null || state.isSuccessVisible != boundState.isSuccessVisible){
                        if (state.isSuccessVisible) {
                            displayAddedToCartSuccessMessage(
                                isDecreasedAmountAdded = !state.isAmountAvailableToOrder, cartSizeForLastProduct = state.cartSizeForLastProduct
                            )
                        } else {
                            hideAddedToCardSuccessMessage()
                        }
                    }
                    // The product page body is rebuilt on every Ready emission, even when nothing
                    // it shows has changed.
                    updateAndShowProductPage(state)
                }
                ProductState.ProductPageItem.GiftCardPage -> {
                    // This runs after displayCartLayout, which hides the cart layout for gift
                    // cards, so a visible success message makes the layout reappear. The 0 only
                    // fills the title's format argument.
                    if (state.isSuccessVisible) {
                        requireView().findViewById<LinearLayout>(R.id.product_cartLayout)?.visibility = View.VISIBLE
                        displayAddedToCartSuccessMessage(false, 0)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.product_cartLayout)?.visibility = View.GONE
                    }
                    updateAndShowGiftCardPage(state)
                }
                ProductState.ProductPageItem.StoresPage -> {
                    // Navigates to the stores screen only when delivery type, screen state,
                    // selected store or search query differ from the bound state; a null
                    // boundState always counts as different.
                    if (state.selectedDeliveryType != boundState?.selectedDeliveryType || state.screenState != boundState?.screenState || state.selectedStoreId != boundState?.selectedStoreId || state.searchQuery != boundState?.searchQuery){
                        updateAndShowStoresPage()
                    }
                }
                ProductState.ProductPageItem.GiftCardCheckBalance -> {
                    updateAndShowGiftCardCheckBalancePage(state)
                }
                ProductState.ProductPageItem.FailedToLoadContent ->{
                    requireView().findViewById<InfoView>(R.id.product_infoView)?.let {
                        it.setup(InfoViewDetails.FailedToLoad)
                        it.visibility = View.VISIBLE
                    }
                    // The white background and the emptied adapter leave the info view as the only
                    // visible content.
                    requireView().findViewById<ConstraintLayout>(R.id.product_rootView)?.setBackgroundColor(resources.getColor(R.color.white))
                    mainAdapter.updateItems(emptyList())
                    requireView().findViewById<LinearLayout>(R.id.product_cartLayout)?.visibility = View.GONE
                }
                else -> {
                }
            }
        } else if (state.results is ProductState.ProductResults.Empty) {
            // Nothing is rendered for empty results
        }

        // Runs after the body is rendered, also for Empty or non-Ready results. It runs on every
        // emission that carries a command, including repeated emissions that carry the same
        // command.
        handleCommand(state.command, state)
    }

    /**
     * Executes the command attached to the state; null and unlisted commands do nothing.
     */
    private fun handleCommand(
        command: ProductState.Command?,
        state: ProductState
    ) {
        when (command) {
            is ProductState.Command.HideKeyboard -> {
                view?.hideKeyboard()
            }
            is ProductState.Command.RecreateYoutubeVideo -> {
                // Rebuilds the product page with shouldRecreateYoutubeVideo set to true, which is
                // the only call that passes true.
                updateAndShowProductPage(state, true)
            }
            is ProductState.Command.ShareLink -> {
                shareLink(link = command.link, requireContext())
            }
            is ProductState.Command.UpdateCartSize -> {
                // Analytics values are all sent as strings: the Int quantity is converted, and
                // missing product fields are put as null.
                navigation.logEvent("add_to_cart", Bundle().apply {
                    putString("quantity", command.amount.toString())
                    putString("discount", command.product?.discount)
                    putString("price", command.product?.price)
                    putString("item_id", command.product?.itemId)
                    putString("item_name", command.product?.title)
                })
                // The cart's own view model is fetched with the activity's
                // appServiceUserRepoFactory and Singleton scope, then given the new cart size
                // through ReceivedCartSize.
                NativeViewModelProvider.of(
                    this,
                    mainActivity.appServiceUserRepoFactory
                )
                    .get(CartViewModel::class.java, VmScope.Singleton).apply {
                        val event = CartState.Event.ReceivedCartSize(command.size)
                        this.transition(event)
                    }
            }
            is ProductState.Command.LogAnalyticsFavorited -> {
                navigation.logEvent(
                    "add_to_wishlist", Bundle().apply {
                        putString("discount", command.product?.discount)
                        putString("price", command.product?.price)
                        putString("item_id", command.product?.itemId)
                        putString("item_name", command.product?.title)
                    }
                )
            }
            is ProductState.Command.ShowGiftInfo -> {
                navigation.giftCard(command.id)
            }
            is ProductState.Command.ShowNotificationChannelsSelectionDialog -> {
                // The view model's dialog type is mapped to the dialog class's own enum inside
                // showNotificationChannelsDialog.
                showNotificationChannelsDialog(
                    notificationType = command.notificationType,
                    dialogType = command.dialogType
                )
            }
            is ProductState.Command.HideNotificationDialog -> {
                hideNotificationDialog()
            }
            is ProductState.Command.ShowError -> {
                // Any open notification dialog is dismissed before the error is displayed.
                hideNotificationDialog()
                // Falls back to the generic unknown-error text when the command carries no nested
                // error message.
                val message =
                    command.error?.error?.message ?: getString(R.string.inAppMessage_unknownError_message)
                mainActivity.displayError("", message, !command.isFromGiftBalance)
            }
            else -> {
            }
        }
    }

    /**
     * Puts the cart area into its success state. The title is formatted with
     * cartSizeForLastProduct. When isDecreasedAmountAdded is true, the text turns sacoRed and the
     * red icon is used; otherwise the cached default colors and the general icon are restored. The
     * count and order buttons stay hidden while the banner is shown.
     */
    private fun displayAddedToCartSuccessMessage(isDecreasedAmountAdded: Boolean, cartSizeForLastProduct: Int) {
        val titleRes = if (isDecreasedAmountAdded) R.string.product_lower_quantity_added else R.string.product_add_to_cart_success_title
        requireView().findViewById<TextView>(R.id.product_success_text)?.text = getString(titleRes, cartSizeForLastProduct)
        val successText = requireView().findViewById<TextView>(R.id.product_success_text)
        // Cached only once, because reading the colors after a red display would record red as the
        // default.
        if (successTextDefaultColors == null) successTextDefaultColors = successText?.textColors
        if (isDecreasedAmountAdded) successText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.sacoRed))
        else successTextDefaultColors?.let { successText?.setTextColor(it) }
        val iconRes = if (isDecreasedAmountAdded) R.drawable.ic_success_red else R.drawable.ic_general_success
        requireView().findViewById<ImageView>(R.id.product_success_image)?.setImageResource(iconRes)
        requireView().findViewById<SacoCountButton>(R.id.product_countButton)?.visibility = View.GONE
        requireView().findViewById<SacoButton>(R.id.product_orderButton)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.product_cartSuccessLayout)?.visibility = View.VISIBLE
    }

    /**
     * Reverses the visibility changes of displayAddedToCartSuccessMessage without touching the
     * text, color or icon.
     */
    private fun hideAddedToCardSuccessMessage() {
        requireView().findViewById<LinearLayout>(R.id.product_cartSuccessLayout)?.visibility = View.GONE
        requireView().findViewById<SacoCountButton>(R.id.product_countButton)?.visibility = View.VISIBLE
        requireView().findViewById<SacoButton>(R.id.product_orderButton)?.visibility = View.VISIBLE
    }

    private fun updateAndShowProductPage(state: ProductState, shouldRecreateYoutubeVideo: Boolean = false) {
        requireView().findViewById<RecyclerView>(R.id.product_main_recycler)?.apply {
            // Bottom padding is forced to 0 while the other sides keep their current values; the
            // gift card and balance check pages do the same.
            setPadding(paddingLeft, paddingTop, paddingRight, 0)
        }
        // The product page is a single composite item built from the state, and taps inside it
        // come back as view model events through makeTransition.
        mainAdapter.updateItems(
            listOf(
                state.toProductPage(
                    context = requireContext(),
                    makeTransition = { event ->
                        viewModel.transition(event)
                    },
                    navigation = navigation,
                    supportFragmentManager = mainActivity.supportFragmentManager,
                    shouldRecreateYoutubeVideo = shouldRecreateYoutubeVideo
                )
            )
        )
    }

    private fun updateAndShowStoresPage() {
        // The stores list is shown by navigating to another screen rather than by rendering into
        // this fragment's adapter.
        navigation.storesFragment()
    }

    private fun updateAndShowGiftCardPage(state: ProductState) {
        requireView().findViewById<RecyclerView>(R.id.product_main_recycler)?.apply {
            setPadding(paddingLeft, paddingTop, paddingRight, 0)
        }
        mainAdapter.updateItems(state.toGiftCardPage(
            requireContext()
        ) { event ->
            viewModel.transition(event)
        })
    }

    private fun updateAndShowGiftCardCheckBalancePage(state: ProductState) {
        requireView().findViewById<RecyclerView>(R.id.product_main_recycler)?.apply {
            setPadding(paddingLeft, paddingTop, paddingRight, 0)
        }
        mainAdapter.updateItems(state.toGiftCardCheckBalancePage { event ->
            viewModel.transition(event)
        })
    }

    /**
     * Builds the bottom cart area for the current page. The stores page shows the layout without
     * bubbles or count button, and the gift card page hides it. The product page wires the
     * bubbles, free-text entry, count button and order button. Any other page leaves the area
     * untouched.
     */
    private fun displayCartLayout(
        productState: ProductState,
        details: ProductDetails
    ) {
        when (productState.pageContent) {
            ProductState.ProductPageItem.StoresPage -> {
                requireView().findViewById<LinearLayout>(R.id.product_cartLayout)?.visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.product_cartLayout_quantityBubblesLayout)?.visibility = View.GONE
                requireView().findViewById<SacoCountButton>(R.id.product_countButton)?.visibility = View.GONE
            }
            ProductState.ProductPageItem.ProductPage -> {
                // Out of stock without pre-order hides the whole cart area and returns before any
                // listener is attached.
                if (!details.isAvailableForPreOrder && productState.stockCount < 1) {
                    requireView().findViewById<LinearLayout>(R.id.product_cartLayout)?.visibility = View.GONE
                    return
                }
                requireView().findViewById<LinearLayout>(R.id.product_cartLayout)?.visibility = View.VISIBLE

                // Upper bound used to enable bubbles and the text field. Pre-order uses the
                // pre-order allowance. Non-delivery uses the selected store's stock, falling back
                // to the total stockCount when no store id matches. Delivery uses the total. For
                // example, pickup at a store holding 3 enables bubbles 1 to 3 and disables the
                // text field.
                val maxOrderableAmount = if (details.isAvailableForPreOrder) {
                    details.availablePreOrderAmount
                } else if (productState.selectedDeliveryType != DeliveryType.Delivery) {
                    productState.stores
                        .firstOrNull { it.address.id == productState.selectedStoreId }
                        ?.stockCount ?: productState.stockCount
                } else productState.stockCount

                val quantityBubbles: MutableList<SelectableDisplayableItem> = mutableListOf()
                // `1 until 6` yields bubbles 1 to 5; bubble i is enabled when i is at most
                // maxOrderableAmount and selected when it equals the current amount.
                for (i in 1 until 6) {
                    quantityBubbles.add(
                        SelectableDisplayableItem(
                            SelectionMethod.BorderOnly,
                            i.toString(),
                            i <= maxOrderableAmount,
                            i == productState.amount
                        ) { selectedQuantity ->
                            onQuantitySelected(selectedQuantity.toInt(), maxOrderableAmount)
                        }
                    )
                }

                requireView().findViewById<RecyclerView>(R.id.product_quantity_bubbles_recycler)?.let { quantityBubblesRecyclerView ->
                    quantityBubblesAdapter.updateItems(quantityBubbles)
                    // The adapter is reassigned on every rebuild with the freshly filled bubble
                    // list.
                    quantityBubblesRecyclerView.adapter = quantityBubblesAdapter
                }


                requireView().findViewById<EditText>(R.id.product_cartLayout_quantityBubble_input)?.let { quantityEntryView ->
                    if (maxOrderableAmount > 5) {
                        // The hint is visible only while the field is empty.
                        quantityEntryView.onTextChanged { text ->
                            requireView().findViewById<TextView>(R.id.product_cartLayout_quantityBubble_input_hint)
                                ?.setVisibility(
                                    if (text.isEmpty()) View.VISIBLE else View.GONE
                                )
                        }
                        // Removes the subscription from the previous rebuild, so only one
                        // debounced pipeline stays live.
                        quantityInputDisposable?.let { disposable.remove(it) }
                        // Emits once typing pauses for 500 ms. Empty text is ignored. Text that
                        // does not parse as an Int, for example a number too large for Int, leaves
                        // quantity at 1. The value is applied only while the bubbles panel is
                        // visible, so text changes made while the panel is closed have no effect.
                        quantityInputDisposable = quantityEntryView
                            .textChanges()
                            .debounce(500, TimeUnit.MILLISECONDS)
                            .map { it.toString() }
                            .drive(onNext = { text ->
                                var quantity = 1
                                if (text.isNotEmpty()) {
                                    try {
                                        quantity = text.toInt()
                                    } catch (e: NumberFormatException) {
                                    }
                                    requireView().findViewById<RelativeLayout>(R.id.product_cartLayout_quantityBubblesLayout)
                                        ?.let {
                                            if (it.visibility == View.VISIBLE) {
                                                onQuantitySelected(quantity, maxOrderableAmount)
                                            }
                                        }
                                }
                            })
                            .addTo(disposable)

                        // Amounts up to 5 are shown by the bubbles, so the field stays empty for
                        // them; an amount of 8 puts "8" in the field.
                        val amount = if (productState.amount > 5) productState.amount.toString() else ""
                        quantityEntryView.setText(amount)
                        // Applies the current amount immediately, without waiting for the
                        // debounce, which also sends it to the view model as ItemCountUpdated.
                        onQuantitySelected(productState.amount, maxOrderableAmount)
                    } else {
                        quantityEntryView.isEnabled = false
                        quantityEntryView.isActivated = false
                        quantityEntryView.setText("")
                    }
                }

                requireView().findViewById<SacoCountButton>(R.id.product_countButton)?.let { countButton ->
                    countButton.visibility = View.VISIBLE
                    // The button label always shows the state's amount, even when that amount is
                    // above 5.
                    countButton.setText(productState.amount.toString())
                    // A tap toggles the bubbles panel unless the button is loading, and the
                    // chevron follows the panel's new visibility.
                    countButton.setOnClickListener {
                        if (!countButton.isLoading()){
                            requireView().findViewById<RelativeLayout>(R.id.product_cartLayout_quantityBubblesLayout)
                                ?.let {
                                    it.visibility = if (it.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                                }
                            countButton.setChevronTop(requireView().findViewById<RelativeLayout>(R.id.product_cartLayout_quantityBubblesLayout)?.visibility == View.VISIBLE)
                        }
                    }
                }

                // Adding the desired text to the button
                requireView().findViewById<SacoButton>(R.id.product_orderButton)?.let {
                    it.setText(
                        if (details.isAvailableForPreOrder) {
                            R.string.product_pre_order
                        } else {
                            R.string.product_add_to_cart
                        }
                    )
                    // Sending the event to the viewModel
                    it.setOnClickListener {
                        viewModel.transition(ProductState.Event.AddToCartClicked)
                    }
                }
            }
            ProductState.ProductPageItem.GiftCardPage -> {
                requireView().findViewById<LinearLayout>(R.id.product_cartLayout)?.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * Shared handler for bubble taps and typed amounts. Values below 1 are raised to 1 before
     * being sent, while bubble selection compares against the value as passed. Example with
     * quantity 7 and max 10: bubbles 1 to 5 are enabled and none is selected, the field is
     * activated and shows "7", and ItemCountUpdated(7) is sent. Quantity 3 selects bubble 3 and
     * clears and deactivates the field.
     */
    private fun onQuantitySelected(quantity: Int, maxQuantity: Int) {
        var finalQuantity = quantity

        if (quantity < 1) {
            finalQuantity = 1
        }

        val items = mutableListOf<SelectableDisplayableItem>()
        for (i in 1 until 6) {
            items.add(
                SelectableDisplayableItem(
                    SelectionMethod.BorderOnly,
                    i.toString(),
                    i <= maxQuantity,
                    i == quantity
                ) { selectedQuantity ->
                    onQuantitySelected(selectedQuantity.toInt(), maxQuantity)
                }
            )
        }
        // All five bubbles are rebuilt so that only the chosen one shows as selected.
        quantityBubblesAdapter.updateItems(items)

        requireView().findViewById<EditText>(R.id.product_cartLayout_quantityBubble_input)?.let {
            if (finalQuantity > 5){
                it.isActivated = true
                // Setting identical text would emit another textChanges value and loop back here
                // after the debounce.
                if (finalQuantity.toString() != it.text.toString()) {
                    it.setText(finalQuantity.toString())
                }
            } else {
                // Clearing emits empty text, which the debounced pipeline ignores.
                it.setText("")
                it.isActivated = false
            }
        }

        viewModel.transition(ProductState.Event.ItemCountUpdated(finalQuantity))
    }

    private fun initLocation() {
        // Each emitted location is forwarded as ReceivedLocation; the subscription lives in
        // disposable alongside the quantity pipeline.
        locationRepository.currentLocation
            .drive(onNext = { location: SacoLocation ->
                viewModel.transition(ProductState.Event.ReceivedLocation(location))
            })
            .addTo(disposable)
    }

    /**
     * The dialog is built and shown only while the fragment has a context. Any earlier reference
     * is overwritten rather than dismissed.
     */
    private fun showNotificationChannelsDialog(notificationType: NotificationType, dialogType: ProductState.DialogType) {
        context?.let {
            notificationDialog = NotificationChannelDialog(it).create(
                notificationType = notificationType,
                dialogType = when(dialogType){
                    ProductState.DialogType.Subscribe -> NotificationChannelDialog.DialogType.Subscribe
                    ProductState.DialogType.Unsubscribe -> NotificationChannelDialog.DialogType.Unsubscribe
                },
                { // On Toggle Subscribe Tapped
                    // Checkbox states are read from the dialog at tap time and sent together with
                    // the notification type.
                    val finalChannelSelections = getNotificationChannelsFromDialog()
                    viewModel.transition(
                        ProductState.Event.TappedSubscribeToNotification(
                            finalChannelSelections,
                            notificationType
                        )
                    )
                },
                { // On Do not notify Tapped
                    viewModel.transition(
                        ProductState.Event.TappedDoNotNotify
                    )
                },
                { // On Dismiss Dialog
                    // The dismiss callback only dismisses; notificationDialog keeps pointing at
                    // the closed dialog.
                    hideNotificationDialog()
                }
            )
            notificationDialog?.show()
        }
    }

    private fun hideNotificationDialog(){
        notificationDialog?.dismiss()
    }

    /**
     * A missing dialog or checkbox counts as unchecked, and the result is built in (sms, email)
     * order.
     */
    private fun getNotificationChannelsFromDialog(): NotificationChannels {
        val smsChecked =
            notificationDialog?.findViewById<SacoCheckbox>(R.id.product_notify_dialog_smsCheckbox)?.isChecked
                ?: false
        val emailChecked =
            notificationDialog?.findViewById<SacoCheckbox>(R.id.product_notify_dialog_emailCheckbox)?.isChecked
                ?: false
        return NotificationChannels(
            smsChecked, emailChecked
        )
    }

    /**
     * Returns false for the product, gift card, failed and loading pages, leaving the back press
     * to the caller. On any other page it sends TappedBack and returns true, consuming the press.
     */
    override fun onBackPressed(): Boolean {
        // Reads the machine's current state directly, not the state last passed to handleState.
        return when ((viewModel.machine.state).pageContent) {
            ProductState.ProductPageItem.ProductPage,
            ProductState.ProductPageItem.GiftCardPage,
            ProductState.ProductPageItem.FailedToLoadContent,
            ProductState.ProductPageItem.LoadingItem-> false
            else -> {
                viewModel.transition(ProductState.Event.TappedBack)
                true
            }
        }
    }

}
