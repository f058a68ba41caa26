/*
 * Keeps the paged news-and-promos list state and turns each event into a new copy. ViewCreated
 * resets paging and requests page 0. ListEndReached requests nextPage. FetchedPage appends groups
 * and advances nextPage. Requests and commands are one-shot outputs that the caller acts on, then
 * clears with clearCommandAndRequest.
 */
package more.newsandpromos

import home.model.Link
import sa.galretro.mobile.mpp.State

data class NewsAndPromosState(
    val command: Command? = null,
    val request: Request? = null,
    private val nextPage: Int = 0,
    private val isLastPage: Boolean = false,
    val newsAndPromos: List<NewsAndPromosGroup> = emptyList(),
    val isLoading: Boolean = false,
) : State<NewsAndPromosState, NewsAndPromosState.Event> {

    sealed class Event {
        object ViewCreated : Event()
        object ListEndReached : Event()
        object ReceivedError : Event()
        data class TappedNewsOrPromo(val newsOrPromo: NewsOrPromo) : Event()
        data class FetchedPage(val response: NewsAndPromosResponse) : Event()
    }

    sealed class Command {
        data class OpenLink(val link: Link) : Command()
    }

    sealed class Request {
        data class FetchNewsAndPromos(val page: Int) : Request()
    }

    /**
     * Drops both outputs so the same fetch or link is not acted on twice, while paging and list
     * data stay.
     */
    override fun clearCommandAndRequest(): NewsAndPromosState {
        return copy(command = null, request = null)
    }

    val hasContent: Boolean by lazy {
        newsAndPromos.isNotEmpty() || isLoading
    }

    override fun reduce(event: Event): NewsAndPromosState {
        return when (event) {

            is Event.ViewCreated -> {
                copy(
                    request = Request.FetchNewsAndPromos(0),
                    nextPage = 0,
                    isLastPage = false,
                    newsAndPromos = emptyList(),
                    isLoading = true
                )
            }

            is Event.ListEndReached -> {
                // Skips fetching while a page is in flight or the last page has arrived; e.g.
                // after pages 0 and 1 load, this requests page 2.
                if (!isLastPage && !isLoading) {
                    copy(request = Request.FetchNewsAndPromos(nextPage), isLoading = true)
                } else {
                    copy()
                }
            }

            is Event.ReceivedError -> {
                // Only stops loading: nextPage is unchanged, so the next list-end event retries
                // the same page.
                copy(isLoading = false)
            }

            is Event.TappedNewsOrPromo -> {
                copy(command = Command.OpenLink(event.newsOrPromo.link))
            }

            is Event.FetchedPage -> {
                copy(
                    nextPage = nextPage + 1,
                    isLastPage = event.response.isLastPage,
                    newsAndPromos = ArrayList<NewsAndPromosGroup>().apply {
                        // Existing groups go first, so pages stay in the order they were fetched.
                        addAll(newsAndPromos)
                        addAll(event.response.groups)
                    },
                    isLoading = false
                )
            }
        }
    }
}
