package sa.galretro.mobile.mpp.category

import kotlinx.coroutines.launch
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.product.FavoritesRepository
import product.InterestsRepository

/**
 * The service and both repositories may be null. The favorite requests tolerate a missing
 * repository through safe calls, so only the local add or remove step runs.
 */
class CategoryInnerViewModel(
    private val appService: AppService?,
    private val favoritesRepository: FavoritesRepository?,
    private val interestsRepository: InterestsRepository?,
) : ViewModel<sa.galretro.mobile.mpp.category.CategoryInnerState, sa.galretro.mobile.mpp.category.CategoryInnerState.Event>(
    CategoryInnerState()
) {

    // Launches the work for the pending request under the parent job.
    override fun handleState(newState: sa.galretro.mobile.mpp.category.CategoryInnerState) {
        // Each request starts its own coroutine, and nothing here orders them, so two requests in
        // a row may finish in either order. Request types not listed fall through to the empty
        // else and start nothing.
        when(val request = newState.request) {
            is sa.galretro.mobile.mpp.category.CategoryInnerState.Request.FetchPage -> {
                // Passing parentJob as the context makes it the parent, so cancelling it cancels
                // every coroutine started here.
                coroutineScope().launch (parentJob) {
                    getPage(request.nextPage, request.categoryId, request.filters, request.isBrand)
                }
            }
            is sa.galretro.mobile.mpp.category.CategoryInnerState.Request.FetchFilters -> {
                coroutineScope().launch (parentJob) {
                    getFilters(request.categoryId, request.query, request.isBrand)
                }
            }
            is sa.galretro.mobile.mpp.category.CategoryInnerState.Request.NotifyBackInStock -> {
                coroutineScope().launch (parentJob) {
                    notifyBackInStock(request.product, request.notificationChannels)
                }
            }
            is sa.galretro.mobile.mpp.category.CategoryInnerState.Request.NotifyForPriceDrop -> {
                coroutineScope().launch (parentJob) {
                    notifyForPriceDrop(request.product, request.notificationChannels)
                }
            }
            is sa.galretro.mobile.mpp.category.CategoryInnerState.Request.UnsubscribeFromNotifications -> {
                coroutineScope().launch (parentJob) {
                    unsubscribeFromNotifications(request.productId, request.notificationType)
                }
            }
            // Matched by equality rather than a type check, unlike the requests that carry data.
            sa.galretro.mobile.mpp.category.CategoryInnerState.Request.FetchFavorites -> {
                coroutineScope().launch(parentJob) {
                    fetchFavorites()
                }
            }

            sa.galretro.mobile.mpp.category.CategoryInnerState.Request.FetchInterests -> {
                coroutineScope().launch(parentJob) {
                    fetchInterests()
                }
            }
            is CategoryInnerState.Request.AddFavorite ->
                coroutineScope().launch(parentJob) {
                    favoritesRepository?.addFavorite(request.product)
                    // Runs only after the repository call returns.
                    addFavorite(request.product.itemId)
                }

            is CategoryInnerState.Request.RemoveFavorite ->
                coroutineScope().launch(parentJob) {
                    favoritesRepository?.removeFavorite(request.product.itemId)
                    removeFavorite(request.product.itemId)
                }
            is  sa.galretro.mobile.mpp.category.CategoryInnerState.Request.AddToCart ->
                coroutineScope().launch(parentJob) {
                    addToCart(request.body, false,request.product)
                }

            is CategoryInnerState.Request.ChangeInCart ->
                coroutineScope().launch(parentJob) {
                    // Shares addToCart with AddToCart and differs only in passing true as the
                    // second argument.
                    addToCart(request.body , true ,request.product)
                }
            is sa.galretro.mobile.mpp.category.CategoryInnerState.Request.GetProductData -> {
                coroutineScope().launch(parentJob) {
                    productData(request.product,request.isDelivery,request.isAddToCart)
                }
            }
            is sa.galretro.mobile.mpp.category.CategoryInnerState.Request.StartTimer -> {
                coroutineScope().launch(parentJob) {
                    startTimer(request.timeMillis)
                }
            }
            is sa.galretro.mobile.mpp.category.CategoryInnerState.Request.FetchStores -> {
                coroutineScope().launch (parentJob) {
                    fetchStoreAddresses(request.product)
                }
            }
            else -> {}
        }
    }
}
