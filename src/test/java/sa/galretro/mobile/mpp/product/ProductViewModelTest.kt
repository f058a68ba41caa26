/*
 * Drives the product page view model against the test backend, with Room-backed favorites and
 * interests repositories on the Robolectric application. open builds the view model and registers
 * a listener that copies each emitted command into the shared commands list. It then waits for the
 * gift cards, sends the product id, and waits until the page settles: related items loaded for a
 * product, or the gift card page, or the failure page. The tests cover variants and unknown ids,
 * store pickup, gift card balances, back-in-stock alerts, favorites and the cart.
 */
package sa.galretro.mobile.mpp.product

import cart.AddBundleToCartRequest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import more.favorites.WishListState
import more.interests.InterestsState
import more.storefinder.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import product.api.NotificationChannels
import product.api.NotificationType
import product.pickup.StoreDetailsState
import product.pickup.StoreDetailsViewModel
import sa.galretro.mobile.data.FavoritesDatabase
import sa.galretro.mobile.data.FavoritesRepositoryImpl
import sa.galretro.mobile.data.InterestsDatabase
import sa.galretro.mobile.data.InterestsRepositoryImpl
import sa.galretro.mobile.mpp.StateListener
import sa.galretro.mobile.mpp.more.favorites.WishListViewModel
import sa.galretro.mobile.mpp.more.interests.InterestsViewModel
import sa.galretro.mobile.mpp.orders.DeliveryType
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.logIn
import sa.galretro.mobile.testing.appService

@RunWith(RobolectricTestRunner::class)
class ProductViewModelTest {

    @get:Rule
    val server = BackendRule()

    private val appService = appService()
    /**
     * Created on first use. The wish list and interests view models below get these same
     * repositories, so they see what the product page stored.
     */
    private val favorites by lazy { FavoritesRepositoryImpl(FavoritesDatabase.getInstance(RuntimeEnvironment.getApplication()).favoritesDao()) }
    private val interests by lazy { InterestsRepositoryImpl(InterestsDatabase.getInstance(RuntimeEnvironment.getApplication()).interestsDao()) }
    /**
     * This list is shared by every view model opened in a test. Assertions read its last entry,
     * and one test clears it between steps.
     */
    private val commands = mutableListOf<ProductState.Command>()

    private fun open(productId: String?, deliveryType: DeliveryType? = null) = ProductViewModel(appService, favorites, interests).apply {
        addListener(object : StateListener<ProductState, ProductState.Event> {
            // A command is recorded on each state update that carries one.
            override fun onStateUpdated(oldState: ProductState?, newState: ProductState) {
                newState.command?.let { commands += it }
            }
        })
        // The product id is sent only after the gift card list is non-empty.
        awaitMain { machine.state.giftCards.isNotEmpty() }
        transition(ProductState.Event.ReceivedProductId(productId, null, null, deliveryType, null))
        // A product page counts as settled once its related items are set. The gift card and
        // failure pages never reach that, so the wait also ends on either of them.
        awaitMain { machine.state.relatedItems != null || machine.state.pageContent in listOf(ProductState.ProductPageItem.GiftCardPage, ProductState.ProductPageItem.FailedToLoadContent) }
    }

    private fun logIn() {
        logIn(appService, "sara@example.com", "secret123")
    }

    @Test
    fun detailsOfAProductWithVariantsAndOfAnUnknownId() {
        // p1-red is one variant of p1, and its data describes the red one.
        val state = open("p1-red").machine.state
        assertEquals(ProductState.ProductPageItem.ProductPage, state.pageContent)
        assertEquals(3, state.stockCount)
        // The matrix lists both variants, and only the one opened, p1-red, is marked selected.
        assertEquals(listOf("p1-blue" to false, "p1-red" to true), state.response!!.details!!.variantMatrix.single().elements.map { it.id to it.isSelected })
        assertEquals("Cordless drill 18V by Bosch in Red.", state.description!!.description)
        assertEquals("Red", state.specification!!.specifications.single { it.name == "Colour" }.value)
        assertEquals("p2", state.response.details!!.potentialMixAndMatchBundles.single().products[1].product.itemId)
        // Related items come as one section holding four products.
        assertTrue(state.relatedItems!!.single().data.size == 4)

        // The unknown id p99 ends on FailedToLoadContent.
        assertEquals(ProductState.ProductPageItem.FailedToLoadContent, open("p99").machine.state.pageContent)
    }

    @Test
    fun storesForAProductAndOneStoresDetails() {
        // With PickUp delivery, the page shows the stores that have the product instead of its
        // details.
        val state = open("p1", DeliveryType.PickUp).machine.state
        assertEquals(ProductState.ProductPageItem.StoresPage, state.pageContent)
        assertEquals(listOf(5, 0), state.stores.map { it.stockCount })
        // The first store has 5 in stock and is the selected one; the second has none.
        assertEquals("s1", state.selectedStoreId)

        val details = StoreDetailsViewModel(appService)
        // The details screen is built from the second store's address and working hours. Title and
        // work time are read right away without waiting.
        details.transition(StoreDetailsState.Event.ReceivedStoreDetails(state.stores[1].let { Store(it.address, it.workingHours) }))
        assertEquals("Jeddah Tahlia", details.machine.state.title)
        assertEquals(listOf("Sat-Thu 10:00-22:00"), details.machine.state.workTime)
    }

