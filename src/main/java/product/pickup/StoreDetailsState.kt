/*
 * Holds the immutable screen state for one store's details, and reduce returns a new copy for each
 * Event. ReceivedStoreDetails fills the fields from a Store and resets map readiness. MapLoaded
 * sets readiness, which gates the public location. TappedDirections emits a one-shot
 * OpenDirections command, and clearCommandAndRequest clears it once it has been handled.
 */
package product.pickup

import cart.SacoLocation
import more.storefinder.Store
import sa.galretro.mobile.mpp.State

data class StoreDetailsState(
    val command: Command? = null,
    val address: String = "",
    private val _location: SacoLocation? = null,
    val workTime: List<String> = emptyList(),
    val title: String? = null,
    val phone: String? = null,
    private val _isMapReady: Boolean = false
) : State<StoreDetailsState, StoreDetailsState.Event> {

    override fun reduce(event: Event): StoreDetailsState {
        return when (event) {
            is Event.ReceivedStoreDetails -> with(event.store) {
                // _isMapReady is reset, so location stays null until MapLoaded arrives again for
                // the newly received store.
                copy(
                    address = address.address,
                    _location = address.location,
                    workTime = workingHours,
                    title = address.title,
                    phone = address.phone,
                    _isMapReady = false,
                )
            }

            is Event.TappedDirections -> copy(
                command = _location?.let { Command.OpenDirections(it) }
            )

            is Event.MapLoaded -> copy(
                _isMapReady = true
            )
        }
    }

    sealed class Event {

        data class ReceivedStoreDetails(val store: Store) : Event()

        object TappedDirections : Event()

        object MapLoaded : Event()
    }

    sealed class Command {

        data class OpenDirections(val location: SacoLocation) : Command()
    }

    override fun clearCommandAndRequest(): StoreDetailsState = copy(
        command = null
    )

    // The location is only exposed once the map has finished loading
    val location: SacoLocation? by lazy {
        // lazy is evaluated once per instance, and each reduce returns a new copy, so the value
        // follows that copy's _isMapReady.
        if (_isMapReady) {
            _location
        } else {
            null
        }
    }
}
