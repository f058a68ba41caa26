/*
 * Holds the store finder screen's state as an immutable value, and reduce turns each event into a
 * new copy. A view start sets loading and queues the FetchStores request. Store and location
 * events fill in data, and a store tap sets an OpenStoreDetails command. Commands and requests
 * stay set until clearCommandAndRequest copies them away. filteredStores builds the visible list
 * from the stores, the user location and the search query.
 */
package more.storefinder

import cart.SacoLocation
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.distanceTo

data class StoreFinderState(
    val isLoading: Boolean = true,
    val command: Command? = null,
    val request: Request? = null,
    val userLocation: SacoLocation? = null,
    private val allStores: List<Store> = listOf(),
    val currentSearchQuery: String? = null
) : State<StoreFinderState, StoreFinderState.Event> {

    /**
     * True while loading even with no stores yet, so an empty result only counts once loading has
     * finished.
     */
    val hasContent: Boolean by lazy { allStores.isNotEmpty() || isLoading }

    /**
     * Computed once per instance, so each copy recomputes it. Sorting before filtering keeps the
     * matches in nearest-first order.
     */
    val filteredStores: List<Store> by lazy {
        allStores
            .sortedBy {
                // With no user location or no store location, the key is 0f, which puts those
                // stores ahead of any positive distance; sortedBy is stable, so they keep their
                // incoming order.
                if (userLocation == null || it.address.location == null) {
                    0f
                } else {
                    distanceTo(
                        from = userLocation,
                        to = it.address.location
                    )
                }
            }
            .filter {
                // A null or blank query keeps every store; otherwise the query is trimmed, so "
                // Main " searches for "Main".
                if (currentSearchQuery.isNullOrBlank()) {
                    true
                } else {
                    it.address.containsString(
                        currentSearchQuery.trim()
                    )
                }
            }
    }

    sealed class Event {
        object ViewStarted : Event()

        object ReceivedError : Event()

        object ClickedBack : Event()
        data class TappedStore(
            val store: Store
        ) : Event()

        data class TypedSearchText(
            val query: String
        ) : Event()

        data class ReceivedStores(
            val stores: List<Store>
        ) : Event()

        data class ReceivedLocation(
            val location: SacoLocation
        ) : Event()
    }

    sealed class Command {
        data class OpenStoreDetails(
            val store: Store
        ) : Command()
    }

    sealed class Request {
        object FetchStores : Request()
    }

    /**
     * Only request and command are reset, so the loaded data and the query survive.
     */
    override fun clearCommandAndRequest(): StoreFinderState =
        copy(
            request = null,
            command = null
        )

    /**
     * ClickedBack sets the query to "", which counts as blank, so the full list shows again;
     * ReceivedError only stops loading and keeps any stores already held.
     */
    override fun reduce(event: Event): StoreFinderState =
        when (event) {
            is Event.ViewStarted -> copy(
                isLoading = true,
                request = Request.FetchStores
            )
            is Event.ReceivedError -> copy(
                isLoading = false
            )
            is Event.TappedStore -> copy(
                command = Command.OpenStoreDetails(
                    store = event.store
                )
            )
            is Event.ClickedBack -> copy(
                currentSearchQuery = ""
            )
            is Event.TypedSearchText -> copy(
                currentSearchQuery = event.query
            )
            is Event.ReceivedStores -> copy(
                isLoading = false,
                allStores = event.stores
            )

            is Event.ReceivedLocation -> copy(
                userLocation = event.location
            )
        }
}
