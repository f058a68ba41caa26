/*
 * Reduces the order details screen. ReceivedData stores what the opener passed in, and when only
 * the list entry is known it requests the full details with loading on. Fetched details or an
 * error end loading, and an error also closes the screen. Taps emit commands that open a
 * consignment with the current order or download the summary's PDF. clearCommandAndRequest resets
 * the command and the request.
 */
package orders

import home.model.Link
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.orders.OrderDetails

/**
 * One order, or one consignment of it: the list entry it was opened from and its details, which
 * are fetched when only the entry is known.
 */
data class OrderDetailsState(
    val command: Command? = null,
    val request: Request? = null,
    val isLoading: Boolean = false,
    val order: Order? = null,
    val orderDetails: OrderDetails? = null,
    val consignmentCode: String? = null,
) : State<OrderDetailsState, OrderDetailsState.Event> {

    sealed class Event {
        data class ReceivedData(val order: Order?, val orderDetails: OrderDetails?, val consignmentCode: String?) : Event()
        data class ReceivedOrderDetails(val orderDetails: OrderDetails) : Event()
        object ReceivedError : Event()
        data class TappedConsignment(val order: Order, val orderDetails: OrderDetails, val consignmentCode: String) : Event()
        object TappedDownloadPdf : Event()
    }

    sealed class Command {
        object CloseFragment : Command()
        data class DownloadPdf(val url: String) : Command()
        data class OpenLink(val link: Link) : Command()
        data class OpenConsignmentDetails(val order: Order, val orderDetails: OrderDetails, val consignmentCode: String?) : Command()
    }

    sealed class Request {
        data class FetchOrder(val orderId: String) : Request()
    }

    /**
     * Prefers the id of the details, then the id of the list entry, and is an empty string when
     * neither is set.
     */
    val orderId: String get() = orderDetails?.id ?: order?.id ?: ""

    override fun reduce(event: Event): OrderDetailsState = when (event) {
        is Event.ReceivedData -> {
            val state = copy(order = event.order, orderDetails = event.orderDetails, consignmentCode = event.consignmentCode)
            // Nothing is fetched when the details were passed in or when there is no order at all.
            // Example: an order with null details fetches by order.id.
            if (event.orderDetails == null && event.order != null) {
                state.copy(request = Request.FetchOrder(event.order.id), isLoading = true)
            } else {
                state.copy(isLoading = false)
            }
        }
        is Event.ReceivedOrderDetails -> copy(orderDetails = event.orderDetails, isLoading = false)
        // Without its details the order can't be shown.
        Event.ReceivedError -> copy(isLoading = false, command = Command.CloseFragment)
        is Event.TappedConsignment ->
            copy(command = Command.OpenConsignmentDetails(event.order, event.orderDetails, event.consignmentCode))
        // If the summary or its orderAdditionalDetails is missing, the tap returns the same state
        // and emits no command.
        Event.TappedDownloadPdf ->
            orderDetails?.summary?.orderAdditionalDetails?.let { copy(command = Command.DownloadPdf(it.pdfUrl)) } ?: this
    }

    override fun clearCommandAndRequest(): OrderDetailsState = copy(command = null, request = null)
}
