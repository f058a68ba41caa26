/*
 * Holds the addresses screen state as an immutable value, and reduce returns a new copy for each
 * event. Command and request carry one-shot outputs that stay set until clearCommandAndRequest
 * resets both to null.
 */
package more.settings.addresses

import sa.galretro.mobile.mpp.State

data class AddressesState(
    val command: Command? = null,
    val request: Request? = null,
    val isLoading: Boolean = true,
    val userAddresses: List<Address> = emptyList()
) : State<AddressesState, AddressesState.Event> {

    /**
     * True while loading even if the list is empty, so content counts as absent only after loading
     * ends with no addresses; each copy computes it once.
     */
    val hasContent by lazy { userAddresses.isNotEmpty() || isLoading }

    override fun reduce(event: Event): AddressesState =
        when (event) {
            is Event.ViewCreated -> copy(request = Request.FetchAddresses, isLoading = true)
            is Event.TappedAddress -> copy(command = Command.OpenEditAddress(event.address))
            is Event.FetchedAddresses -> copy(isLoading = false, userAddresses = event.response)
            is Event.TappedAddNewAddress -> copy(command = Command.OpenAddNewAddress)
            is Event.RequestFailed -> copy(isLoading = false)
        }

    override fun clearCommandAndRequest(): AddressesState =
        copy(command = null, request = null)

    sealed class Event {
        object ViewCreated : Event()
        data class TappedAddress(val address: Address) : Event()
        data class FetchedAddresses(val response: List<Address>) : Event()
        object TappedAddNewAddress : Event()
        object RequestFailed : Event()
    }

    sealed class Command {

        data class OpenEditAddress(val address: Address) : Command()
        object OpenAddNewAddress : Command()
    }

    sealed class Request {

        object FetchAddresses : Request()
    }
}
