package sa.galretro.mobile.mpp.category

import kotlinx.coroutines.delay
import sa.galretro.mobile.mpp.ViewModel

class CategoryInnerViewModel : ViewModel<CategoryInnerState, CategoryInnerState.Event>() {

    private suspend fun startTimer(timeMillis: Long) {
        // Cancelling the coroutine during this delay means TimerEnded is never sent.
        delay(timeMillis)
        machine.transition(CategoryInnerState.Event.TimerEnded)
    }
}
