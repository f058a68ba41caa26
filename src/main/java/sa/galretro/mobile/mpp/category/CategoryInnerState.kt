/*
 * Holds the state of a product listing for a category, subcategory, brand or search query, and
 * turns each Event into a new immutable copy through reduce. Work leaves the state through two
 * fields: request names data to fetch or send, and command names a UI action.
 * clearCommandAndRequest drops both. Loading runs as a chain: SelectedCategory asks for filters,
 * FetchedFilters picks the first sort and asks for page 0, and each FetchedPage advances nextPage
 * so ScrolledNearBottom can ask for the next page. Per-product UI flags live on the Product copies
 * in products, while color, size, response, stores and lastProductItem carry data between the
 * product-data, store and cart events.
 */
package sa.galretro.mobile.mpp.category

import cart.SacoLocation
import category.PriceRange
import home.model.Link
import product.api.NotificationChannels
import product.api.NotificationType
import product.pickup.ProductStore
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.cart.AddToCartRequest
import sa.galretro.mobile.mpp.category.cateogoryMain.CategoryItem
import sa.galretro.mobile.mpp.distanceTo
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.more.interests.InterestedProduct
import sa.galretro.mobile.mpp.orders.DeliveryType
import sa.galretro.mobile.mpp.product.model.ProductDetailsResponse
import sa.galretro.mobile.mpp.product.model.StockStatus
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Every field has a default, so CategoryInnerState() is an empty, not-loading state with the "all"
 * subcategory and Delivery selected. userLocation and lastProductItem are var, and copy carries
 * their current values into the next state.
 */
