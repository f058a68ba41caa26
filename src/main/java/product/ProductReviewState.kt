/*
 * Keeps a product's review list and its add-review form as one immutable value. reduce turns each
 * Event into a new copy that may carry a Request for the caller to perform and a Command for the
 * view. A Reviews screen type starts a fetch of the list, an AddReview type resets the form and
 * asks for the user's name, and a successful send fetches the list again. clearCommandAndRequest
 * returns the same state with both set to null.
 */
package product

import product.model.AddReviewRequest
import product.model.ProductReview
import product.model.ProductReviewResponse
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse

/**
 * rating, name and message are private, so the form changes only through events, and from outside
 * it can be read only through canGoNext.
 */
data class ProductReviewState(
    val command: Command? = null,
    val request: Request? = null,
    val productId: String = "",
    val isLoading: Boolean = false,
    val reviewResponse: ProductReviewResponse? = null,
    private val rating: Int = 0,
    private val name: String = "",
    private val message: String = ""
) : State<ProductReviewState, ProductReviewState.Event> {

    /**
     * Empty while reviewResponse is null, which is the case before the first FetchedReviews and
     * right after a Reviews ReceivedProductId clears it. Each copy works out its own lazy values
     * afresh.
     */
    val reviews: List<ProductReview> by lazy { reviewResponse?.reviews.orEmpty() }

    /**
     * A fetch in flight counts as content, so an empty list with isLoading set still gives true.
     */
    val hasContent by lazy { reviews.isNotEmpty() || isLoading }

    // A review needs a rating, a name and a message.
    val canGoNext by lazy { rating > 0 && name.isNotBlank() && message.isNotBlank() && !isLoading }

    override fun reduce(event: Event): ProductReviewState = when (event) {
        is Event.ReceivedProductId -> when (event.screenType) {
            // Dropping the old response while setting isLoading keeps reviews empty and hasContent
            // true until FetchedReviews or ReceivedError arrives.
            ReviewScreenType.Reviews -> copy(
                productId = event.productId,
                reviewResponse = null,
                isLoading = true,
                request = Request.FetchReviews(event.productId)
            )
            // Resets the form to rating 0 and empty texts, which keeps canGoNext false until the
            // user fills in all three.
            ReviewScreenType.AddReview -> copy(
                productId = event.productId,
                rating = 0,
                name = "",
                message = "",
                request = Request.FetchName
            )
        }
        Event.TappedSendReview -> copy(command = Command.OpenAddReview)
        // Returns the same state when canGoNext is false, for example with rating 4 and a blank
        // message, or while a send is loading, so a second tap cannot produce another AddReview
        // request.
        Event.TappedSend -> if (!canGoNext) this else copy(
            isLoading = true,
            request = Request.AddReview(AddReviewRequest(productId, name, message, rating))
        )
        is Event.SelectedRating -> copy(rating = event.rating)
        is Event.TypedName -> copy(name = event.name)
        is Event.TypedMessage -> copy(message = event.message)
        is Event.ReceivedName -> copy(name = event.name.orEmpty(), command = Command.PrefillName(event.name))
        is Event.FetchedReviews -> copy(reviewResponse = event.response, isLoading = false)
        // The list is fetched again, so it shows the new review.
        Event.ReviewAdded -> copy(
            isLoading = false,
            command = Command.ShowSuccessMessage,
            request = Request.FetchReviews(productId)
        )
        is Event.ReceivedError -> copy(isLoading = false, command = Command.ShowError(event.error))
    }

    override fun clearCommandAndRequest(): ProductReviewState = copy(command = null, request = null)

    sealed class Command {
        object OpenAddReview : Command()
        // Carries the name as received, which may be null, while reduce stores an empty string in
        // the form in that case.
        data class PrefillName(val name: String?) : Command()
        object ShowSuccessMessage : Command()
        data class ShowError(val error: ErrorResponse?) : Command()
    }

    sealed class Request {
        data class FetchReviews(val productId: String) : Request()
        data class AddReview(val body: AddReviewRequest) : Request()
        object FetchName : Request()
    }

    sealed class Event {
        data class ReceivedProductId(val productId: String, val screenType: ReviewScreenType) : Event()
        object TappedSendReview : Event()
        object TappedSend : Event()
        /**
         * Any Int is stored here; only a value above 0 lets canGoNext pass.
         */
        data class SelectedRating(val rating: Int) : Event()
        data class TypedName(val name: String) : Event()
        data class TypedMessage(val message: String) : Event()
        data class ReceivedName(val name: String?) : Event()
        data class FetchedReviews(val response: ProductReviewResponse) : Event()
        object ReviewAdded : Event()
        data class ReceivedError(val error: ErrorResponse?) : Event()
    }
}
