/*
 * Holds the selection for one filter's options and turns an apply tap into a Command.
 * ReceivedFilter replaces the whole state. CheckedOption replaces the selection for a product
 * option and otherwise toggles the tapped option in or out. TappedApply sets a command only when
 * canGoNext holds. The lazy title, items and canGoNext are computed once per instance, which stays
 * correct because reduce always returns a new state.
 */
package category

import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.category.Filter
import sa.galretro.mobile.mpp.category.ProductOption

data class FilterOptionsState(
    val command: Command? = null,
    private val filter: Filter? = null,
    private val selectedOptions: List<ProductOption> = emptyList(),
) : State<FilterOptionsState, FilterOptionsState.Event> {

    // A product's colour or size takes exactly one option; a category filter takes any number.
    private val isProductOption: Boolean get() = filter?.productOptionType != null

    val title: String by lazy { filter?.title ?: "" }

    val items: List<Pair<ProductOption, Boolean>> by lazy {
        filter?.options.orEmpty().map { it to (it in selectedOptions) }
    }

    /**
     * Example: a colour filter with nothing chosen cannot go next, while a category filter can,
     * even with an empty selection.
     */
    val canGoNext: Boolean by lazy { filter != null && (!isProductOption || selectedOptions.isNotEmpty()) }

    sealed class Event {
        data class ReceivedFilter(val filter: Filter, val selectedOptions: List<ProductOption>) : Event()
        object TappedApply : Event()
        data class CheckedOption(val option: ProductOption) : Event()
    }

    sealed class Command {
        data class ReportSelectedFilter(val filter: Filter, val selectedOptions: List<ProductOption>) : Command()
        data class ReportSelectedOption(val filter: Filter, val selectedOption: ProductOption) : Command()
    }

    override fun reduce(event: Event): FilterOptionsState = when (event) {
        is Event.ReceivedFilter -> FilterOptionsState(filter = event.filter, selectedOptions = event.selectedOptions)
        is Event.CheckedOption -> copy(
            selectedOptions = when {
                // Tapping another colour swaps the choice rather than adding it.
                isProductOption -> listOf(event.option)
                event.option in selectedOptions -> selectedOptions - event.option
                else -> selectedOptions + event.option
            }
        )
        Event.TappedApply -> when {
            // Without a filter or a required option, the state stays unchanged.
            filter == null || !canGoNext -> this
            // canGoNext ensures the selection is not empty here, so first() has an element.
            isProductOption -> copy(command = Command.ReportSelectedOption(filter, selectedOptions.first()))
            else -> copy(command = Command.ReportSelectedFilter(filter, selectedOptions))
        }
    }

    override fun clearCommandAndRequest(): FilterOptionsState = copy(command = null)
}
