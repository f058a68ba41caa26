/*
 * Drives StoreDetailsState from its empty default, and handleState takes no action on any new
 * state.
 */
package product.pickup

import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService

class StoreDetailsViewModel(
    private val appService: AppService
) : ViewModel<StoreDetailsState, StoreDetailsState.Event>(
    initialState = StoreDetailsState()
) {

    override fun handleState(newState: StoreDetailsState) = Unit
}
