/*
 * Drives a product screen's state machine from HTTP calls. handleState turns each ProductState
 * request into a coroutine under parentJob that runs one or more private suspend methods, and init
 * starts the two gift card loads on its own. Every method builds its Ktor request the same way:
 * language header, the spec's method, the endpoint base URL plus the spec path and query, an
 * optional JSON body, version and device headers, and the cart header when a cart token is stored.
 * Each method then maps the status in the order 401, 503, 403 and above, 400, and otherwise
 * success. Most failures are reported both to appService.apiErrorListener and to
 * machine.transition as ReceivedError, while successes become data events such as
 * ReceivedProductData or AddedToCart. The favourites and interests repositories hold local copies
 * that some requests change before or after their network call, and the removedFromCart field
 * links the two steps of a cart change.
 */
package sa.galretro.mobile.mpp.product

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import product.InterestsRepository
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.coroutineScope
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import more.favorites.AddFavoriteRequestBody
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.product.ProductState.Event
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import io.ktor.http.content.OutgoingContent
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfoImpl
import kotlin.reflect.KType
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.delay
import sa.galretro.mobile.mpp.cart.AddToCartRequest
import sa.galretro.mobile.mpp.cart.CartSizeResponse
import io.ktor.http.HttpStatusCode
import sa.galretro.mobile.mpp.StateMachine
import sa.galretro.mobile.mpp.cart.CartOrderDetails
import cart.AddBundleToCartRequest
import sa.galretro.mobile.mpp.product.model.ProductDetailsResponse
import product.model.ProductDescription
import sa.galretro.mobile.mpp.api.ApiErrorListener
import sa.galretro.mobile.mpp.product.model.ProductRelatedItemsResponse
import product.pickup.ProductStoresResponse
import product.GiftCardInfoResponse
import product.GiftCardsResponse
import cart.GiftCardRequest
import product.GiftCardBalanceResponse
import io.ktor.client.request.request
import io.ktor.http.HttpHeaders
import io.ktor.util.reflect.typeInfo
import product.api.NotificationChannels
import product.api.NotificationType
import product.api.NotifyMeBody
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.more.interests.InterestedProduct
import product.api.RemoveNotificationBody
import sa.galretro.mobile.mpp.api.RequestSpec.RemoveNotifyMe
import sa.galretro.mobile.mpp.product.ProductState.Event.NotificationChanged
import sa.galretro.mobile.mpp.product.ProductState.Event.ReceivedError

/**
 * Answers every request only through machine.transition with ProductState events. machine and
 * parentJob are not declared or imported here, so they come from the ViewModel base, and every
 * method uses them. appService supplies the HTTP client, the accept version sent with each request
 * and the error listener. The two repositories hold local favourites and interests: AddFavorite
 * and RemoveFavorite change them before the network call, and the notification methods change the
 * interests only after a successful response.
 */