data class CategoryInnerState(
    val command: Command? = null,
    val request: Request? = null,
    private val nextPage: Int = 0,
    private val isLastPage: Boolean = false,
    private val categoriesFilter: CategoriesFilter? = null,
    val products: List<Product> = listOf(),
    val isLoading: Boolean = false,
    val categories: List<CategoryItem> = emptyList(),
    val categoryId: String = "",
    val selectedSubcategoryId: String = "all",
    val title: String = "",
    val itemAmount: Int = 0,
    private val priceRange: PriceRange? = null,
    private val _gridSpanCount: Int = 2,
    private val selectedFilters: Map<Filter, List<ProductOption>> = mapOf(),
    private val selectedSortOption: SortOption? = null,
    val query: String? = null,
    private val isBrand: Boolean = false,
    val favorites: List<Product> = listOf(),
    val interests: List<InterestedProduct> = listOf(),
    val isCartLoading: Boolean = false,
    private val color: ProductOption? = null,
    private val size: ProductOption? = null,
    val cartSizeForLastProduct: Int = 0,
    val response: ProductDetailsResponse? = null,
    val isSuccessVisible: Boolean = false,
    val isAmountAvailableToOrder: Boolean = false,
    var userLocation: SacoLocation? = null,
    val stores: List<ProductStore> = emptyList(),
    val selectedStoreId: String? = null,
    val selectedDeliveryType: DeliveryType = DeliveryType.Delivery,
    val searchQuery: String? = null,
    val isOpenStores: Boolean = false,
    private var lastProductItem: Product? = null
) : State<CategoryInnerState, CategoryInnerState.Event> {

    // True while a list is shown or a load is running. An empty result after loading ends gives
    // false. A lazy value is computed once per instance, which holds here because every change
    // makes a new copy.
    val hasContent by lazy {
        products.isNotEmpty() || isLoading
    }

    // Counts the filters with at least one chosen option, plus 1 when a price range is set and
    // either bound differs from categoriesFilter. Example: color with two options, size with an
    // empty list, and the min price raised from 0 to 20 give 1 + 1 = 2.
    val filterAmount by lazy {
        val selectedRange = if (priceRange == null) 0 else when {
            priceRange.maxPrice != categoriesFilter?.maxPrice -> 1
            priceRange.minPrice != categoriesFilter?.minPrice -> 1
            else -> 0
        }

        selectedFilters
            .filterValues { it.isNotEmpty() }
            .size + selectedRange
    }

    // Resets paging, products, price range and filters and marks the state as loading.
    // categoriesFilter, itemAmount and the category are kept. The sort survives only when
    // clearSort is false.
    // A selected subcategory's pages are fetched in place of the parent category's.
    private val pageCategoryId get() = if (selectedSubcategoryId != "all") selectedSubcategoryId else categoryId

    // lastProductItem is dropped as well, so a following SelectedDeliveryType sets no product's
    // deliveryType until stores are received again.
    private fun clear(clearSort: Boolean) = copy(
        nextPage = 0,
        isLastPage = false,
        products = emptyList(),
        isLoading = true,
        priceRange = null,
        selectedFilters = emptyMap(),
        selectedSortOption = if (clearSort) null else selectedSortOption,
        lastProductItem = null
    )

    // Builds the key/value list sent with a page request, in this order: filter options, price
    // bounds, sort, query. Example: color with red and blue, price 10 to 50 and sort "new" give
    // (color, red), (color, blue), (minPrice, "10"), (maxPrice, "50"), (sort, "new").
    private fun queryFilters(
        selectedFilters: Map<Filter, List<ProductOption>>,
        priceRange: PriceRange?,
        sortingOption: SortOption?,
        query: String?
    ): List<Pair<String, String>> = mutableListOf<Pair<String, String>>().apply {
        // A filter key repeats once per chosen option. A filter with an empty list adds nothing.
        selectedFilters.keys.forEach { filter ->
            selectedFilters[filter]?.forEach {
                add(Pair(filter.id, it.id))
            }
        }
        // Both bounds go in as text whenever a range exists, even when they equal the category's
        // own limits.
        priceRange?.let {
            add(Pair("minPrice", "${it.minPrice}"))
            add(Pair("maxPrice", "${it.maxPrice}"))

        }
        sortingOption?.let { add(Pair("sort", it.id)) }
        // The query is added only when non-null. An empty string is still sent.
        query?.let { add(Pair("query", it)) }
    }

    // Compares the product's chosen amount with the stock that applies to the current delivery
    // type. PickUp uses the selected store's stockCount, and Delivery uses stockCount from the
    // last product-data response. Example: amount 3 with a store holding 2 gives false.
    private fun isAvailableAmount(product: Product): Boolean {
        val count = if (selectedDeliveryType == DeliveryType.PickUp) {
            // Stores are matched by address id. An unknown or null selectedStoreId counts as 0 in
            // stock.
            stores.find { s -> s.address.id == selectedStoreId }?.stockCount ?: 0

        } else stockCount
        return product.amount <= count
    }

    // Builds the state after a successful cart change. It closes every per-product layout and
    // spinner, emits UpdateCartSize, and shows the success view with a timer request.
    private fun getAddedToCartState(
        cartSize: Int,
        cartCode: String = "",
        product: Product
    ): CategoryInnerState {
        // A blank cartCode stays blank, so the token step below is skipped.
        val cart = if (cartCode.isNotEmpty()) {
            cartCode
        } else ""

        // A guest user's cart is kept by storing its code under "cart_token". Authorized users do
        // not store it here.
        if (!PreferenceUtils.isAuthorized() && cart.isNotEmpty()) {
            PreferenceUtils.setToken("cart_token", cart)
        }

        // Every product's open and loading flags are reset, not only the added one's, so no layout
        // stays open after the cart updates.
        val updatedProducts = products.map {
            it.copy(
                isLoadingCart = false,
                isOpenCount = false,
                isLoadingCount = false,
                isOpenDelivery = false,
                isLoadingDelivery = false
            )
        }

        val command = Command.UpdateCartSize(
            cartSize, product
        )
        val isAmountEnough = isAvailableAmount(product)
        // StartTimer asks for 10000 ms. TimerEnded later hides the success view.
        // isAmountAvailableToOrder is computed from the store or response stock at this moment.
        return copy(
            command = command,
            request = Request.StartTimer(10000L),
            products = updatedProducts,
            isCartLoading = false,
            cartSizeForLastProduct = cartSize,
            isSuccessVisible = true,
            isAmountAvailableToOrder = isAmountEnough
        )
    }

    // Maps each event to the next state. Branches that start from clear reset paging and filters.
    // The others keep them and change only the fields they name.
    override fun reduce(event: Event): CategoryInnerState = when (event) {
        // Opened starts the favorites-then-interests chain: ReceivedFavorites issues
        // FetchInterests.
        Event.Opened -> copy(
            request = Request.FetchFavorites
        )

        is Event.SelectedCategory -> {
            // The sort and the old filter definitions are dropped, so TappedFilter and TappedSort
            // do nothing until FetchedFilters arrives. Categories come from the preference cache.
            clear(true).copy(
                categoriesFilter = null,
                categories = PreferenceUtils.cachedCategories.first,
                request = Request.FetchFilters(
                    event.categoryId,
                    event.query,
                    event.isBrand
                ),
                categoryId = event.categoryId,
                selectedSubcategoryId = "all",
                title = event.title,
                query = event.query,
                isLoading = true,
                isBrand = event.isBrand
            )
        }
        is Event.SelectedSubcategory -> {
            // categoryId stays the parent. Page requests read selectedSubcategoryId.
            clear(true).copy(
                selectedSubcategoryId = event.categoryId,
                request = Request.FetchFilters(
                    event.categoryId,
                    query,
                    isBrand
                ),
                isLoading = true
            )
        }
        // The guard stops a second page request while one is running or after the last page.
        // copy() returns an equal state with command and request left as they were.
        Event.ScrolledNearBottom -> {
            if (isLastPage || isLoading) {
                copy()
            } else copy(
                isLoading = true,
                request = Request.FetchPage(
                    nextPage,
                    pageCategoryId,
                    queryFilters(selectedFilters, priceRange, selectedSortOption, query),
                    isBrand
                )
            )
        }
        is Event.TappedNotify -> copy(
            command = Command.ShowNotificationChannelsSelectionDialog(
                event.product,
                getNotificationType(event.product),
                event.dialogType
            )
        )
        is Event.TappedDoNotNotify -> copy(
            request = Request.UnsubscribeFromNotifications(
                event.product.itemId,
                getNotificationType(event.product)
            )
        )
        is Event.TappedProduct -> {
            val updatedProducts = products.map {
                it.copy(
                    isLoadingCart = false,
                    isOpenCount = false,
                    isLoadingCount = false,
                    isOpenDelivery = false,
                    isLoadingDelivery = false
                )
            }
            copy(
                command = Command.OpenLink(event.product.link),
                products = updatedProducts,
                isCartLoading = false,
                lastProductItem = null
            )
        }
        // Without fetched filter definitions the tap returns this unchanged.
        Event.TappedFilter -> {
            if (categoriesFilter == null) this else copy(
                command = Command.OpenFilter(
                    categoriesFilter,
                    priceRange,
                    selectedFilters
                )
            )
        }
        // command becomes null when no filter definitions exist yet, so no sort UI opens.
        Event.TappedSort -> copy(command = categoriesFilter?.let {
            Command.ShowHideSort(
                it.sortOptions, selectedSortOption
            )
        })
        is Event.FetchedPage -> copy(
            nextPage = nextPage + 1,
            isLastPage = event.response.isLastPage,
            products = if (nextPage == 0) event.response.products
            else products + event.response.products,
            isLoading = false,
            itemAmount = if (categoryId == event.categoryId) { // A page of another category
                // In this copy, products and nextPage read the old nextPage. At 0 the page
                // replaces the list and nextPage becomes 1. Later pages are appended. The total is
                // compared against the parent categoryId, so it updates only when the event names
                // that id.
                event.response.totalCount   // keeps the current amount
            } else itemAmount
        )
        is Event.ReceivedFavorites -> copy(
            favorites = event.products,
            request = Request.FetchInterests
        )
        is Event.ReceivedInterests -> copy(interests = event.interests)
        is Event.TappedAddFavorite -> copy(
            request = Request.AddFavorite(event.product)
        )
        is Event.TappedRemoveFavorite -> copy(
            request = Request.RemoveFavorite(event.product)
        )
        // Ending the load lets ScrolledNearBottom issue the same page request again.
        Event.ReceivedError ->
            copy(
                command = Command.HideNotificationDialog,
                isLoading = false
            )
        is Event.ChangedFilter -> {
            // Arguments after clear(false) are read from this state, not from the cleared copy.
            clear(false).copy(
                products = emptyList(),
                priceRange = event.priceRange,
                selectedFilters = event.selectedFilters,
                request = Request.FetchPage(
                    0,
                    pageCategoryId,
                    queryFilters(
                        event.selectedFilters,
                        event.priceRange,
                        selectedSortOption,
                        query
                    ),
                    isBrand
                ),
                nextPage = 0,
                isLastPage = false,
                isLoading = true
            )
        }
        is Event.ChangedSort -> {
            // Unlike ChangedFilter, this keeps the selected filters and price range. Only the sort
            // changes, and the list restarts from page 0.
            copy(
                selectedSortOption = event.selectedSortOption,
                request = Request.FetchPage(
                    0,
                    pageCategoryId,
                    queryFilters(selectedFilters, priceRange, event.selectedSortOption, query),
                    isBrand
                ),
                nextPage = 0,
                isLastPage = false,
                products = emptyList(),
                isLoading = true
            )
        }
        is Event.FetchedFilters -> {
            // The first sort option becomes the default, and page 0 is requested with it. The
            // event's categoryId is not compared, so filters arriving for an earlier selection are
            // still applied.
            copy(
                categoriesFilter = event.filters,
                selectedSortOption = event.filters.sortOptions.firstOrNull(),
                request = Request.FetchPage(
                    0,
                    pageCategoryId,
                    queryFilters(
                        selectedFilters,
                        priceRange,
                        event.filters.sortOptions.firstOrNull(),
                        query
                    ),
                    isBrand
                )
            )
        }
        // The sort survives, while filters and price range are cleared in both the state and the
        // page-0 request.
        Event.TappedClear -> {
            clear(false).copy(
                request = Request.FetchPage(
                    0,
                    pageCategoryId,
                    queryFilters(emptyMap(), null, selectedSortOption, query),
                    isBrand
                ),
                isLoading = true
            )
        }
        // Reorders only the loaded products locally. No request is made, and the next page is
        // appended after the shuffled items.
        Event.LongTappedTitle -> {
            copy(products = products.shuffled())
        }
        // Hides the dialog after a subscription change. ReceivedError emits the same command.
        Event.NotificationChanged ->
            copy(command = Command.HideNotificationDialog)
        is Event.TappedSubscribeToNotification -> {
            // Only BACK_IN_STOCK gives the back-in-stock request. Every other type falls to price
            // drop.
            val request = if (event.notificationType == NotificationType.BACK_IN_STOCK) {
                Request.NotifyBackInStock(
                    event.product,
                    event.channels
                )
            } else Request.NotifyForPriceDrop(
                event.product,
                event.channels
            )

            copy(request = request)
        }
        is Event.AddedToCart -> {
            // cartCode and product go to getAddedToCartState. isProductChangedInCart is not read.
            getAddedToCartState(
                event.cartSize,
                event.cartCode,
                event.product
            )
        }
        is Event.GetProductData -> {
            // Add-to-cart marks only the matching product's cart spinner and clears it on all
            // others, then requests its details with isAddToCart set.
            if (event.isAddToCart) {
                val updatedProducts = products.map {
                    it.copy(
                        isLoadingCart = it.itemId == event.product.itemId
                    )
                }
                copy(
                    request = Request.GetProductData(event.product, isAddToCart = true),
                    products = updatedProducts
                )
            } else {
                // The same tap on a product whose count or delivery layout is already open acts as
                // a toggle and closes it.
                val afterClosingLayout = products.any {
                    val isOpen = if (event.isDelivery) it.isOpenDelivery else it.isOpenCount
                    event.product.itemId == it.itemId && isOpen
                }
                if (afterClosingLayout) {
                    val updatedProducts = products.map {
                        if (!event.isDelivery) {
                            it.copy(
                                isOpenCount = false
                            )
                        } else {
                            it.copy(
                                isOpenDelivery = false
                            )
                        }
                    }
                    // Closing also clears lastProductItem, so a later delivery-type choice applies
                    // to no product.
                    copy(
                        command = if (!event.isDelivery) Command.CloseCountLayout
                        else Command.CloseDeliveryLayout,
                        products = updatedProducts,
                        lastProductItem = null
                    )
                } else {
                    // Only the tapped product shows a count or delivery spinner, matched by
                    // itemId. The spinner is cleared on every other product.
                    val updatedProducts = products.map {
                        if (!event.isDelivery) {
                            it.copy(
                                isLoadingCount = it.itemId == event.product.itemId
                            )
                        } else {
                            it.copy(
                                isLoadingDelivery = it.itemId == event.product.itemId
                            )
                        }
                    }
                    // isDelivery is passed through so ReceivedProductData can choose the store
                    // path or the count path.
                    copy(
                        request = Request.GetProductData(event.product, event.isDelivery),
                        products = updatedProducts
                    )
                }
            }
        }
        is Event.ReceivedProductData -> {
            // The first color and size become the defaults that the AddToCartClicked event sends
            // in AddToCartRequest.
            if (event.isAddToCart) {
                copy(
                    command = Command.AddToCartClicked(event.product),
                    color = event.data.details?.product?.colors?.firstOrNull(),
                    size = event.data.details?.product?.sizes?.firstOrNull(),
                    response = event.data
                )
            } else {
                // Opens the count layout only on the matching product and closes every delivery
                // layout. This list is used only in the count branch below.
                val updatedProducts = products.map {
                    it.copy(
                        isOpenCount = it.itemId == event.product.itemId,
                        isLoadingCount = false,
                        isOpenDelivery = false
                    )
                }
                // The delivery path keeps products as they are. The delivery spinner stays on
                // until ReceivedStores sets the open flags.
                if (event.isDelivery) {
                    copy(
                        request = Request.FetchStores(event.product),
                        color = event.data.details?.product?.colors?.firstOrNull(),
                        size = event.data.details?.product?.sizes?.firstOrNull(),
                        response = event.data
                    )
                } else {
                    // The count path keeps the stores and delivery choice and stores the details
                    // for the cart request.
                    copy(
                        command = Command.OpenCountLayout(event.product),
                        color = event.data.details?.product?.colors?.firstOrNull(),
                        size = event.data.details?.product?.sizes?.firstOrNull(),
                        response = event.data,
                        products = updatedProducts
                    )
                }
            }
        }
        is Event.ItemCountUpdated -> {
            // Every product other than productId goes back to amount 1. Example: A at 3 and B at
            // 2, with an update of A to 4, give A 4 and B 1.
            if (event.closeCountLayout) {
                val updatedProducts = products.map {
                    it.copy(
                        amount = if (it.itemId == event.productId) event.amount else 1,
                        isOpenCount = false
                    )
                }
                copy(
                    command = Command.CloseCountLayout,
                    products = updatedProducts
                )
            } else {
                val updatedProducts = products.map {
                    it.copy(
                        amount = if (it.itemId == event.productId) event.amount else 1
                    )
                }
                copy(products = updatedProducts)
            }
        }
        is Event.AddToCartClicked -> {
            // A cart change already in flight makes further taps return an unchanged copy.
            if (isCartLoading) {
                copy()
            } else {
                // indexOf finds the first product equal to the event's product. The index is -1
                // when none matches. storeId is sent only for PickUp.
                val index = products.indexOf(event.product)
                copy(
                    request = Request.ChangeInCart(
                        index,
                        AddToCartRequest(
                            id = event.product.itemId,
                            amount = event.product.amount,
                            storeId = if (selectedDeliveryType == DeliveryType.PickUp) selectedStoreId else null,
                            color = color?.id,
                            size = size?.id
                        ),
                        event.product
                    ),
                    isCartLoading = true
                )
            }
        }
        // Hides only the success view. Cart size and stock flags stay.
        Event.TimerEnded -> {
            copy(isSuccessVisible = false)
        }
        is Event.SelectedStore -> {
            // The choice is stored as given and later used for pickup stock and the cart request's
            // storeId.
            copy(selectedStoreId = event.storeId)
        }
        is Event.TypedSearchText -> {
            // Only the text is stored. No request is issued.
            copy(searchQuery = event.searchText)
        }
        is Event.ReceivedStores -> {
            // Opens the delivery layout only on this product, closes count layouts, and remembers
            // the product for SelectedDeliveryType.
            val updatedProducts = products.map {
                it.copy(
                    isOpenCount = false,
                    isOpenDelivery = it.itemId == event.product.itemId,
                    isLoadingDelivery = false
                )
            }
            // When no store has stock, the previous stores list and selection stay unchanged.
            val isAllStockEmpty = event.stores.all { it.stockCount <= 0 }
            if (isAllStockEmpty) {
                copy(
                    command = Command.OpenDeliveryLayout,
                    products = updatedProducts,
                    lastProductItem = event.product
                )
            } else {
                val location = userLocation

                // Stores in stock, nearest to the user first
                val stores = event.stores.filter { it.stockCount > 0 }.sortedBy {
                    // A store without coordinates, or a user without location, gets distance 0 and
                    // sorts first. sortedBy is stable, so such stores keep their incoming order.
                    var distance = 0f

                    if (location != null && it.address.location != null)
                        distance = distanceTo(location, it.address.location!!)

                    distance
                }

                // first() cannot fail here because at least one store has stock. An earlier
                // selection is kept as is.
                val storeId: String = selectedStoreId ?: stores.first().address.id
                copy(
                    command = Command.OpenDeliveryLayout,
                    products = updatedProducts,
                    stores = stores,
                    selectedStoreId = storeId,
                    lastProductItem = event.product
                )
            }
        }
        is Event.SelectedDeliveryType -> {
            // deliveryType is set only on the product whose delivery layout was opened last.
            // lastProductItem is null after a product tap or a closed layout, and then every
            // product gets null.
            val updatedProducts = products.map {
                // Every delivery layout closes whichever type is chosen.
                it.copy(
                    isOpenDelivery = false,
                    deliveryType = if (it.itemId == lastProductItem?.itemId) event.deliveryType else null
                )
            }
            // Only PickUp opens the store list. TappedBack closes it.
            if (event.deliveryType == DeliveryType.Delivery) {
                copy(
                    selectedDeliveryType = event.deliveryType,
                    command = Command.CloseDeliveryLayout,
                    products = updatedProducts
                )
            } else {
                copy(
                    selectedDeliveryType = event.deliveryType,
                    command = Command.CloseDeliveryLayout,
                    products = updatedProducts,
                    isOpenStores = true
                )
            }

        }
        // Closes the store list only. The delivery type and selected store stay.
        Event.TappedBack -> copy(isOpenStores = false)
    }

    // An outOfStock product gets a back-in-stock subscription. Any other stock status gets a
    // price-drop subscription.
    private fun getNotificationType(product: Product): NotificationType =
        if (product.stockStatus == StockStatus.outOfStock) {
            NotificationType.BACK_IN_STOCK
        } else {
            NotificationType.PRICE_DROP
        }

    // 0 when no product details were received yet or they lack a stock count. This is the Delivery
    // stock used by isAvailableAmount.
    val stockCount by lazy {
        response?.details?.stockCount ?: 0
    }

    // Keeps all data, so handled commands and requests do not repeat on the next render.
    override fun clearCommandAndRequest(): CategoryInnerState {
        return copy(command = null, request = null)
    }

    // One-shot UI actions. They are set by reduce and removed by clearCommandAndRequest.
    sealed class Command {
        data class OpenLink(val link: Link) : Command()
        data class OpenFilter(
            val filters: CategoriesFilter,
            val priceRange: PriceRange?,
            val selectedFilters: Map<Filter, List<ProductOption>>
        ) : Command()

        data class ShowHideSort(
            val sortOptions: List<SortOption>,
            val selectedSortOption: SortOption?
        ) : Command()

        object HideNotificationDialog : Command()

        data class ShowNotificationChannelsSelectionDialog(
            val product: Product,
            val notificationType: NotificationType,
            val dialogType: DialogType
        ) : Command()

        data class UpdateCartSize(
            val size: Int,
            val product: Product
        ) : Command()

        data class OpenCountLayout(val product: Product) : Command()
        data class AddToCartClicked(val product: Product) : Command()
        object CloseCountLayout : Command()
        object OpenDeliveryLayout : Command()
        object CloseDeliveryLayout : Command()
    }

    // Work to run outside the state. The result comes back as an Event.
    sealed class Request {
        object FetchFavorites : Request()
        object FetchInterests : Request()
        data class FetchStores(val product: Product) : Request()
        /**
         * nextPage is zero-based. categoryId is the subcategory's id when one is selected.
         */
        data class FetchPage(
            val nextPage: Int,
            val categoryId: String,
            val filters: List<Pair<String, String>>,
            val isBrand: Boolean
        ) : Request()

        data class AddFavorite(val product: Product) : Request()
        data class RemoveFavorite(val product: Product) : Request()
        data class FetchFilters(
            val categoryId: String,
            val query: String?,
            val isBrand: Boolean
        ) : Request()

        data class NotifyBackInStock(
            val product: Product,
            val notificationChannels: NotificationChannels
        ) : Request()

        data class NotifyForPriceDrop(
            val product: Product,
            val notificationChannels: NotificationChannels
        ) : Request()

        data class UnsubscribeFromNotifications(
            val productId: String,
            val notificationType: NotificationType
        ) : Request()
        data class AddToCart(
            val body: AddToCartRequest,
            val product: Product
        ) : Request()

        /**
         * cartItemIndex is the product's position in products, -1 if not found.
         */
        data class ChangeInCart(
            val cartItemIndex: Int,
            val body: AddToCartRequest,
            val product: Product
        ) : Request()

        /**
         * Both flags false means the count layout path.
         */
        data class GetProductData(
            val product: Product,
            val isDelivery: Boolean = false,
            val isAddToCart: Boolean = false
        ) : Request()
        /**
         * Duration in milliseconds.
         */
        data class StartTimer(val timeMillis: Long) : Request()
    }

    // Inputs to reduce, from user actions and from finished requests.
    sealed class Event {
        object Opened : Event()
        data class SelectedCategory(
            val categoryId: String,
            val title: String,
            val query: String?,
            val isBrand: Boolean
        ) : Event()

        data class SelectedSubcategory(
            val categoryId: String
        ) : Event()

        object ScrolledNearBottom : Event()
        data class TappedNotify(val product: Product, val dialogType: DialogType) : Event()
        data class TappedDoNotNotify(val product: Product) : Event()
        data class TappedProduct(val product: Product) : Event()
        object TappedClear : Event()
        object TappedFilter : Event()
        object TappedSort : Event()
        object LongTappedTitle : Event()
        object NotificationChanged : Event()
        data class TappedSubscribeToNotification(
            val product: Product,
            val channels: NotificationChannels,
            val notificationType: NotificationType
        ) : Event()

        /**
         * categoryId decides whether totalCount updates itemAmount.
         */
        data class FetchedPage(val response: CategoryPageResponse, val categoryId: String) : Event()
        data class FetchedFilters(val filters: CategoriesFilter, val categoryId: String) : Event()
        data class ChangedFilter(
            val priceRange: PriceRange,
            val selectedFilters: Map<Filter, List<ProductOption>>
        ) : Event()

        data class ChangedSort(val selectedSortOption: SortOption) : Event()
        object ReceivedError : Event()
        data class ReceivedFavorites(val products: List<Product>) : Event()
        data class ReceivedInterests(val interests: List<InterestedProduct>) : Event()
        data class TappedAddFavorite(val product: Product) : Event()
        data class TappedRemoveFavorite(val product: Product) : Event()
        data class AddedToCart(
            val cartSize: Int,
            val cartCode: String,
            val isProductChangedInCart: Boolean,
            val product: Product
        ) : Event()

        data class AddToCartClicked(val product: Product) : Event()
        data class ReceivedProductData(
            val data: ProductDetailsResponse,
            val product: Product,
            val isDelivery: Boolean,
            val isAddToCart: Boolean
        ) : Event()

        /**
         * Neither flag set means the count layout is toggled or loaded.
         */
        data class GetProductData(
            val product: Product,
            val isDelivery: Boolean = false,
            val isAddToCart: Boolean = false
        ) : Event()

        object TimerEnded : Event()
        /**
         * closeCountLayout also closes every count layout and emits CloseCountLayout.
         */
        data class ItemCountUpdated(
            val amount: Int,
            val productId: String,
            val closeCountLayout: Boolean
        ) : Event()

        data class SelectedStore(val storeId: String) : Event()
        data class TypedSearchText(val searchText: String) : Event()
        /**
         * product becomes lastProductItem and the one with the open delivery layout.
         */
        data class ReceivedStores(val stores: List<ProductStore>, val product: Product) : Event()
        data class SelectedDeliveryType(val deliveryType: DeliveryType) : Event()
        object TappedBack : Event()
    }

    // Passed unchanged into the notification channel dialog command.
    enum class DialogType {
        Subscribe,
        Unsubscribe
    }
}
