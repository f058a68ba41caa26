/*
 * Adapts a flow of interest lists to the category view model. Each emission is wrapped unchanged
 * in a ReceivedInterests event and handed to transition within the collecting coroutine.
 */
package sa.galretro.mobile.mpp.category

import kotlinx.coroutines.flow.FlowCollector
import sa.galretro.mobile.mpp.more.interests.InterestedProduct

internal class InterestsCollector(
    private val model: CategoryInnerViewModel
) : FlowCollector<List<InterestedProduct>> {
    override suspend fun emit(value: List<InterestedProduct>) {
        val event = CategoryInnerState.Event.ReceivedInterests(value)
        model.transition(event)
    }
}
