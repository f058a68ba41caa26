package sa.galretro.mobile.mpp.product

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import product.GiftCardInfoResponse
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class ProductViewModel(private val appService: AppService) : ViewModel<ProductState, ProductState.Event>() {

    // Requests the gift card info and reports the result or the error to the machine and the app service.
    private suspend fun fetchGiftCardInfo() {
        val spec: RequestSpec = RequestSpec.GiftCardInfo
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // The path is appended to the endpoint as plain text, and the query pairs are then added
        // as URL parameters.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        if (body != null) {
            // The JSON content type is sent only when the spec carries a body.
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is added only when a cart token is stored.
        val token = PreferenceUtils.getToken("cart_token")
        if (token != null) {
            builder.header("cart", token)
        }
        try {
            val response = HttpStatement(builder, appService.client).execute()
            // Order matters: 503 must be matched before the ">= 403" branch, or it would be
            // reported as a generic error instead of maintenance mode.
            when {
                // A 401 goes only to the error listener, falling back to an Unauthorized error
                // when the body cannot be parsed; the machine gets no event.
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
                    // A matching code means errorResponse and its error are both non-null, which
                    // the !! below relies on.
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
                    val giftCardInfo = response.body<GiftCardInfoResponse>()
                    machine.transition(ProductState.Event.ReceivedGiftCardInfo(giftCardInfo))
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Errors without a response, such as I/O failures, send the machine a null error and
            // stop. The listener hears of a network error only when the throwable has a message.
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
}
