package category

import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService

/** The filter screen's selection; it is kept locally and handed to the category list on apply. */
class FilterViewModel(private val appService: AppService) : ViewModel<FilterState, FilterState.Event>(FilterState()) {
    override fun handleState(newState: FilterState) {
    }
}
