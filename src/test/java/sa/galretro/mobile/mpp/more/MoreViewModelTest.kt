/*
 * Checks MoreViewModel for a logged-in user: the first ViewStarted loads the more page, and later
 * ViewStarted events decide from a cached copy whether to load again. The time each event carries
 * is compared with the time the page was cached, so the test controls the clock by passing plain
 * millisecond values. Commands are collected so the test can read both the link that the contact
 * us tap opens and the page data the view model asks the screen to cache.
 */
package sa.galretro.mobile.mpp.more

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.product.FavoritesRepository
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.appService
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.commands
import sa.galretro.mobile.testing.logIn

@RunWith(RobolectricTestRunner::class)
class MoreViewModelTest {

    @get:Rule
    val server = BackendRule()

    private val appService = appService()

    /** No favourites: the local favourites store is another screen's. */
    private val noFavorites = object : FavoritesRepository {
        override suspend fun addFavorite(favorite: Product) = Unit
        override suspend fun getFavorites(): Flow<List<Product>> = flowOf(emptyList())
        override suspend fun removeFavorite(favoriteId: String) = Unit
        override suspend fun setFavorites(favorites: List<Product>) = Unit
    }

    @Test
    fun showsTheUsersMorePageAndReusesItForADay() {
        logIn(appService, "sara@example.com", "secret123")
        val viewModel = MoreViewModel(appService, noFavorites)
        val commands = viewModel.commands { it.command }
        // The 1000 passed here is also the cache time used below.
        viewModel.transition(MoreState.Event.ViewStarted(1_000))
        awaitMain { viewModel.machine.state.isDataReceived }
        with(viewModel.machine.state) {
            // The user's full name and an order count of 2 come from the backend.
            assertEquals("Sara Saleh" to 2, user!!.fullName to orders)
        }
        viewModel.transition(MoreState.Event.TappedContactUs)
        // Contact us opens the link with its title and address.
        assertEquals(MoreState.Command.OpenLink(home.model.Link("Contact us", "https://www.shop.example/contact-us")), commands.last())

        // The screen caches the page it is handed; a day later it is still used, then fetched again.
        val pageData = (commands.first() as MoreState.Command.CachePageData).pageData
        PreferenceUtils.cacheMorePageData(1_000, pageData)
        val again = MoreViewModel(appService, noFavorites)
        // Exactly one day later, 1000 + 86,400,000 ms, the cached page is used with no loading.
        again.transition(MoreState.Event.ViewStarted(1_000 + 24 * 60 * 60 * 1000L))
        assertEquals(false to pageData, again.machine.state.isLoading to again.machine.state.moreData)
        // One millisecond past the day, 1001 + 86,400,000, the page is loaded again.
        again.transition(MoreState.Event.ViewStarted(1_001 + 24 * 60 * 60 * 1000L))
        assertEquals(true, again.machine.state.isLoading)
    }
}
