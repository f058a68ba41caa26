/*
 * Adapts a flow of product lists to the category view model. Every emitted list, empty ones
 * included, is wrapped in a ReceivedFavorites event and passed to transition.
 */
package sa.galretro.mobile.mpp.category

import kotlinx.coroutines.flow.FlowCollector
import sa.galretro.mobile.mpp.home.model.Product

internal class FavoritesCollector(
    private val model: CategoryInnerViewModel,
) : FlowCollector<List<Product>> {

    override suspend fun emit(value: List<Product>) {
        val transitionEvent = CategoryInnerState.Event.ReceivedFavorites(value)
        model.transition(transitionEvent)
    }
}
