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
import more.favorites.AddFavoriteRequestBody
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.product.ProductState.Event
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class ProductViewModel(private val appService: AppService) :
    ViewModel<ProductState, ProductState.Event>(ProductState()) {

    // Sends the add-favorite request and turns the outcome or any failure into state machine events.
    private suspend fun addFavorite(id: String) {
        val spec: RequestSpec = RequestSpec.AddFavorite(AddFavoriteRequestBody(id))
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // The path is joined to the base URL by plain string concatenation, so any separator must
        // come from one of the two strings.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        if (body != null) {
            // Content-Type is declared only when there is a body, so body-less requests go out
            // without it.
            builder.header("Content-Type", "application/json")
            builder.setBody<Any>(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        val token = PreferenceUtils.getToken("cart_token")
        // The cart header is sent only when a cart token has been stored.
        if (token != null) {
            builder.header("cart", token)
        }
        try {
            val response = HttpStatement(builder, appService.client).execute()

            // Branch order matters: 503 lies inside 403..Int.MAX_VALUE, so its maintenance-mode
            // branch must stay above the range branch or it would never be reached.
            when (response.status.value) {
                401 -> {
                    val errorResponse = response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                }

                503 -> {
                    // The listener gets a maintenance-mode error, while the machine receives a
                    // null error instead of the response body.
                    val errorResponse = ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    machine.transition(Event.ReceivedError(null))
                }

                in 403..Int.MAX_VALUE -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(
                        response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    )
                    machine.transition(Event.ReceivedError(response.parseError()))
                }

                400 -> {
                    val errorResponse = response.parseError()
                    // The safe call makes this comparison false when the body can't be parsed, so
                    // errorResponse is non-null inside the branch. The server message is kept but
                    // retyped as ThreeDSCheckNeeded so observers can tell it apart from other 400
                    // errors.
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
                    // Every status not matched above, including all those below 400, is treated as
                    // a successful add.
                    response.body<HttpResponse>()
                    machine.transition(Event.AddedToFavorite)
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            when (throwable) {
                is ResponseException -> {
                    // Mirrors the status mapping above for responses the client raises as a
                    // ResponseException instead of returning.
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
                    // A failure with no message is not reported to the listener, but the machine
                    // still always receives an error event.
                    if (throwable.message != null) {
                        val errorResponse = ErrorResponse(BaseError(type = BaseError.Type.Network))
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    }
                    machine.transition(Event.ReceivedError(null))
                }
            }
        }
    }

}
