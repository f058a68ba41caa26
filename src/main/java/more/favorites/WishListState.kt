/*
 * Models the wish list screen as an immutable state that reduce turns into a new copy for each
 * Event. Some events set a Request (fetch or remove a favorite) or a Command (open a link, show an
 * error), and clearCommandAndRequest sets both back to null so each is acted on once. Ids awaiting
 * removal sit in one mutable list that every copy shares.
 */
package more.favorites

import home.model.Link
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.home.model.Product
import utils.except

data class WishListState(
    val command: Command? = null,
    val request: Request? = null,
    val isLoading: Boolean = true,
    val favoritesBeingRemoved: MutableList<String> = mutableListOf(),
    val favorites: List<Product> = emptyList()
) : State<WishListState, WishListState.Event> {

    override fun clearCommandAndRequest(): WishListState =
        copy(command = null, request = null)

    sealed class Event {
        object Opened : Event()
        data class TappedFavorite(val favorite: Product) : Event()
        data class TappedRemoveFavorite(val itemId: String) : Event()
        data class FetchedFavorites(val favorites: List<Product>) : Event()
        data class FetchedFavoritesFromStorage(val favorites: List<Product>) : Event()
        data class RemovedFavorite(val productId: String) : Event()
        data class ReceivedErrorRemovingFavorite(val error: ErrorResponse?, val productId: String) : Event()
        data class ReceivedError(val error: ErrorResponse?) : Event()
    }

    sealed class Request {
        object FetchFavorites : Request()
        data class RemoveFavorite(val id: String) : Request()
    }

    sealed class Command {
        data class OpenLink(val link: Link) : Command()
        data class DisplayError(val error: ErrorResponse?) : Command()
    }

    /**
     * Storage results replace favorites but leave isLoading as it is, so after Opened the state
     * stays loading until FetchedFavorites or ReceivedError arrives.
     */
    override fun reduce(event: Event): WishListState = when (event) {
        Event.Opened ->
            copy(request = Request.FetchFavorites, isLoading = true)

        is Event.FetchedFavorites ->
            copy(isLoading = false, favorites = event.favorites)

        is Event.FetchedFavoritesFromStorage ->
            copy(favorites = event.favorites)

        is Event.TappedFavorite ->
            copy(command = Command.OpenLink(event.favorite.link))

        is Event.RemovedFavorite -> {
            // The pending-removal list is shared between states and updated in place
            favoritesBeingRemoved.remove(event.productId)
            // The favorite may be gone already (storage dropped it first); the list then stays.
            copy(
                favorites = favorites.find { it.itemId == event.productId }?.let { favorites.except(it) } ?: favorites
            )
        }

        is Event.ReceivedErrorRemovingFavorite -> {
            // On a failed removal the favorite stays in favorites; only its pending mark is
            // dropped.
            favoritesBeingRemoved.remove(event.productId)
            copy(
                command = Command.DisplayError(event.error)
            )
        }

        is Event.TappedRemoveFavorite -> {
            // add appends even when the id is already pending, so two taps on one item queue it
            // twice, and one RemovedFavorite then drops only one entry.
            favoritesBeingRemoved.add(event.itemId)
            copy(
                request = Request.RemoveFavorite(event.itemId)
            )
        }

        is Event.ReceivedError ->
            copy(command = Command.DisplayError(event.error), isLoading = false)
    }

    /**
     * Computed once per instance on first read; copy builds a new instance, so each state gets its
     * own value.
     */
    val hasContent: Boolean by lazy {
        favorites.isNotEmpty()
    }
}
