package sa.galretro.mobile.mpp.product

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import product.model.ProductDescription
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class ProductViewModel : ViewModel<ProductState, ProductState.Event>() {

    private val appService = AppService()

    // Loads a product description and sends the result, or the mapped error, to the state machine.
    private suspend fun productDescription(productId: String) {
        val spec: RequestSpec = RequestSpec.GetProductDescription(productId)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = spec.method
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        // append keeps every value, so repeated keys become repeated query parameters.
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        // Content-Type is set only when there is a body.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is sent only when a cart token is stored.
        PreferenceUtils.getToken("cart_token")?.let { builder.header("cart", it) }

        try {
            val response = HttpStatement(builder, appService.client).execute()
            when {
                // A 401 is passed to the error listener only; no state event is sent from here.
                response.status.value == 401 -> {
                    val attempt = response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(attempt)
                }

                response.status.value == 503 -> {
                    // Maintenance mode ignores the response body and sends ReceivedError with no
                    // payload.
                    val attempt = ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    appService.apiErrorListener.onApiErrorReceived(attempt)
                    machine.transition(ProductState.Event.ReceivedError(null))
                }

                // Must stay after the 503 branch and before the 400 check. Every status from 403
                // up, except 503, is reported by code and then as a parsed or Unknown error.
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val attempt = response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(attempt)
                    machine.transition(ProductState.Event.ReceivedError(response.parseError()))
                }

                response.status.value == 400 -> {
                    val errorBody = response.parseError()

                    // A 400 with this code keeps only its message and is retyped as
                    // ThreeDSCheckNeeded, so the state can tell it apart from other bad requests.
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
                    // Every status not matched above, including 2xx, is decoded as a
                    // ProductDescription.
                    val description: ProductDescription = response.body()
                    machine.transition(ProductState.Event.ReceivedDescription(description))
                }
            }
        } catch (error: Throwable) {
            error.printStackTrace()
            // Failures without an HTTP response, such as network errors, land here. The Network
            // error is reported only when the throwable has a message, but the state always gets
            // ReceivedError(null).
            if (error !is ResponseException) {
                if (error.message != null) {
                    val attempt = ErrorResponse(BaseError(type = BaseError.Type.Network))
                    appService.apiErrorListener.onApiErrorReceived(attempt)
                }

                machine.transition(ProductState.Event.ReceivedError(null))
                return
            }

            // Mirrors the status handling above for responses the client raised as exceptions;
            // codes below 400 and 402 match no branch and do nothing.
            when (error.response.status.value) {
                401 -> {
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
}