class ProductViewModel(
    private val appService: AppService,
    private val favoritesRepository: FavoritesRepository,
    private val interestsRepository: InterestsRepository
) : ViewModel<ProductState, ProductState.Event>(ProductState()) {
    /**
     * Shared between removeFromCart and the ChangeInCart handler. removeFromCart clears it at its
     * start and sets it to true only in its success branch, and the handler reads it right after
     * removeFromCart returns to decide whether to re-add the item. Any error status or thrown
     * exception leaves it false, so a failed removal never triggers the add. Example: a removal
     * answered with 200 or 204 sets it to true and the add follows; a 400 leaves it false and
     * nothing is re-added.
     */
    private var removedFromCart = false

    /**
     * Runs once, when the view model is built, before any request reaches handleState. Both
     * methods catch their own failures, so an error in the info call still lets the gift card call
     * run afterwards. Only cancellation of parentJob stops the sequence, because both methods
     * rethrow CancellationException.
     */
    init {
        // Loads the gift card info first, then the gift cards.
        coroutineScope().launch(parentJob) {
            fetchGiftCardInfo()
            fetchGiftCards()
        }
    }

    // Handles incoming product requests by launching the matching work in the
    // view model's coroutine scope.
    override fun handleState(newState: ProductState) {
        // Each request launches its own coroutine under parentJob. Requests therefore run at the
        // same time as one another, and all of them stop when that job is cancelled. The request
        // is read from the new state, so a state without one falls into the null branch and does
        // nothing.
        when (val request = newState.request) {
            is ProductState.Request.FetchProductData -> {
                coroutineScope().launch(parentJob) {
                    // The five calls below run one after another in this coroutine. Each catches
                    // its own failures and reports them through the machine, so a failed product
                    // details call does not stop the description, specification, store and related
                    // items calls. Cancellation still ends the sequence, because every one of them
                    // rethrows CancellationException.
                    val productId = request.productId
                    productData(productId)
                    productDescription(productId)
                    productSpecification(productId)
                    fetchStoreAddresses(productId)
                    relatedItems(productId)

                    // Collection starts only after all five calls return, and it suspends for as
                    // long as the favourites flow keeps emitting. If that flow does not complete,
                    // this coroutine stays active until parentJob is cancelled. A new
                    // HandleStateFavoritesCollector is created for every emitted value.
                    favoritesRepository.getFavorites().collect {
                        HandleStateFavoritesCollector(this@ProductViewModel).emit(it)
                    }
                }
            }

            is ProductState.Request.AddToCart -> {
                coroutineScope().launch(parentJob) {
                    // The third argument is false because this is a plain add and not the second
                    // step of a cart change. The ChangeInCart branch passes true in the same
                    // position, so the AddedToCart event tells the two cases apart.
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
                    // removal returns and has succeeded.
                    removeFromCart(request)
                    // The re-add passes true as isProductChangedInCart, and request.body is the
                    // item that is sent once the old entry is gone. If the removal failed, this
                    // line sends nothing and the machine has only the removal's ReceivedError.
                    if (removedFromCart) addToCart(request.body, request.isFromGift, true)
                }
            }

            is ProductState.Request.StartTimer -> {
                coroutineScope().launch(parentJob) {
                    // Every StartTimer request starts its own independent delay. Two requests in
                    // quick succession therefore produce two TimerEnded events, and cancelling
                    // parentJob ends any wait without an event.
                    startTimer(request.timeMillis)
                }
            }

            is ProductState.Request.AddFavorite -> {
                coroutineScope().launch(parentJob) {
                    // The local repository is updated first and the server call follows.
                    // addFavorite reports failures through the machine and the error listener, but
                    // it does not undo the repository change.
                    favoritesRepository.addFavorite(request.product)
                    addFavorite(request.product.itemId)
                }
            }

            is ProductState.Request.RemoveFavorite -> {
                coroutineScope().launch(parentJob) {
                    // Mirrors AddFavorite. The repository drops the item by itemId before the
                    // server call, and a failed removeFavorite leaves that local removal in place.
                    favoritesRepository.removeFavorite(request.product.itemId)
                    removeFavorite(request.product.itemId)
                }
            }

            is ProductState.Request.FetchStores -> {
                coroutineScope().launch(parentJob) {
                    // Reloads only the store list. FetchProductData makes the same call as its
                    // fourth step.
                    fetchStoreAddresses(request.productId)
                }
            }

            is ProductState.Request.FetchGiftCardRemainingBalance -> {
                coroutineScope().launch(parentJob) {
                    // The whole request object is passed because the gift card number and PIN are
                    // both read from it to build the request body.
                    fetchGiftCardRemainingBalance(request)
                }
            }

            is ProductState.Request.NotifyForPriceDrop -> {
                coroutineScope().launch(parentJob) {
                    // The full product is passed because a successful subscription stores it in
                    // the interests repository, not just its id.
                    notifyForPriceDrop(request.product, request.notificationChannels)
                }
            }

            is ProductState.Request.NotifyBackInStock -> {
                coroutineScope().launch(parentJob) {
                    // Same as the price drop branch, except that the notification type is set to
                    // back in stock inside notifyBackInStock.
                    notifyBackInStock(request.product, request.notificationChannels)
                }
            }

            is ProductState.Request.UnsubscribeFromNotifications -> {
                coroutineScope().launch(parentJob) {
                    // Only the product id and the notification type are needed here. On success
                    // the interest is removed from the repository by that id.
                    unsubscribeFromNotifications(request.productId, request.notificationType)
                }
            }

            ProductState.Request.FetchInterests -> {
                coroutineScope().launch(parentJob) {
                    // Runs in its own coroutine, so the interests collection does not block other
                    // requests that are being handled.
                    interests()
                }
            }

            null -> {}
        }
    }

    // Loads the user's interests.
    private suspend fun interests() {
        // Collects the repository flow in the caller's coroutine, so this suspends until the flow
        // completes or parentJob is cancelled. A new InterestsCollector is created for each
        // emitted value.
        interestsRepository.getInterests().collect {
            InterestsCollector(this).emit(it)
        }
    }


    // Sends the add-favorite request and turns the outcome or any failure into state machine events.
    private suspend fun addFavorite(id: String) {
        // The item id is wrapped in the add-favorite body. The spec supplies the method, path,
        // query and body, and the rest of this method builds the request the same way as every
        // other method here.
        val spec: RequestSpec = RequestSpec.AddFavorite(AddFavoriteRequestBody(id))
        val builder = HttpRequestBuilder()
        // Accept-Language is set first from the stored language preference, so the server can
        // answer in the user's language.
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // The spec path is joined to the endpoint base URL by plain string concatenation, so the
        // slash between them must come from one of the two strings. Query pairs are then appended
        // one at a time, so a repeated key is sent once for each pair rather than replaced.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        // A body is attached only when the spec provides one. Content-Type is set to JSON at the
        // same time, so a request without a body carries no Content-Type header.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            // setBody<Any> records Any as the body type. The client's serialization setup then has
            // to handle the runtime object that the spec returned.
            builder.setBody<Any>(body)
        }
        // These three headers are identical in every method of this class: the accept version read
        // from appService, a fixed device type and a fixed app version string.
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The stored cart token, when there is one, is sent in the cart header. Without a token
        // the header is simply left out and the request is still sent.
        val token = PreferenceUtils.getToken("cart_token")
        if (token != null) {
            builder.header("cart", token)
        }
        try {
            // HttpStatement.execute returns the response whatever its status, unless the client is
            // set to validate responses. In that case a non-2xx status is thrown as
            // ResponseException and handled in the catch below, which maps the statuses the same
            // way.
            val response = HttpStatement(builder, appService.client).execute()

            // Branch order decides the overlapping case: 503 is matched before the 403-and-above
            // range, so it is reported as maintenance and not as a generic error. Every status
            // under 403 other than 400 and 401 lands in else. Example: 503 gives MaintenanceMode
            // and ReceivedError(null); 404 gives the code, the parsed or Unknown error and
            // ReceivedError with the parsed body; 200 gives AddedToFavorite.
            when (response.status.value) {
                401 -> {
                    // When the body does not parse, an Unauthorized error is built so the listener
                    // always receives a value. In this response path a 401 sends no machine event.
                    val errorResponse = response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                }

                503 -> {
                    val errorResponse = ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    machine.transition(Event.ReceivedError(null))
                }

                in 403..Int.MAX_VALUE -> {
                    // The listener gets the raw status code first and then the parsed error, or an
                    // Unknown fallback. The machine event gets a second parse without the
                    // fallback, so it is ReceivedError(null) when the body holds no error.
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(
                        response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    )
                    machine.transition(Event.ReceivedError(response.parseError()))
                }

                400 -> {
                    val errorResponse = response.parseError()
                    // The 3-D Secure case is recognised by its error code and rebuilt with the
                    // ThreeDSCheckNeeded type and the server's message. The comparison with a
                    // non-null string only succeeds when errorResponse and its error are both
                    // non-null, which is why the message is read without ?. below.
                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        machine.transition(
                            Event.ReceivedError(
                                ErrorResponse(
                                    BaseError(
                                        message = errorResponse.error.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                )
                            )
                        )
                    } else
                        machine.transition(Event.ReceivedError(errorResponse))
                }

                else -> {
                    // Asking for HttpResponse as the body type hands back the response itself, so
                    // no model is decoded before AddedToFavorite is sent.
                    response.body<HttpResponse>()
                    machine.transition(Event.AddedToFavorite)
                }
            }
        } catch (throwable: Throwable) {
            // Rethrowing cancellation lets coroutine cancellation propagate. Without this line a
            // cancelled request would be printed and then reported to the user as a network error.
            if (throwable is CancellationException) throw throwable
            // The stack trace is printed before the failure is classified, so every failure other
            // than cancellation is logged, whichever branch then reports it.
            throwable.printStackTrace()
            when (throwable) {
                is ResponseException -> {
                    // The statuses follow the same mapping as the response path, except that a 401
                    // here also sends its code to the listener before the error. A status that
                    // matches no branch leaves the catch without a listener call or a machine
                    // event.
                    when (throwable.response.status.value) {
                        401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(throwable.response.status.value)
                            val errorResponse =
                                throwable.response.parseError()
                                    ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                        }

                        503 -> {
                            val errorResponse = ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            machine.transition(Event.ReceivedError(null))

                        }

                        in 403..Int.MAX_VALUE -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(throwable.response.status.value)
                            appService.apiErrorListener.onApiErrorReceived(
                                throwable.response.parseError()
                                    ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                            )
                            machine.transition(Event.ReceivedError(throwable.response.parseError()))

                        }

                        400 -> {
                            val errorResponse = throwable.response.parseError()
                            if (errorResponse?.error?.code == "ThreeDSCheckNeededError")
                                machine.transition(
                                    Event.ReceivedError(
                                        ErrorResponse(
                                            BaseError(
                                                message = errorResponse.error.message,
                                                type = BaseError.Type.ThreeDSCheckNeeded
                                            )
                                        )
                                    )
                                )
                            else
                                machine.transition(Event.ReceivedError(errorResponse))
                        }
                    }
                }

                else -> {
                    // Any other throwable, such as a connection or timeout failure, is treated as
                    // a network problem. The listener is told only when the exception carries a
                    // message, but the machine always receives ReceivedError(null), so the screen
                    // leaves its waiting state either way.
                    if (throwable.message != null) {
                        val errorResponse = ErrorResponse(BaseError(type = BaseError.Type.Network))
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    }
                    machine.transition(Event.ReceivedError(null))
                }
            }
        }
    }

    /**
     * Sends the remove-favorite request for productId. On success no event is sent, because
     * handleState has already removed the item from the repository; errors follow the same status
     * mapping as the other methods. The opt-ins cover the direct writes to builder.body and
     * bodyType, which Ktor marks as internal API, and the use of javaType, which the standard
     * library marks as experimental.
     */
    @OptIn(InternalAPI::class, ExperimentalStdlibApi::class)
    private suspend fun removeFavorite(productId: String) {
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
            // Content that is already OutgoingContent is sent unchanged, so bodyType is set to
            // null and no serializer runs. Any other object gets the type info of Any, which is
            // what setBody<Any> records.
            if (body is OutgoingContent) {
                builder.body = body
                builder.bodyType = null
            } else {
                builder.body = body
                // The KType of Any is built once and passed both as a Java type and as a KType, so
                // the body type carries the same Any description in both forms.
                val type: KType = typeOf<Any>()
                builder.bodyType = typeInfoImpl(type.javaType, Any::class, type)
            }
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
            // The status is read once and tested with an if/else chain in the same order as the
            // when blocks elsewhere. Example: 503 matches its own test before the >= 403 test can
            // see it, so it is reported as maintenance.
            val status = response.status.value
            if (status == 401) {
                val errorResponse = parseError(response)
                    ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
            } else if (status == 503) {
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                )
                machine.transition(Event.ReceivedError(null))
            } else if (status >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(status)
                val errorResponse = parseError(response)
                    ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
                machine.transition(Event.ReceivedError(parseError(response)))
            } else if (status == 400) {
                val error = parseError(response)?.error
                if (error != null && error.code == "ThreeDSCheckNeededError") {
                    machine.transition(Event.ReceivedError(ErrorResponse(
                        BaseError(message = error.message, type = BaseError.Type.ThreeDSCheckNeeded)
                    )))
                } else {
                    machine.transition(Event.ReceivedError(parseError(response)))
                }
            } else {
                // Any status below 403 other than 400 and 401 counts as success. The response is
                // read as itself and no event follows.
                response.body<HttpResponse>()
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            // Only a ResponseException carries a response to inspect. One whose status matches
            // none of these tests, such as a status below 400, produces no listener call and no
            // event.
            if (e is ResponseException) {
                val status = e.response.status.value
                if (status == 401) {
                    appService.apiErrorListener.onApiErrorCodeReceived(status)
                    val errorResponse = parseError(e.response)
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                } else if (status == 503) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                    machine.transition(Event.ReceivedError(null))
                } else if (status >= 403) {
                    appService.apiErrorListener.onApiErrorCodeReceived(status)
                    val errorResponse = parseError(e.response)
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    machine.transition(Event.ReceivedError(parseError(e.response)))
                } else if (status == 400) {
                    val error = parseError(e.response)?.error
                    if (error != null && error.code == "ThreeDSCheckNeededError") {
                        machine.transition(Event.ReceivedError(ErrorResponse(
                            BaseError(message = error.message, type = BaseError.Type.ThreeDSCheckNeeded)
                        )))
                    } else {
                        machine.transition(Event.ReceivedError(parseError(e.response)))
                    }
                }
            } else if (e.message != null) {
                // Failures without an HTTP response are reported as network errors
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(BaseError(type = BaseError.Type.Network))
                )
            }
        }
    }

    /**
     * Suspends for timeMillis and then sends TimerEnded. A zero or negative value makes delay
     * return at once, and a cancellation during the wait throws out of delay, so no TimerEnded is
     * sent.
     */
    private suspend fun startTimer(timeMillis: Long) {
        delay(timeMillis)
        machine.transition(ProductState.Event.TimerEnded)
    }

    /**
     * Posts the add-to-cart request and reports AddedToCart with the returned size and cart code.
     * isFromGift and isProductChangedInCart are passed through unchanged, so the state can tell
     * gift adds, cart changes and plain adds apart. Each error branch returns right after its
     * transition, so only statuses below 403 other than 400 and 401 reach the decode. Example:
     * ChangeInCart calls this with true as the last flag, so a 200 with size 3 ends as
     * AddedToCart(3, code, isFromGift, true).
     */
    private suspend fun addToCart(
        request: AddToCartRequest,
        isFromGift: Boolean,
        isProductChangedInCart: Boolean
    ) {
        val requestSpec: RequestSpec = RequestSpec.AddToCart(request)
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        requestBuilder.method = requestSpec.method
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + requestSpec.path)
        for ((key, value) in requestSpec.query) {
            urlBuilder.parameters.append(key, value)
        }
        requestBuilder.url(urlBuilder.build())
        val body = requestSpec.body
        if (body != null) {
            requestBuilder.header("Content-Type", "application/json")
            // Here setBody infers the body type from body, which the null check above narrowed to
            // Any.
            requestBuilder.setBody(body)
        }
        requestBuilder.header("X-Accept-Version", appService.acceptVersion)
        requestBuilder.header("X-Device-Type", "Android")
        requestBuilder.header("X-App-Version", "2.37")
        // The cart token links the request to the current cart, if one exists
        val cartToken = PreferenceUtils.getToken("cart_token")
        if (cartToken != null) {
            requestBuilder.header("cart", cartToken)
        }
        try {
            val httpResponse = HttpStatement(requestBuilder, appService.client).execute()
            // A 401 reports to the listener, then ReceivedError ends the cart loading.
            if (httpResponse.status.value == 401) {
                val error = httpResponse.parseError()
                if (error == null) {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Unauthorized)))
                } else {
                    appService.apiErrorListener.onApiErrorReceived(error)
                }
                machine.transition(ProductState.Event.ReceivedError(null))
                return
            } else if (httpResponse.status.value == 503) {
                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                machine.transition(ProductState.Event.ReceivedError(null))
                return
            } else if (httpResponse.status.value >= 403) {
                // The code goes to the listener first and then the parsed error or an Unknown
                // fallback. The event below gets its own parse without a fallback, so a body with
                // no error becomes ReceivedError(null).
                appService.apiErrorListener.onApiErrorCodeReceived(httpResponse.status.value)
                val error = httpResponse.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                appService.apiErrorListener.onApiErrorReceived(error)
                machine.transition(ProductState.Event.ReceivedError(httpResponse.parseError()))
                return
            } else if (httpResponse.status.value == 400) {
                val error = httpResponse.parseError()
                // A successful comparison with the non-null code means error and error.error are
                // both non-null, so the server's message can be copied into the ThreeDSCheckNeeded
                // error.
                if (error?.error?.code == "ThreeDSCheckNeededError") {
                    machine.transition(
                        ProductState.Event.ReceivedError(
                            ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.ThreeDSCheckNeeded,
                                    message = error.error.message
                                )
                            )
                        )
                    )
                    return
                } else {
                    machine.transition(ProductState.Event.ReceivedError(error))
                    return
                }
            }
            // Decoding into CartSizeResponse happens only after every error branch has returned. A
            // body that does not match throws; the catch below handles it as a failure with no
            // response, and it ends as ReceivedError(null).
            val response: CartSizeResponse =
                httpResponse.body()
            machine.transition(
                ProductState.Event.AddedToCart(
                    response.size,
                    response.cartCode,
                    isFromGift,
                    isProductChangedInCart
                )
            )
        } catch (exception: Throwable) {
            if (exception is CancellationException) throw exception
            exception.printStackTrace()
            // The ResponseException branches repeat the mapping of the response path, and the 401
            // branch also forwards its code. A status without a branch falls out of the if chain
            // with no event.
            if (exception is ResponseException) {
                if (exception.response.status.value == 401) {
                    appService.apiErrorListener.onApiErrorCodeReceived(exception.response.status.value)
                    val error = exception.response.parseError()
                    if (error == null) {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Unauthorized)))
                    } else {
                        appService.apiErrorListener.onApiErrorReceived(error)
                    }
                    machine.transition(ProductState.Event.ReceivedError(null))
                    return
                } else if (exception.response.status.value == 503) {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                    machine.transition(ProductState.Event.ReceivedError(null))
                    return
                } else if (exception.response.status.value >= 403) {
                    appService.apiErrorListener.onApiErrorCodeReceived(exception.response.status.value)
                    val error = exception.response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    machine.transition(ProductState.Event.ReceivedError(exception.response.parseError()))
                    return
                } else if (exception.response.status.value == 400) {
                    val error = exception.response.parseError()
                    if (error?.error?.code == "ThreeDSCheckNeededError") {
                        machine.transition(
                            ProductState.Event.ReceivedError(
                                ErrorResponse(
                                    BaseError(
                                        type = BaseError.Type.ThreeDSCheckNeeded,
                                        message = error.error.message
                                    )
                                )
                            )
                        )
                        return
                    } else {
                        machine.transition(ProductState.Event.ReceivedError(error))
                        return
                    }
                }
            } else {
                // A failure without a response is reported as a network error when it carries a
                // message, and the event ends the loading in every case.
                if (exception.message != null)
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Network
                            )
                        )
                    )
                machine.transition(ProductState.Event.ReceivedError(null))
                return
            }
        }
    }

    /**
     * Sends the removal for request.cartItemIndex and records the outcome in removedFromCart for
     * the ChangeInCart handler. Every ReceivedError sent here carries false as its second
     * argument, while the gift card balance path passes shouldDismiss = true. On success it
     * reports RemovedFromCart with the item count from the response, or 0 when the status is not
     * 200.
     */
    private suspend fun removeFromCart(request: ProductState.Request.ChangeInCart) {

        val spec = RequestSpec.RemoveProductFromCart(id = request.cartItemIndex)
        // The flag is cleared before anything can fail, so a true left over from an earlier change
        // cannot trigger a re-add after this removal fails.
        removedFromCart = false
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((name, value) in spec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        // As in the other methods, the JSON header and the body are added only when the spec has a
        // body; let skips both for a null body.
        spec.body?.let {
            builder.header("Content-Type", "application/json")
            builder.setBody(it)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // A missing cart token skips the header and the request is still sent.
        PreferenceUtils.getToken("cart_token")?.let {
            builder.header("cart", it)
        }
        try {
            val fetchSingleItemRequest = HttpStatement(builder, appService.client).execute()
            // 503 is matched before the 403-and-above range and 400 after it; since 400 lies below
            // 403, the two never overlap. Every other status under 403 other than 401 reaches the
            // success branch.
            when (fetchSingleItemRequest.status.value) {
                // A 401 notifies the listener, then ReceivedError ends the cart loading.
                401 -> {
                    val error = fetchSingleItemRequest.parseError() ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    machine.transition(ProductState.Event.ReceivedError(null, false))
                }
                503 -> {
                    val error = ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    machine.transition(ProductState.Event.ReceivedError(null, false))
                }

                in 403..Int.MAX_VALUE -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(fetchSingleItemRequest.status.value)
                    val error = fetchSingleItemRequest.parseError() ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    machine.transition(ProductState.Event.ReceivedError(fetchSingleItemRequest.parseError(), false))
                }
                400 -> {
                    val error = fetchSingleItemRequest.parseError()
                    // A 3-D Secure check is reported with its own error type
                    if (error?.error?.code == "ThreeDSCheckNeededError") {
                        val threeDSError = ErrorResponse(BaseError(message = error?.error?.message, type = BaseError.Type.ThreeDSCheckNeeded))
                        machine.transition(ProductState.Event.ReceivedError(threeDSError, false))
                    } else {
                        machine.transition(ProductState.Event.ReceivedError(error, false))
                    }
                }
                else -> {
                    // The response is read as itself, and removedFromCart is set before the status
                    // test, so any success status lets the re-add run. Example: 200 decodes
                    // CartOrderDetails and sends RemovedFromCart with its size; 204 skips the
                    // decode and sends RemovedFromCart(0).
                    val res: HttpResponse = fetchSingleItemRequest.call.body()
                    removedFromCart = true
                    if (res.status == HttpStatusCode.OK) {
                        val cartItems: CartOrderDetails = res.call.body()
                        machine.transition(ProductState.Event.RemovedFromCart(cartItems.size))
                        // Returning here skips the zero-count event below, so exactly one
                        // RemovedFromCart is sent per successful removal.
                        return
                    }
                    machine.transition(ProductState.Event.RemovedFromCart(0))
                }
            }
        } catch (error: Throwable) {
            if (error is CancellationException) throw error
            error.printStackTrace()
            when (error) {
                is ResponseException -> {

                    // The branches follow the same order as above. A 401 sends ReceivedError and
                    // returns, and statuses not listed here, such as 402, send nothing to the
                    // machine.
                    when (error.response.status.value) {
                        401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(error.response.status.value) //return code
                            val errorResponse = error.response.parseError()?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            machine.transition(ProductState.Event.ReceivedError(null, false))
                            return
                        }
                        503 -> {
                            val errorResponse = ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            machine.transition(ProductState.Event.ReceivedError(null, false))
                        }

                        in 403..Int.MAX_VALUE-> {
                            appService.apiErrorListener.onApiErrorCodeReceived(error.response.status.value) //return code
                            val errorResponse = error.response.parseError()?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            machine.transition(ProductState.Event.ReceivedError(error.response.parseError(), false))
                            return
                        }
                        400 -> {
                            val errorResponse = error.response.parseError()
                            // A 3-D Secure check is reported with its own error type
                            if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                                val threeDSError = ErrorResponse(BaseError(message = errorResponse?.error?.message, type = BaseError.Type.ThreeDSCheckNeeded))
                                machine.transition(ProductState.Event.ReceivedError(threeDSError, false))
                            } else {
                                machine.transition(ProductState.Event.ReceivedError(errorResponse, false))
                            }
                            return
                        }
                    }
                }
                else -> {
                    // Failures without a response also leave removedFromCart false, so the
                    // ChangeInCart handler skips the add step.
                    if (error.message != null) {
                        val errorResponse = ErrorResponse(BaseError(type = BaseError.Type.Network))
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    }
                    machine.transition(ProductState.Event.ReceivedError(null, false))
                }
            }
        }
    }

    // Posts a bundle to the cart and reports the outcome to the state machine.
    @OptIn(InternalAPI::class, ExperimentalStdlibApi::class)
    private suspend fun addBundleToCart(addBundleToCartRequest: AddBundleToCartRequest) {
        // Builds the bundle request. Unlike most methods here, it writes body and bodyType by
        // hand, which is why the method opts in to the internal and experimental APIs.
        val spec: RequestSpec = RequestSpec.AddBundleToCart(addBundleToCartRequest)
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
            // OutgoingContent goes out as-is with no body type; any other object is tagged with
            // the type info of Any before serialization.
            if (body is OutgoingContent) {
                builder.body = body
                builder.bodyType = null
            } else {
                builder.body = body
                val type = typeOf<Any>()
                builder.bodyType = typeInfoImpl(type.javaType, Any::class, type)
            }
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

            // Same order as the other methods: 401, then 503 ahead of the 403-and-above range,
            // then 400, and otherwise a decode of CartSizeResponse.
            when (response.status.value) {
                401 -> {
                    var errorResponse = parseError(response)

                    // The null check with a reassigned var gives the same result as the ?:
                    // fallback used elsewhere: the listener always receives a non-null error.
                    if (errorResponse == null) {
                        errorResponse = ErrorResponse(
                            BaseError(type = BaseError.Type.Unauthorized)
                        )
                    }

                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    machine.transition(ProductState.Event.ReceivedError(null))
                }
                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            BaseError(type = BaseError.Type.MaintenanceMode)
                        )
                    )
                    // also hands the built event straight to machine.transition, so this is the
                    // same as calling transition with the event directly.
                    ProductState.Event.ReceivedError(null).also {
                        machine.transition(it)
                    }
                }
                in 403..Int.MAX_VALUE -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)

                    var errorResponse = parseError(response)

                    if (errorResponse == null) {
                        errorResponse = ErrorResponse(
                            BaseError(type = BaseError.Type.Unknown)
                        )
                    }

                    appService.apiErrorListener.onApiErrorReceived(errorResponse)

                    // The event takes a fresh parse of the body, not the errorResponse variable,
                    // so it is null when the body holds no error even though the listener got the
                    // Unknown fallback.
                    ProductState.Event.ReceivedError(parseError(response)).also {
                        machine.transition(it)
                    }
                }
                400 -> {
                    val error = parseError(response)

                    if (error?.error?.code == "ThreeDSCheckNeededError") {
                        ProductState.Event.ReceivedError(
                            ErrorResponse(
                                BaseError(type = BaseError.Type.ThreeDSCheckNeeded, message = error.error?.message)
                            )
                        ).also {
                            machine.transition(it)
                        }
                    } else {
                        ProductState.Event.ReceivedError(error).also {
                            machine.transition(it)
                        }
                    }
                }
                else -> {
                    // cartCode is captured inside also, while size comes out of the chain, so both
                    // fields come from one decode of CartSizeResponse. Both flags are false for
                    // every bundle add; they sit in the isFromGift and isProductChangedInCart
                    // positions that addToCart fills.
                    var cartCode: String? = null
                    val count = response.body<CartSizeResponse>().also {
                        cartCode = it.cartCode
                    }.size

                    ProductState.Event.AddedToCart(
                        count,
                        cartCode,
                        false,
                        false
                    ).also {
                        machine.transition(it)
                    }
                }
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            if (e is ResponseException) {
                // The exception path repeats the response mapping, and the 401 branch also
                // forwards its code. A status with no branch leaves the when without any event.
                when (e.response.status.value) {
                    401 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)

                        var errorResponse = parseError(e.response)

                        if (errorResponse == null) {
                            errorResponse = ErrorResponse(
                                BaseError(type = BaseError.Type.Unauthorized)
                            )
                        }

                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                        machine.transition(ProductState.Event.ReceivedError(null))
                    }
                    503 -> {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                BaseError(type = BaseError.Type.MaintenanceMode)
                            )
                        )
                        ProductState.Event.ReceivedError(null).also {
                            machine.transition(it)
                        }
                    }
                    in 403..Int.MAX_VALUE -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)

                        var errorResponse = parseError(e.response)

                        if (errorResponse == null) {
                            errorResponse = ErrorResponse(
                                BaseError(type = BaseError.Type.Unknown)
                            )
                        }

                        appService.apiErrorListener.onApiErrorReceived(errorResponse)

                        ProductState.Event.ReceivedError(parseError(e.response)).also {
                            machine.transition(it)
                        }
                    }
                    400 -> {
                        val error = parseError(e.response)

                        if (error?.error?.code == "ThreeDSCheckNeededError") {
                            ProductState.Event.ReceivedError(
                                ErrorResponse(
                                    BaseError(
                                        type = BaseError.Type.ThreeDSCheckNeeded,
                                        message = error.error?.message
                                    )
                                )
                            ).also {
                                machine.transition(it)
                            }
                        } else {
                            ProductState.Event.ReceivedError(error).also {
                                machine.transition(it)
                            }
                        }
                    }
                }
            } else {
                // The network error reaches the listener only when the failure has a message; the
                // machine gets ReceivedError(null) in every case.
                if (e.message != null) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            BaseError(type = BaseError.Type.Network)
                        )
                    )
                }
                ProductState.Event.ReceivedError(null).also {
                    machine.transition(it)
                }
            }
        }
    }

    /**
     * Fetches product details and drives the state machine to ReceivedProductData or
     * ReceivedError. A 401 notifies the listener and also ends in ReceivedError.
     */
    private suspend fun productData(productId: String) {
        // Build the request with the app's standard headers
        val spec: RequestSpec = RequestSpec.GetProductDetails(productId = productId)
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
            // This response is also the source for every error branch; each parseError call reads
            // its body again.
            val response: HttpResponse = HttpStatement(builder, appService.client).execute()
            when (response.status.value) {
                401 -> {
                    val apiError = response.parseError() ?: ErrorResponse(
                        error = BaseError(type = BaseError.Type.Unauthorized)
                    )
                    appService.apiErrorListener.onApiErrorReceived(apiError)
                    // ReceivedError() uses the event's default arguments, where other methods pass
                    // null explicitly.
                    machine.transition(ProductState.Event.ReceivedError())
                }
                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                    machine.transition(ProductState.Event.ReceivedError())
                }
                in 403..Int.MAX_VALUE -> {
                    // The named errorCode argument sends the same raw status code that the other
                    // methods pass positionally.
                    appService.apiErrorListener.onApiErrorCodeReceived(errorCode = response.status.value)
                    val apiError = response.parseError() ?: ErrorResponse(
                        error = BaseError(type = BaseError.Type.Unknown)
                    )
                    appService.apiErrorListener.onApiErrorReceived(apiError)
                    machine.transition(ProductState.Event.ReceivedError(response.parseError()))
                }
                400 -> {
                    val apiError = response.parseError()
                    if (apiError?.error?.code == "ThreeDSCheckNeededError") {
                        machine.transition(
                            ProductState.Event.ReceivedError(
                                ErrorResponse(
                                    error = BaseError(
                                        type = BaseError.Type.ThreeDSCheckNeeded,
                                        message = apiError.error!!.message
                                    )
                                )
                            )
                        )
                    } else {
                        machine.transition(ProductState.Event.ReceivedError(errorResponse = apiError))
                    }
                }
                else -> {
                    // A success status decodes ProductDetailsResponse in place. A decode failure
                    // is caught below and handled as a failure without a response.
                    machine.transition(ProductState.Event.ReceivedProductData(response.body<ProductDetailsResponse>()))
                }
            }
        } catch (throwable: Throwable) {
            if (throwable is CancellationException) throw throwable
            throwable.printStackTrace()
            // The inverted test handles plain failures first. message?.let reports the network
            // error only for exceptions with a message, and ReceivedError() follows in every case.
            if (throwable !is ResponseException) {
                throwable.message?.let {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(error = BaseError(type = BaseError.Type.Network))
                    )
                }
                machine.transition(ProductState.Event.ReceivedError())
            } else {
                // For a ResponseException the status picks the same branches as the response path,
                // and the 401 branch also forwards the code. A status outside these branches sends
                // nothing.
                when (throwable.response.status.value) {
                    401 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(errorCode = throwable.response.status.value)
                        val apiError = throwable.response.parseError() ?: ErrorResponse(
                            error = BaseError(type = BaseError.Type.Unauthorized)
                        )
                        appService.apiErrorListener.onApiErrorReceived(apiError)
                        machine.transition(ProductState.Event.ReceivedError())
                    }
                    503 -> {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                error = BaseError(type = BaseError.Type.MaintenanceMode)
                            )
                        )
                        machine.transition(ProductState.Event.ReceivedError())
                    }
                    in 403..Int.MAX_VALUE -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(errorCode = throwable.response.status.value)
                        val apiError = throwable.response.parseError() ?: ErrorResponse(
                            error = BaseError(type = BaseError.Type.Unknown)
                        )
                        appService.apiErrorListener.onApiErrorReceived(apiError)
                        machine.transition(ProductState.Event.ReceivedError(throwable.response.parseError()))
                    }
                    400 -> {
                        val apiError = throwable.response.parseError()
                        if (apiError?.error?.code == "ThreeDSCheckNeededError") {
                            machine.transition(
                                ProductState.Event.ReceivedError(
                                    ErrorResponse(
                                        error = BaseError(
                                            type = BaseError.Type.ThreeDSCheckNeeded,
                                            message = apiError.error!!.message
                                        )
                                    )
                                )
                            )
                        } else {
                            machine.transition(ProductState.Event.ReceivedError(errorResponse = apiError))
                        }
                    }
                }
            }
        }
    }

    // Loads a product description and sends the result, or the mapped error, to the state machine.
    private suspend fun productDescription(productId: String) {
        val spec: RequestSpec = RequestSpec.GetProductDescription(productId)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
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
        // When getToken returns null, let is skipped and no cart header is added.
        PreferenceUtils.getToken("cart_token")?.let { builder.header("cart", it) }

        try {
            val response = HttpStatement(builder, appService.client).execute()
            // The conditions are tested from the top down, so 503 must stay above the >= 403 test
            // to be reported as maintenance. In this response path a 401 only reaches the listener
            // and sends no machine event.
            when {
                response.status.value == 401 -> {
                    val attempt = response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(attempt)
                }

                response.status.value == 503 -> {
                    val attempt = ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    appService.apiErrorListener.onApiErrorReceived(attempt)
                    machine.transition(ProductState.Event.ReceivedError(null))
                }

                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val attempt = response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(attempt)
                    machine.transition(ProductState.Event.ReceivedError(response.parseError()))
                }

                response.status.value == 400 -> {
                    val errorBody = response.parseError()

                    if (errorBody?.error?.code == "ThreeDSCheckNeededError") {
                        machine.transition(
                            ProductState.Event.ReceivedError(
                                ErrorResponse(
                                    error = BaseError(
                                        message = errorBody.error.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded,
                                    )
                                )
                            )
                        )
                    } else {
                        machine.transition(ProductState.Event.ReceivedError(errorBody))
                    }
                }

                else -> {
                    // The declared type ProductDescription tells body() what to decode; the result
                    // is sent as ReceivedDescription.
                    val description: ProductDescription = response.body()
                    machine.transition(ProductState.Event.ReceivedDescription(description))
                }
            }
        } catch (error: Throwable) {
            if (error is CancellationException) throw error
            error.printStackTrace()
            if (error !is ResponseException) {
                if (error.message != null) {
                    val attempt = ErrorResponse(BaseError(type = BaseError.Type.Network))
                    appService.apiErrorListener.onApiErrorReceived(attempt)
                }

                machine.transition(ProductState.Event.ReceivedError(null))
                // Returning early keeps the status when below from running for exceptions that
                // carry no response.
                return
            }

            when (error.response.status.value) {
                401 -> {
                    // The literal 401 is passed as the code because this branch matches only that
                    // status.
                    appService.apiErrorListener.onApiErrorCodeReceived(401)
                    val attempt = error.response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(attempt)
                }

                in 403..502, in 504..Int.MAX_VALUE -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(error.response.status.value)
                    val attempt = error.response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(attempt)
                    machine.transition(
                        ProductState.Event.ReceivedError(
                            error.response.parseError()
                        )
                    )
                }

                503 -> {
                    val attempt = ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    appService.apiErrorListener.onApiErrorReceived(attempt)
                    machine.transition(ProductState.Event.ReceivedError(null))
                }

                400 -> {
                    val errorBody = error.response.parseError()

                    if (errorBody?.error?.code == "ThreeDSCheckNeededError") {
                        machine.transition(
                            ProductState.Event.ReceivedError(
                                ErrorResponse(
                                    error = BaseError(
                                        message = errorBody.error.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded,
                                    )
                                )
                            )
                        )
                    } else {
                        machine.transition(ProductState.Event.ReceivedError(errorBody))
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Loads the specifications for productId and sends ReceivedSpecification. The payload type
     * that body() decodes is inferred from that event's parameter. 503 is tested first in both the
     * response and exception paths, which keeps it out of the 403-and-above branch. A 401 only
     * reaches the listener.
     */
    private suspend fun productSpecification(productId: String) {
        val spec = RequestSpec.GetProductSpecifications(productId)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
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
        PreferenceUtils.getToken("cart_token")?.let { builder.header("cart", it) }

        try {
            val response = HttpStatement(builder, appService.client).execute()

            // Because 503 is the first branch, its place before the range is what keeps it from
            // being handled as a generic error.
            when(response.status.value) {
                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.MaintenanceMode
                            )
                        )
                    )
                    // Maintenance sends a null error to the machine, since the listener already
                    // received the MaintenanceMode error.
                    machine.transition(ProductState.Event.ReceivedError(errorResponse = null))
                }
                401 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        response.parseError()
                            ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    )
                }
                in 403..Int.MAX_VALUE -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(
                        response.parseError()
                            ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    )
                    // The event carries a second parse of the body with no fallback, while the
                    // listener above got the Unknown fallback when parsing failed.
                    machine.transition(
                        ProductState.Event.ReceivedError(
                            errorResponse = response.parseError()
                        )
                    )
                }
                400 -> {
                    val error = response.parseError()

                    if (error?.error?.code == "ThreeDSCheckNeededError") machine.transition(
                        ProductState.Event.ReceivedError(
                            ErrorResponse(
                                BaseError(
                                    message = error.error!!.message,
                                    type = BaseError.Type.ThreeDSCheckNeeded
                                )
                            )
                        )
                    )
                    else machine.transition(ProductState.Event.ReceivedError(errorResponse = error))
                }
                else -> machine.transition(
                    ProductState.Event.ReceivedSpecification(response.body())
                )
            }

        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            e.printStackTrace()

            if (e !is ResponseException) {
                // The network error reaches the listener only for exceptions with a message; the
                // ReceivedError below is sent either way.
                e.message?.let {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.Network
                            )
                        )
                    )
                }
                machine.transition(
                    ProductState.Event.ReceivedError(
                        errorResponse = null
                    )
                )
            }
            else {
                // The exception statuses repeat the response mapping, and here the 401 branch also
                // sends the code. Statuses with no branch send no event.
                when (e.response.status.value) {
                    503 -> {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.MaintenanceMode
                                )
                            )
                        )
                        machine.transition(ProductState.Event.ReceivedError(errorResponse = null))
                    }
                    401 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(
                            e.response.parseError()
                                ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                        )
                    }
                    in 403..Int.MAX_VALUE -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(
                            e.response.parseError()
                                ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                        )
                        machine.transition(
                            ProductState.Event.ReceivedError(
                                errorResponse = e.response.parseError()
                            )
                        )
                    }
                    400 -> {
                        val error = e.response.parseError()

                        if (error?.error?.code == "ThreeDSCheckNeededError") machine.transition(
                            ProductState.Event.ReceivedError(
                                ErrorResponse(
                                    BaseError(
                                        message = error.error!!.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                )
                            )
                        )
                        else machine.transition(ProductState.Event.ReceivedError(errorResponse = error))
                    }
                }
            }
        }
    }

    // Loads the items related to a product and passes them, or the error, to the state machine.
    private suspend fun relatedItems(productId: String) {
        // The related items request has the same shape as the other calls; only windowSection from
        // its response reaches the machine.
        val requestSpec: RequestSpec = RequestSpec.GetProductRelatedItems(productId)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = requestSpec.method
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + requestSpec.path)
        for ((name, value) in requestSpec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        val body = requestSpec.body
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
            // The status value is read once and reused by every branch below.
            val streamReader = response.status.value
            // Each branch returns after reporting, so only statuses without a branch fall through
            // to the decode after the when. Example: 404 takes the 403-and-above branch and
            // returns, while 200 falls through and sends ReceivedRelatedItems.
            when (streamReader) {
                401 -> {
                    val error = response.parseError()
                    if (error == null) {
                        val error1 =
                            BaseError(type = BaseError.Type.Unauthorized)
                        val errorResponse = ErrorResponse(error1)
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    } else {
                        appService.apiErrorListener.onApiErrorReceived(error)
                    }
                    return
                }
                503 -> {
                    // The listener is held in a local only for this branch; it is the same
                    // appService.apiErrorListener the other branches call directly.
                    val apiErrorListener: ApiErrorListener = appService.apiErrorListener
                    val error = BaseError(
                        type = BaseError.Type.MaintenanceMode
                    )
                    val errorResponse = ErrorResponse(error)
                    apiErrorListener.onApiErrorReceived(errorResponse)
                    machine.transition(
                        ProductState.Event.ReceivedError(
                            null
                        )
                    )
                    return
                }
                in 403..Int.MAX_VALUE -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(streamReader)
                    val error = response.parseError()
                    if (error == null) {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                        )
                    } else {
                        appService.apiErrorListener.onApiErrorReceived(error)
                    }
                    machine.transition(
                        ProductState.Event.ReceivedError(
                            response.parseError()
                        )
                    )
                    return
                }
                400 -> {
                    val error = response.parseError()
                    // The explicit null check on error and the code comparison together make
                    // error.error non-null for the message read below.
                    if (error != null && error.error?.code == "ThreeDSCheckNeededError") {
                        val value = BaseError(
                            type = BaseError.Type.ThreeDSCheckNeeded,
                            message = error.error.message
                        )
                        machine.transition(
                            ProductState.Event.ReceivedError(
                                ErrorResponse(value)
                            )
                        )
                    } else {
                        machine.transition(
                            ProductState.Event.ReceivedError(
                                error
                            )
                        )
                    }
                    return
                }
            }
            // Reached only for statuses that none of the branches above returned on; a decode
            // failure goes to the catch as a failure without a response.
            val data = response.body<ProductRelatedItemsResponse>()
            machine.transition(ProductState.Event.ReceivedRelatedItems(data.windowSection))
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            // Plain failures return after their single ReceivedError(null), so the status when
            // below only sees ResponseException.
            if (e !is ResponseException) {
                if (e.message != null) {
                    val value = BaseError(
                        type = BaseError.Type.Network
                    )
                    val errorResponse = ErrorResponse(value)
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                }
                machine.transition(ProductState.Event.ReceivedError(null))
                return
            }
            // Each listed status mirrors the response path and returns; the empty else leaves
            // other statuses without an event.
            when (e.response.status.value) {
                401 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val error = e.response.parseError()
                    if (error == null) {
                        val error =
                            BaseError(type = BaseError.Type.Unauthorized)
                        val errorResponse = ErrorResponse(error)
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    } else {
                        appService.apiErrorListener.onApiErrorReceived(error)
                    }
                    return
                }
                503 -> {
                    val apiErrorListener: ApiErrorListener = appService.apiErrorListener
                    val error = BaseError(
                        type = BaseError.Type.MaintenanceMode
                    )
                    val errorResponse = ErrorResponse(error)
                    apiErrorListener.onApiErrorReceived(errorResponse)
                    machine.transition(
                        ProductState.Event.ReceivedError(
                            null
                        )
                    )
                    return
                }
                in 403..Int.MAX_VALUE -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val error = e.response.parseError()
                    if (error == null) {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                        )
                    } else {
                        appService.apiErrorListener.onApiErrorReceived(error)
                    }
                    machine.transition(
                        ProductState.Event.ReceivedError(
                            e.response.parseError()
                        )
                    )
                    return
                }
                400 -> {
                    val error = e.response.parseError()
                    if (error != null && error.error?.code == "ThreeDSCheckNeededError") {
                        val value = BaseError(
                            type = BaseError.Type.ThreeDSCheckNeeded,
                            message = error.error.message
                        )
                        machine.transition(
                            ProductState.Event.ReceivedError(
                                ErrorResponse(value)
                            )
                        )
                    } else {
                        machine.transition(
                            ProductState.Event.ReceivedError(
                                error
                            )
                        )
                    }
                    return
                }
                else -> {

                }
            }
        }
    }

    /**
     * Loads the stores for productId and sends ReceivedStores with the decoded list. It runs both
     * as the fourth step of FetchProductData and on its own for FetchStores, so its events can
     * arrive in either situation.
     */
    private suspend fun fetchStoreAddresses(productId: String) {
        // Local helper that wraps a bare error type in an ErrorResponse. It is visible only inside
        // this method and builds every fallback error and the maintenance error here.
        fun fallbackError(type: BaseError.Type): ErrorResponse {
            return ErrorResponse(BaseError(type = type))
        }

        val spec: RequestSpec = RequestSpec.ProductStores(id = productId)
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

            // An if/else chain with the same order as the when blocks: 401, 503, >= 403, 400, then
            // success.
            if (response.status.value == 401) {
                val errorResponse = response.parseError()

                appService.apiErrorListener.onApiErrorReceived(
                    errorResponse ?: fallbackError(BaseError.Type.Unauthorized)
                )
            } else if (response.status.value == 503) {
                appService.apiErrorListener.onApiErrorReceived(
                    fallbackError(BaseError.Type.MaintenanceMode)
                )

                machine.transition(ProductState.Event.ReceivedError(errorResponse = null))
            } else if (response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)

                val errorResponse = response.parseError()

                appService.apiErrorListener.onApiErrorReceived(
                    errorResponse ?: fallbackError(BaseError.Type.Unknown)
                )

                // The error body is parsed again for the state event
                machine.transition(
                    ProductState.Event.ReceivedError(errorResponse = response.parseError())
                )
            } else if (response.status.value == 400) {
                val errorResponse = response.parseError()

                // The code comparison succeeds only for a non-null errorResponse, so its error can
                // be read with ?. for the message.
                if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                    machine.transition(
                        ProductState.Event.ReceivedError(
                            errorResponse = ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.ThreeDSCheckNeeded,
                                    message = errorResponse.error?.message
                                )
                            )
                        )
                    )
                } else {
                    machine.transition(
                        ProductState.Event.ReceivedError(errorResponse = errorResponse)
                    )
                }
            } else {
                val responseBody = response.body<ProductStoresResponse>()

                // Only the stores list from the decoded response is sent to the machine.
                machine.transition(ProductState.Event.ReceivedStores(responseBody.stores))
            }
        } catch (cause: Throwable) {
            if (cause is CancellationException) throw cause
            cause.printStackTrace()

            // A ResponseException is mapped by status, and its 401 branch also forwards the code.
            // Any other throwable becomes a network error and ReceivedError(null).
            when (cause) {
                is ResponseException -> {
                    when (cause.response.status.value) {
                        401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(
                                cause.response.status.value
                            )

                            val errorResponse = cause.response.parseError()

                            appService.apiErrorListener.onApiErrorReceived(
                                errorResponse ?: fallbackError(BaseError.Type.Unauthorized)
                            )
                        }
                        503 -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                fallbackError(BaseError.Type.MaintenanceMode)
                            )

                            machine.transition(ProductState.Event.ReceivedError(errorResponse = null))
                        }
                        in 403..Int.MAX_VALUE -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(
                                cause.response.status.value
                            )

                            val errorResponse = cause.response.parseError()

                            appService.apiErrorListener.onApiErrorReceived(
                                errorResponse ?: fallbackError(BaseError.Type.Unknown)
                            )

                            // The error body is parsed again for the state event
                            machine.transition(
                                ProductState.Event.ReceivedError(
                                    errorResponse = cause.response.parseError()
                                )
                            )
                        }
                        400 -> {
                            val errorResponse = cause.response.parseError()

                            if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                                machine.transition(
                                    ProductState.Event.ReceivedError(
                                        errorResponse = ErrorResponse(
                                            error = BaseError(
                                                type = BaseError.Type.ThreeDSCheckNeeded,
                                                message = errorResponse.error?.message
                                            )
                                        )
                                    )
                                )
                            } else {
                                machine.transition(
                                    ProductState.Event.ReceivedError(errorResponse = errorResponse)
                                )
                            }
                        }
                    }
                }
                else -> {
                    // The message check decides only whether the listener is told; the machine
                    // event follows regardless.
                    if (cause.message != null)
                        appService.apiErrorListener.onApiErrorReceived(
                            fallbackError(BaseError.Type.Network)
                        )

                    machine.transition(ProductState.Event.ReceivedError(errorResponse = null))
                }
            }
        }
    }

    // Requests the gift card info and reports the result or the error to the machine and the app service.
    private suspend fun fetchGiftCardInfo() {
        // GiftCardInfo is used without arguments, so every call builds the same path and query;
        // only the headers can differ.
        val spec: RequestSpec = RequestSpec.GiftCardInfo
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
            // Conditions are tested from the top down, so 503 sits above the >= 403 test to get
            // its maintenance handling. A 401 here only reaches the listener.
            when {
                response.status.value == 401 -> {
                    val errorResponse = parseError(response)
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                }
                response.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                    machine.transition(ProductState.Event.ReceivedError(null))
                }
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val errorResponse = parseError(response)
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    machine.transition(ProductState.Event.ReceivedError(parseError(response)))
                }
                response.status.value == 400 -> {
                    val errorResponse = parseError(response)
                    // The !! operators below follow a successful comparison with a non-null code,
                    // which already shows errorResponse and its error are non-null.
                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        val threeDSError = ErrorResponse(
                            BaseError(
                                message = errorResponse!!.error!!.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        )
                        machine.transition(ProductState.Event.ReceivedError(threeDSError))
                    } else {
                        machine.transition(ProductState.Event.ReceivedError(errorResponse))
                    }
                }
                else -> {
                    // A success status decodes GiftCardInfoResponse and sends it whole as
                    // ReceivedGiftCardInfo.
                    val giftCardInfo = response.body<GiftCardInfoResponse>()
                    machine.transition(ProductState.Event.ReceivedGiftCardInfo(giftCardInfo))
                }
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            // A failure without a response sends the network error when it has a message and then
            // returns after ReceivedError(null), so the status checks below only see
            // ResponseException.
            if (e !is ResponseException) {
                if (e.message != null) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.Network))
                    )
                }
                machine.transition(ProductState.Event.ReceivedError(null))
                return
            }
            when {
                // Unlike the response path, this path also forwards the 401 code to the listener;
                // a status matching none of these conditions sends nothing.
                e.response.status.value == 401 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val errorResponse = parseError(e.response)
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                }
                e.response.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                    machine.transition(ProductState.Event.ReceivedError(null))
                }
                e.response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val errorResponse = parseError(e.response)
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    machine.transition(ProductState.Event.ReceivedError(parseError(e.response)))
                }
                e.response.status.value == 400 -> {
                    val errorResponse = parseError(e.response)
                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        val threeDSError = ErrorResponse(
                            BaseError(
                                message = errorResponse!!.error!!.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        )
                        machine.transition(ProductState.Event.ReceivedError(threeDSError))
                    } else {
                        machine.transition(ProductState.Event.ReceivedError(errorResponse))
                    }
                }
            }
        }
    }

    // Loads the gift cards and maps the response or any error to state machine transitions.
    private suspend fun fetchGiftCards() {
        val spec: RequestSpec = RequestSpec.GiftCards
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
            // Error branches return, and the empty else lets all other statuses continue to the
            // decode after the when.
            when (response.status.value) {
                401 -> {
                    val errorResponse = response.parseError() ?: ErrorResponse(
                        error = BaseError(type = BaseError.Type.Unauthorized)
                    )
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    return
                }

                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            BaseError(type = BaseError.Type.MaintenanceMode)
                        )
                    )
                    machine.transition(ProductState.Event.ReceivedError(null))
                    return
                }

                in 403..Int.MAX_VALUE -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val errorResponse = response.parseError() ?: ErrorResponse(
                        BaseError(type = BaseError.Type.Unknown)
                    )
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    machine.transition(ProductState.Event.ReceivedError(response.parseError()))
                    return
                }

                400 -> {
                    val errorResponse = response.parseError()
                    // 400 goes through handleErrorResponse, which applies the same 3-D Secure
                    // mapping that other methods write inline.
                    handleErrorResponse(errorResponse)
                    return
                }

                else -> {}
            }
            // Reached only for statuses below 403 other than 400 and 401. Only the products list
            // from the decoded response is sent as ReceivedGiftCards.
            val productsResponse = response.body<GiftCardsResponse>()
            val products = productsResponse.products
            machine.transition(ProductState.Event.ReceivedGiftCards(products))
        } catch (exception: Throwable) {
            // Cancellation is rethrown so the init coroutine stops cleanly when parentJob is
            // cancelled.
            if (exception is CancellationException) throw exception
            exception.printStackTrace()
            when (exception) {
                is ResponseException -> {
                    when (exception.response.status.value) {
                        401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(exception.response.status.value)
                            val errorResponse =
                                exception.response.parseError() ?: ErrorResponse(
                                    BaseError(type = BaseError.Type.Unauthorized)
                                )
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            return
                        }

                        503 -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(
                                    BaseError(
                                        type = BaseError.Type.MaintenanceMode
                                    )
                                )
                            )
                            machine.transition(ProductState.Event.ReceivedError(null))
                            return
                        }

                        in 403..Int.MAX_VALUE -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(exception.response.status.value)
                            val errorResponse = exception.response.parseError() ?: ErrorResponse(
                                BaseError(type = BaseError.Type.Unknown)
                            )
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            machine.transition(ProductState.Event.ReceivedError(exception.response.parseError()))
                            return
                        }

                        400 -> {
                            val errorResponse = exception.response.parseError()
                            // This 400 branch has no return, but nothing follows the when, so the
                            // method ends here anyway.
                            handleErrorResponse(errorResponse)
                        }
                    }
                }

                else -> {

                    // The network error is reported only for failures with a message;
                    // ReceivedError(null) is sent in every case.
                    if (exception.message != null) {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                BaseError(type = BaseError.Type.Network)
                            )
                        )
                    }

                    machine.transition(ProductState.Event.ReceivedError(null))
                }
            }

        }
    }

    /**
     * Checks the balance of one gift card. Execution and response handling sit in separate try
     * blocks that both feed handleFailure, so a network failure and a decode failure inside
     * handleResponse are handled alike. Every error event on this path carries shouldDismiss =
     * true.
     */
    private suspend fun fetchGiftCardRemainingBalance(request: ProductState.Request.FetchGiftCardRemainingBalance) {
        // The number and PIN from the request become the JSON body of the balance call.
        val giftCardRequest = GiftCardRequest(request.giftCardNumber, request.giftCardPin)
        val spec: RequestSpec = RequestSpec.GiftCardRemainingBalance(giftCardRequest)

        val requestBuilder = HttpRequestBuilder()
        requestBuilder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        requestBuilder.method = spec.method
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        requestBuilder.url(urlBuilder.build())
        val body = spec.body
        if (body != null) {
            requestBuilder.header("Content-Type", "application/json")
            requestBuilder.setBody(body)
        }
        requestBuilder.header("X-Accept-Version", appService.acceptVersion)
        requestBuilder.header("X-Device-Type", "Android")
        requestBuilder.header("X-App-Version", "2.37")
        val token = PreferenceUtils.getToken("cart_token")
        if (token != null) {
            requestBuilder.header("cart", token)
        }

        // The catch returns early, so handleResponse never runs without a response. A
        // CancellationException caught here is rethrown by handleFailure.
        val httpResponse = try {
            HttpStatement(requestBuilder, appService.client).execute()
        } catch (exception: Throwable) {
            handleFailure(exception)
            return
        }
        try {
            handleResponse(httpResponse)
        } catch (exception: Throwable) {
            handleFailure(exception)
        }
    }

    /**
     * Maps a balance response to events in the usual order of 401, 503, 403 and above, and 400,
     * and otherwise decodes GiftCardBalanceResponse. Each error branch returns after its event.
     * Example: a 200 sends ReceivedGiftCardRemainingBalance with the decoded giftCardBalance; a
     * 401 sends the parsed or Unauthorized error to the listener and ReceivedError(null,
     * shouldDismiss = true).
     */
    private suspend fun handleResponse(response: HttpResponse) {
        val statusCode = response.status.value
        if (statusCode == 401) {
            // notifyError sends the parsed body when there is one and otherwise an Unauthorized
            // error, so the listener always gets a value.
            notifyError(response.parseError(), BaseError.Type.Unauthorized)
            machine.transition(ProductState.Event.ReceivedError(null, shouldDismiss = true))
            return
        }

        // Check maintenance mode
        if (statusCode == 503) {
            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
            machine.transition(ProductState.Event.ReceivedError(null, shouldDismiss = true))
            return
        }

        // Check general errors
        if (statusCode >= 403) {
            // The code goes to the listener before the error itself, as in the other methods.
            appService.apiErrorListener.onApiErrorCodeReceived(statusCode)

            notifyError(response.parseError(), BaseError.Type.Unknown)

            // The event gets a second parse with no fallback, so it carries null when the body
            // holds no error.
            machine.transition(ProductState.Event.ReceivedError(response.parseError(), shouldDismiss = true))
            return
        }

        // Handle bad requests
        if (statusCode == 400) {
            // transitionError handles the 3-D Secure code and sets shouldDismiss = true on both of
            // its events.
            transitionError(response.parseError())
            return
        }

        // A decode failure throws out of handleResponse and is handled by handleFailure in the
        // caller's second try block.
        val model = response.body<GiftCardBalanceResponse>()

        machine.transition(ProductState.Event.ReceivedGiftCardRemainingBalance(model.giftCardBalance))
    }

    /**
     * Shared failure handling for both halves of the balance call. It rethrows cancellation before
     * anything else, so callers may pass any throwable. A ResponseException is mapped by status
     * and returns inside the when, including unlisted statuses, which return with no event. Every
     * other throwable falls through to the network report and ReceivedError(null, shouldDismiss =
     * true).
     */
    private suspend fun handleFailure(exception: Throwable) {
        if (exception is CancellationException) throw exception
        exception.printStackTrace()
        // Check errors
        when (exception) {
            is ResponseException -> {
                val statusCode = exception.response.status.value
                // Same status mapping as handleResponse, and the 401 branch also forwards its code
                // to the listener.
                when (statusCode) {
                    401 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(statusCode)
                        notifyError(exception.response.parseError(), BaseError.Type.Unauthorized)
                        machine.transition(ProductState.Event.ReceivedError(null, shouldDismiss = true))
                        return
                    }
                    503 -> {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                BaseError(type = BaseError.Type.MaintenanceMode)
                            )
                        )
                        machine.transition(ProductState.Event.ReceivedError(null, shouldDismiss = true))
                        return
                    }
                    in 403..Int.MAX_VALUE -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(statusCode)
                        notifyError(exception.response.parseError(), BaseError.Type.Unknown)
                        machine.transition(ProductState.Event.ReceivedError(exception.response.parseError(), shouldDismiss = true))
                        return
                    }
                    400 -> {
                        transitionError(exception.response.parseError())
                        return
                    }
                    else -> return
                }
            }
            else -> {}
        }

        // Check generic errors
        if (exception.message != null) {
            // Only failures with a message are reported as network errors; the dismissing
            // ReceivedError below is sent either way.
            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Network)))
        }
        machine.transition(ProductState.Event.ReceivedError(null, shouldDismiss = true))
    }

    /**
     * Sends the parsed error to the listener when there is one, or a new error of the given type
     * otherwise. It never calls the machine, so callers send their own event afterwards.
     */
    private fun notifyError(errorResponse: ErrorResponse?, type: BaseError.Type) {
        if (errorResponse != null) {
            appService.apiErrorListener.onApiErrorReceived(errorResponse)
        } else {
            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = type)))
        }
    }

    /**
     * Sends the 400 outcome of the balance call. A ThreeDSCheckNeededError code becomes a
     * ThreeDSCheckNeeded error carrying the server's message, and anything else, including null,
     * is passed on as parsed. Both variants set shouldDismiss = true, which is what separates this
     * from handleErrorResponse.
     */
    private fun transitionError(
        errorResponse: ErrorResponse?,
    ) {
        if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
            machine.transition(ProductState.Event.ReceivedError(ErrorResponse(BaseError(message = errorResponse.error.message, type = BaseError.Type.ThreeDSCheckNeeded)), shouldDismiss = true))
            return
        }
        machine.transition(ProductState.Event.ReceivedError(errorResponse, shouldDismiss = true))
    }

    /**
     * Subscribes the product to price-drop notifications on the given channels. On success it
     * stores the product in the interests repository and then sends NotificationChanged. The
     * request is built in apply blocks but gets the same headers in the same order as the other
     * methods, and client.request sends it directly.
     */
    private suspend fun notifyForPriceDrop(product: Product, notificationChannels: NotificationChannels) {
        val spec = RequestSpec.NotifyMe(
            NotifyMeBody(
                id = product.itemId,
                notificationType = NotificationType.PRICE_DROP,
                channels = notificationChannels,
            )
        )
        // The first apply sets language, method, URL and body; the second adds the version, device
        // and cart headers. Both run on the same builder before it is sent.
        val httpRequestBuilder = HttpRequestBuilder().apply {
            header("Accept-Language", PreferenceUtils.getCurrentLanguage())
            this.method = spec.method
            url(URLBuilder(Endpoint.endpoint.getUrl() + spec.path).apply {
                spec.query.forEach { (name, value) ->
                    parameters.append(name, value)
                }
            }.build())

            // The JSON Content-Type and the body are set only when the spec has a body.
            // OutgoingContent keeps a null body type so it is sent as-is, while any other object
            // is tagged as Any.
            spec.body?.let { body ->
                header(HttpHeaders.ContentType, "application/json")
                when (body) {
                    is OutgoingContent -> {
                        setBody(body)
                        bodyType = null
                    }
                    else -> {
                        setBody(body)
                        bodyType = typeInfo<Any>()
                    }
                }
            }
        }.apply {
            header("X-Accept-Version", appService.acceptVersion)
            header("X-Device-Type", "Android")
            header("X-App-Version", "2.37")
            // The cart header is added only when a cart token is stored.
            PreferenceUtils.getToken("cart_token")?.let { token ->
                header("cart", token)
            }
        }

        try {
            val response = appService.client.request(httpRequestBuilder)
            // 401, 503 and 400 are matched through HttpStatusCode constants, and everything else
            // is decided in else by comparing the status to 403. Example: 200 stores the interest
            // and sends NotificationChanged; 404 reports the code and the parsed or Unknown error
            // and then sends ReceivedError.
            when (response.status.value) {
                // 401 notifies the listener, falling back to an Unauthorized error when the body
                // does not parse, then sends ReceivedError(null).
                HttpStatusCode.Unauthorized.value -> {
                    // The listener gets the parsed error or an Unauthorized fallback, while the
                    // machine gets ReceivedError(null).
                    val errorResponse = parseError(response)
                        ?: ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Unauthorized
                            )
                        )
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    machine.transition(ProductState.Event.ReceivedError(null))
                }

                HttpStatusCode.ServiceUnavailable.value -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.MaintenanceMode
                            )
                        )
                    )
                    machine.transition(ProductState.Event.ReceivedError(null))
                }

                // The code comparison succeeds only for a non-null errorResponse with a non-null
                // error, so the message below is read directly.
                HttpStatusCode.BadRequest.value -> {
                    val errorResponse = parseError(response)
                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        val updatedErrorResponse = ErrorResponse(
                            BaseError(
                                type = BaseError.Type.ThreeDSCheckNeeded,
                                message = errorResponse.error.message
                            )
                        )
                        machine.transition(ProductState.Event.ReceivedError(updatedErrorResponse))
                    } else {
                        machine.transition(ProductState.Event.ReceivedError(errorResponse))
                    }
                }

                else -> {
                    // Statuses below 403 that are not 400 or 401 count as success. The interest is
                    // added only after the body read returns, so a failure while reading leaves
                    // the repository unchanged.
                    if (response.status.value < 403) {
                        val httpResponse: HttpResponse = response.body()
                        interestsRepository.addInterest(
                            InterestedProduct(
                                product = product
                            )
                        )
                        machine.transition(
                            ProductState.Event.NotificationChanged
                        )
                    } else {
                        appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                        val errorResponse = parseError(response) ?: ErrorResponse(
                            BaseError(type =
                            BaseError.Type.Unknown
                            )
                        )
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                        // The state gets a freshly parsed error, without the fallback
                        machine.transition(ProductState.Event.ReceivedError(parseError(response)))
                    }
                }
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            // A ResponseException goes through the status mapping; any other throwable becomes a
            // network error and ReceivedError(null).
            if (e is ResponseException) {
                when (e.response.status.value) {
                    HttpStatusCode.Unauthorized.value -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        val errorResponse = parseError(e.response)
                            ?: ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.Unauthorized
                                )
                            )
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                        machine.transition(ProductState.Event.ReceivedError(null))
                    }
                    HttpStatusCode.ServiceUnavailable.value -> {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.MaintenanceMode
                                )
                            )
                        )
                        machine.transition(ProductState.Event.ReceivedError(null))
                    }
                    else -> {
                        // Inside else, the >= 403 test comes before the == 400 test; the two do
                        // not overlap, and a status such as 402 or any below 400 matches neither
                        // and sends no event.
                        if (e.response.status.value >= 403) {
                            appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                            val errorResponse = parseError(e.response) ?: ErrorResponse(
                                BaseError(type =
                                BaseError.Type.Unknown
                                )
                            )
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            // The state gets a freshly parsed error, without the fallback
                            machine.transition(ProductState.Event.ReceivedError(parseError(e.response)))
                        } else if (e.response.status.value == 400) {
                            val errorResponse = parseError(e.response)
                            if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                                val updatedErrorResponse = ErrorResponse(
                                    BaseError(
                                        type = BaseError.Type.ThreeDSCheckNeeded,
                                        message = errorResponse.error.message
                                    )
                                )
                                machine.transition(ProductState.Event.ReceivedError(updatedErrorResponse))
                            } else {
                                machine.transition(ProductState.Event.ReceivedError(errorResponse))
                            }
                        }
                    }
                }
            } else {
                // The network error reaches the listener only for failures with a message, and
                // ReceivedError(null) is sent in every case.
                if (e.message != null) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.Network
                            )
                        )
                    )
                }
                machine.transition(ProductState.Event.ReceivedError(null))
            }
        }
    }

    /**
     * The same subscription as notifyForPriceDrop, but with the BACK_IN_STOCK type and a plain
     * builder. A 400 goes to handleErrorResponse and any thrown failure to handleException. The
     * product is stored as an interest only after a successful response.
     */
    private suspend fun notifyBackInStock(product: Product, notificationChannels: NotificationChannels) {
        val spec: RequestSpec = RequestSpec.NotifyMe(
            NotifyMeBody(
                id = product.itemId,
                notificationType = NotificationType.BACK_IN_STOCK,
                channels = notificationChannels,
            )
        )
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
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
        PreferenceUtils.getToken("cart_token")?.let { token ->
            builder.header("cart", token)
        }
        try {
            val response = HttpStatement(builder, appService.client).execute()
            if (response.status.value == 401) {
                // A 401 is reported to the listener, then ReceivedError(null) is sent.
                val error: ErrorResponse? = response.parseError()
                appService.apiErrorListener.onApiErrorReceived(
                    error ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                )
                machine.transition(ProductState.Event.ReceivedError(null))

            } else if (response.status.value == 503) {
                val error = ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                appService.apiErrorListener.onApiErrorReceived(error)
                machine.transition(ProductState.Event.ReceivedError(null))

            } else if (response.status.value >= 403) {
                // The code goes to the listener, then the parsed or Unknown error; the event takes
                // a fresh parse without the fallback.
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                val error: ErrorResponse? = response.parseError()
                appService.apiErrorListener.onApiErrorReceived(
                    error ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                )
                machine.transition(ProductState.Event.ReceivedError(response.parseError()))

            } else if (response.status.value == 400) {
                val error: ErrorResponse? = response.parseError()
                // handleErrorResponse turns the 3-D Secure code into its own error type and sends
                // any other parsed body, or null, as is.
                handleErrorResponse(error)

            } else {
                response.body<HttpResponse>()
                // The product is recorded as an interest only after the body has been read, and
                // NotificationChanged follows the repository call.
                interestsRepository.addInterest(InterestedProduct(product))
                machine.transition(ProductState.Event.NotificationChanged)
            }
        } catch (e: Throwable) {
            // Cancellation has to be rethrown here, because handleException does not check for it
            // and would report a cancelled request as an error.
            if (e is CancellationException) throw e
            handleException(e)
        }
    }

    /**
     * Shared 400 handler for fetchGiftCards, notifyBackInStock and handleException. A
     * ThreeDSCheckNeededError code is rebuilt as a ThreeDSCheckNeeded error with the server's
     * message, and any other body, or null, is sent as parsed. Unlike transitionError, it leaves
     * the event's remaining arguments at their defaults.
     */
    private fun handleErrorResponse(response: ErrorResponse?) {
        // A required 3-D Secure check is reported with its own error type.
        if (response?.error?.code == "ThreeDSCheckNeededError") {
            machine.transition(
                ProductState.Event.ReceivedError(
                    ErrorResponse(
                        error = BaseError(
                            message = response.error.message,
                            type = BaseError.Type.ThreeDSCheckNeeded,
                        )
                    )
                )
            )
        } else {
            machine.transition(ProductState.Event.ReceivedError(response))
        }
    }

    /**
     * Maps a failure thrown in notifyBackInStock to listener calls and events, in the usual status
     * order. It expects cancellation to be filtered out already. A ResponseException whose status
     * has no branch, such as one below 400, sends no event, while any other throwable ends in
     * ReceivedError(null).
     */
    private suspend fun handleException(e: Throwable) {
        e.printStackTrace()
        if (e is ResponseException) {
            // Unlike the response path of notifyBackInStock, this 401 branch also forwards the
            // code to the listener.
            if (e.response.status.value == 401) {
                appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                val response: ErrorResponse? = e.response.parseError()
                appService.apiErrorListener.onApiErrorReceived(
                    response ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                )
                machine.transition(ProductState.Event.ReceivedError(null))

            } else if (e.response.status.value == 503) {
                val error = ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                appService.apiErrorListener.onApiErrorReceived(error)
                machine.transition(ProductState.Event.ReceivedError(null))

            } else if (e.response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                val response: ErrorResponse? = e.response.parseError()
                appService.apiErrorListener.onApiErrorReceived(
                    response ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                )
                machine.transition(ProductState.Event.ReceivedError(e.response.parseError()))

            } else if (e.response.status.value == 400) {
                val response: ErrorResponse? = e.response.parseError()
                handleErrorResponse(response)
            }
        } else {
            // The message check decides only the listener call; the machine always gets
            // ReceivedError(null) for a failure without a response.
            if (e.message != null) {
                val error = ErrorResponse(BaseError(type = BaseError.Type.Network))
                appService.apiErrorListener.onApiErrorReceived(error)
            }
            machine.transition(ProductState.Event.ReceivedError(null))
        }
    }

    /**
     * Product notifications unsubscription request.
     *
     * @param id Product ID.
     * @param type Notification type.
     */
    private suspend fun unsubscribeFromNotifications(id: String, type: NotificationType) {
        val body = RemoveNotificationBody(id = id, notificationType = type)
        // RemoveNotifyMe, ReceivedError and NotificationChanged are imported directly, so this
        // method names them without the RequestSpec or ProductState.Event prefix.
        val spec: RequestSpec = RemoveNotifyMe(requestBody = body)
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
            // client.request sends the builder at once. As with HttpStatement.execute, error
            // statuses arrive here as responses unless the client validates responses.
            val response = appService.client.request(builder)
            if (response.status.value == 401) {
                val errorResponse: ErrorResponse = response.parseError() ?: run {
                    val error = BaseError(type = BaseError.Type.Unauthorized)
                    ErrorResponse(error = error)
                }
                // A 401 notifies the error listener, then ReceivedError(null) is sent.
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
                machine.transition(ReceivedError(errorResponse = null))
                return
            }
            if (response.status.value == 503) {
                val error = BaseError(type = BaseError.Type.MaintenanceMode)
                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(error = error))
                machine.transition(ReceivedError(errorResponse = null))
                return
            }
            // 401 and 503 have already returned, so this test only sees other statuses of 403 and
            // above. The event gets a fresh parse without the Unknown fallback.
            if (response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                val errorResponse: ErrorResponse = response.parseError() ?: run {
                    val error = BaseError(type = BaseError.Type.Unknown)
                    ErrorResponse(error = error)
                }
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
                machine.transition(ReceivedError(errorResponse = response.parseError()))
                return
            }
            // 400 is tested after the >= 403 test, but the two never overlap; the 3-D Secure code
            // becomes its own error type.
            if (response.status.value == 400) {
                val errorResponse: ErrorResponse? = response.parseError()
                val code = errorResponse?.error?.code
                if (code == "ThreeDSCheckNeededError") {
                    // A 3DS check is required.
                    machine.transition(
                        ReceivedError(
                            errorResponse = ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.ThreeDSCheckNeeded,
                                    message = errorResponse?.error?.message
                                )
                            )
                        )
                    )
                } else {
                    machine.transition(ReceivedError(errorResponse = errorResponse))
                }
                return
            }
            // Reached only for statuses below 403 other than 400 and 401. The body is read before
            // the repository call, so the interest is removed only once the response has been read
            // in full.
            response.body<HttpResponse>()
            // The repository call receives only the product id, not the notification type that was
            // unsubscribed.
            interestsRepository.removeInterestedProduct(id)
            machine.transition(NotificationChanged)
        } catch (t: Throwable) {
            if (t is CancellationException) throw t
            t.printStackTrace()
            // A ResponseException is mapped by status and then returns; any other throwable
            // becomes a network error and ReceivedError(null).
            when (t) {
                is ResponseException -> {
                    when (t.response.status.value) {
                        401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)

                            val errorResponse: ErrorResponse = t.response.parseError() ?: run {
                                val error = BaseError(type = BaseError.Type.Unauthorized)
                                ErrorResponse(error =  error)
                            }
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            machine.transition(ReceivedError(errorResponse = null))
                        }
                        503 -> {
                            val error = BaseError(type = BaseError.Type.MaintenanceMode)
                            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(error = error))
                            machine.transition(ReceivedError(errorResponse = null))
                        }
                        in 403..Int.MAX_VALUE -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                            val errorResponse: ErrorResponse = t.response.parseError() ?: run {
                                val error = BaseError(type = BaseError.Type.Unknown)
                                ErrorResponse(error = error)
                            }
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            machine.transition(ReceivedError(errorResponse = t.response.parseError()))
                        }
                        400 -> {
                            val errorResponse: ErrorResponse? = t.response.parseError()
                            val code = errorResponse?.error?.code
                            if (code == "ThreeDSCheckNeededError") {
                                /*
                                * A 3DS check is required.
                                * */
                                machine.transition(
                                    ReceivedError(
                                        errorResponse = ErrorResponse(
                                            error = BaseError(
                                                type = BaseError.Type.ThreeDSCheckNeeded,
                                                message = errorResponse?.error?.message,
                                            )
                                        )
                                    )
                                )
                                return
                            }
                            machine.transition(ReceivedError(errorResponse = errorResponse))

                        }
                    }
                    // This return ends the method after every ResponseException, including
                    // statuses with no branch, which send no event.
                    return
                }
                else -> {
                    // The listener hears of the network error only when the failure has a message;
                    // the event below is sent regardless.
                    if (t.message != null) {
                        val error = BaseError(type = BaseError.Type.Network)
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(error = error))
                    }
                    machine.transition(ReceivedError(errorResponse = null))
                }
            }
        }
    }
}
