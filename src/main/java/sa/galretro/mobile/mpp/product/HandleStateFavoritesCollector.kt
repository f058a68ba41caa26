/*
 * Turns each emitted favorites list into a received-favorites event on the product view model, so
 * collecting a flow drives product state.
 */
package sa.galretro.mobile.mpp.product

import kotlinx.coroutines.flow.FlowCollector
import sa.galretro.mobile.mpp.home.model.Product

internal class HandleStateFavoritesCollector(private val viewModel: ProductViewModel) : FlowCollector<List<Product>> {
    override suspend fun emit(value: List<Product>) {
        viewModel.transition(ProductState.Event.ReceivedFavorites(value))
    }
}
