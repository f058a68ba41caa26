/*
 * Runs product screen actions through a state machine: an event received while Idle moves to a
 * triggered state that carries the event's data, and entering that state starts the matching
 * request. The request helper shown builds a Ktor request for a product's store list by hand. It
 * adds language, version and device headers, plus a cart token when one is stored. It then maps
 * the HTTP status either to a ReceivedStores event or to a ReceivedError event, and reports errors
 * to the service's API error listener. The catch block repeats these status rules for a thrown
 * ResponseException.
 */
package sa.galretro.mobile.mpp.product

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import product.pickup.ProductStoresResponse
import sa.galretro.mobile.mpp.StateMachine
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import kotlin.coroutines.cancellation.CancellationException

/**
 * View model whose state is held by machine; work starts by sending it events, and results come
 * back as ReceivedStores or ReceivedError events.
 */
class ProductViewModel(
    private val appService: AppService
) : ViewModel<ProductState, ProductState.Event>() {
    override val machine: StateMachine<ProductState, ProductState.Event> =
        StateMachine.create {
            // A fresh Idle instance is the starting state, so nothing is requested until an event
            // arrives.
            initialState(ProductState.Idle())

            // Every event handler shown is declared on Idle. The triggered states below declare
            // only onEnter, so this code lists no transition for an event sent while in one of
            // them.
            state<ProductState.Idle> {
                on<ProductState.Event.FetchProduct> {
                    transitionTo(ProductState.TriggeredFetchProduct(it.product))
                }

                on<ProductState.Event.FetchProductAsMagicLink> {
                    transitionTo(ProductState.TriggeredFetchProductAsMagicLink(it.product))
                }

                on<ProductState.Event.Clear> {
                    // Clear replaces the current Idle with a new Idle instance and starts no
                    // request.
                    transitionTo(ProductState.Idle())
                }

                on<ProductState.Event.FetchReviews> {
                    transitionTo(ProductState.TriggerFetchReviews(it.productId))
                }

                on<ProductState.Event.SendReview> {
                    // All five review fields are copied into the state so the onEnter handler can
                    // read them back without the original event.
                    transitionTo(ProductState.TriggeredSendReview(it.productId, it.rating, it.title, it.comment, it.images))
                }

                on<ProductState.Event.LikeProduct> {
                    transitionTo(ProductState.TriggerLikeProduct(it.productId))
                }

                on<ProductState.Event.UnlikeProduct> {
                    transitionTo(ProductState.TriggerUnlikeProduct(it.productId))
                }

                on<ProductState.Event.AddProductToCart> {
                    // The cart and the product id are both carried forward; addProductToCart
                    // receives them in that order.
                    transitionTo(ProductState.TriggeredAddProductToCart(it.cart, it.productId))
                }

                on<ProductState.Event.AddBundleToCart> {
                    // Bundles carry the whole product and a quantity instead of only an id.
                    transitionTo(ProductState.TriggeredAddBundleToCart(it.cart, it.product, it.quantity))
                }

                on<ProductState.Event.ApplyPromotionCode> {
                    transitionTo(ProductState.TriggeredApplyPromotionCode(it.promotionCode))
                }
            }

            // The onEnter lambda receives the entered state as it, so each request uses the values
            // captured when the event fired.
            state<ProductState.TriggeredFetchProduct> {
                onEnter {
                    fetchProduct(it.product)
                }
            }

            state<ProductState.TriggeredFetchProductAsMagicLink> {
                onEnter {
                    fetchProductAsMagicLink(it.product)
                }
            }

            state<ProductState.TriggerFetchReviews> {
                onEnter {
                    fetchProductReviews(it.productId)
                }
            }

            state<ProductState.TriggeredSendReview> {
                onEnter {
                    sendProductReview(it.productId, it.rating, it.title, it.comment, it.images)
                }
            }

            state<ProductState.TriggerLikeProduct> {
                onEnter {
                    likeProduct(it.productId)
                }
            }

            state<ProductState.TriggerUnlikeProduct> {
                onEnter {
                    unlikeProduct(it.productId)
                }
            }

            state<ProductState.TriggeredAddProductToCart> {
                onEnter {
                    addProductToCart(it.cart, it.productId)
                }
            }

            state<ProductState.TriggeredAddBundleToCart> {
                onEnter {
                    addBundleToCart(it.cart, it.product, it.quantity)
                }
            }

            state<ProductState.TriggeredApplyPromotionCode> {
                onEnter {
                    applyPromotionCode(it.promotionCode)
                }
            }
        }

    /**
     * Builds and sends the store list request for productId, then feeds the outcome back into
     * machine as an event.
     */
    private suspend fun fetchStoreAddresses(productId: String) {
        // Used when the error body cannot be parsed, giving the listener an error that carries
        // only a type.
        fun fallbackError(type: BaseError.Type): ErrorResponse {
            return ErrorResponse(BaseError(type = type))
        }

        val spec: RequestSpec = RequestSpec.ProductStores(productId = productId)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // The spec path is appended to the base endpoint URL, and each query pair is added as a
        // parameter; for example a pair "a" to "b" yields "...?a=b".
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        // Content-Type is set only when the spec has a body.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is sent only when a cart token is stored.
        val token = PreferenceUtils.getToken("cart_token")
        if (token != null) {
            builder.header("cart", token)
        }

        try {
            // Depending on the client's configuration, a non-success status either comes back here
            // as a response or is thrown as a ResponseException, so both paths check the status
            // codes.
            val response = HttpStatement(builder, appService.client).execute()

            // A 401 goes only to the listener, with Unauthorized as the fallback; this branch
            // sends no event to machine.
            if (response.status.value == 401) {
                val errorResponse = response.parseError()

                appService.apiErrorListener.onApiErrorReceived(
                    errorResponse ?: fallbackError(BaseError.Type.Unauthorized)
                )
            } else if (response.status.value == 503) {
                // 503 is checked before the 403-and-above branch, so maintenance is reported as
                // MaintenanceMode rather than as a generic error.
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
                // 400 is tested after the 403 branch, which cannot catch it since 400 is below
                // 403.
                val errorResponse = response.parseError()

                // The server's ThreeDSCheckNeededError code is turned into the ThreeDSCheckNeeded
                // type, keeping only the server's message.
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
                // Any other status, such as 200, is decoded as ProductStoresResponse, and only its
                // stores list is passed on.
                val responseBody = response.body<ProductStoresResponse>()

                machine.transition(ProductState.Event.ReceivedStores(responseBody.stores))
            }
        } catch (cause: Throwable) {
            // Cancellation is rethrown so that coroutine cancellation propagates instead of
            // turning into a ReceivedError.
            if (cause is CancellationException) throw cause
            cause.printStackTrace()

            when (cause) {
                is ResponseException -> {
                    // Status codes with no branch here, such as 402, fall through with no listener
                    // call and no event.
                    when (cause.response.status.value) {
                        // On this thrown path a 401 also reports the raw code before the parsed
                        // error. As on the response path, no event is sent to machine.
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
                        // Same mapping as the response path: a ThreeDSCheckNeededError code
                        // becomes the ThreeDSCheckNeeded type, and any other 400 error is passed
                        // through as parsed, possibly null.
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
                    // For failures that are not HTTP responses, the listener gets a Network error
                    // only when the throwable has a message; the machine gets a ReceivedError with
                    // a null body either way.
                    if (cause.message != null)
                        appService.apiErrorListener.onApiErrorReceived(
                            fallbackError(BaseError.Type.Network)
                        )

                    machine.transition(ProductState.Event.ReceivedError(errorResponse = null))
                }
            }
        }
    }
}
