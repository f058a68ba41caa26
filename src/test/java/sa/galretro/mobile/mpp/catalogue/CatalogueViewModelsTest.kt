/*
 * Drives each catalogue view model through its opening events against the backend that BackendRule
 * serves, then checks the state it settles into. Every test builds a view model on one shared
 * AppService, sends events with transition, uses awaitMain to hold until the asynchronous load is
 * over, and then reads machine.state. ErrorResponse bodies the service reports are gathered in
 * apiErrors, so a test can require that none came back. Two tests look at other results: one
 * collects commands through a StateListener, and the app update test skips view models and calls
 * the HTTP client directly.
 */
package sa.galretro.mobile.mpp.catalogue

import category.cateogoryMain.CategoryMainState
import category.cateogoryMain.CategoryMainViewModel
import com.selsalix.saco.mpp.mobile.home.HomeState
import com.selsalix.saco.mpp.mobile.onboarding.OnboardingState
import com.selsalix.saco.mpp.mobile.onboarding.OnboardingViewModel
import home.brands.BrandsState
import home.brands.BrandsViewModel
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import kotlinx.coroutines.runBlocking
import offers.OffersState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.galretro.mobile.mpp.StateListener
import sa.galretro.mobile.mpp.TableViewSectionCell
import sa.galretro.mobile.mpp.api.ApiErrorListener
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.config.AppUpdateResponse
import sa.galretro.mobile.mpp.home.HomeViewModel
import sa.galretro.mobile.mpp.home.model.LayoutType
import sa.galretro.mobile.mpp.offers.OffersViewModel
import sa.galretro.mobile.mpp.search.SearchViewModel
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.awaitMain
import search.SearchState

