package category

import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService

/** The options of one filter, or of a product's colour or size; local state only. */
class FilterOptionsViewModel(private val appService: AppService) :
    ViewModel<FilterOptionsState, FilterOptionsState.Event>(FilterOptionsState()) {
    override fun handleState(newState: FilterOptionsState) {
    }
}
