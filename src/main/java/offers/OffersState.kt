/*
 * Tracks the offers page as a stack of opened sub-offer ids. Tapping a sub-offer pushes its id and
 * fetches it. Back pops one id and fetches the page below it, or the top offers once the stack is
 * empty. Each navigation puts the page into loading until content or an error arrives, and an
 * empty list or an error turns it into Empty. clearCommandAndRequest resets the request and the
 * command.
 */
package offers

import com.selsalix.saco.mpp.mobile.home.model.WindowSection
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse

data class OffersState(
    val request: Request? = null,
    val command: Command? = null,
    val pageContent: OffersItem = OffersItem.LoadingItem,
    private val subOfferIds: List<String> = emptyList(),
) : State<OffersState, OffersState.Event> {

    /**
     * False only for Empty. Loading and a list of sections both count as content.
     */
    val hasContent: Boolean by lazy { pageContent != OffersItem.Empty }

    // The back icon shows while a sub-offer is open; back then returns to the page before it.
    val isBackVisible: Boolean by lazy { subOfferIds.isNotEmpty() }

    sealed class Request {
        object FetchOffers : Request()
        data class FetchSubOffers(val id: String) : Request()
    }

    sealed class Event {
        object Opened : Event()
        object PressedBack : Event()
        data class TappedSubOffer(val subOfferId: String) : Event()
        data class ReceivedOffersContent(val content: List<WindowSection>) : Event()
        data class ReceivedSubOffersContent(val content: List<WindowSection>) : Event()
        data class ReceivedError(val error: ErrorResponse?) : Event()
    }

    sealed class Command {
        data class ShowError(val error: ErrorResponse?) : Command()
    }

    sealed class OffersItem {
        object LoadingItem : OffersItem()
        data class WindowSectionItems(val items: List<WindowSection>) : OffersItem()
        object Empty : OffersItem()
    }

    override fun reduce(event: Event): OffersState {
        return when (event) {
            // Opening always restarts at the top offers and discards any sub-offer stack.
            Event.Opened -> copy(request = Request.FetchOffers, pageContent = OffersItem.LoadingItem, subOfferIds = emptyList())
            // Example: with the stack [a, b], back fetches sub-offer a and leaves [a]. Back again
            // fetches the top offers with an empty stack. A further back returns the state
            // unchanged.
            Event.PressedBack -> when {
                subOfferIds.isEmpty() -> this
                subOfferIds.size == 1 -> copy(request = Request.FetchOffers, pageContent = OffersItem.LoadingItem, subOfferIds = emptyList())
                else -> copy(
                    request = Request.FetchSubOffers(subOfferIds[subOfferIds.size - 2]),
                    pageContent = OffersItem.LoadingItem,
                    subOfferIds = subOfferIds.dropLast(1)
                )
            }
            is Event.TappedSubOffer -> copy(
                request = Request.FetchSubOffers(event.subOfferId),
                pageContent = OffersItem.LoadingItem,
                subOfferIds = subOfferIds + event.subOfferId
            )
            is Event.ReceivedOffersContent -> copy(pageContent = event.content.toOffersItem())
            is Event.ReceivedSubOffersContent -> copy(pageContent = event.content.toOffersItem())
            is Event.ReceivedError -> copy(command = Command.ShowError(event.error), pageContent = OffersItem.Empty)
        }
    }

    /**
     * An empty result maps to Empty, so hasContent becomes false. Otherwise the sections are kept
     * as given.
     */
    private fun List<WindowSection>.toOffersItem() =
        if (isEmpty()) OffersItem.Empty else OffersItem.WindowSectionItems(this)

    override fun clearCommandAndRequest(): OffersState = copy(command = null, request = null)
}
