/*
 * Exercises CategoryInnerViewModel, the paged product list, through the events a category screen
 * sends. Most tests use one view model on a real AppService with no repositories, and send pairs
 * every event with a wait for isLoading to turn false, so each assertion reads the settled list.
 * The favourites test builds its own view model with no service and two repositories backed by
 * in-memory flows, so changes to those flows must reach the state. The cart test follows a command
 * round trip: the view model asks for an add to cart, and the test answers with the matching
 * event.
 */
package sa.galretro.mobile.mpp.catalogue

import category.PriceRange
import home.model.Link
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import product.InterestsRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.galretro.mobile.mpp.api.ApiErrorListener
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.category.CategoryInnerState.Event
import sa.galretro.mobile.mpp.category.CategoryInnerViewModel
import sa.galretro.mobile.mpp.category.Filter
import sa.galretro.mobile.mpp.category.ProductOption
import sa.galretro.mobile.mpp.category.SortOption
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.more.interests.InterestedProduct
import sa.galretro.mobile.mpp.product.FavoritesRepository
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.commands
import sa.galretro.mobile.mpp.category.CategoryInnerState.Command

/** The category product list: pages, sort and filters, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class CategoryInnerViewModelTest {

    @get:Rule
    val server = BackendRule()

    /**
     * Built without favourites or interests repositories; errors are ignored here, so a failed
     * request shows only as a missing or wrong list.
     */
    private val viewModel = CategoryInnerViewModel(AppService(object : ApiErrorListener {
        override fun onApiErrorReceived(error: ErrorResponse) = Unit
        override fun onApiErrorCodeReceived(errorCode: Int) = Unit
    }), null, null)

    /**
     * Every event goes through here so that the next assertion never reads a list that is still
     * loading.
     */
    private fun send(event: Event) {
        viewModel.transition(event)
        awaitMain { !viewModel.machine.state.isLoading }
    }

    /**
     * Titles in displayed order, which is what the sort and filter assertions compare.
     */
    private fun titles() = viewModel.machine.state.products.map { it.title }

    @Test
    fun listsPagesSortsAndFiltersAllProducts() {
        // Selecting search with the title All and no query opens the full product list.
        send(Event.SelectedCategory("search", "All", null, false))
        // The first page holds 20 products while itemAmount reports all 25.
        assertEquals(20, titles().size)
        assertEquals(25, viewModel.machine.state.itemAmount)
        val drill = viewModel.machine.state.products.first { it.itemId == "p1" }
        // Variant options carry the colour values shown in the list, here two for the drill p1.
        assertEquals(listOf("#1565C0", "#C62828"), drill.variantOptions.map { it.productListValue })

        // Scrolling near the bottom fetches the remaining 5, giving 25, with Circular saw last.
        send(Event.ScrolledNearBottom)
        assertEquals(25, titles().size)
        assertEquals("Circular saw", titles().last())

        // Sorting by price ascending puts the two cheapest products first.
        send(Event.ChangedSort(SortOption("price-asc", "Price: low to high")))
        assertEquals(listOf("LED bulb 9W", "Garden gloves"), titles().take(2))

        // Bosch up to 1000: the lawn mower (1299) falls out; the sort stays.
        val brand = Filter("brand", "Brand", listOf(ProductOption("b1", "Bosch")))
        send(Event.ChangedFilter(PriceRange(0, 1000), mapOf(brand to brand.options)))
        assertEquals(listOf("Angle grinder", "Jigsaw", "Cordless drill 18V", "Impact driver", "Hedge trimmer", "Circular saw"), titles())
        // filterAmount is 2 for a price range plus one chosen brand.
        assertEquals(2, viewModel.machine.state.filterAmount)
        assertTrue(viewModel.machine.state.hasContent)

        // A 0 to 10 range with no options leaves nothing, and hasContent turns false.
        send(Event.ChangedFilter(PriceRange(0, 10), emptyMap()))
        assertTrue(titles().isEmpty())
        assertFalse(viewModel.machine.state.hasContent)
    }

    @Test
    fun aSubcategoryABrandAndASearchListTheirOwnProducts() {
        // Tools, c1, lists 9 products; its subcategory c12 narrows that to four.
        send(Event.SelectedCategory("c1", "Tools", null, false))
        assertEquals(9, titles().size)
        send(Event.SelectedSubcategory("c12"))
        assertEquals(listOf("Hammer 16oz", "Screwdriver set", "Tape measure 8m", "Spirit level"), titles())
        // The sort applies within the subcategory: the same four reorder by price.
        send(Event.ChangedSort(SortOption("price-asc", "Price: low to high")))
        assertEquals(listOf("Tape measure 8m", "Hammer 16oz", "Spirit level", "Screwdriver set"), titles())

        // b3 with the last argument true lists the Philips brand's five products, replacing the
        // subcategory list.
        send(Event.SelectedCategory("b3", "Philips", null, true))
        assertEquals(listOf("LED bulb 9W", "Desk lamp", "Ceiling light", "Smart bulb", "Wall light"), titles())

        // A search with bulb as its query lists only the two bulbs.
        send(Event.SelectedCategory("search", "bulb", "bulb", false))
        assertEquals(listOf("LED bulb 9W", "Smart bulb"), titles())
    }

    @Test
    fun favouritesAndInterestsFromTheRepositoriesReachTheList() {
        // These flows are what the repositories hand out, so the test changes them directly to
        // push updates to the view model.
        val favorites = MutableStateFlow<List<Product>>(emptyList())
        val interests = MutableStateFlow<List<InterestedProduct>>(emptyList())
        val listViewModel = CategoryInnerViewModel(null, object : FavoritesRepository {
            override suspend fun addFavorite(favorite: Product) = favorites.update { it + favorite }
            override suspend fun getFavorites(): Flow<List<Product>> = favorites
            // Removes by itemId, so any product with that id leaves the list.
            override suspend fun removeFavorite(favoriteId: String) = favorites.update { list -> list.filter { it.itemId != favoriteId } }
            override suspend fun setFavorites(favorites: List<Product>) = Unit
        }, object : InterestsRepository {
            override suspend fun getInterests(): Flow<List<InterestedProduct>> = interests
            override suspend fun addInterest(product: InterestedProduct) = Unit
            override suspend fun setInterests(interests: List<InterestedProduct>) = Unit
            override suspend fun removeInterestedProduct(productId: String) = Unit
        })
        val drill = Product(itemId = "p1", link = Link())
        listViewModel.transition(Event.Opened)
        listViewModel.transition(Event.TappedAddFavorite(drill))
        // The add goes through the repository's flow, and the state shows it once the updated list
        // reaches the view model.
        awaitMain { listViewModel.machine.state.favorites == listOf(drill) }

        // Interests change outside the view model; the state must pick up the new list through the
        // flow.
        interests.value = listOf(InterestedProduct(drill))
        awaitMain { listViewModel.machine.state.interests.size == 1 }

        listViewModel.transition(Event.TappedRemoveFavorite(drill))
        // Removing takes the favourite out again through the same flow.
        awaitMain { listViewModel.machine.state.favorites.isEmpty() }
    }

    @Test
    fun addsAProductToTheCartWithTheAmountChosenInTheList() {
        // Collects each command from state updates for the round trip below.
        val commands = viewModel.commands { it.command }
        send(Event.SelectedCategory("search", "All", null, false))
        // Sets the list amount for p1 to 2 before the product data is requested.
        viewModel.transition(Event.ItemCountUpdated(2, "p1", true))
        // Asks for the product data with isAddToCart set; the view model answers with an
        // AddToCartClicked command holding the product.
        viewModel.transition(Event.GetProductData(viewModel.machine.state.products.first { it.itemId == "p1" }, isAddToCart = true))
        awaitMain { commands.lastOrNull() is Command.AddToCartClicked }
        // Sends that product back as the event the screen would send, closing the round trip.
        viewModel.transition(Event.AddToCartClicked((commands.last() as Command.AddToCartClicked).product))
        awaitMain { !viewModel.machine.state.isCartLoading }
        // The cart size for the last product is the 2 chosen in the list.
        assertEquals(2, viewModel.machine.state.cartSizeForLastProduct)
    }
}
