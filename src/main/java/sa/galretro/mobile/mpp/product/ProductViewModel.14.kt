package sa.galretro.mobile.mpp.product

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import product.GiftCardsResponse
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class ProductViewModel(
    private val appService: AppService
) : ViewModel<ProductState, ProductState.Event>() {

    // Loads the gift cards and maps the response or any error to state machine transitions.
    private suspend fun fetchGiftCards() {
        val spec: RequestSpec = RequestSpec.GiftCards
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // The path is joined to the base URL as plain text, so any separator between them must
        // already be in one of the two.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        if (body != null) {
            // Content-Type is set only when there is a body to send.
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        val token = PreferenceUtils.getToken("cart_token")
        if (token != null) {
            // The cart header is sent only when a cart token is stored.
            builder.header("cart", token)
        }
        try {
            val response = HttpStatement(builder, appService.client).execute()
            // Branch order matters: 503 must come before the 403-and-up range, which would
            // otherwise take it, while 401 and 400 lie outside that range. Statuses below 400, and
            // 402, fall through and the body is read as gift cards.
            when (response.status.value) {
                // Unauthorized goes to the listener only, and the machine gets no transition here.
                401 -> {
                    val errorResponse = response.parseError() ?: ErrorResponse(
                        error = BaseError(errorType = BaseError.Type.Unauthorized)
                    )
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    return
                }

                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            BaseError(errorType = BaseError.Type.MaintenanceMode)
                        )
                    )
                    machine.transition(ProductState.Event.ReceivedError(null))
                    return
                }

                in 403..Int.MAX_VALUE -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val errorResponse = response.parseError() ?: ErrorResponse(
                        BaseError(errorType = BaseError.Type.Unknown)
                    )
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    // The listener gets the Unknown fallback, but the event carries the parse
                    // result as is, which may be null.
                    machine.transition(ProductState.Event.ReceivedError(response.parseError()))
                    return
                }

                400 -> {
                    val errorResponse = response.parseError()
                    handleErrorResponse(errorResponse)
                    return
                }

                else -> {}
            }
            // A decoding failure is caught below and, unless it is a ResponseException, is
            // reported as a network error.
            val productsResponse = response.body<GiftCardsResponse>()
            val products = productsResponse.products
            machine.transition(ProductState.Event.ReceivedGiftCards(products))
        } catch (exception: Throwable) {
            exception.printStackTrace()
            when (exception) {
                is ResponseException -> {
                    // Same status routing as the non-throwing path. Codes outside these branches
                    // end without any transition.
                    when (exception.response.status.value) {
                        401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(exception.response.status.value)
                            val errorResponse =
                                exception.response.parseError() ?: ErrorResponse(
                                    BaseError(errorType = BaseError.Type.Unauthorized)
                                )
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            return
                        }

                        503 -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(
                                    BaseError(
                                        errorType = BaseError.Type.MaintenanceMode
                                    )
                                )
                            )
                            machine.transition(ProductState.Event.ReceivedError(null))
                            return
                        }

                        in 403..Int.MAX_VALUE -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(exception.response.status.value)
                            val errorResponse = exception.response.parseError() ?: ErrorResponse(
                                BaseError(errorType = BaseError.Type.Unknown)
                            )
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            machine.transition(ProductState.Event.ReceivedError(exception.response.parseError()))
                            return
                        }

                        400 -> {
                            val errorResponse = exception.response.parseError()
                            handleErrorResponse(errorResponse)
                        }
                    }
                }

                else -> {

                    // The listener hears of a network error only when the exception has a message,
                    // but the machine always receives ReceivedError(null).
                    if (exception.message != null) {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                BaseError(errorType = BaseError.Type.Network)
                            )
                        )
                    }

                    machine.transition(ProductState.Event.ReceivedError(null))
                }
            }

        }
    }

    private suspend fun handleErrorResponse(response: ErrorResponse?) {
        // A null response or a null error gives a null code and goes to the else branch, so the !!
        // below never sees null.
        when (response?.error?.code) {
            "ThreeDSCheckNeededError" -> {
                val error = ErrorResponse(
                    BaseError(
                        errorType = BaseError.Type.ThreeDSCheckNeeded,
                        message = response!!.error!!.message
                    )
                )
                // Only the message is kept, and the code is replaced by the ThreeDSCheckNeeded
                // type.
                machine.transition(ProductState.Event.ReceivedError(error))
            }

            else -> {
                // Passed through unchanged, including null.
                machine.transition(ProductState.Event.ReceivedError(response))
            }
        }
    }

}
