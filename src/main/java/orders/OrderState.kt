/*
 * Pages through the orders of each status tab. Creating the view, or choosing a tab other than the
 * current one, clears the list and requests page 0. Reaching the bottom requests nextPage unless
 * the last page has been seen or a fetch is in flight. Each accepted page is appended and moves
 * nextPage on by one, and isLastPage is taken from the response.
 */
package orders

import sa.galretro.mobile.mpp.State

/**
 * The orders list of the selected status tab, fetched page by page.
 */
data class OrderState(
    val command: Command? = null,
    val request: Request? = null,
    val orders: List<Order> = emptyList(),
    val isLoading: Boolean = false,
    val selectedStatus: String = IN_PROGRESS,
    private val nextPage: Int = 0,
    private val isLastPage: Boolean = false,
) : State<OrderState, OrderState.Event> {

    sealed class Event {
        object ViewCreated : Event()
        object TappedInProgressTab : Event()
        object TappedCompletedTab : Event()
        object TappedCancelledTab : Event()
        object BottomScrollReached : Event()
        object ReceivedError : Event()
        data class TappedOrderInfo(val order: Order) : Event()
        data class ReceivedOrderList(val orders: OrdersResponse, val status: String) : Event()
    }

    sealed class Command {
        data class OpenOrderInfo(val order: Order) : Command()
    }

    sealed class Request {
        data class FetchOrderList(val page: Int, val perPage: Int, val status: String) : Request()
    }

    /**
     * An empty list still counts as content while a fetch is in flight.
     */
    val hasContent: Boolean by lazy { orders.isNotEmpty() || isLoading }

    override fun reduce(event: Event): OrderState = when (event) {
        Event.ViewCreated -> firstPage(selectedStatus)
        Event.TappedInProgressTab -> if (selectedStatus == IN_PROGRESS) this else firstPage(IN_PROGRESS)
        Event.TappedCompletedTab -> if (selectedStatus == COMPLETED) this else firstPage(COMPLETED)
        Event.TappedCancelledTab -> if (selectedStatus == CANCELLED) this else firstPage(CANCELLED)
        // Example: after pages 0 and 1 arrive, nextPage is 2, so the next bottom reach asks for
        // page 2 with 10 per page. A second reach while loading is ignored.
        Event.BottomScrollReached ->
            if (!isLastPage && !isLoading) {
                copy(request = Request.FetchOrderList(nextPage, PER_PAGE, selectedStatus), isLoading = true)
            } else {
                this
            }
        // An error only turns loading off and leaves nextPage unchanged, so the next bottom reach
        // asks for the same page again.
        Event.ReceivedError -> copy(isLoading = false)
        is Event.TappedOrderInfo -> copy(command = Command.OpenOrderInfo(event.order))
        // A page of a tab left meanwhile is dropped.
        is Event.ReceivedOrderList ->
            if (event.status != selectedStatus) {
                this
            } else {
                copy(
                    orders = orders + event.orders.orders,
                    nextPage = nextPage + 1,
                    isLastPage = event.orders.isLastPage,
                    isLoading = false
                )
            }
    }

    /**
     * Resets paging and selects the tab. A page of the previous tab that arrives afterwards is
     * dropped by the status check.
     */
    private fun firstPage(status: String) = copy(
        selectedStatus = status,
        orders = emptyList(),
        nextPage = 0,
        isLastPage = false,
        isLoading = true,
        request = Request.FetchOrderList(0, PER_PAGE, status)
    )

    override fun clearCommandAndRequest(): OrderState = copy(command = null, request = null)

    companion object {
        // These strings are sent as the status of each fetch request and compared with the status
        // of each response.
        const val IN_PROGRESS = "IN_PROGRESS"
        const val COMPLETED = "COMPLETED"
        const val CANCELLED = "CANCELLED"
        const val PER_PAGE = 10
    }
}