    @Test
    fun giftCardBalanceOfAKnownAndOfAnUnknownCard() {
        val viewModel = open(null)
        // A null id opens the gift card page, whose product is giftcard-100.
        assertEquals("giftcard-100", viewModel.machine.state.productId)
        viewModel.transition(ProductState.Event.TappedGiftCardCheckBalance)
        viewModel.transition(ProductState.Event.EnteredGiftCardCode("6001000011112222"))
        viewModel.transition(ProductState.Event.EnteredGiftCardPinCode("1234"))
        // The balance is fetched once both the code and the pin are entered. This known pair has
        // 250.00 left.
        awaitMain { !viewModel.machine.state.isFetchingGiftCardBalance }
        assertEquals("250.00", viewModel.machine.state.giftCardRemainingBalance)

        // Changing only the pin fetches again with the same code. The unknown pair gives
        // GiftCardNotFound, marked as coming from the balance check.
        viewModel.transition(ProductState.Event.EnteredGiftCardPinCode("9999"))
        awaitMain { !viewModel.machine.state.isFetchingGiftCardBalance }
        assertEquals("GiftCardNotFound", (commands.last() as ProductState.Command.ShowError).error?.error?.code)
        assertTrue((commands.last() as ProductState.Command.ShowError).isFromGiftBalance)
    }

    @Test
    fun notifyMeIsSetListedAsAnInterestAndRemoved() {
        logIn()
        val viewModel = open("p3")
        // Subscribing to back-in-stock alerts by SMS ends with HideNotificationDialog, and the
        // product is then stored in the local interests.
        viewModel.transition(ProductState.Event.TappedSubscribeToNotification(NotificationChannels(sms = true, email = false), NotificationType.BACK_IN_STOCK))
        awaitMain { commands.lastOrNull() == ProductState.Command.HideNotificationDialog }
        assertEquals(listOf("p3"), runBlocking { interests.getInterests().first() }.map { it.product.itemId })

        val list = InterestsViewModel(appService, interests)
        list.transition(InterestsState.Event.Opened)
        awaitMain { !list.machine.state.isLoading }
        // The interests screen reads the same repository and shows the alert type that was chosen.
        assertEquals(NotificationType.BACK_IN_STOCK, list.machine.state.interests.single().interestDetails!!.getType())

        // Clearing the list makes the next wait need a new HideNotificationDialog, not the one
        // from the subscription.
        commands.clear()
        viewModel.transition(ProductState.Event.TappedDoNotNotify)
        awaitMain { commands.lastOrNull() == ProductState.Command.HideNotificationDialog }
        assertTrue(runBlocking { interests.getInterests().first() }.isEmpty())
    }

    @Test
    fun aProductIsFavouritedAndUnfavouritedLocallyAndOnTheServer() {
        logIn()
        val viewModel = open("p5")
        viewModel.transition(ProductState.Event.TappedAddFavorite(viewModel.machine.state.product!!))
        // The wait covers both the favorite flag and the analytics command, so neither assertion
        // below runs before the add is complete.
        awaitMain { viewModel.machine.state.isFavorite && commands.any { it is ProductState.Command.LogAnalyticsFavorited } }

        val wishList = WishListViewModel(appService, favorites)
        wishList.transition(WishListState.Event.Opened)
        // The list from Room and the one from the server arrive in either order.
        awaitMain { !wishList.machine.state.isLoading && wishList.machine.state.favorites.isNotEmpty() }
        assertEquals(listOf("p5"), wishList.machine.state.favorites.map { it.itemId })

        wishList.transition(WishListState.Event.TappedRemoveFavorite("p5"))
        // Removal is finished when nothing is left being removed. The product page, still open and
        // sharing the repository, then drops its favorite flag.
        awaitMain { wishList.machine.state.favoritesBeingRemoved.isEmpty() }
        awaitMain { !viewModel.machine.state.isFavorite }
        // Reopening the list loads it again, and it comes back empty.
        wishList.transition(WishListState.Event.Opened)
        awaitMain { !wishList.machine.state.isLoading }
        assertTrue(wishList.machine.state.favorites.isEmpty())
    }

    @Test
    fun addedToTheCartWithAQuantityChangedFromTheCartAndAddedAsABundle() {
        logIn()
        val viewModel = open("p1")
        viewModel.transition(ProductState.Event.ItemCountUpdated(2))
        viewModel.transition(ProductState.Event.AddToCartClicked)
        awaitMain { !viewModel.machine.state.isCartLoading }
        // Adding 2 of p1 gives a cart amount of 2 for that product.
        assertEquals(2, viewModel.machine.state.cartSizeForLastProduct)

        // Opened from the cart's entry 0, the page puts the new amount in its place.
        viewModel.transition(ProductState.Event.ReceivedProductId("p1", 0, 2, null, null))
        awaitMain { viewModel.machine.state.relatedItems != null }
        viewModel.transition(ProductState.Event.ItemCountUpdated(1))
        viewModel.transition(ProductState.Event.AddToCartClicked)
        awaitMain { !viewModel.machine.state.isCartLoading }
        // The amount is now 1, not 3, so the entry's amount was replaced instead of added to.
        assertEquals(1, viewModel.machine.state.cartSizeForLastProduct)

        val bundle = viewModel.machine.state.response!!.details!!.potentialMixAndMatchBundles.single()
        // The bundle request carries the bundle's promotion id and the ids of all its products.
        viewModel.transition(ProductState.Event.AddBundleClicked(AddBundleToCartRequest(bundle.promotionId, bundle.products.map { it.product.itemId })))
        awaitMain { !viewModel.machine.state.isCartLoading }
        assertEquals(3, viewModel.machine.state.cartSizeForLastProduct)
    }
}
