package sa.galretro.mobile.mpp.product

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.cart.AddToCartRequest
import sa.galretro.mobile.mpp.cart.CartSizeResponse
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class ProductViewModel(
    private val appService: AppService
) : ViewModel<ProductState, ProductState.Event>() {

    /**
     * Sends the add-to-cart request and moves the state machine to AddedToCart or ReceivedError.
     * Some error paths only notify the listener and leave the state unchanged.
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
        // The request path is appended to the base URL as a string. Query pairs are added
        // afterwards, so duplicate keys are sent as repeated parameters.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + requestSpec.path)
        for ((key, value) in requestSpec.query) {
            urlBuilder.parameters.append(key, value)
        }
        requestBuilder.url(urlBuilder.build())
        val body = requestSpec.body
        if (body != null) {
            // Content-Type is set only when the spec carries a body.
            requestBuilder.header("Content-Type", "application/json")
            requestBuilder.setBody(body)
        }
        requestBuilder.header("X-Accept-Version", appService.acceptVersion)
        requestBuilder.header("X-Device-Type", "Android")
        requestBuilder.header("X-App-Version", "2.37")
        // The cart token links the request to the current cart, if one exists
        val cartToken = PreferenceUtils.getToken("cart_token")
        // Without a stored cart token, the request goes out with no cart header.
        if (cartToken != null) {
            requestBuilder.header("cart", cartToken)
        }
        try {
            val httpResponse = HttpStatement(requestBuilder, appService.client).execute()
            // A 401 reports to the listener and returns without any state transition.
            if (httpResponse.status.value == 401) {
                val error = httpResponse.parseError()
                if (error == null) {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Unauthorized)))
                } else {
                    appService.apiErrorListener.onApiErrorReceived(error)
                }
                return
            } else if (httpResponse.status.value == 503) {
                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                machine.transition(ProductState.Event.ReceivedError(null))
                return
            } else if (httpResponse.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(httpResponse.status.value)
                val error = httpResponse.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                appService.apiErrorListener.onApiErrorReceived(error)
                // The state receives the raw parsed error, which may be null, not the Unknown
                // fallback sent to the listener.
                machine.transition(ProductState.Event.ReceivedError(httpResponse.parseError()))
                return
            } else if (httpResponse.status.value == 400) {
                val error = httpResponse.parseError()
                // The equality check can only pass when error is non-null, so the message below
                // can be read directly.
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
            // Any status not matched above, 2xx included, is decoded as a CartSizeResponse.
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
            exception.printStackTrace()
            if (exception is ResponseException) {
                // This mirrors the status handling above for responses raised as exceptions. A
                // ResponseException whose status matches none of these branches ends the call with
                // no transition.
                if (exception.response.status.value == 401) {
                    appService.apiErrorListener.onApiErrorCodeReceived(exception.response.status.value)
                    val error = exception.response.parseError()
                    if (error == null) {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Unauthorized)))
                    } else {
                        appService.apiErrorListener.onApiErrorReceived(error)
                    }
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
                // The listener hears about a network error only when the exception has a message,
                // but the transition below always happens.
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

}
