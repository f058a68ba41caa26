package sa.galretro.mobile.mpp.product

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.product.model.ProductDetailsResponse
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class ProductViewModel(
    private val appService: AppService,
) : ViewModel<ProductState, ProductState.Event>() {

    /**
     * Fetches product details and drives the state machine to ReceivedProductData or
     * ReceivedError. A 401 only notifies the listener and leaves the state unchanged.
     */
    private suspend fun productData(productId: String) {
        // Build the request with the app's standard headers
        val spec: RequestSpec = RequestSpec.GetProductDetails(productId = productId)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // The path is appended to the base URL as plain text. Query pairs go through the
        // parameters builder, so their values are URL-encoded.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        if (body != null) {
            // Content-Type is sent only when the spec has a body, so GET requests carry no JSON
            // header.
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        val token = PreferenceUtils.getToken("cart_token")
        // The cart header is added only when a cart token has been stored.
        if (token != null) {
            builder.header("cart", token)
        }
        try {
            val response: HttpResponse = HttpStatement(builder, appService.client).execute()
            // Branch order matters: 503 must stay above the 403..MAX range or maintenance mode
            // would fall into the generic error branch.
            when (response.status.value) {
                401 -> {
                    val apiError = response.parseError() ?: ErrorResponse(
                        error = BaseError(type = BaseError.Type.Unauthorized)
                    )
                    appService.apiErrorListener.onApiErrorReceived(apiError)
                }
                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                    machine.transition(ProductState.Event.ReceivedError())
                }
                in 403..Int.MAX_VALUE -> {
                    // The raw status code is reported before the parsed error body.
                    appService.apiErrorListener.onApiErrorCodeReceived(responseStatusCode = response.status.value)
                    val apiError = response.parseError() ?: ErrorResponse(
                        error = BaseError(type = BaseError.Type.Unknown)
                    )
                    appService.apiErrorListener.onApiErrorReceived(apiError)
                    // The event carries a fresh parse result, which may be null, not the Unknown
                    // fallback sent to the listener.
                    machine.transition(ProductState.Event.ReceivedError(response.parseError()))
                }
                400 -> {
                    val apiError = response.parseError()
                    // A null error code simply fails this check, so the `!!` below only runs when
                    // error is non-null.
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
                        machine.transition(ProductState.Event.ReceivedError(error = apiError))
                    }
                }
                else -> {
                    // Any status not matched above, including 402 and every code below 400, is
                    // decoded as product details.
                    machine.transition(ProductState.Event.ReceivedProductData(response.body<ProductDetailsResponse>()))
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            if (throwable !is ResponseException) {
                // A Network error is reported only when the throwable has a message. The state
                // moves to ReceivedError either way.
                throwable.message?.let {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(error = BaseError(type = BaseError.Type.Network))
                    )
                }
                machine.transition(ProductState.Event.ReceivedError())
            } else {
                // Same status mapping as above for responses the client raises as exceptions. Here
                // 401 also reports its code, and unmatched statuses leave the state unchanged.
                when (throwable.response.status.value) {
                    401 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(responseStatusCode = throwable.response.status.value)
                        val apiError = throwable.response.parseError() ?: ErrorResponse(
                            error = BaseError(type = BaseError.Type.Unauthorized)
                        )
                        appService.apiErrorListener.onApiErrorReceived(apiError)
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
                        appService.apiErrorListener.onApiErrorCodeReceived(responseStatusCode = throwable.response.status.value)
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
                            machine.transition(ProductState.Event.ReceivedError(error = apiError))
                        }
                    }
                }
            }
        }
    }
}
