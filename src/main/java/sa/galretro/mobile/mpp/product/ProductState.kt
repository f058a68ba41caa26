/*
 * Holds the product screen's immutable state and reduces its events. reduce turns each user action
 * or response into a copied state that may carry a one-shot Command for the view and a Request for
 * the view model, and clearCommandAndRequest drops both once they are handed on. pageContent
 * switches among the product, gift card, balance check and stores pages, while screenState
 * remembers the page to go back to. Some responses chain the next step, as received favourites ask
 * for interests and a cart add starts a timer. Derived values are lazy per instance, so each copy
 * recomputes them from its own fields.
 */
package sa.galretro.mobile.mpp.product

import cart.AddBundleToCartRequest
import cart.SacoLocation
import com.selsalix.saco.mpp.mobile.home.model.WindowSection
import product.GiftCardInfoResponse
import product.api.NotificationChannels
import product.api.NotificationType
import product.model.ProductDescription
import product.model.ProductSpecification
import product.pickup.ProductStore
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.cart.AddToCartRequest
import sa.galretro.mobile.mpp.cart.GiftCardInfo
import sa.galretro.mobile.mpp.category.Filter
import sa.galretro.mobile.mpp.category.ProductOption
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.more.interests.InterestedProduct
import sa.galretro.mobile.mpp.orders.DeliveryType
import sa.galretro.mobile.mpp.product.model.ProductDetailsResponse
import sa.galretro.mobile.mpp.product.model.StockStatus
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Every field has a default, so ProductState() is a loading page with no product, amount 1 and
 * delivery type Delivery; reduce starts from such a state for each new product id.
 */
