/*
 * Reduces interest-screen events into new immutable states that page through the user's interested
 * products. Each reduce step can set a one-shot command and a request for the caller to act on,
 * and clearCommandAndRequest drops them afterwards. Opened resets to page 0 and requests it. Each
 * non-empty page is appended and the next page requested, until an empty page ends loading and
 * hands the whole list over for database storage. Unsubscribing removes the product from the list
 * and requests the removal.
 */
package more.interests

import product.api.NotificationType
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.more.interests.InterestedProduct
import utils.except

data class InterestsState(
    val command: Command? = null,
    val request: Request? = null,
    val currentPage: Int = 0,
    val isLoading: Boolean = true,
    val interests: List<InterestedProduct> = emptyList()
) : State<InterestsState, InterestsState.Event> {

    /**
     * True while loading even with an empty list, so the state only counts as empty once loading
     * has stopped.
     */
    val hasContent: Boolean by lazy { interests.isNotEmpty() || isLoading }

    override fun reduce(event: Event) = when (event) {
        Event.Opened -> copy(
            currentPage = 0,
            isLoading = true,
            interests = emptyList(),
            request = Request.FetchInterests(0),
        )
        is Event.FetchedInterests -> {
            // Paging ends on an empty page, or when a page arrives after loading has already
            // stopped.
            val hasMoreInterests = event.interests.isNotEmpty() && isLoading
            if (hasMoreInterests) {
                val nextPage = currentPage + 1
                // Example: a non-empty page arriving at currentPage 0 sets ScrollToTop, moves
                // currentPage to 1 and requests page 1.
                val isFirstPage = currentPage == 0
                copy(
                    currentPage = nextPage,
                    interests = interests + event.interests,
                    command = if (isFirstPage) Command.ScrollToTop else null,
                    request = Request.FetchInterests(nextPage),
                )
            } else {
                // Any pending command is kept; only the loading flag and the request change.
                copy(
                    isLoading = false,
                    request = Request.SetInterestsToDatabase(interests)
                )
            }

        }
        is Event.TappedProduct -> copy(
            command = Command.OpenProduct(event.productId),
        )
        is Event.ReceivedError -> copy(
            command = Command.DisplayError(event.error),
        )
        is Event.TappedUnsubscribe -> {
            // Only the first entry with a matching itemId is removed; with no match the state
            // stays unchanged and no request is sent.
            val unsubscribedProduct = interests.firstOrNull { it.product.itemId == event.productId }
            if (unsubscribedProduct != null) {
                copy(
                    interests = interests.except(unsubscribedProduct),
                    request = Request.RemoveInterest(event.productId, event.notificationType),
                )
            } else {
                copy()
            }
        }
    }

    /**
     * Keeps the page, loading flag and list, so only the one-shot outputs are dropped.
     */
    override fun clearCommandAndRequest() = copy(
        command = null,
        request = null,
    )

    sealed class Command {
        data class OpenProduct(val productId: String) : Command()
        data class DisplayError(val error: ErrorResponse?) : Command()
        object ScrollToTop : Command()
    }

    sealed class Request {
        data class FetchInterests(val currentPage: Int) : Request()
        data class SetInterestsToDatabase(val interestedProducts: List<InterestedProduct>) :
            Request()

        data class RemoveInterest(
            val productId: String,
            val notificationType: NotificationType
        ) : Request()
    }

    sealed class Event {
        object Opened : Event()
        data class FetchedInterests(val interests: List<InterestedProduct>) : Event()
        data class TappedProduct(val productId: String) : Event()
        data class TappedUnsubscribe(
            val productId: String,
            val notificationType: NotificationType,
        ) : Event()

        data class ReceivedError(val error: ErrorResponse?) : Event()
    }
}
