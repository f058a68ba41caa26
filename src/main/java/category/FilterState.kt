/*
 * Holds the filter screen's filters, the options chosen for each and the price range, and compares
 * them with the values first received. ReceivedFilter resets everything, and the other events copy
 * the state with a changed selection, range or command. TappedApply emits ApplyFilter with the
 * current range and selection, and TappedFilter emits OpenOptions with that filter's chosen
 * options. AppliedOptions merges back what the options screen chose for one filter.
 * clearCommandAndRequest returns the state without its command.
 */
package category

import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.category.CategoriesFilter
import sa.galretro.mobile.mpp.category.Filter
import sa.galretro.mobile.mpp.category.ProductOption

data class FilterState(
    val command: Command? = null,
    val priceRangeBounds: PriceRange? = null,
    val currentPriceRange: PriceRange? = null,
    private val filters: List<Filter> = emptyList(),
    private val selectedFilters: Map<Filter, List<ProductOption>> = emptyMap(),
    private val receivedPriceRange: PriceRange? = null,
    private val receivedFilters: Map<Filter, List<ProductOption>> = emptyMap(),
) : State<FilterState, FilterState.Event> {

    // Each filter with the number of its options selected.
    val items: List<Pair<Filter, Int>> by lazy { filters.map { it to (selectedFilters[it]?.size ?: 0) } }

    // Applying makes sense only once the selection differs from the one the list already shows.
    val canSaveFilter: Boolean by lazy { selectedFilters != receivedFilters || currentPriceRange != receivedPriceRange }

    sealed class Event {
        data class ReceivedFilter(
            val filters: CategoriesFilter,
            val priceRange: PriceRange?,
            val selectedFilters: Map<Filter, List<ProductOption>>
        ) : Event()
        object TappedClear : Event()
        object TappedApply : Event()
        data class TappedFilter(val filter: Filter) : Event()
        data class SelectedPriceRange(val priceRange: PriceRange) : Event()
        data class AppliedOptions(val filter: Filter, val selectedOptions: List<ProductOption>) : Event()
    }

    sealed class Command {
        data class ApplyFilter(val priceRange: PriceRange, val selectedFilters: Map<Filter, List<ProductOption>>) : Command()
        data class OpenOptions(val filter: Filter, val selectedOptions: List<ProductOption>) : Command()
    }

    override fun reduce(event: Event): FilterState = when (event) {
        is Event.ReceivedFilter -> {
            val bounds = PriceRange(event.filters.minPrice, event.filters.maxPrice)
            // A null priceRange falls back to the bounds for both the current and the received
            // range, so canSaveFilter starts out false.
            FilterState(
                priceRangeBounds = bounds,
                currentPriceRange = event.priceRange ?: bounds,
                filters = event.filters.filters,
                selectedFilters = event.selectedFilters,
                receivedPriceRange = event.priceRange ?: bounds,
                receivedFilters = event.selectedFilters
            )
        }
        // Clearing resets the range to the full bounds, not to the received range. canSaveFilter
        // becomes true only if the received selection or range differed.
        Event.TappedClear -> copy(selectedFilters = emptyMap(), currentPriceRange = priceRangeBounds)
        is Event.SelectedPriceRange -> copy(currentPriceRange = event.priceRange)
        // Before any filter arrives, the range is sent as a PriceRange with both ends null.
        Event.TappedApply -> copy(command = Command.ApplyFilter(currentPriceRange ?: PriceRange(), selectedFilters))
        is Event.TappedFilter -> copy(command = Command.OpenOptions(event.filter, selectedFilters[event.filter] ?: emptyList()))
        is Event.AppliedOptions -> copy(selectedFilters = selectedFilters + (event.filter to event.selectedOptions))
    }

    override fun clearCommandAndRequest(): FilterState = copy(command = null)
}
