/*
 * Shows one category's products in a list driven by a CategoryInnerViewModel state machine. User
 * actions become Events passed to viewModel.transition. Each new state reaches handleState
 * together with the previously bound state. handleState compares the two states field by field,
 * rebuilds either the product list or the store-picker list, and toggles the success, delivery and
 * quantity-bubble overlays. It then acts on the one-shot command carried in the state. The
 * notification dialog is kept in a field so that its callbacks can read its checkboxes and
 * onDestroyView can dismiss it.
 */
package sa.galretro.mobile.ui.categories.categoryInner

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cart.CartViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject
import jp.wasabeef.recyclerview.animators.ScaleInAnimator
import product.api.NotificationChannels
import product.api.NotificationType
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.mpp.cart.CartState
import sa.galretro.mobile.mpp.category.CategoryInnerState
import sa.galretro.mobile.mpp.category.CategoryInnerState.Command
import sa.galretro.mobile.mpp.category.CategoryInnerState.DialogType
import sa.galretro.mobile.mpp.category.CategoryInnerState.Event
import sa.galretro.mobile.mpp.category.CategoryInnerViewModel
import sa.galretro.mobile.mpp.category.SortOption
import sa.galretro.mobile.mpp.category.cateogoryMain.CategoryItem
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.more.interests.InterestedProduct
import sa.galretro.mobile.mpp.orders.DeliveryType
import sa.galretro.mobile.ui.categories.categoryInner.views.CategoryInnerDeliveryLayout
import sa.galretro.mobile.ui.categories.categoryInner.views.CategoryInnerSuccessLayout
import sa.galretro.mobile.ui.categories.main.CategoryBoxRowDisplayableItem
import sa.galretro.mobile.ui.categories.sort.SacoSortView
import sa.galretro.mobile.ui.product.SelectableDisplayableItem
import sa.galretro.mobile.ui.product.SelectionMethod
import sa.galretro.mobile.ui.product.views.ProductBubblesQuantityView
import sa.galretro.mobile.ui.search.SearchRedesignFragment
import sa.galretro.mobile.ui.view.SacoCheckbox
import sa.galretro.mobile.ui.view.toolbars.SacoSearchRedesignToolbar
import sa.galretro.mobile.utils.NotificationChannelDialog
import sa.galretro.mobile.utils.extensions.addOnListEndReachedListener
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.utils.extensions.removeDecorations
import sa.galretro.mobile.viewmodel.FavoritesInterestsRepoFactory
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class CategoryInnerFragment : BaseFragment() {

    companion object {
        private const val KeyId = "categoryId"
        private const val KeyIsFromHome = "isFromHome"
        /**
         * Packs the category id and the from-home flag into the arguments. The viewModel scope,
         * the filter command and onBackPressed all read them back later.
         */
        fun getInstance(categoryId: String, isFromHome: Boolean = false): CategoryInnerFragment {
            return CategoryInnerFragment().apply {
                arguments = bundleOf(
                    KeyId to categoryId,
                    KeyIsFromHome to isFromHome,
                )
            }
        }
    }

    /**
     * Field-injected, and it must be set before viewModel is first touched, because the lazy
     * delegate below passes it to the provider.
     */
    @Inject
    lateinit var favoritesInterestsRepoFactory: FavoritesInterestsRepoFactory

    override val layoutId: Int = R.layout.fragment_categories_inner
    override val isBottomBarVisible = true

    /**
     * Feeds the main list: the header, the subcategory row, the products and an optional loading
     * footer.
     */
    private val _adapter = DelegateAdapter()

    /**
     * Feeds the store-picker list, which is filled only while the state has isOpenStores set.
     */
    private val storeAdapter = DelegateAdapter()

    //region ViewModel

    internal val viewModel: CategoryInnerViewModel by lazy {
        val id = arguments?.getString(KeyId).orEmpty()
        // The scope is built from the category id argument, so the view model instance is
        // requested per category id rather than as a singleton.
        NativeViewModelProvider.of(this, favoritesInterestsRepoFactory).get(CategoryInnerViewModel::class.java, VmScope.Scoped(id))
    }
    //   region Variables

    private val isFromHome by lazy {
        arguments?.getBoolean(KeyIsFromHome, false) ?: false
    }

    //endregion

    override fun onBackPressed(): Boolean {
        // The cast throws ClassCastException if the machine holds any other state type. Back first
        // closes an open store picker. Next it returns to home when the fragment was opened from
        // home. Otherwise it falls back to the default handling.
        val state = viewModel.machine.state as CategoryInnerState
        return if (state.isOpenStores) {
            viewModel.transition(CategoryInnerState.Event.TappedBack)
            true
        } else {
            if (isFromHome) {
                navigation.home()
                true
            } else super.onBackPressed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupView()
    }

    override fun onResume() {
        super.onResume()

        // Sent on every resume, not just the first. Coming back from the filter screen or another
        // fragment fires it again.
        viewModel.transition(Event.Opened)
    }

    //region Setup

    private fun setupView() {
        val searchToolbar = view?.findViewById<SacoSearchRedesignToolbar>(R.id.category_inner_search_toolbar)
        searchToolbar?.applyStatusInsetPadding()

        val recycler = view?.findViewById<RecyclerView>(R.id.category_inner_recycler)
        recycler?.apply {
            adapter = _adapter
            itemAnimator = ScaleInAnimator()
            removeDecorations()
            layoutManager = LinearLayoutManager(requireContext())
            // The subscription lives inside the recycler's apply block, so it is made only when
            // the recycler view is found. It is tied to viewLifecycleOwner, so handleState stops
            // receiving states once the view is destroyed.
            viewModel.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
            addOnListEndReachedListener {
                // Paging hook: the view model is told when scrolling nears the end of the product
                // list.
                viewModel.transition(Event.ScrolledNearBottom)
            }
        }
        val storeRecycler = view?.findViewById<RecyclerView>(R.id.category_inner_store_list_recycler)
        storeRecycler?.apply {
            adapter = storeAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        searchToolbar?.apply {
            setBarCodeVisible(false)
            this.onBackClick {
                // Routes the toolbar arrow through the activity's back handling, so onBackPressed
                // above still closes the store picker or goes home.
                requireActivity().onBackPressed()
            }
            onEditTextClick {
                mainActivity.showFragment(SearchRedesignFragment())
            }
        }
    }

    //endregion
    //region State
    internal fun handleState(boundState: CategoryInnerState?, categoryState: CategoryInnerState) {
        // On the first call boundState is null, so every comparison against a non-null field is
        // true. For example, null != false holds, so the first state always triggers a full
        // rebuild.
        val updateItems     = boundState?.products != categoryState.products
        val updateLoadingState     = boundState?.isLoading != categoryState.isLoading
        val updateFavorites = boundState?.favorites != categoryState.favorites
        val updateInterest = boundState?.interests != categoryState.interests
        val updateCartState = boundState?.isCartLoading != categoryState.isCartLoading

        // The query is pushed into the toolbar only when it changes from blank to non-blank. A
        // later change of a non-blank query does not reach the toolbar.
        if(boundState?.query.isNullOrBlank() && !categoryState.query.isNullOrBlank()) {
            categoryState.query?.let { query ->
                view?.findViewById<SacoSearchRedesignToolbar>(R.id.category_inner_search_toolbar)?.apply {
                    setTextIfBlank(query)
                }
            }
        }

        // The success overlay is touched only when its visibility flag flips. While it is shown,
        // the delivery and quantity overlays are forced hidden.
        val successLayoutUpdate = boundState?.isSuccessVisible != categoryState.isSuccessVisible
        if(successLayoutUpdate) {
            val tigerLayout = view?.findViewById<CategoryInnerSuccessLayout>(R.id.category_inner_added_to_cart_layout)
            tigerLayout?.visibility = if(categoryState.isSuccessVisible) View.VISIBLE else View.GONE

            // Hide the other layouts and set up the success layout only while it's shown
            if(tigerLayout?.visibility == View.VISIBLE) {
                view?.findViewById<CategoryInnerDeliveryLayout>(R.id.category_inner_delivery_layout)?.visibility = View.GONE
                view?.findViewById<ProductBubblesQuantityView>(R.id.category_inner_quantity_layout)?.visibility = View.GONE

                tigerLayout?.apply {
                    // The first argument is the negation of isAmountAvailableToOrder, followed by
                    // the cart size recorded for the last product.
                    setupView(!categoryState.isAmountAvailableToOrder, categoryState.cartSizeForLastProduct)
                }
            }
        }

        val openStoresUpdate = boundState?.isOpenStores != categoryState.isOpenStores
        val storeIdUpdated = boundState?.selectedStoreId != categoryState.selectedStoreId
        val subcategoryUpdated = boundState?.selectedSubcategoryId != categoryState.selectedSubcategoryId
        val searchQueryUpdated = boundState?.searchQuery != categoryState.searchQuery
        // Only the fields listed here trigger a rebuild. A change to title, itemAmount,
        // filterAmount or categories alone appears only when one of these fields also changes.
        if (updateItems || updateLoadingState || updateFavorites || updateInterest || updateCartState || openStoresUpdate || storeIdUpdated || subcategoryUpdated || searchQueryUpdated) {
            val items = ArrayList<DisplayableItem>()
            if(!categoryState.isOpenStores) {
                items += CategoryInnerHeaderDisplayableItem(
                    title = categoryState.title,
                    itemAmount = categoryState.itemAmount,
                    filterAmount = categoryState.filterAmount,
                    onClickFilter = { viewModel.transition(CategoryInnerState.Event.TappedFilter) },
                    onClickSort = { viewModel.transition(CategoryInnerState.Event.TappedSort) }
                )

                // Look the category up among the top level first, then among their subcategories
                val currentCategory = categoryState.categories.firstOrNull { it.id == categoryState.categoryId }
                    ?: categoryState.categories.flatMap { it.subcategories }.firstOrNull { it.id == categoryState.categoryId }

                // The row exists only when the category was found. A synthetic "all" entry goes
                // first, so subcategories A and B give the row [all, A, B]. The highlight follows
                // selectedSubcategoryId.
                currentCategory?.also { category ->
                    items += mutableListOf<CategoryItem>().also { it ->
                        it += CategoryItem("all", getString(R.string.category_filter_all))
                        it += category.subcategories
                    }.run {
                        CategoryBoxRowDisplayableItem(items = this,
                            categoryId = categoryState.selectedSubcategoryId,
                            onClick = {
                                viewModel.transition(CategoryInnerState.Event.SelectedSubcategory(it.id))
                            }
                        )
                    }
                }


                // Each product is wrapped with the full favorites and interests lists, so every
                // item can show its own favorite and notify state.
                categoryState.products.map {
                    it.toDisplayableItem(categoryState.favorites, categoryState.interests)
                }.also {
                    items += it
                }

                if (categoryState.isLoading) {
                    // The footer is appended last, after the products, while a page is loading.
                    items += LoadingDisplayableItem()
                }

                // The two recyclers are switched in opposite directions, so only the product list
                // or the store list is visible at a time.
                this.view?.findViewById<RecyclerView>(R.id.category_inner_store_list_recycler)?.apply {
                    visibility = View.GONE
                }
                this.view?.findViewById<RecyclerView>(R.id.category_inner_recycler)?.apply {
                    visibility = View.VISIBLE
                }
                _adapter.updateItems(items)
            }
            else {
                this.view?.findViewById<RecyclerView>(R.id.category_inner_recycler)?.apply {
                    visibility = View.GONE
                }
                this.view?.findViewById<CategoryInnerDeliveryLayout>(R.id.category_inner_delivery_layout)?.apply {
                    visibility = View.GONE
                }
                this.view?.findViewById<RecyclerView>(R.id.category_inner_store_list_recycler)?.apply {
                    visibility = View.VISIBLE
                }

                // The store list gets only the items built by toStoresPage, titled with the
                // choose-store string. No header or subcategory row is added in this mode.
                items += toStoresPage(viewModel, categoryState, this@CategoryInnerFragment.getString(R.string.cart_title_chooseStore))
                storeAdapter.updateItems(items)
            }
        }

        // The command is read from every delivered state regardless of the comparisons above. The
        // same command is acted on again if a later state still carries it.
        when (val c = categoryState.command) {
            is Command.OpenLink -> navigation.link(c.link)
            is Command.OpenFilter -> navigation.filter(
                categoryId = requireArguments().getString(KeyId)!!,
                filters = c.filters,
                priceRange = c.priceRange,
                selectedFilters = c.selectedFilters,
            )
            is Command.ShowHideSort -> showSortView(c.sortOptions, c.selectedSortOption ?: c.sortOptions[0])
            is Command.HideNotificationDialog -> hideNotificationDialog()
            is Command.ShowNotificationChannelsSelectionDialog -> showNotificationChannelsDialog(c.product, c.notificationType, c.dialogType)
            is Command.UpdateCartSize -> {
                // All analytics parameters are sent as strings, including the quantity.
                navigation.logEvent("add_to_cart", Bundle().apply {
                    putString("quantity", c.product.amount.toString())
                    putString("discount", c.product.discount)
                    putString("price", c.product.price)
                    putString("item_id", c.product.itemId)
                    putString("item_name", c.product.title)
                })

                // Forwards the new cart size to the singleton-scoped CartViewModel, so the shared
                // cart state follows additions made on this screen.
                NativeViewModelProvider.of(this).get(CartViewModel::class.java, VmScope.Singleton).transition(CartState.Event.ReceivedCartSize(c.size))
            }
            is Command.OpenCountLayout -> this.displayCountBubblesLayout(categoryState, c.product)
            is Command.CloseCountLayout -> view?.findViewById<ProductBubblesQuantityView>(R.id.category_inner_quantity_layout)?.visibility = View.GONE
            is Command.OpenDeliveryLayout -> {
                view?.findViewById<CategoryInnerDeliveryLayout>(R.id.category_inner_delivery_layout)?.apply {
                    // The layout is configured before it is made visible. Missing response details
                    // mean a null product price and pre-order treated as false.
                    setupDeliveryTypes(categoryState.selectedDeliveryType,
                        categoryState.response?.details?.deliveryProductPrice,
                        categoryState.stores,
                        categoryState.response?.details?.isAvailableForPreOrder ?: false,
                        categoryState.selectedStoreId) {
                        viewModel.transition(Event.SelectedDeliveryType(it))
                    }
                }
                view?.findViewById<CategoryInnerDeliveryLayout>(R.id.category_inner_delivery_layout)?.apply {
                    visibility = View.VISIBLE
                }
            }
            is Command.CloseDeliveryLayout -> view?.findViewById<CategoryInnerDeliveryLayout>(R.id.category_inner_delivery_layout)?.visibility = View.GONE
            is Command.AddToCartClicked -> viewModel.transition(Event.AddToCartClicked(c.product))
            null -> Unit // do nothing
        }
    }
    //endregion

    private fun Product.toDisplayableItem(
        favorites: List<Product>,
        interests: List<InterestedProduct>
    ): DisplayableItem =
        CategoryInnerProductItemDisplayableItem(
            this,
            favorites.toMutableList(),
            interests,
            { viewModel.transition(Event.TappedAddFavorite(it)) },
            { viewModel.transition(Event.TappedRemoveFavorite(it)) },
            mainActivity.supportFragmentManager,
            { viewModel.transition(Event.TappedProduct(it)) },
            { viewModel.transition(Event.GetProductData(it, isAddToCart = true)) },
            navigation,
            { product: Product ->
                view?.findViewById<CategoryInnerDeliveryLayout>(R.id.category_inner_delivery_layout)?.visibility = View.GONE
                viewModel.transition(Event.GetProductData(product))
            },
            { product: Product ->
                view?.findViewById<ProductBubblesQuantityView>(R.id.category_inner_quantity_layout)?.visibility = View.GONE
                viewModel.transition(Event.GetProductData(product, true))
            },
            { product, dialogType -> viewModel.transition(Event.TappedNotify(product, dialogType)) }
        )

    private fun displayCountBubblesLayout(categoryState: CategoryInnerState, product: Product) {
        // Does nothing when the state has no response details. The limit comes from the pre-order
        // amount when pre-order is available. Otherwise, for any type other than Delivery, it uses
        // the selected store's stock, falling back to stockCount. Delivery uses stockCount
        // directly.
        categoryState.response?.details?.let {
            view?.findViewById<ProductBubblesQuantityView>(R.id.category_inner_quantity_layout)?.apply {
                this.visibility = View.VISIBLE
            }
            val maxAmount = if (it.isAvailableForPreOrder) it.availablePreOrderAmount else {
                if (categoryState.selectedDeliveryType != DeliveryType.Delivery) {
                    val storeStockAmount = categoryState.stores.find { store -> store.address.id == categoryState.selectedStoreId }?.stockCount
                    storeStockAmount ?: categoryState.stockCount
                } else categoryState.stockCount
            }
            val list = ArrayList<SelectableDisplayableItem>()
            // Always five bubbles, 1 to 5. With maxAmount 3 and product.amount 2, bubbles 1 to 3
            // are enabled, 4 and 5 are disabled, and 2 is selected.
            for(i in 1 until 6) {
                SelectableDisplayableItem(SelectionMethod.BorderOnly,
                    i.toString(),
                    i <= maxAmount,
                    i == product.amount) {
                    view?.findViewById<ProductBubblesQuantityView>(R.id.category_inner_quantity_layout)?.apply {
                        // A bubble tap passes its label back as the quantity. onQuantitySelected
                        // receives the same maxAmount cap as the typed input below.
                        onQuantitySelected(it.toInt(), maxAmount) { quantity, bubbleClick ->
                            viewModel.transition(Event.ItemCountUpdated(quantity, product.itemId, bubbleClick))
                        }
                    }
                }.also(list::add)
            }
            view?.findViewById<ProductBubblesQuantityView>(R.id.category_inner_quantity_layout)?.apply {
                addItemsToBubblesRecycler(list)
                // Bubbles and the typed input both report ItemCountUpdated for this product's
                // itemId. The bubbleClick flag tells the view model which path produced the
                // quantity.
                setupBubbleInput(maxAmount, disposable, product.amount) { quantity, bubbleClick ->
                    viewModel.transition(Event.ItemCountUpdated(quantity, product.itemId, bubbleClick))
                }
            }
        }
    }

    private fun showSortView(sortOptions: List<SortOption>, selectedSortOption: SortOption) {
        // Nothing is shown without a context. Each call creates a new bottom sheet.
        context?.let {
            val bottomSheetDialog = BottomSheetDialog(it)
            bottomSheetDialog.setOnShowListener {
                // The rounded background is applied in the show listener, since the
                // design_bottom_sheet container is looked up only once the dialog is showing.
                val bottomSheet =
                    bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout
                bottomSheet?.setBackgroundResource(R.drawable.bg_rounded_top)
            }
            SacoSortView(requireContext())
                .also {
                    it.bind(
                        sortOptions,
                        selectedSortOption
                    ) { sortOption ->
                        viewModel.transition(Event.ChangedSort(sortOption))
                        // The choice is sent before the sheet is dismissed, so closing the sheet
                        // never loses the selected option.
                        bottomSheetDialog.dismiss()
                    }
                }.also {
                    bottomSheetDialog.setContentView(it)
                    bottomSheetDialog.show()
                }
        }
    }

    /**
     * Held so that getNotificationChannelsFromDialog can read the checkboxes and the dialog can be
     * dismissed from commands or onDestroyView.
     */
    private var notificationDialog: AlertDialog? = null
    private fun showNotificationChannelsDialog(product: Product, notificationType: NotificationType, dialogType: DialogType) {
        // Translates the state's DialogType into the dialog helper's own enum. The when covers
        // both values, so adding a value requires a new branch.
        val thisDialogType = when(dialogType) {
            DialogType.Subscribe -> NotificationChannelDialog.DialogType.Subscribe
            DialogType.Unsubscribe -> NotificationChannelDialog.DialogType.Unsubscribe
        }

        // Each call replaces the stored reference without dismissing a dialog that is already
        // open.
        notificationDialog = NotificationChannelDialog(this.requireContext()).create(
            notificationType = notificationType,
            dialogType = thisDialogType,
            onSubscribe = {
                viewModel.transition(Event.TappedSubscribeToNotification(product, getNotificationChannelsFromDialog(), notificationType))
            },
            onUnsubscribe = {
                viewModel.transition(Event.TappedDoNotNotify(product))
            },
            onDismiss = {
                hideNotificationDialog()
            }
        )
        notificationDialog?.show()
    }

    private fun hideNotificationDialog() {
        // Dismisses without clearing the field. The reference is dropped only in onDestroyView.
        notificationDialog?.dismiss()
    }

    override fun onDestroyView() {
        // The dialog is dismissed and forgotten before the view goes away, so no dialog outlives
        // this fragment's view.
        hideNotificationDialog()
        notificationDialog = null
        super.onDestroyView()
    }

    private fun getNotificationChannelsFromDialog(): NotificationChannels {
        // A missing dialog or checkbox counts as unchecked. NotificationChannels takes the SMS
        // flag first and the email flag second.
        val emailChecked = notificationDialog?.findViewById<SacoCheckbox>(R.id.product_notify_dialog_emailCheckbox)?.isChecked ?: false
        val smsChecked = notificationDialog?.findViewById<SacoCheckbox>(R.id.product_notify_dialog_smsCheckbox)?.isChecked ?: false
        return NotificationChannels(smsChecked, emailChecked)
    }

}
