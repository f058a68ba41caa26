/*
 * Keeps the state of a paged loyalty activity list and turns events into new immutable copies.
 * reduce sets a FetchOrders request when the screen opens or the page changes, fills the list from
 * a fetched response, and sets a ShowError command on failure. The request and command stay set
 * across later reductions until clearCommandAndRequest clears both.
 */
package more.loyalty.activity

import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse

data class LoyaltyActivityState(
    val request: Request? = null,
    val command: Command? = null,
    val isLoading: Boolean = true,
    val customerId: String? = null,
    val selectedPage: Int = 1,
    val totalActivityAmount: Int? = null,
    val totalPagesAmount: Int? = null,
    val activities: List<LoyaltyActivity> = emptyList()
) : State<LoyaltyActivityState, LoyaltyActivityState.Event> {

    sealed class Request {
        data class FetchOrders(val customerId: String?, val page: Int) : Request()
    }

    sealed class Event {
        data class ViewCreated(val customerId: String?) : Event()
        data class SelectedPage(val page: Int) : Event()
        data class FetchedActivities(val activityResponse: LoyaltyActivityResponse) : Event()
        data class ReceivedError(val error: ErrorResponse?) : Event()
    }

    sealed class Command {
        data class ShowError(val error: ErrorResponse?) : Command()
    }

    override fun reduce(event: Event): LoyaltyActivityState {
        return when (event) {
            is Event.ViewCreated -> {
                // selectedPage starts at 1, so the first fetch asks for page 1 unless a page was
                // already chosen.
                copy(
                    customerId = event.customerId,
                    request = Request.FetchOrders(event.customerId, selectedPage),
                    isLoading = true
                )
            }
            is Event.SelectedPage -> {
                // Choosing the current page again returns an unchanged copy with no new request.
                // For example, with selectedPage 2, picking page 2 fetches nothing.
                if (event.page != selectedPage) {
                    copy(
                        request = Request.FetchOrders(customerId, event.page),
                        selectedPage = event.page,
                        isLoading = true
                    )
                } else copy()
            }
            is Event.FetchedActivities -> {
                // selectedPage is replaced by the response's currentPage, so the shown page
                // follows the server even when it differs from the page requested.
                copy(
                    isLoading = false,
                    activities = event.activityResponse.activityDetail,
                    selectedPage = event.activityResponse.currentPage,
                    totalActivityAmount = event.activityResponse.totalActivityCount,
                    totalPagesAmount = event.activityResponse.pages
                )
            }
            is Event.ReceivedError -> {
                // Earlier activities and paging stay as they are. Only loading stops and the error
                // command is set.
                copy(
                    isLoading = false,
                    command = Command.ShowError(event.error)
                )
            }
        }
    }

    override fun clearCommandAndRequest(): LoyaltyActivityState {
        return copy(request = null, command = null)
    }
}