data class ProductState(
    val command: Command? = null,
    val request: Request? = null,
    val pageContent: ProductPageItem = ProductPageItem.LoadingItem,
    val results: ProductResults = ProductResults.Empty,
    val response: ProductDetailsResponse? = null,
    val description: ProductDescription? = null,
    val specification: ProductSpecification? = null,
    val relatedItems: List<WindowSection>? = null,
    val productId: String = "",
    private val cartItemIndex: Int? = null,
    val amount: Int = 1,
    val meters: Float = 0f,
    val color: ProductOption? = null,
    val size: ProductOption? = null,
    val favorites: List<Product> = emptyList(),
    val interests: List<InterestedProduct> = emptyList(),
    val stores: List<ProductStore> = emptyList(),
    val selectedStoreId: String? = null,
    val selectedDeliveryType: DeliveryType = DeliveryType.Delivery,
    val searchQuery: String? = null,
    val userLocation: SacoLocation? = null,
    // The page that the stores page goes back to.
    val screenState: ProductPageItem? = null,
    val isCartLoading: Boolean = false,
    val isSuccessVisible: Boolean = false,
    val isAmountAvailableToOrder: Boolean = false,
    val cartSizeForLastProduct: Int = 0,
    val giftCards: List<Product> = emptyList(),
    val giftCardDescription: String = "",
    val giftCardBenefits: String = "",
    val giftCardTermsConditions: String = "",
    private val giftCardCode: String = "",
    val giftCardRemainingBalance: String = "",
    val isFetchingGiftCardBalance: Boolean = false,
    private val name: String = "",
    private val email: String = "",
    private val phone: String = "",
    private val message: String = ""
) : State<ProductState, ProductState.Event> {

    // Zero without loaded details, so outside pickup any positive amount then counts as
    // unavailable.
    val stockCount by lazy { response?.details?.stockCount ?: 0 }

    // Null until details load; sharing then falls back to the gift card list and subscribing does
    // nothing.
    val product by lazy { response?.details?.product }

    // Compares by productId, so on the gift card page it follows whichever card is selected.
    val isFavorite by lazy { favorites.any { it.itemId == productId } }

    // The gift card form needs every field.
    val canGoNext by lazy { listOf(name, email, phone, message).all { it.isNotBlank() } }

    // For pickup the selected store's stock counts, else the stock of the fetched details.
    private fun isAvailableAmount(): Boolean {
        // A pickup with no selected store, or a store missing from stores, counts as zero stock;
        // for example amount 2 against a store holding 3 is available, against a missing store it
        // is not.
        val count = if (selectedDeliveryType == DeliveryType.PickUp) {
            stores.find { it.address.id == selectedStoreId }?.stockCount ?: 0
        } else stockCount
        return amount <= count
    }

    // Any status other than outOfStock, including missing details, offers the price-drop alert.
    private fun notificationType(): NotificationType =
        if (response?.details?.stockStatus == StockStatus.outOfStock) NotificationType.BACK_IN_STOCK
        else NotificationType.PRICE_DROP

    private fun addToCartRequest(): Request {
        // The page, not the product, decides gift handling, so the recipient fields are sent only
        // from the gift card page.
        val isGift = pageContent == ProductPageItem.GiftCardPage
        // storeId is sent only for pickup, so a store picked earlier is dropped once delivery is
        // selected.
        val body = AddToCartRequest(
            id = productId,
            amount = amount,
            storeId = if (selectedDeliveryType == DeliveryType.PickUp) selectedStoreId else null,
            color = color?.id,
            size = size?.id,
            isGiftCard = isGift,
            giftCardInfo = if (isGift) GiftCardInfo(name, email, phone, message) else null
        )
        // With a cart line index the request edits that line instead of adding a new one;
        // AddedToCart clears the index so the next tap adds.
        return cartItemIndex?.let { Request.ChangeInCart(body, isGift, it) } ?: Request.AddToCart(body, isGift)
    }

    // Most branches copy this state; a non-null product id instead starts a fresh ProductState
    // that keeps only location, favourites, interests and the gift card catalogue and texts,
    // dropping the previous product's details, options, form and stores.
    override fun reduce(event: Event): ProductState = when (event) {
        is Event.ReceivedProductId -> if (event.productId == null) {
            // Without a product id the gift card page opens on the first card.
            copy(
                pageContent = ProductPageItem.GiftCardPage,
                results = ProductResults.Ready,
                productId = giftCards.firstOrNull()?.itemId ?: "",
                amount = 1,
                cartItemIndex = null,
                isSuccessVisible = false
            )
        } else ProductState(
            request = Request.FetchProductData(event.productId),
            productId = event.productId,
            cartItemIndex = event.cartItemIndex,
            amount = event.productAmount ?: 1,
            selectedDeliveryType = event.deliveryType ?: DeliveryType.Delivery,
            selectedStoreId = event.selectedStoreId,
            userLocation = userLocation,
            favorites = favorites,
            interests = interests,
            giftCards = giftCards,
            giftCardDescription = giftCardDescription,
            giftCardBenefits = giftCardBenefits,
            giftCardTermsConditions = giftCardTermsConditions
        )

        // Set on every resume; being one-shot it reaches the view once per resume.
        Event.ResumedFragment -> copy(command = Command.RecreateYoutubeVideo)
        // Uses the product's link, or the matching gift card's link; with neither the command is
        // null and nothing is shared.
        Event.TappedToolbarEnd -> copy(
            command = (product?.link ?: giftCards.firstOrNull { it.itemId == productId }?.link)
                ?.let { Command.ShareLink(it.linkWithSacoUrl.uri) }
        )

        Event.AddToCartClicked -> when {
            // Taps are ignored while a cart call is pending, so a burst of taps sends one request;
            // AddedToCart or ReceivedError clears the flag.
            isCartLoading -> this
            // The gift card page asks for the recipient first.
            pageContent == ProductPageItem.GiftCardPage && !canGoNext -> copy(command = Command.ShowGiftInfo(productId))
            else -> copy(request = addToCartRequest(), isCartLoading = true, command = Command.HideKeyboard)
        }

        is Event.AddBundleClicked -> copy(request = Request.AddBundleToCart(event.body), isCartLoading = true)
        is Event.ItemCountUpdated -> copy(amount = event.count)
        is Event.MetersCountUpdated -> copy(meters = event.meters)
        is Event.ColorUpdated -> copy(color = event.option)
        is Event.SizeUpdated -> copy(size = event.option)
        is Event.AppliedItemOptions -> if (event.filter.productOptionType == ItemOptionType.Size)
            // Any option type other than Size is taken as a colour.
            copy(size = event.selectedOption) else copy(color = event.selectedOption)

        is Event.ReceivedLocation -> copy(userLocation = event.location)
        is Event.TappedNotify -> copy(
            command = Command.ShowNotificationChannelsSelectionDialog(notificationType(), event.dialogType)
        )

        is Event.TappedSubscribeToNotification -> product?.let {
            // The event's type, not the stock status, picks the request; without loaded product
            // details the tap leaves the state unchanged.
            copy(
                request = if (event.notificationType == NotificationType.BACK_IN_STOCK)
                    Request.NotifyBackInStock(it, event.channels)
                else Request.NotifyForPriceDrop(it, event.channels)
            )
        } ?: this

        // Derives the type from stock status as TappedNotify does, so both refer to the same alert
        // for the same product state.
        Event.TappedDoNotNotify -> copy(request = Request.UnsubscribeFromNotifications(productId, notificationType()))
        Event.NotificationChanged -> copy(command = Command.HideNotificationDialog)
        // Goes back to the remembered page, or the product page, and forgets it so a second back
        // does not return there.
        Event.TappedBack -> copy(pageContent = screenState ?: ProductPageItem.ProductPage, screenState = null)
        // A store chosen on the stores page closes it: the page it came from shows again.
        is Event.SelectedStore -> copy(
            selectedStoreId = event.storeId,
            pageContent = screenState ?: ProductPageItem.ProductPage,
            screenState = null,
            command = Command.RedirectToProduct
        )
        is Event.TypedSearchText -> copy(searchQuery = event.searchText)
        // Remembers the current page for TappedBack and blanks any balance from an earlier check;
        // the code typed next is held until the pin arrives and both are sent together.
        Event.TappedGiftCardCheckBalance -> copy(
            pageContent = ProductPageItem.GiftCardCheckBalance,
            screenState = pageContent,
            giftCardRemainingBalance = ""
        )

        is Event.EnteredGiftCardCode -> copy(giftCardCode = event.code)
        is Event.EnteredGiftCardPinCode -> copy(
            request = Request.FetchGiftCardRemainingBalance(giftCardCode, event.pin),
            isFetchingGiftCardBalance = true
        )

        is Event.SelectedGiftCard -> copy(productId = event.product.itemId)
        is Event.TypedName -> copy(name = event.text)
        is Event.TypedEmail -> copy(email = event.text)
        is Event.TypedPhone -> copy(phone = event.text)
        is Event.TypedMessage -> copy(message = event.text)
        is Event.TappedAddFavorite -> copy(request = Request.AddFavorite(event.product))
        is Event.TappedRemoveFavorite -> copy(request = Request.RemoveFavorite(event.product))

        is Event.ReceivedProductData -> if (event.response.details == null) copy(
            pageContent = ProductPageItem.FailedToLoadContent,
            results = ProductResults.Ready
        ) else {
            val details = event.response.details
            // Colour and size already chosen are kept, else the first offered one is preselected,
            // or null when there is none; for pickup, screenState points back at the product page
            // so back or a store choice returns there.
            copy(
                response = event.response,
                results = ProductResults.Ready,
                // A pickup product opened from the cart goes on to choose its store.
                pageContent = if (selectedDeliveryType == DeliveryType.PickUp) ProductPageItem.StoresPage else ProductPageItem.ProductPage,
                screenState = if (selectedDeliveryType == DeliveryType.PickUp) ProductPageItem.ProductPage else null,
                color = color ?: details.product.colors.firstOrNull(),
                size = size ?: details.product.sizes.firstOrNull(),
                command = null
            )
        }

        is Event.ReceivedDescription -> copy(description = event.description)
        is Event.ReceivedSpecification -> copy(specification = event.specification)
        is Event.ReceivedRelatedItems -> copy(relatedItems = event.windowSection)
        is Event.ReceivedStores -> copy(
            stores = event.stores,
            selectedStoreId = selectedStoreId ?: event.stores.firstOrNull { it.stockCount > 0 }?.address?.id
        )

        is Event.ReceivedGiftCardInfo -> copy(
            giftCardDescription = event.info.description,
            giftCardBenefits = event.info.benefits,
            giftCardTermsConditions = event.info.termsConditions
        )

        is Event.ReceivedGiftCards -> copy(
            giftCards = event.giftCards,
            productId = if (pageContent == ProductPageItem.GiftCardPage && productId.isEmpty())
                event.giftCards.firstOrNull()?.itemId ?: "" else productId
        )

        is Event.ReceivedGiftCardRemainingBalance -> copy(
            giftCardRemainingBalance = event.balance,
            isFetchingGiftCardBalance = false
        )

        is Event.ReceivedFavorites -> copy(favorites = event.favorites, request = Request.FetchInterests)
        is Event.ReceivedInterests -> copy(interests = event.interests)
        // product is null if details never loaded; the command carries it as is.
        Event.AddedToFavorite -> copy(command = Command.LogAnalyticsFavorited(product))
        is Event.AddedToCart -> {
            // Only guests keep the cart code, as the cart token.
            if (!PreferenceUtils.isAuthorized() && !event.cartCode.isNullOrEmpty()) {
                // Written to storage during reduce, before the copy; a missing or empty code
                // leaves any stored token as it was.
                PreferenceUtils.setToken("cart_token", event.cartCode)
            }
            // StartTimer asks for 10000 ms, after which TimerEnded hides the success indicator; a
            // gift card counts as orderable again, otherwise the current amount is checked against
            // stock, and cartItemIndex resets.
            copy(
                command = Command.UpdateCartSize(amount, product, event.size),
                request = Request.StartTimer(10000L),
                isCartLoading = false,
                cartSizeForLastProduct = event.size,
                isSuccessVisible = true,
                isAmountAvailableToOrder = event.isFromGift || isAvailableAmount(),
                cartItemIndex = null
            )
        }

        is Event.RemovedFromCart -> copy(cartSizeForLastProduct = event.size)
        // Only hides the indicator; the cart size and availability flags stay.
        Event.TimerEnded -> copy(isSuccessVisible = false)
        is Event.ReceivedError -> copy(
            // Only the gift card balance check sends shouldDismiss.
            command = Command.ShowError(event.errorResponse, event.shouldDismiss),
            pageContent = if (pageContent == ProductPageItem.LoadingItem) ProductPageItem.FailedToLoadContent else pageContent,
            results = ProductResults.Ready,
            isCartLoading = false,
            isFetchingGiftCardBalance = false
        )
    }

    // StateMachine keeps this cleared copy after each transition, so a later event's state never
    // re-sends an earlier command or request.
    override fun clearCommandAndRequest(): ProductState = copy(command = null, request = null)

    // LoadingItem is the start page; ReceivedError turns it into FailedToLoadContent but leaves
    // any other page showing.
    enum class ProductPageItem {
        ProductPage, GiftCardPage, GiftCardCheckBalance, StoresPage, FailedToLoadContent, LoadingItem
    }

    // Empty at start and after a new product id; product data, opening the gift card page, or an
    // error makes it Ready.
    sealed class ProductResults {
        object Ready : ProductResults()
        object Empty : ProductResults()
    }

    // TappedNotify passes it unchanged into the dialog command.
    enum class DialogType {
        Subscribe,
        Unsubscribe
    }

    // Handled by the listeners once, with the state that sets it.
    sealed class Command {
        object HideKeyboard : Command()
        object RecreateYoutubeVideo : Command()
        data class ShareLink(val link: String) : Command()
        data class UpdateCartSize(val amount: Int, val product: Product?, val size: Int) : Command()
        data class LogAnalyticsFavorited(val product: Product?) : Command()
        data class ShowGiftInfo(val id: String) : Command()
        data class ShowNotificationChannelsSelectionDialog(
            val notificationType: NotificationType,
            val dialogType: DialogType
        ) : Command()

        object HideNotificationDialog : Command()
        /**
         * isFromGiftBalance takes ReceivedError.shouldDismiss.
         */
        data class ShowError(val error: ErrorResponse?, val isFromGiftBalance: Boolean) : Command()
        object ShowSuccess : Command()
        object RedirectToProduct : Command()
    }

    // Carried out by the view model; results come back as the Received and Added events.
    sealed class Request {
        data class FetchProductData(val productId: String) : Request()
        data class AddToCart(val body: AddToCartRequest, val isFromGift: Boolean) : Request()
        data class AddBundleToCart(val body: AddBundleToCartRequest) : Request()
        data class ChangeInCart(val body: AddToCartRequest, val isFromGift: Boolean, val cartItemIndex: Int) : Request()
        data class StartTimer(val timeMillis: Long) : Request()
        data class AddFavorite(val product: Product) : Request()
        data class RemoveFavorite(val product: Product) : Request()
        data class FetchStores(val productId: String) : Request()
        data class FetchGiftCardRemainingBalance(val giftCardNumber: String, val giftCardPin: String) : Request()
        data class NotifyForPriceDrop(val product: Product, val notificationChannels: NotificationChannels) : Request()
        data class NotifyBackInStock(val product: Product, val notificationChannels: NotificationChannels) : Request()
        data class UnsubscribeFromNotifications(val productId: String, val notificationType: NotificationType) : Request()
        /**
         * Requested after every ReceivedFavorites, so interests are refreshed along with
         * favourites.
         */
        object FetchInterests : Request()
    }

    sealed class Event {
        /**
         * A null productId opens the gift card page; the other fields restore a cart line's index,
         * amount, delivery type and store, with amount 1 and Delivery used when those are null.
         */
        data class ReceivedProductId(
            val productId: String?,
            val cartItemIndex: Int?,
            val productAmount: Int?,
            val deliveryType: DeliveryType?,
            val selectedStoreId: String?
        ) : Event()

        object ResumedFragment : Event()
        object TappedToolbarEnd : Event()
        object AddToCartClicked : Event()
        data class AddBundleClicked(val body: AddBundleToCartRequest) : Event()
        data class ItemCountUpdated(val count: Int) : Event()
        data class MetersCountUpdated(val meters: Float) : Event()
        data class ColorUpdated(val option: ProductOption) : Event()
        data class SizeUpdated(val option: ProductOption) : Event()
        data class AppliedItemOptions(val filter: Filter, val selectedOption: ProductOption) : Event()
        data class ReceivedLocation(val location: SacoLocation) : Event()
        data class TappedNotify(val dialogType: DialogType) : Event()
        data class TappedSubscribeToNotification(
            val channels: NotificationChannels,
            val notificationType: NotificationType
        ) : Event()

        object TappedDoNotNotify : Event()
        object TappedBack : Event()
        data class SelectedStore(val storeId: String) : Event()
        data class TypedSearchText(val searchText: String) : Event()
        object TappedGiftCardCheckBalance : Event()
        data class EnteredGiftCardCode(val code: String) : Event()
        data class EnteredGiftCardPinCode(val pin: String) : Event()
        data class SelectedGiftCard(val product: Product) : Event()
        data class TypedName(val text: String) : Event()
        data class TypedEmail(val text: String) : Event()
        data class TypedPhone(val text: String) : Event()
        data class TypedMessage(val text: String) : Event()
        data class TappedAddFavorite(val product: Product) : Event()
        data class TappedRemoveFavorite(val product: Product) : Event()

        data class ReceivedProductData(val response: ProductDetailsResponse) : Event()
        data class ReceivedDescription(val description: ProductDescription) : Event()
        data class ReceivedSpecification(val specification: ProductSpecification) : Event()
        data class ReceivedRelatedItems(val windowSection: List<WindowSection>?) : Event()
        data class ReceivedStores(val stores: List<ProductStore>) : Event()
        data class ReceivedGiftCardInfo(val info: GiftCardInfoResponse) : Event()
        data class ReceivedGiftCards(val giftCards: List<Product>) : Event()
        data class ReceivedGiftCardRemainingBalance(val balance: String) : Event()
        data class ReceivedFavorites(val favorites: List<Product>) : Event()
        data class ReceivedInterests(val interests: List<InterestedProduct>) : Event()
        /**
         * size is passed on in UpdateCartSize and kept as cartSizeForLastProduct; isFromGift skips
         * the stock check.
         */
        data class AddedToCart(
            val size: Int,
            val cartCode: String?,
            val isFromGift: Boolean,
            val isProductChangedInCart: Boolean
        ) : Event()

        /**
         * Updates only the stored cart size; no command is sent.
         */
        data class RemovedFromCart(val size: Int) : Event()
        object AddedToFavorite : Event()
        object TimerEnded : Event()
        object NotificationChanged : Event()
        /**
         * Both fields default, so an error without payload still shows the error and clears both
         * loading flags.
         */
        data class ReceivedError(val errorResponse: ErrorResponse? = null, val shouldDismiss: Boolean = false) : Event()
    }
}
