/*
 * reduce turns Opened and ScrolledToBottom into FetchReturns requests and appends each received
 * page, counting pages in nextPage.
 */
package returns

import sa.galretro.mobile.mpp.State

/**
 * The user's returns, fetched page by page as the list is scrolled to its end.
 */
data class ReturnsState(
    val request: Request? = null,
    val returns: List<Return> = emptyList(),
    val isLoading: Boolean = false,
    private val nextPage: Int = 0,
    private val isLastPage: Boolean = false,
) : State<ReturnsState, ReturnsState.Event> {

    sealed class Event {
        object Opened : Event()
        object ScrolledToBottom : Event()
        object ReceivedError : Event()
        data class ReceivedReturns(val response: ReturnsResponse) : Event()
    }

    sealed class Request {
        data class FetchReturns(val page: Int) : Request()
    }

    val hasContent: Boolean by lazy { returns.isNotEmpty() || isLoading }

    override fun reduce(event: Event): ReturnsState = when (event) {
        // Starts from a fresh state, so earlier pages, nextPage and isLastPage are dropped and
        // page 0 is requested.
        Event.Opened -> ReturnsState(request = Request.FetchReturns(0), isLoading = true)
        // No request is made while a page is loading or after the last page has arrived. Once
        // pages 0 and 1 have arrived, nextPage is 2.
        Event.ScrolledToBottom ->
            if (!isLastPage && !isLoading) copy(request = Request.FetchReturns(nextPage), isLoading = true) else this
        // nextPage stays where it was, so the next scroll asks for the same page again.
        Event.ReceivedError -> copy(isLoading = false)
        is Event.ReceivedReturns -> copy(
            returns = returns + event.response.returns,
            nextPage = nextPage + 1,
            isLastPage = event.response.isLastPage,
            isLoading = false
        )
    }

    override fun clearCommandAndRequest(): ReturnsState = copy(request = null)
}
