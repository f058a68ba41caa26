package sa.galretro.mobile.mpp.product

import cart.GiftCardRequest
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.header
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import product.GiftCardBalanceResponse
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

// Gift card remaining balance request: builds and sends the request, then maps
// the reply or failure onto the view model's state machine.
class ProductViewModel(
    private val appService: AppService,
) : ViewModel<ProductState, ProductState.Event>() {

    private suspend fun fetchGiftCardRemainingBalance(request: ProductState.Request.FetchGiftCardRemainingBalance) {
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

        // Transport failures go to handleFailure, and the early return means handleResponse only
        // ever runs with a real response.
        val httpResponse = try {
            HttpStatement(requestBuilder, appService.client).execute()
        } catch (exception: Throwable) {
            handleFailure(exception)
            return
        }
        // Failures while handling the reply, such as body decoding, take the same failure path as
        // transport errors.
        try {
            handleResponse(httpResponse)
        } catch (exception: Throwable) {
            handleFailure(exception)
        }
    }

    private suspend fun handleResponse(response: HttpResponse) {
        val statusCode = response.status.value
        if (statusCode == 401) {
            notifyError(response.parseError(), BaseError.Type.Unauthorized)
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
            // Any status from 403 up, apart from 503, reports the raw code, notifies the listener
            // and dismisses the request.
            appService.apiErrorListener.onApiErrorCodeReceived(statusCode)

            notifyError(response.parseError(), BaseError.Type.Unknown)

            machine.transition(ProductState.Event.ReceivedError(response.parseError(), shouldDismiss = true))
            return
        }

        // Handle bad requests
        if (statusCode == 400) {
            transitionError(response.parseError())
            return
        }

        // Statuses below 403 other than 400 and 401 reach here. A body that does not decode throws
        // into handleFailure.
        val model = response.body<GiftCardBalanceResponse>()

        machine.transition(ProductState.Event.ReceivedGiftCardRemainingBalance(model.giftCardBalance))
    }

    private suspend fun handleFailure(exception: Throwable) {
        exception.printStackTrace()
        // Check errors
        when (exception) {
            is ResponseException -> {
                val statusCode = exception.response.status.value
                when (statusCode) {
                    401 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(statusCode)
                        notifyError(exception.response.parseError(), BaseError.Type.Unauthorized)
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
            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Network)))
        }
        machine.transition(ProductState.Event.ReceivedError(null, shouldDismiss = true))
    }

    /**
     * When the body yields no parsed error, a bare error of the given type is reported instead.
     */
    private fun notifyError(errorResponse: ErrorResponse?, type: BaseError.Type) {
        if (errorResponse != null) {
            appService.apiErrorListener.onApiErrorReceived(errorResponse)
        } else {
            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = type)))
        }
    }

    private fun transitionError(
        errorResponse: ErrorResponse?,
    ) {
        // Only this error code is mapped to the ThreeDSCheckNeeded type, keeping the server's
        // message. A null response falls through to the plain transition.
        if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
            machine.transition(ProductState.Event.ReceivedError(ErrorResponse(BaseError(message = errorResponse.error.message, type = BaseError.Type.ThreeDSCheckNeeded)), shouldDismiss = true))
            return
        }
        machine.transition(ProductState.Event.ReceivedError(errorResponse, shouldDismiss = true))
    }
}
