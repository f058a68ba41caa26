/*
 * Tests the info and review screens for product p1 against the test backend. The info screen shows
 * a loading cell until its content arrives, so the test waits for the data to change from that
 * cell. One review view model serves both screens: the same product id sent with AddReview
 * switches it from the list to the form, and after sending, the list holds the new review on top.
 */
package sa.galretro.mobile.mpp.product

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import product.ProductInfoState
import product.ProductReviewState
import product.ReviewScreenType
import sa.galretro.mobile.mpp.TableViewSectionCell
import sa.galretro.mobile.mpp.api.repo.UserRepository
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.appService

@RunWith(RobolectricTestRunner::class)
class ProductInfoAndReviewsTest {

    @get:Rule
    val server = BackendRule()

    private val appService = appService()

    @Test
    fun howTosOfAProduct() {
        val viewModel = ProductInfoViewModel(appService)
        viewModel.transition(ProductInfoState.Event.ReceivedId("p1"))
        // Until the how-tos arrive, the data is a lone LoadingCell. Once loaded, it is a single
        // HowTos cell.
        awaitMain { viewModel.machine.state.data != listOf(TableViewSectionCell.LoadingCell) }
        assertEquals("Changing the bit", (viewModel.machine.state.data.single() as TableViewSectionCell.HowTos).item.headline)
    }

    @Test
    fun reviewsAreListedAndAnAddedReviewIsListedFirst() {
        val viewModel = ProductReviewViewModel(appService, UserRepository(appService))
        viewModel.transition(ProductReviewState.Event.ReceivedProductId("p1", ReviewScreenType.Reviews))
        awaitMain { !viewModel.machine.state.isLoading }
        assertEquals(listOf("Omar"), viewModel.machine.state.reviews.map { it.name })

        // The same view model is reused, so the review list it already holds is updated after the
        // send.
        viewModel.transition(ProductReviewState.Event.ReceivedProductId("p1", ReviewScreenType.AddReview))
        viewModel.transition(ProductReviewState.Event.SelectedRating(4))
        viewModel.transition(ProductReviewState.Event.TypedName("Lina"))
        viewModel.transition(ProductReviewState.Event.TypedMessage("Light and handy."))
        viewModel.transition(ProductReviewState.Event.TappedSend)
        // Waiting for two reviews means the send is done and the list has been refreshed.
        awaitMain { viewModel.machine.state.reviews.size == 2 }
        // The new review comes first even though its rating of 4 is below the other one's 5, so
        // the list is not sorted by rating.
        assertEquals(listOf("Lina" to 4, "Omar" to 5), viewModel.machine.state.reviews.map { it.name to it.rating })
    }
}
