package sa.galretro.mobile.mpp.product

import kotlinx.coroutines.launch
import product.InterestsRepository
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.coroutineScope

class ProductViewModel(
    private val favoritesRepository: FavoritesRepository,
    private val interestsRepository: InterestsRepository
) : ViewModel<ProductState, ProductState.Event>() {

    // Handles incoming product requests by launching the matching work in the
    // view model's coroutine scope.
    override fun handleState(newState: ProductState) {
        // Each request gets its own coroutine, so two requests can overlap with no set order.
        when (val request = newState.request) {
            is ProductState.Request.FetchProductData -> {
                // Each launch takes parentJob as its parent, so cancelling parentJob cancels every
                // request still running.
                coroutineScope().launch(parentJob) {
                    val productId = request.productId
                    // These loads run one after another. If one throws, the later ones are
                    // skipped.
                    productData(productId)
                    productDescription(productId)
                    productSpecification(productId)
                    fetchStoreAddresses(productId)
                    relatedItems(productId)

                    favoritesRepository.getFavorites().collect {
                        // collect suspends until the favorites flow ends, so it comes after the
                        // one-shot loads. Placed earlier, it would hold them back.
                        FavoritesCollector(this@ProductViewModel).emit(it)
                    }
                }
            }

            is ProductState.Request.AddToCart -> {
                coroutineScope().launch(parentJob) {
                    addToCart(request.body, request.isFromGift, false)
                }
            }

            is ProductState.Request.AddBundleToCart -> {
                coroutineScope().launch(parentJob) {
                    addBundleToCart(request.body)
                }
            }

            is ProductState.Request.ChangeInCart -> {
                coroutineScope().launch(parentJob) {
                    // A change is a removal followed by a re-add. The add starts only after the
                    // removal returns.
                    removeFromCart(request)
                    addToCart(request.body, request.isFromGift, true)
                }
            }

            is ProductState.Request.StartTimer -> {
                coroutineScope().launch(parentJob) {
                    startTimer(request.timeMillis)
                }
            }

            is ProductState.Request.AddFavorite -> {
                coroutineScope().launch(parentJob) {
                    // The repository write comes first. If it throws, the state update below is
                    // not reached.
                    favoritesRepository.addFavorite(request.product)
                    addFavorite(request.product.itemId)
                }
            }

            is ProductState.Request.RemoveFavorite -> {
                coroutineScope().launch(parentJob) {
                    favoritesRepository.removeFavorite(request.product.itemId)
                    removeFavorite(request.product.itemId)
                }
            }

            is ProductState.Request.FetchStores -> {
                coroutineScope().launch(parentJob) {
                    fetchStoreAddresses(request.productId)
                }
            }

            is ProductState.Request.FetchGiftCardRemainingBalance -> {
                coroutineScope().launch(parentJob) {
                    fetchGiftCardRemainingBalance(request)
                }
            }

            is ProductState.Request.NotifyForPriceDrop -> {
                coroutineScope().launch(parentJob) {
                    notifyForPriceDrop(request.product, request.notificationChannels)
                }
            }

            is ProductState.Request.NotifyBackInStock -> {
                coroutineScope().launch(parentJob) {
                    notifyBackInStock(request.product, request.notificationChannels)
                }
            }

            is ProductState.Request.UnsubscribeFromNotifications -> {
                coroutineScope().launch(parentJob) {
                    unsubscribeFromNotifications(request.productId, request.notificationType)
                }
            }

            ProductState.Request.FetchInterests -> {
                coroutineScope().launch(parentJob) {
                    interests()
                }
            }
        }
    }

    // Loads the user's interests.
    private suspend fun interests() {
        interestsRepository.getInterests().collect {
            // The collect lambda has no receiver, so this is already the view model.
            InterestsCollector(this).emit(it)
        }
    }
}