/** The catalogue's start content, home, brands, categories, offers and search against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class CatalogueViewModelsTest {

    @get:Rule
    val server = BackendRule()

    /**
     * Filled by the listener below with every ErrorResponse the service reports;
     * homeContentHasItsSections requires it to stay empty.
     */
    private val apiErrors = mutableListOf<ErrorResponse>()
    private val appService = AppService(object : ApiErrorListener {
        override fun onApiErrorReceived(error: ErrorResponse) {
            apiErrors += error
        }

        // Bare error codes are dropped, so only full ErrorResponse bodies show up in apiErrors.
        override fun onApiErrorCodeReceived(errorCode: Int) = Unit
    })

    @Test
    fun appUpdateCheckOffersAnOptionalUpdateToAnOlderApp() {
        // The request the splash screen sends, with the app's version header.
        val response = runBlocking {
            // Joins the endpoint's base URL with the app update path and decodes the response body
            // into AppUpdateResponse.
            appService.client.get(Endpoint.endpoint.url + RequestSpec.GetAppUpdate.path) {
                // With version 2.37 in this header, the test expects an update that is not
                // mandatory and whose button reads Update.
                header("X-App-Version", "2.37")
            }.body<AppUpdateResponse>()
        }
        assertFalse(response.isMandatory)
        assertEquals("Update", response.updateInfo?.buttonTitle)
    }

    @Test
    fun onboardingShowsTheServersPages() {
        val viewModel = OnboardingViewModel(appService)
        viewModel.transition(OnboardingState.Event.ViewStarted)
        // Onboarding content arrives asynchronously, so the titles are read only once isLoading is
        // false.
        awaitMain { !viewModel.machine.state.isLoading }
        assertEquals(listOf("Welcome", "Offers", "Pick up"), viewModel.machine.state.onboardingContent.map { it.title })
    }

    @Test
    fun homeContentHasItsSections() {
        val viewModel = HomeViewModel(appService)
        viewModel.transition(HomeState.Event.Opened)
        awaitMain { !viewModel.machine.state.isLoading }
        // Section order is checked, not just membership: banner, categories, brands, then
        // products.
        assertEquals(
            listOf(LayoutType.Banner, LayoutType.Categories, LayoutType.Brands, LayoutType.Products),
            viewModel.machine.state.windowSections.map { it.type }
        )
        // The load must also have produced no ErrorResponse through the listener.
        assertTrue(apiErrors.isEmpty())
    }

    @Test
    fun brandsAreListedAndFilteredByTheSearchText() {
        val viewModel = BrandsViewModel(appService)
        viewModel.transition(BrandsState.Event.Opened)
        awaitMain { !viewModel.machine.state.isLoading }
        // Four brands are listed before any search text is typed.
        assertEquals(4, viewModel.machine.state.filteredBrands.size)
        // No await follows, so the filtered list must already be updated when transition returns;
        // of the four brands only Bosch is left for bo.
        viewModel.transition(BrandsState.Event.TypedSearchText("bo"))
        assertEquals(listOf("Bosch"), viewModel.machine.state.filteredBrands.map { it.title })
    }

    @Test
    fun categoriesComeWithTheirSubcategories() {
        val viewModel = CategoryMainViewModel(appService)
        // The event carries the current time in milliseconds.
        viewModel.transition(CategoryMainState.Event.ViewCreated(System.currentTimeMillis()))
        awaitMain { !viewModel.machine.state.isLoading }
        val content = viewModel.machine.state.content
        assertEquals(listOf("Tools", "Home", "Garden"), content.map { it.title })
        // Only the first category, Tools, has its subcategories checked.
        assertEquals(listOf("Power tools", "Hand tools"), content[0].subcategories.map { it.title })
    }

    @Test
    fun offersOpenASubOfferAndBackReturnsToTheOffers() {
        val viewModel = OffersViewModel(appService)
        // Returns the sections only while pageContent is the WindowSectionItems case and null
        // otherwise, which lets awaitMain wait for that case to appear.
        fun sections() = (viewModel.machine.state.pageContent as? OffersState.OffersItem.WindowSectionItems)?.items
        viewModel.transition(OffersState.Event.Opened)
        awaitMain { sections() != null }
        // The opening page has exactly one section, holding three entries.
        assertEquals(3, sections()!!.single().data.size)

        viewModel.transition(OffersState.Event.TappedSubOffer("o2"))
        // Checked before any await: the back button shows as soon as the sub offer is tapped,
        // ahead of its content.
        assertTrue(viewModel.machine.state.isBackVisible)
        awaitMain { sections() != null }
        // Sub offer o2 replaces the page with one products section of three items.
        assertEquals(LayoutType.Products, sections()!!.single().type)
        assertEquals(3, sections()!!.single().data.size)

        // Back restores the offers page: the back button hides and the single section is a banner
        // again.
        viewModel.transition(OffersState.Event.PressedBack)
        awaitMain { sections() != null }
        assertFalse(viewModel.machine.state.isBackVisible)
        assertEquals(LayoutType.Banner, sections()!!.single().type)
    }

    @Test
    fun anUnknownSubOfferShowsTheServersErrorAndNoContent() {
        val viewModel = OffersViewModel(appService)
        val commands = mutableListOf<OffersState.Command>()
        // Commands are gathered from every state update that carries one, because the error here
        // is checked as a command rather than as a state field.
        viewModel.addListener(object : StateListener<OffersState, OffersState.Event> {
            override fun onStateUpdated(oldState: OffersState?, newState: OffersState) {
                newState.command?.let { commands += it }
            }
        })
        // No Opened event is sent first; o9 is an id the backend is expected not to know.
        viewModel.transition(OffersState.Event.TappedSubOffer("o9"))
        awaitMain { commands.isNotEmpty() }
        // Exactly one command must arrive, a ShowError carrying the server's NotFoundById code.
        assertEquals("NotFoundById", (commands.single() as OffersState.Command.ShowError).error?.error?.code)
        assertFalse(viewModel.machine.state.hasContent)
    }

    @Test
    fun searchShowsSuggestionsThenResultsOrNothing() {
        val viewModel = SearchViewModel(appService)
        fun content() = viewModel.machine.state.content
        viewModel.transition(SearchState.Event.Opened)
        // Loading is over once no LoadingCell is left in the content.
        awaitMain { content().none { it is TableViewSectionCell.LoadingCell } }
        // With no text typed, the last cell is the Search list of four suggestions.
        assertEquals(4, (content().last() as TableViewSectionCell.Search).list.size)

        viewModel.transition(SearchState.Event.TypedSearchText("bulb"))
        awaitMain { content().none { it is TableViewSectionCell.LoadingCell } }
        // For bulb, the first cell lists products, with the two matching titles in order.
        val products = content().first() as TableViewSectionCell.SearchCell
        assertEquals(SearchState.SearchType.Products, products.searchType)
        assertEquals(listOf("LED bulb 9W", "Smart bulb"), products.list.map { it.title })

        viewModel.transition(SearchState.Event.TypedSearchText("xyz"))
        awaitMain { content().none { it is TableViewSectionCell.LoadingCell } }
        // Text that matches nothing leaves the screen without content.
        assertFalse(viewModel.machine.state.hasContent)
    }
}
