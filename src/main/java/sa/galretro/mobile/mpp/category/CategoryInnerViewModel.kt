/*
 * Turns each new state's pending request into a network or repository call and feeds the outcome
 * back to the state machine as an event. handleState launches one coroutine per request under
 * parentJob, so cancelling that job stops all work in flight. Each HTTP call builds its request
 * the same way: language, method, endpoint URL with query, optional JSON body, version and device
 * headers and the stored cart token. Statuses are then sorted into 401, 503, 403 and above, 400
 * and the rest. Failures go to appService.apiErrorListener and usually end in ReceivedError;
 * successes send an event with the decoded body.
 */
package sa.galretro.mobile.mpp.category

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import io.ktor.http.isSuccess
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import more.favorites.AddFavoriteRequestBody
import product.InterestsRepository
import product.api.NotificationChannels
import product.api.NotificationType
import product.api.NotifyMeBody
import product.api.RemoveNotificationBody
import product.pickup.ProductStoresResponse
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.BaseError.Type
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.cart.AddToCartRequest
import sa.galretro.mobile.mpp.cart.CartSizeResponse
import sa.galretro.mobile.mpp.category.CategoryInnerState.Event
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.more.interests.InterestedProduct
import sa.galretro.mobile.mpp.product.FavoritesRepository
import sa.galretro.mobile.mpp.product.model.ProductDetailsResponse
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils


