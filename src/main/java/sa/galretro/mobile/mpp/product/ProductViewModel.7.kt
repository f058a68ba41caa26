/*
 * Turns product, cart, wish-list and error events into screen states through a state machine, and
 * sends a bundle to the cart over HTTP. The reducer passed to the base ViewModel maps each event
 * to a ProductState, and carries the auth token and product id forward into error states.
 * addBundleToCart builds a Ktor request by hand with language, version, device and optional cart
 * headers, then runs it. It sorts the reply by status code into calls on the app's error listener,
 * events passed to machine.transition, or both. Its try and catch blocks handle non-success codes
 * through similar branches.
 */
package sa.galretro.mobile.mpp.product

import cart.AddBundleToCartRequest

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.typeInfoImpl

import kotlin.coroutines.cancellation.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import sa.galretro.mobile.mpp.StateMachine
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.cart.CartSizeResponse
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class ProductViewModel(
    private val appService: AppService
) : ViewModel<ProductState, ProductState.Event>(
    StateMachine<ProductState, ProductState.Event>(
        initialState = ProductState.Display,
        stateTransform = { state, message ->
            when(message) {
                is ProductState.Event.ProductReceived -> {
                    if (message.product == null) {
                        // A missing product becomes an error state with no error body. The token
                        // and id come from the event, not from the current state.
                        ProductState.ErrorState.wrapFilesException(null, message.authToken, message.productId)
                    } else {
                        // The check uses ProductResponse's equals. A received product counts as
                        // deleted only when it equals a default instance whose message is DELETED.
                        val productDeletedMessage = ProductResponse().apply {
                            this.message = "DELETED"
                        }

                        if (message.product == productDeletedMessage) {
                            ProductState.ErrorState.wrapFilesException(null, message.authToken, message.productId)
                        } else {
                            ProductState.InitialState(
                                message.product,
                                message.selectedImageUrl,
                                message.selectedIndex,
                                message.authToken,
                                message.productId
                            )
                        }
                    }
                }
                is ProductState.Event.AddedToCart -> {
                    // The whole event is wrapped, so the state keeps the event's cart count and
                    // cart code.
                    ProductState.AddedToCart(message)
                }
                is ProductState.Event.AddedToWishList -> {
                    ProductState.AddedToWishList
                }
                is ProductState.Event.AddedToCare -> {
                    ProductState.AddedToCare
                }
                is ProductState.Event.ProductRemovedFromWishList -> {
                    ProductState.ProductRemovedFromWishList
                }
                is ProductState.Event.ErrorResponse -> {
                    // Error events carry no token or product id of their own. These are copied
                    // from the state being replaced, so a retry from the error state can still
                    // reach the same product.
                    ProductState.ErrorState.wrapErrorResponseException(message.error, state.selectedAuthorization, state.productId)
                }
                is ProductState.Event.ReceivedError -> {
                    ProductState.ErrorState.wrapFilesException(message.error, state.selectedAuthorization, state.productId)
                }
                is ProductState.Event.ProcessRequest -> {
                    ProductState.Processing
                }
                is ProductState.Event.DisplayProduct -> {
                    ProductState.Display
                }
                is ProductState.Event.Reset -> {
                    ProductState.Display
                }
                else -> {
                    // Events not listed above leave the current state unchanged.
                    state
                }
            }
        },
        initialEvent = ProductState.Event.Reset
    )
) {
    // Posts a bundle to the cart and reports the outcome to the state machine.
    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun addBundleToCart(addBundleToCartRequest: AddBundleToCartRequest) {
        val spec: RequestSpec = RequestSpec.AddBundleToCart(addBundleToCartRequest)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // The path from the spec is joined to the configured base URL as a string, and each query
        // pair is then appended as an encoded parameter.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        if (body != null) {
            // The JSON content type is only set when there is a body.
            builder.header("Content-Type", "application/json")
            // Prepared OutgoingContent is sent as is with no type info. Any other body is handed
            // on with type info for Any rather than for its own class.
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
        // The cart header is only added when a cart token is stored, so a first add can go out
        // without one.
        val token = PreferenceUtils.getToken("cart_token")
        if (token != null) {
            builder.header("cart", token)
        }

        try {
            // A non-success status may come back here as a response, or be raised as
            // ResponseException and land in the catch block, depending on how the client is set
            // up.
            val response = HttpStatement(builder, appService.client).execute()

            // Branches are tried in order, so 401 and 503 are taken before the non-success
            // ranges. 400 lies outside those ranges and gets its own branch. Any status matched by
            // none of these, such as 200, is read as a cart size body.
            when (response.status.value) {
                401 -> {
                    // Only the listener hears of a 401. No event reaches the state machine, so the
                    // screen keeps whatever state it had.
                    var errorResponse = parseError(response)

                    if (errorResponse == null) {
                        errorResponse = ErrorResponse(
                            BaseError(type = BaseError.Type.Unauthorized)
                        )
                    }

                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                }
                // Maintenance mode is reported both to the listener and to the screen, the latter
                // as an error with no body.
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
                in 402..Int.MAX_VALUE, in Int.MIN_VALUE..199, in 300..399 -> {
                    // The raw code is reported before the body is read.
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)

                    // When the body can't be parsed, the listener gets an Unknown error in its
                    // place. The event below parses again and may carry null.
                    var errorResponse = parseError(response)

                    if (errorResponse == null) {
                        errorResponse = ErrorResponse(
                            BaseError(type = BaseError.Type.Unknown)
                        )
                    }

                    appService.apiErrorListener.onApiErrorReceived(errorResponse)

                    ProductState.Event.ReceivedError(parseError(response)).also {
                        machine.transition(it)
                    }
                }
                400 -> {
                    val error = parseError(response)

                    // This server code is turned into the ThreeDSCheckNeeded type, which keeps the
                    // server's message. Any other 400, or one with no parsable body, is passed on
                    // as parsed.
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
                    // Set inside also so the cart code can be read from the same decoded body that
                    // gives the size.
                    var cartCode: String? = null
                    // Any unmatched status, such as 200 or 250, is decoded as CartSizeResponse. A
                    // body of some other shape fails here and goes to the catch block.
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
            // Cancellation is rethrown so that the coroutine stops rather than showing an error
            // state.
            if (e is CancellationException) throw e
            e.printStackTrace()
            if (e is ResponseException) {
                when (e.response.status.value) {
                    // As in the try block, a 401 only reaches the listener. Here its code is
                    // reported as well.
                    401 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)

                        var errorResponse = parseError(e.response)

                        if (errorResponse == null) {
                            errorResponse = ErrorResponse(
                                BaseError(type = BaseError.Type.Unauthorized)
                            )
                        }

                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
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
                // The Network error is only raised for throwables that carry a message. Every
                // non-response throwable still moves the screen to an error state with no body.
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
}
