/*
 * Feeds every emitted list of interested products to the product view model as a
 * received-interests event, one transition per emission.
 */
package sa.galretro.mobile.mpp.product

import kotlinx.coroutines.flow.FlowCollector
import sa.galretro.mobile.mpp.more.interests.InterestedProduct

internal class InterestsCollector(private val viewModel: ProductViewModel) : FlowCollector<List<InterestedProduct>> {

    override suspend fun emit(value: List<InterestedProduct>) {
        viewModel.transition(ProductState.Event.ReceivedInterests(value))
    }
}
