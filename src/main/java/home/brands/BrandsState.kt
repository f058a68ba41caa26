/*
 * Holds the brands screen state and moves it forward through reduce, which returns a changed copy
 * for each event. Opening sets a fetch request and the loading flag, received brands or errors
 * clear loading, and typed text narrows filteredBrands. clearCommandAndRequest resets both command
 * and request to null.
 */
package home.brands

import com.selsalix.saco.mpp.mobile.home.model.Brand
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse
import java.util.Locale

data class BrandsState(
    val command: Command? = null,
    val request: Request? = null,
    val isLoading: Boolean = false,
    private val searchText: String = "",
    private val allBrands: List<Brand> = emptyList(),
) : State<BrandsState, BrandsState.Event> {

    // Brands whose title contains the search text, ignoring case; brands without a title never match.
    val filteredBrands by lazy {
        // Lazy means this runs once per state copy, and each reduce returns a new copy, so new
        // text is filtered again. Empty text returns the full list.
        if (searchText.isEmpty()) {
            allBrands
        } else {
            allBrands.filter {
                // Both sides are uppercased in the default locale, so "ab" matches the title
                // "Abc".
                it.title?.uppercase(Locale.getDefault())?.contains(searchText.uppercase(Locale.getDefault())) == true
            }
        }
    }

    sealed class Request {
        object FetchBrands : Request()
    }

    sealed class Event {
        object Opened : Event()
        data class ReceivedBrands(val brands: List<Brand>) : Event()
        data class TypedSearchText(val text: String) : Event()
        data class ReceivedError(val errorResponse: ErrorResponse?) : Event()
    }

    sealed class Command {
        data class ShowError(val errorResponse: ErrorResponse?) : Command()
    }

    override fun reduce(event: Event): BrandsState {
        return when (event) {
            // Opened also clears the search text, but any brands already loaded stay until
            // ReceivedBrands replaces them.
            Event.Opened -> copy(request = Request.FetchBrands, isLoading = true, searchText = "")
            is Event.ReceivedBrands -> copy(allBrands = event.brands, isLoading = false)
            is Event.TypedSearchText -> copy(searchText = event.text)
            is Event.ReceivedError -> copy(command = Command.ShowError(event.errorResponse), isLoading = false)
        }
    }

    /**
     * This keeps loading, brands and search text, and resets only the two fields.
     */
    override fun clearCommandAndRequest(): BrandsState = copy(command = null, request = null)
}
