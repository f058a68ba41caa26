/*
 * Reduces the product info screen. Receiving a product id starts a fresh state with that id, a
 * loading cell and a request for its how-tos. The how-tos replace the loading cell with one HowTos
 * cell each, while an error empties the list and emits ShowError. clearCommandAndRequest resets
 * the contact-us and error commands and the request.
 */
package product

import product.model.ProductHowToResponse
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.TableViewSectionCell
import sa.galretro.mobile.mpp.api.ErrorResponse

data class ProductInfoState(
    val command: Command? = null,
    val request: Request? = null,
    val productId: String = "",
    val data: List<TableViewSectionCell> = listOf(TableViewSectionCell.LoadingCell)
) : State<ProductInfoState, ProductInfoState.Event> {

    /**
     * Building a new state instead of copying drops any earlier data and command, so a second id
     * starts over from loading.
     */
    override fun reduce(event: Event): ProductInfoState = when (event) {
        is Event.ReceivedId -> ProductInfoState(
            productId = event.productId,
            request = Request.FetchHowTos(event.productId)
        )
        Event.TappedContactUs -> copy(command = Command.OpenContactUs)
        is Event.ReceivedHowToData -> copy(data = event.response.howTos.map { TableViewSectionCell.HowTos(it) })
        is Event.ReceivedError -> copy(data = emptyList(), command = Command.ShowError(event.error))
    }

    override fun clearCommandAndRequest(): ProductInfoState = copy(command = null, request = null)

    sealed class Command {
        object OpenContactUs : Command()
        data class ShowError(val error: ErrorResponse?) : Command()
    }

    sealed class Request {
        data class FetchHowTos(val productId: String) : Request()
    }

    sealed class Event {
        data class ReceivedId(val productId: String) : Event()
        object TappedContactUs : Event()
        data class ReceivedHowToData(val response: ProductHowToResponse) : Event()
        data class ReceivedError(val error: ErrorResponse?) : Event()
    }
}
