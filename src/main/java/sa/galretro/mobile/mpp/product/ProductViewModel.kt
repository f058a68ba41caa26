package sa.galretro.mobile.mpp.product

import kotlinx.coroutines.launch
import product.InterestsRepository
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.coroutineScope

class ProductViewModel(
    private val appService: AppService,
    private val favoritesRepository: FavoritesRepository,
    private val interestsRepository: InterestsRepository
) : ViewModel<ProductState, ProductState.Event>(ProductState()) {
    /**
     * Launching with parentJob means cancelling that job also stops both fetches.
     */
    init {
        // Loads the gift card info first, then the gift cards.
        coroutineScope().launch(parentJob) {
            // If this call throws, the gift cards are never fetched.
            fetchGiftCardInfo()
            fetchGiftCards()
        }
    }

}