/**
 * Each dependency is nullable. A request method returns at once when appService is null and sends
 * no event, and repository calls are skipped when their repository is null. The machine starts
 * from a default CategoryInnerState.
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
        // Each branch only launches a coroutine and returns, so handleState never waits on the
        // network and several requests can run at the same time. Results come back only through
        // machine.transition calls made inside the launched methods. A request value not listed
        // here reaches the else branch and starts nothing.
        when(val request = newState.request) {
            is sa.galretro.mobile.mpp.category.CategoryInnerState.Request.FetchPage -> {
                // Passing parentJob makes the coroutine its child, so cancelling parentJob cancels
                // this page load. The methods rethrow CancellationException, so that cancellation
                // ends them without a ReceivedError event.
                coroutineScope().launch (parentJob) {
                    // getPage chooses the brand or category endpoint from isBrand; nextPage and
                    // filters go into the request spec unchanged.
                    getPage(request.nextPage, request.categoryId, request.filters, request.isBrand)
                }
            }
            is sa.galretro.mobile.mpp.category.CategoryInnerState.Request.FetchFilters -> {
                coroutineScope().launch (parentJob) {
                    // In getFilters a non-null query takes precedence. It selects the category
                    // search endpoint even when isBrand is true, so isBrand only matters when
                    // query is null.
                    getFilters(request.categoryId, request.query, request.isBrand)
                }
            }
            is sa.galretro.mobile.mpp.category.CategoryInnerState.Request.NotifyBackInStock -> {
                coroutineScope().launch (parentJob) {
                    // Back-in-stock and price-drop (below) send the same NotifyMe request with a
                    // different NotificationType. Both store the product as an interest when the
                    // server answers with a success status.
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
                    // Only the product id travels here. unsubscribeFromNotifications uses it for
                    // the request body and, after a success, to remove the matching local
                    // interest.
                    unsubscribeFromNotifications(request.productId, request.notificationType)
                }
            }
            // Matched by equality rather than by type, as is FetchInterests below. Both only
            // collect from their repository and make no HTTP call in this class.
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
                    // The local favorite is added before the server call, so it does not wait on
                    // the network. addFavorite then reports failures only to the error listener,
                    // and nothing here removes the local entry again if the request fails.
                    favoritesRepository?.addFavorite(request.product)
                    addFavorite(request.product.itemId)
                }

            is CategoryInnerState.Request.RemoveFavorite ->
                coroutineScope().launch(parentJob) {
                    // Same order as adding: the item leaves the local repository first, then the
                    // server is asked to remove it by item id.
                    favoritesRepository?.removeFavorite(request.product.itemId)
                    removeFavorite(request.product.itemId)
                }
            is  sa.galretro.mobile.mpp.category.CategoryInnerState.Request.AddToCart ->
                coroutineScope().launch(parentJob) {
                    // false marks a new cart entry and ChangeInCart below passes true. The request
                    // is the same either way; the flag only travels into the AddedToCart event
                    // together with the product.
                    addToCart(request.body, false,request.product)
                }

            is CategoryInnerState.Request.ChangeInCart ->
                coroutineScope().launch(parentJob) {
                    addToCart(request.body , true ,request.product)
                }
            is sa.galretro.mobile.mpp.category.CategoryInnerState.Request.GetProductData -> {
                coroutineScope().launch(parentJob) {
                    // isDelivery and isAddToCart play no part in the request. productData hands
                    // them back unchanged in ReceivedProductData together with the product.
                    productData(request.product,request.isDelivery,request.isAddToCart)
                }
            }
            is sa.galretro.mobile.mpp.category.CategoryInnerState.Request.StartTimer -> {
                coroutineScope().launch(parentJob) {
                    // Every StartTimer launches its own coroutine, and nothing here cancels an
                    // earlier one, so overlapping timers each send their own TimerEnded.
                    // Cancelling parentJob stops all of them before they fire.
                    startTimer(request.timeMillis)
                }
            }
            is sa.galretro.mobile.mpp.category.CategoryInnerState.Request.FetchStores -> {
                coroutineScope().launch (parentJob) {
                    // On success fetchStoreAddresses sends ReceivedStores together with the
                    // product, so the result stays tied to the product it was asked for.
                    fetchStoreAddresses(request.product)
                }
            }
            else -> {}
        }
    }

    /**
     * Sends the add-favorite request for productId and hands the outcome to
     * handleAddFavoriteResponse or handleAddFavoriteError. No path moves the state machine, so the
     * server's answer reaches the app only through the API error listener.
     */
    private suspend fun addFavorite(productId: String) {
        // With no service the method returns before building a request. The favorite already added
        // to the repository in handleState stays in place.
        appService ?: return

        val addFavorite = RequestSpec.AddFavorite(AddFavoriteRequestBody(productId))
        // The builder carries the headers shared by every request in this class. These are
        // Accept-Language from the stored preference, the spec's method and URL, a JSON body when
        // present, the version and device headers and the optional cart token.
        val requestBuilder = HttpRequestBuilder().apply {
            header("Accept-Language", PreferenceUtils.getCurrentLanguage())
            method = addFavorite.method
            // The path is appended to the base URL as a plain string. Each query pair is appended
            // rather than set, so a repeated name yields repeated parameters; for example, pairs
            // (a, 1) and (a, 2) give ?a=1&a=2.
            url(URLBuilder(Endpoint.endpoint.url + addFavorite.path).apply {
                for ((name, value) in addFavorite.query) {
                    parameters.append(name, value)
                }
            }.build())
            // Content-Type is set only when the spec carries a body, so a request without one goes
            // out with no JSON header and no payload.
            addFavorite.body?.let {
                header("Content-Type", "application/json")
                setBody(it)
            }
            // X-Accept-Version comes from the service, while the device type and app version are
            // fixed strings sent the same way by every request here.
            header("X-Accept-Version", appService.acceptVersion)
            header("X-Device-Type", "Android")
            header("X-App-Version", "2.37")
            // The cart header is added only when a cart_token is stored; without one the header is
            // left out rather than sent empty.
            PreferenceUtils.getToken("cart_token")?.let { header("cart", it) }
        }
        try {
            // The response handling runs inside the same try as the request. An exception thrown
            // while handling the response, such as a failed body read, therefore also reaches
            // handleAddFavoriteError.
            val response = appService.client.request(requestBuilder)
            handleAddFavoriteResponse(appService, response)
        } catch (t: Throwable) {
            // Catching Throwable would also catch coroutine cancellation. Rethrowing it lets a
            // cancelled parentJob stop this call instead of having it reported as a network error.
            if (t is CancellationException) throw t
            handleAddFavoriteError(appService, t)
        }
    }

    /**
     * Checks run top to bottom, and the first match wins. 503 is tested before the 403-and-above
     * range because it lies inside it, while 401 and 400 lie below the range. Example: 404 goes to
     * the range branch, 503 only to maintenance mode and 402 to the else branch.
     */
    private suspend fun handleAddFavoriteResponse(appService: AppService, response: HttpResponse) {
        when {
            // parseError can return null; a default Unauthorized error is then sent, so the
            // listener still gets a call. Unlike the 401 in handleAddFavoriteError,
            // onApiErrorCodeReceived is not called here.
            response.status.value == 401 -> {
                val errorResponse = parseError(response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
            }
            response.status.value == 503 -> appService.apiErrorListener.onApiErrorReceived(
                ErrorResponse(
                    BaseError(type = BaseError.Type.MaintenanceMode)
                )
            )
            // The numeric code is sent first, then the parsed error or an Unknown one. For a 404
            // the listener gets onApiErrorCodeReceived(404), followed by onApiErrorReceived.
            response.status.value >= 403 -> {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                val errorResponse = parseError(response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
                parseError(response)
            }
            // A 400 reaches the listener only when the server code is ThreeDSCheckNeededError, and
            // it is then reported with the server's message. Any other 400 is silent.
            response.status.value == 400 -> {
                val errorResponse = parseError(response)
                if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                        BaseError(
                            type = BaseError.Type.ThreeDSCheckNeeded,
                            message = errorResponse.error?.message
                        )
                    ))
                }
            }
            else -> response.body<HttpResponse>()
        }
    }

    /**
     * Logs the throwable, then reports it as handleAddFavoriteResponse does. A ResponseException
     * carries the failed response, so its status goes through the same branches. Statuses that
     * match none of them, such as 3xx or 402, are dropped without a report.
     */
    private suspend fun handleAddFavoriteError(appService: AppService, throwable: Throwable) {
        throwable.printStackTrace()

        // Ktor throws ResponseException only when its client validates responses. Depending on how
        // appService.client is set up, error statuses therefore arrive either here or as a normal
        // response in handleAddFavoriteResponse.
        if (throwable is ResponseException) {
            val response = throwable.response

            when {
                // This 401 path, unlike the direct one, also passes the numeric code to
                // onApiErrorCodeReceived before the error.
                response.status.value == 401 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val errorResponse = parseError(response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                }

                response.status.value == 503 -> appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(
                        BaseError(type = BaseError.Type.MaintenanceMode)
                    )
                )
                // Here 400 is tested before the range, the reverse of handleAddFavoriteResponse.
                // Since 400 is below 403, both orders give the same result.
                response.status.value == 400 -> {
                    val errorResponse = parseError(response)
                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                            BaseError(
                                type = BaseError.Type.ThreeDSCheckNeeded,
                                message = errorResponse.error?.message
                            )
                        ))
                    }
                }
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val errorResponse = parseError(response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    parseError(response)
                }
            }
        } else {
            // Any other throwable, such as a connection failure, is reported as a Network error
            // only when it has a message. One without a message is just logged.
            if (throwable.message != null) {
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(BaseError(type = BaseError.Type.Network))
                )
            }
        }
    }

    /**
     * Does nothing when no favorites repository was given. Otherwise it collects the favorites
     * with a FavoritesCollector built on this view model, inside the coroutine launched by
     * handleState.
     */
    private suspend fun fetchFavorites() {
        val flow = favoritesRepository?.getFavorites() ?: return
        flow.collect(FavoritesCollector(this))
    }

    /**
     * Same as fetchFavorites, for the interests repository. The safe calls turn a null repository
     * or a null result into a no-op.
     */
    private suspend fun fetchInterests() {
        interestsRepository?.getInterests()?.collect(InterestsCollector(this))
    }

    /**
     * Removes productId from the server favorites with the same request pipeline and status
     * branches as addFavorite, written inline. Like adding, it never transitions the machine, so
     * errors reach only the API error listener.
     */
    private suspend fun removeFavorite(productId: String) {
        val appService = this.appService ?: return
        val spec: RequestSpec = RequestSpec.RemoveFavorite(productId)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = spec.method
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((name, value) in spec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        val token = PreferenceUtils.getToken("cart_token")
        if (token != null) {
            builder.header("cart", token)
        }
        try {
            // execute() without a block downloads the whole body before returning. That is why
            // parseError can read the same response twice in the range branch below.
            val response = HttpStatement(builder, appService.client).execute()
            when {
                // 503 is checked before the range test, since otherwise it would be reported as a
                // plain error code. 400 and 401 are below 403 and never reach the range.
                response.status.value == 401 -> {
                    val error = response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(error)
                }
                response.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                }
                // Example: a 500 reports code 500 through onApiErrorCodeReceived, then the parsed
                // error or an Unknown one.
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val error = response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    response.parseError()
                }
                response.status.value == 400 -> {
                    val error = response.parseError()
                    if (error?.error?.code == "ThreeDSCheckNeededError") {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                            BaseError(
                                message = error?.error?.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        ))
                    }
                }
                else -> response.body<HttpResponse>()
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            // A failure that is not a ResponseException is reported as Network when it has a
            // message, and the method returns. ResponseException statuses go through the branches
            // below, where unmatched ones such as 3xx are dropped.
            if (e !is ResponseException) {
                if (e.message != null) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.Network))
                    )
                }
                return
            }
            when {
                e.response.status.value == 401 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val error = e.response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(error)
                }
                e.response.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                }
                e.response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val error = e.response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    e.response.parseError()
                }
                e.response.status.value == 400 -> {
                    val error = e.response.parseError()
                    if (error?.error?.code == "ThreeDSCheckNeededError") {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                            BaseError(
                                message = error?.error?.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        ))
                    }
                }
            }
        }
    }

    /**
     * Loads the filters for a category, a brand or a category search and moves the
     * state machine to the fetched filters or to an error.
     */
    private suspend fun getFilters(id: String, query: String?, isBrand: Boolean) {
        // The endpoint is chosen in this order: a non-null query means the category search with
        // the query as params, otherwise isBrand means brand filters, otherwise plain category
        // filters. Example: id "7", query null and isBrand true give GetFiltersForBrand(brandId =
        // "7").
        val request = if (query != null) {
            RequestSpec.GetFiltersForCategoryWithQuery(
                categoryId = id,
                params = query
            )
        } else if (isBrand) {
            RequestSpec.GetFiltersForBrand(
                brandId = id,
            )
        } else {
            RequestSpec.GetFiltersForCategory(
                categoryId = id,
            )
        }
        // The spec is created before the null check; with no service nothing is sent and no event
        // follows.
        val appService = this.appService ?: return
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = request.method
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + request.path)
        for ((key, value) in request.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = request.body
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        val cartToken = PreferenceUtils.getToken("cart_token")
        if (cartToken != null) {
            builder.header("cart", cartToken)
        }
        try {
            // Each status check below ends in its own transition and return. The catch block is
            // therefore the only way to reach the transition at the end of the method.
            val response = HttpStatement(builder, appService.client).execute()

            // A 401 notifies the listener, then ends in ReceivedError like the other failures.
            if (response.status.value == 401) {
                val errorResponse = response.parseError()
                appService.apiErrorListener.onApiErrorReceived(
                    errorResponse ?: ErrorResponse(
                        BaseError(type = BaseError.Type.Unauthorized)
                    )
                )
                machine.transition(
                    CategoryInnerState.Event.ReceivedError
                )
                return
            } else if (response.status.value == 503) {
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(
                        BaseError(type = BaseError.Type.MaintenanceMode)
                    )
                )
                machine.transition(
                    CategoryInnerState.Event.ReceivedError
                )
                return
            } else if (response.status.value >= 403) {
                // Reached only after 401 and 503 were ruled out, so a 503 never gets the generic
                // code report here.
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                val errorResponse = response.parseError()
                appService.apiErrorListener.onApiErrorReceived(
                    errorResponse ?: ErrorResponse(
                        BaseError(type = BaseError.Type.Unknown)
                    )
                )
                response.parseError()
                machine.transition(
                    CategoryInnerState.Event.ReceivedError
                )
                return
            } else if (response.status.value == 400) {
                // Every 400 ends in ReceivedError; the parsed code only decides whether the
                // listener is also told about a 3DS check.
                val errorResponse = response.parseError()
                if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                        BaseError(
                            message = errorResponse?.error?.message,
                            type = BaseError.Type.ThreeDSCheckNeeded
                        )
                    ))
                }
                machine.transition(
                    CategoryInnerState.Event.ReceivedError
                )
                return
            }
            // Reached by every status below 403 except 400 and 401, which includes 3xx and 402.
            // The body is decoded to the type FetchedFilters expects and paired with the requested
            // id. A decoding failure throws into the catch.
            machine.transition(
                CategoryInnerState.Event.FetchedFilters(response.body(), id)
            )
            // This return keeps a successful load from also reaching the ReceivedError transition
            // after the catch.
            return
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            // ResponseException statuses are sorted the same way as direct ones. 503, the range
            // and 400 only report to the listener and then leave the if chain, and any status
            // outside these cases returns with no event.
            if (e is ResponseException) {

                // As in the normal path, a 401 sends ReceivedError and returns.
                if (e.response.status.value == 401) {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val errorResponse = e.response.parseError()
                    appService.apiErrorListener.onApiErrorReceived(
                        errorResponse ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    )
                    machine.transition(
                        CategoryInnerState.Event.ReceivedError
                    )
                    return
                } else if (e.response.status.value == 503) {
                    // From here to the 400 branch nothing returns, so each of these cases is
                    // followed by the final ReceivedError.
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                } else if (e.response.status.value >= 403) {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val errorResponse = e.response.parseError()
                    appService.apiErrorListener.onApiErrorReceived(
                        errorResponse ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    )
                    e.response.parseError()
                } else if (e.response.status.value == 400) {
                    val errorResponse = e.response.parseError()
                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                            BaseError(
                                message = errorResponse?.error?.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        ))
                    }
                } else return
            } else if (e.message != null)
                // The Network report needs a message, but the ReceivedError transition below runs
                // for every non-response failure, with or without one.
                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Network)))
        }
        // Only reachable from the catch block, because every path through the try returns before
        // it.
        machine.transition(
            CategoryInnerState.Event.ReceivedError
        )
    }

    /**
     * Asks to be notified when [product] is back in stock, records the product as an interest
     * on success and reports HTTP and network failures to the API error listener.
     */
    private suspend fun notifyBackInStock(product: Product, notificationChannels: NotificationChannels) {
        // run makes the service the receiver, so acceptVersion, client and apiErrorListener below
        // are its members. With a null service the whole block is skipped and no event is sent.
        appService?.run {
            // The body names the item, the BACK_IN_STOCK type and the channels chosen for the
            // notification.
            val spec: RequestSpec = RequestSpec.NotifyMe(NotifyMeBody(product.itemId, NotificationType.BACK_IN_STOCK, notificationChannels))
            val builder = HttpRequestBuilder()
            builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
            builder.method = spec.method
            val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
            for ((name, value) in spec.query) {
                urlBuilder.parameters.append(name, value)
            }
            builder.url(urlBuilder.build())
            val requestBody = spec.body
            if (requestBody != null) {
                builder.header("Content-Type", "application/json")
                builder.setBody(requestBody)
            }
            builder.header("X-Accept-Version", acceptVersion)
            builder.header("X-Device-Type", "Android")
            builder.header("X-App-Version", "2.37")
            val cartToken = PreferenceUtils.getToken("cart_token")
            if (cartToken != null) {
                builder.header("cart", cartToken)
            }
            try {
                val response = HttpStatement(builder, client).execute()
                // Branches are tried top to bottom, so 503 must stay above the 403-and-above range
                // and 400 above the !in 200..299 branch. Example: 302 skips every earlier branch,
                // matches !in 200..299 and ends in ReceivedError with no listener call; 204 falls
                // to else.
                when (response.status.value) {
                    401 -> {
                        apiErrorListener.onApiErrorReceived(parseError(response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized)))
                        machine.transition(Event.ReceivedError)
                    }
                    503 -> {
                        apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                        machine.transition(Event.ReceivedError)
                    }
                    in 403..Int.MAX_VALUE -> {
                        // With Int.MAX_VALUE as its upper end, the range means any status of 403
                        // or more not already taken by 503.
                        apiErrorListener.onApiErrorCodeReceived(response.status.value)
                        apiErrorListener.onApiErrorReceived(parseError(response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown)))
                        parseError(response)
                        machine.transition(Event.ReceivedError)
                    }
                    400 -> {
                        val error = parseError(response)
                        if (error?.error?.code == "ThreeDSCheckNeededError") {
                            apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(message = error?.error?.message, type = BaseError.Type.ThreeDSCheckNeeded)))
                        }
                        machine.transition(Event.ReceivedError)
                    }
                    // Takes every remaining status outside 2xx, such as 1xx, 3xx and 402. It sends
                    // an error event but makes no listener report.
                    !in 200..299 -> machine.transition(Event.ReceivedError)
                    else -> {
                        // The interest is stored before NotificationChanged is sent, so the
                        // repository already holds the product when the event arrives. A null
                        // interests repository just skips storing.
                        response.body<HttpResponse>()
                        interestsRepository?.addInterest(InterestedProduct(product))
                        machine.transition(Event.NotificationChanged)
                    }
                }
            } catch (responseException: ResponseException) {
                // This clause comes before the general one, so ResponseException is handled here.
                // A CancellationException is not a ResponseException, so it goes on to the next
                // clause and is rethrown there.
                responseException.printStackTrace()
                // Here unmatched statuses return without a state transition; 401 sends
                // ReceivedError and returns, and the other branches fall through to ReceivedError.
                when (responseException.response.status.value) {
                    401 -> {
                        apiErrorListener.onApiErrorCodeReceived(responseException.response.status.value)
                        apiErrorListener.onApiErrorReceived(parseError(responseException.response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized)))
                        machine.transition(Event.ReceivedError)
                        // run is inline, so this return leaves notifyBackInStock itself and skips
                        // the shared transition after the when.
                        return
                    }
                    503 -> apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                    in 403..Int.MAX_VALUE -> {
                        apiErrorListener.onApiErrorCodeReceived(responseException.response.status.value)
                        apiErrorListener.onApiErrorReceived(parseError(responseException.response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown)))
                        parseError(responseException.response)
                    }
                    400 -> {
                        val error = parseError(responseException.response)
                        if (error?.error?.code == "ThreeDSCheckNeededError") {
                            apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(message = error?.error?.message, type = BaseError.Type.ThreeDSCheckNeeded)))
                        }
                    }
                    else -> return
                }
                machine.transition(Event.ReceivedError)
            } catch (throwable: Throwable) {
                if (throwable is CancellationException) throw throwable
                throwable.printStackTrace()
                if (throwable.message != null) {
                    apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Network)))
                }
                // Every other failure ends in ReceivedError, even when no Network report was sent
                // because the message was null.
                machine.transition(Event.ReceivedError)
            }
        }
    }

    // Sends the price-drop notification request and reports each outcome to the error listener and the state machine.
    private suspend fun notifyForPriceDrop(product: Product, notificationChannels: NotificationChannels) {
        // A null service ends the method before anything is built, and no event is sent.
        val appService = appService ?: return
        val spec: RequestSpec = RequestSpec.NotifyMe(
            NotifyMeBody(
                product.itemId,
                NotificationType.PRICE_DROP,
                notificationChannels,
            )
        )
        // Builds the request with the app's standard headers.
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = spec.method
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((name, value) in spec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        spec.body?.let { requestBody ->
            builder.header("Content-Type", "application/json")
            builder.setBody(requestBody)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        PreferenceUtils.getToken("cart_token")?.let { token ->
            builder.header("cart", token)
        }
        try {
            val response = HttpStatement(builder, appService.client).execute()
            // Everything below 403 is one branch here: Int.MIN_VALUE until 403 covers every lower
            // status not already taken by 401. Example: 400 gives ReceivedError, 402 or 302 fails
            // isSuccess and gives ReceivedError silently, and 201 records the interest. 503 is
            // tested before the else branch, which takes 403 and above.
            when (response.status.value) {
                // An unauthorized response is reported, ends in ReceivedError and returns.
                401 -> {
                    val errorResponse = response.parseError() ?: ErrorResponse(BaseError(type = Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    machine.transition(Event.ReceivedError)
                    return
                }

                503 -> {
                    appService.apiErrorListener
                        .onApiErrorReceived(ErrorResponse(BaseError(type = Type.MaintenanceMode)))
                    machine.transition(Event.ReceivedError)
                }

                in Int.MIN_VALUE until 403 -> {
                    // A 400 moves to ReceivedError, calling the error listener only for a 3DS check.
                    if (response.status.value == 400) {
                        val errorResponse = response.parseError()
                        if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                BaseError(
                                    type = Type.ThreeDSCheckNeeded,
                                    message = errorResponse.error.message,
                                )
                            ))
                        }
                        machine.transition(Event.ReceivedError)
                        return
                    }
                    // isSuccess accepts only 2xx, so any other status left in this branch ends in
                    // ReceivedError with no listener report.
                    if (!response.status.isSuccess()) {
                        machine.transition(Event.ReceivedError)
                        return
                    }
                    // The body is read before the interest is stored. A failed read throws into
                    // the catch, so the interest is added only once the body was read.
                    val body = response.body<HttpResponse>()
                    interestsRepository?.addInterest(InterestedProduct(product))
                    machine.transition(Event.NotificationChanged)
                }

                else -> {
                    // Every status from 403 up except 503 lands here. The code is reported, then
                    // the parsed error or an Unknown one.
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val errorResponse = response.parseError()
                        ?: ErrorResponse(BaseError(type = Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    response.parseError()
                    machine.transition(Event.ReceivedError)
                }
            }
        } catch (throwable: Throwable) {
            if (throwable is CancellationException) throw throwable
            throwable.printStackTrace()
            when (throwable) {
                is ResponseException -> {
                    when (throwable.response.status.value) {
                        // As with the direct response, 401 sends ReceivedError and returns before
                        // the transition at the end.
                        401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(throwable.response.status.value)
                            val errorResponse = throwable.response.parseError()
                                ?: ErrorResponse(BaseError(type = Type.Unauthorized))
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            machine.transition(Event.ReceivedError)
                            return
                        }

                        503 -> {
                            appService.apiErrorListener
                                .onApiErrorReceived(ErrorResponse(BaseError(type = Type.MaintenanceMode)))
                        }

                        400 -> {
                            val errorResponse = throwable.response.parseError()
                            if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                    BaseError(
                                        type = Type.ThreeDSCheckNeeded,
                                        message = errorResponse.error.message,
                                    )
                                ))
                            }
                        }

                        in 403..Int.MAX_VALUE -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(throwable.response.status.value)
                            val errorResponse = throwable.response.parseError()
                                ?: ErrorResponse(BaseError(type = Type.Unknown))
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            throwable.response.parseError()
                        }

                        else -> return
                    }
                }

                else -> {
                    // ?.let runs the Network report only when the throwable has a message; the
                    // transition below runs either way.
                    throwable.message?.let {
                        appService.apiErrorListener
                            .onApiErrorReceived(ErrorResponse(BaseError(type = Type.Network)))
                    }
                }
            }
            // Every caught failure ends here, except 401 (which sends it itself) and statuses that
            // hit the else return.
            machine.transition(Event.ReceivedError)
        }
    }

    /**
     * Cancels the notification of notificationType for productId on the server. After a success
     * status it removes the product from the local interests and sends NotificationChanged.
     * Failures follow the same status cases as the notify methods.
     */
    private suspend fun unsubscribeFromNotifications(
        productId: String,
        notificationType: NotificationType,
    ) {
        // let names the non-null service, and return@let only leaves the lambda, which ends the
        // method because nothing follows it. A null service skips the lambda and sends no event.
        appService?.let { appService ->
            val body = RemoveNotificationBody(productId, notificationType)
            val spec: RequestSpec = RequestSpec.RemoveNotifyMe(body)
            val builder = HttpRequestBuilder()
            builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
            builder.method = spec.method
            val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
            for ((name, value) in spec.query) {
                urlBuilder.parameters.append(name, value)
            }
            builder.url(urlBuilder.build())
            val requestBody = spec.body
            if (requestBody != null) {
                builder.header("Content-Type", "application/json")
                builder.setBody(requestBody)
            }
            builder.header("X-Accept-Version", appService.acceptVersion)
            builder.header("X-Device-Type", "Android")
            builder.header("X-App-Version", "2.37")
            val token = PreferenceUtils.getToken("cart_token")
            if (token != null) {
                builder.header("cart", token)
            }
            try {
                // Each status check below sends its own event and leaves with return@let, so the
                // response path makes at most one transition.
                val response = HttpStatement(builder, appService.client).execute()

                // A 401 ends in ReceivedError, like the other error statuses below.
                if (response.status.value == 401) {
                    appService.apiErrorListener.onApiErrorReceived(
                        response.parseError() ?: ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Unauthorized
                            )
                        )
                    )
                    machine.transition(CategoryInnerState.Event.ReceivedError)
                    return@let
                }
                if (response.status.value == 503) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                    machine.transition(CategoryInnerState.Event.ReceivedError)
                    return@let
                }
                // Covers every status from 403 up except 503. Other statuses that are no success
                // end in ReceivedError after the 400 check.
                if (response.status.value >= 403) {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(
                        response.parseError() ?: ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Unknown
                            )
                        )
                    )
                    response.parseError()
                    machine.transition(CategoryInnerState.Event.ReceivedError)
                    return@let
                }
                if (response.status.value == 400) {
                    // The error object is taken once. A body that does not parse gives null, so
                    // the 3DS report is skipped while ReceivedError still follows.
                    val error = response.parseError()?.error

                    if (error != null && error.code == "ThreeDSCheckNeededError") {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                            BaseError(
                                message = error.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        ))
                    }
                    machine.transition(CategoryInnerState.Event.ReceivedError)
                    return@let
                }
                if (!response.status.isSuccess()) {
                    machine.transition(CategoryInnerState.Event.ReceivedError)
                    return@let
                }

                val info: HttpResponse = response.body()
                // The local interest is removed only after a success status, so a failed
                // unsubscribe leaves the product in the interests repository.
                interestsRepository?.removeInterestedProduct(productId)


                machine.transition(CategoryInnerState.Event.NotificationChanged)
            } catch (cause: Throwable) {
                if (cause is CancellationException) throw cause

                cause.printStackTrace()

                when (cause) {
                    is ResponseException -> when (cause.response.status.value) {
                        401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(cause.response.status.value)
                            appService.apiErrorListener.onApiErrorReceived(
                                cause.response.parseError() ?: ErrorResponse(
                                    BaseError(
                                        type = BaseError.Type.Unauthorized
                                    )
                                )
                            )
                            machine.transition(CategoryInnerState.Event.ReceivedError)
                            return@let
                        }
                        503 -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                            )
                        }

                        in 403..Int.MAX_VALUE -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(cause.response.status.value)
                            appService.apiErrorListener.onApiErrorReceived(
                                cause.response.parseError() ?: ErrorResponse(
                                    BaseError(
                                        type = BaseError.Type.Unknown
                                    )
                                )
                            )
                            cause.response.parseError()
                        }

                        400 -> {
                            val error = cause.response.parseError()?.error

                            // The when has an else that yields null, so codes other than
                            // ThreeDSCheckNeededError add nothing beyond the final ReceivedError.
                            if (error != null) when (error.code) {
                                "ThreeDSCheckNeededError" -> {
                                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                        BaseError(
                                            message = error.message,
                                            type = BaseError.Type.ThreeDSCheckNeeded
                                        )
                                    ))

                                }
                                else -> null
                            }
                        }

                        else -> return@let

                    }

                    else -> {
                        // A non-response failure is reported as Network only when it has a
                        // message, and it still ends in ReceivedError.
                        if (cause.message != null) {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(BaseError(type = BaseError.Type.Network))
                            )
                        }
                    }
                }

                // Reached by 503, the 403 range, 400 and non-response failures; only unlisted
                // statuses return earlier, and 401 sends ReceivedError itself.
                machine.transition(CategoryInnerState.Event.ReceivedError)

                return@let
            }
        }
    }

    // Requests one page of category or brand products and reports the success
    // or error outcome to the API error listener and the state machine.
    private suspend fun getPage(page: Int, id: String, filters: List<Pair<String, String>>, isBrand: Boolean) {
        // isBrand picks the brand or category products endpoint. page and filters go into the spec
        // as given and reach the request through the spec's query or body.
        val request = if (isBrand) RequestSpec.GetProductsForBrand(
            brandId = id,
            page = page,
            filters = filters
        ) else RequestSpec.GetProductsForCategory(
            categoryId = id,
            page = page,
            filters = filters
        )

        // The spec is built before the service check; with a null service nothing is sent and no
        // event follows.
        val appService = this.appService ?: return

        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = request.method
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + request.path)
        for ((key, value) in request.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        request.body?.let { body ->
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        PreferenceUtils.getToken("cart_token")?.let { token ->
            builder.header("cart", token)
        }

        try {
            val client = appService.client
            val statement = HttpStatement(
                builder,
                client = client
            )

            // execute() downloads the body before returning, so parseError may read the same
            // response more than once below.
            val result = statement.execute()

            // Here 503 is tested first and 401 second. Both are exact values and the range starts
            // at 403, so this order gives the same results as in the other methods. Example: 500
            // reaches the range branch, while 302 or 402 reaches the else branch.
            when (result.status.value) {
                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.MaintenanceMode
                            )
                        )
                    )
                    machine.transition(Event.ReceivedError)
                    return
                }

                401 -> {
                    val e = result.parseError() ?: ErrorResponse(
                        error = BaseError(
                            type = BaseError.Type.Unauthorized
                        )
                    )
                    appService.apiErrorListener.onApiErrorReceived(e)
                    // A 401 notifies the error listener and, like the other failures, ends in
                    // ReceivedError.
                    machine.transition(Event.ReceivedError)
                    return
                }

                in 403..Int.MAX_VALUE -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(result.status.value)
                    val e = result.parseError() ?: ErrorResponse(
                        error = BaseError(
                            type = BaseError.Type.Unknown
                        )
                    )
                    appService.apiErrorListener.onApiErrorReceived(e)
                    result.parseError()
                    machine.transition(Event.ReceivedError)
                    return
                }

                // Every 400 ends in ReceivedError; the parsed code only decides whether the
                // listener also hears of a 3DS check.
                400 -> {
                    val e = result.parseError()
                    when (e?.error?.code) {
                        "ThreeDSCheckNeededError" -> {
                            val e2 = ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.ThreeDSCheckNeeded,
                                    message = e.error.message
                                )
                            )
                            appService.apiErrorListener.onApiErrorReceived(e2)

                            machine.transition(Event.ReceivedError)
                            return
                        }
                        else -> {
                            machine.transition(Event.ReceivedError)
                            return
                        }
                    }
                }

                else -> {
                    // Anything not matched above, such as any 2xx, 3xx or 402, is decoded as
                    // CategoryPageResponse. A body that cannot be decoded throws into the catch,
                    // where it gives a Network report if it has a message, then ReceivedError.
                    val data = result.body<CategoryPageResponse>()

                    // The page is sent together with the id it was requested for.
                    machine.transition(Event.FetchedPage(data, id))
                    return
                }
            }
        } catch (e: Throwable) {
            // Rethrown so that a cancelled parentJob ends the page load instead of turning into
            // ReceivedError.
            if (e is CancellationException) throw e
            e.printStackTrace()
            // ResponseException repeats the status handling for a client that throws on error
            // statuses. The 400 and 503 branches and the range branch fall through to the
            // ReceivedError transition at the end. The 401 branch sends ReceivedError itself and
            // returns; the else branch returns without any transition.
            when (e) {
                is ResponseException -> {
                    when (e.response.status.value) {
                        400 -> {
                            // This local e shadows the caught exception inside the branch, so from
                            // here on e is the parsed ErrorResponse, which may be null.
                            val e = e.response.parseError()
                            when (e?.error?.code) {
                                "ThreeDSCheckNeededError" -> {
                                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                        error = BaseError(
                                            type = BaseError.Type.ThreeDSCheckNeeded,
                                            message = e.error.message
                                        )
                                    ))
                                }
                            }
                        }

                        401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                            // e is shadowed again. After this line it is the error sent to the
                            // listener, not the exception; the status code was read before.
                            val e = e.response.parseError() ?: ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.Unauthorized
                                )
                            )
                            appService.apiErrorListener.onApiErrorReceived(e)
                            machine.transition(Event.ReceivedError)
                            return
                        }

                        503 -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(
                                    error = BaseError(
                                        type = BaseError.Type.MaintenanceMode
                                    )
                                )
                            )
                        }

                        in 403..Int.MAX_VALUE -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                            val response = e.response.parseError() ?: ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.Unknown
                                )
                            )
                            appService.apiErrorListener.onApiErrorReceived(response)
                            e.response.parseError()
                        }

                        else -> return
                    }
                }
                else -> {
                    e.message?.let {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.Network
                                )
                            )
                        )
                    }
                }
            }

            machine.transition(Event.ReceivedError)
            return
        }
    }

    // Sends the add-to-cart request, reports HTTP and network failures to the
    // API error listener and moves the state machine to the matching event.
    private suspend fun addToCart(
        request: AddToCartRequest,
        isProductChangedInCart: Boolean,
        product: Product
    ) {
        // With no service the method returns before building anything, so neither AddedToCart nor
        // ReceivedError is sent.
        val appService = appService ?: return
        val spec: RequestSpec = RequestSpec.AddToCart(
            request
        )
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((name, value) in spec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        spec.body?.let { body ->
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        PreferenceUtils.getToken("cart_token")?.let { token ->
            builder.header("cart", token)
        }
        try {
            val response = HttpStatement(builder, appService.client).execute()
            // A 401 is reported to the listener only. Unlike the 503, range and 400 branches, it
            // sends no event, so the state machine does not move.
            if (response.status.value == 401) {
                val error = response.parseError()
                    ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                appService.apiErrorListener.onApiErrorReceived(error)
            } else if (response.status.value == 503) {
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(
                        BaseError(type = BaseError.Type.MaintenanceMode)
                    )
                )
                machine.transition(Event.ReceivedError)
            } else if (response.status.value >= 403) {
                // Example: a 409 reports code 409 and the parsed or Unknown error, then moves to
                // ReceivedError.
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                val error = response.parseError()
                    ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                appService.apiErrorListener.onApiErrorReceived(error)
                val apiError: ErrorResponse? = response.parseError()

                machine.transition(Event.ReceivedError)
            } else if (response.status.value == 400) {
                val apiError: ErrorResponse? = response.parseError()
                if (apiError?.error?.code == "ThreeDSCheckNeededError") {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                        BaseError(
                            message = apiError.error.message,
                            type = BaseError.Type.ThreeDSCheckNeeded
                        )
                    ))
                }

                machine.transition(Event.ReceivedError)
            } else {
                // Every status below 403 except 400 and 401 reaches this branch and is read as
                // CartSizeResponse. bodyNullable can give null, and the cast then throws. That
                // exception lands in the catch as a non-response failure and ends in
                // ReceivedError.
                val cartSize = response.call.bodyNullable(typeInfo<CartSizeResponse>()) as CartSizeResponse
                // The event carries the new cart size and cart code from the response, plus the
                // flag and product passed in from handleState.
                machine.transition(
                    Event.AddedToCart(
                        cartSize.size, cartSize.cartCode,
                        isProductChangedInCart,
                        product
                    )
                )
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            // ResponseException statuses mirror the direct checks, including a 401 that sends no
            // event. Statuses that match none of them, such as 3xx or 402, are logged and
            // otherwise ignored.
            if (e is ResponseException) {
                if (e.response.status.value == 401) {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val error = e.response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(error)
                } else if (e.response.status.value == 503) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            BaseError(type = BaseError.Type.MaintenanceMode)
                        )
                    )
                    machine.transition(Event.ReceivedError)
                } else if (e.response.status.value >= 403) {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val error = e.response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    val apiError: ErrorResponse? = e.response.parseError()

                    machine.transition(Event.ReceivedError)
                } else if (e.response.status.value == 400) {
                    val apiError: ErrorResponse? = e.response.parseError()
                    if (apiError?.error?.code == "ThreeDSCheckNeededError") {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                            BaseError(
                                message = apiError.error.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        ))
                    }

                    machine.transition(Event.ReceivedError)
                }
            } else {
                if (e.message != null) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Network
                            )
                        )
                    )
                }
                // Non-response failures always end in ReceivedError, whether or not a Network
                // report was sent.
                machine.transition(Event.ReceivedError)
            }
        }
    }

    // Requests the product details and turns the response or any failure into a state transition.
    private suspend fun productData(product: Product, isDelivery: Boolean, isAddToCart: Boolean) {
        // A null service ends the method before anything is built or sent.
        val appService = appService ?: return
        val spec: RequestSpec = RequestSpec.GetProductDetails(
            productId = product.itemId,
        )
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        val token = PreferenceUtils.getToken("cart_token")
        if (token != null) {
            builder.header("cart", token)
        }
        try {
            val response = HttpStatement(builder, appService.client).execute()
            // Order matters only for 503, which must be tested before the range it lies in; 400
            // and 401 sit below 403.
            when (response.status.value) {
                // A 401 reports the error and sends no event, so the state machine is not moved by
                // this request.
                401 -> {
                    val error = response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(error)
                }

                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                    machine.transition(Event.ReceivedError)
                }

                in 403..Int.MAX_VALUE -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val error = response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    response.parseError()
                    machine.transition(Event.ReceivedError)
                }

                400 -> {
                    val baseError = response.parseError()?.error
                    if (baseError != null && baseError.code == "ThreeDSCheckNeededError") {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(message = baseError.message, type = BaseError.Type.ThreeDSCheckNeeded)))
                    }
                    machine.transition(Event.ReceivedError)
                }

                else -> {
                    // Every status under 403 except 400 and 401 ends up here; a 3xx or 402 moves to
                    // ReceivedError instead of being decoded as ProductDetailsResponse.
                    if (!response.status.isSuccess()) {
                        machine.transition(Event.ReceivedError)
                        return
                    }
                    // The details are sent back with the product and both flags exactly as
                    // handleState passed them. A body that cannot be decoded throws into the
                    // catch.
                    val data: ProductDetailsResponse = response.body()
                    machine.transition(Event.ReceivedProductData(data, product, isDelivery, isAddToCart))
                }
            }
        } catch (throwable: Throwable) {
            if (throwable is CancellationException) throw throwable
            throwable.printStackTrace()

            when (throwable) {
                is ResponseException -> {
                    when (throwable.response.status.value) {
                        // As on the direct path, a 401 reports the code and the error, then
                        // returns without any event.
                        401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(throwable.response.status.value)
                            val error = throwable.response.parseError()
                                ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                            appService.apiErrorListener.onApiErrorReceived(error)
                            return
                        }

                        503 -> {
                            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                        }

                        in 403..Int.MAX_VALUE -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(throwable.response.status.value)
                            val error = throwable.response.parseError()
                                ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                            appService.apiErrorListener.onApiErrorReceived(error)
                            throwable.response.parseError()
                        }

                        400 -> {
                            val baseError = throwable.response.parseError()?.error
                            if (baseError != null && baseError.code == "ThreeDSCheckNeededError") {
                                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(message = baseError.message, type = BaseError.Type.ThreeDSCheckNeeded)))
                            }
                        }

                        else -> return
                    }

                }

                else -> {
                    throwable.message?.let {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Network)))
                    }
                }
            }

            // Reached by 503, the range, 400 and non-response failures.
            machine.transition(Event.ReceivedError)
        }
    }

    /**
     * Suspends for timeMillis, then sends TimerEnded. A zero or negative time makes delay return
     * at once. If parentJob is cancelled during the wait, delay throws CancellationException and
     * TimerEnded is never sent.
     */
    private suspend fun startTimer(timeMillis: Long) {
        delay(timeMillis)
        machine.transition(CategoryInnerState.Event.TimerEnded)
    }

    // Loads the stores that hold the product and reports request errors to the API error listener.
    private suspend fun fetchStoreAddresses(product: Product) {
        // appService is a private val, so after this null check the compiler smart-casts it to
        // non-null for the rest of the method, including inside the apply block below.
        if (appService == null) return
        // The request needs only the product's item id; the whole product is kept so it can be
        // sent back with the stores.
        val spec: RequestSpec = RequestSpec.ProductStores(product.itemId)
        // apply runs the setup with the builder as receiver, so header, method, url and setBody
        // below act on the new request.
        val request = HttpRequestBuilder().apply {
            header("Accept-Language", PreferenceUtils.getCurrentLanguage())
            method = spec.method
            val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
            for ((key, value) in spec.query) {
                urlBuilder.parameters.append(key, value)
            }
            url(urlBuilder.build())
            val requestBody: Any? = spec.body
            if (requestBody != null) {
                header("Content-Type", "application/json")
                setBody(requestBody)
            }
            header("X-Accept-Version", appService.acceptVersion)
            header("X-Device-Type", "Android")
            header("X-App-Version", "2.37")
            val cartToken = PreferenceUtils.getToken("cart_token")
            if (cartToken != null) {
                header("cart", cartToken)
            }
        }
        try {
            val response = HttpStatement(request, appService.client).execute()
            // A 401 reports the error and returns with no event, while 503, the range and 400
            // below each end in ReceivedError.
            if (response.status.value == 401) {
                val error =
                    parseError(response = response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                appService.apiErrorListener.onApiErrorReceived(error)
                return
            }
            if (response.status.value == 503) {
                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                machine.transition(Event.ReceivedError)
                return
            }
            if (response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                appService.apiErrorListener.onApiErrorReceived(
                    parseError(response = response) ?: ErrorResponse(
                        BaseError(
                            type = BaseError.Type.Unknown,
                        )
                    )
                )
                parseError(response = response)
                machine.transition(Event.ReceivedError)
                return
            }
            // A 400 moves to the error state, telling the error listener only of a 3DS check.
            if (response.status.value == 400) {
                val error = parseError(response)
                when (error?.error?.code) {
                    "ThreeDSCheckNeededError" -> appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                        BaseError(
                            type = BaseError.Type.ThreeDSCheckNeeded,
                            message = error?.error?.message
                        )
                    ))
                }
                machine.transition(Event.ReceivedError)
                return
            }
            // Every status below 403 other than 400 and 401, 3xx and 402 included, is decoded as
            // ProductStoresResponse. Its stores list goes out together with the product.
            val result = response.body<ProductStoresResponse>()
            machine.transition(Event.ReceivedStores(result.stores, product))
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            // As on the direct path, a 401 returns without an event, and unlisted statuses return
            // silently. 503, the range, 400 and non-response failures reach the ReceivedError at
            // the end.
            when (e) {
                is ResponseException -> when (e.response.status.value) {
                    401 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(
                            parseError(response = e.response) ?: ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.Unauthorized,
                                )
                            )
                        )
                        return
                    }

                    503 -> {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                    }

                    in 403..Int.MAX_VALUE -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(
                            parseError(response = e.response)
                                ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                        )
                        parseError(e.response)
                    }
                    400 -> {
                        val error = parseError(response = e.response)
                        when (error?.error?.code) {
                            "ThreeDSCheckNeededError" -> appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.ThreeDSCheckNeeded,
                                    message = error?.error?.message
                                )
                            ))
                        }
                    }
                    else -> return
                }
                else -> if (e.message != null) {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Network)))

                }
            }
            machine.transition(Event.ReceivedError)
        }

    }
}
