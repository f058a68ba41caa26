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
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class ProductViewModel(
    private val appService: AppService
) : ViewModel<ProductState, ProductState.Event>() {

    private suspend fun productSpecification(productId: String) {
        val spec = RequestSpec.GetProductSpecifications(productId)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // The path is appended as a string to the base endpoint URL, and the spec's query pairs
        // are then added as parameters.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((name, value) in spec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        // Content-Type is set only when the spec carries a body.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is sent only when a cart_token is stored.
        PreferenceUtils.getToken("cart_token")?.let { builder.header("cart", it) }

        try {
            val response = HttpStatement(builder, appService.client).execute()

            // Branches are tried in order, so 503 is matched before the 403-and-above range, and
            // 402 together with every status below 400 falls to the else branch and is decoded as
            // a specification.
            when(response.status.value) {
                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.MaintenanceMode
                            )
                        )
                    )
                    // The maintenance error goes to the listener only. The state receives a null
                    // error.
                    machine.transition(ProductState.Event.ReceivedError(error = null))
                }
                401 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        response.parseError()
                            ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    )
                }
                in 403..Int.MAX_VALUE -> {
                    // The listener gets the raw status code before the parsed error, or Unknown if
                    // parsing returns null.
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(
                        response.parseError()
                            ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    )
                    machine.transition(
                        ProductState.Event.ReceivedError(
                            error = response.parseError()
                        )
                    )
                }
                400 -> {
                    val error = response.parseError()

                    // The equality check already ensures error.error is non-null, so its message
                    // can be read here; the code is remapped to the ThreeDSCheckNeeded type.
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
                    else machine.transition(ProductState.Event.ReceivedError(error = error))
                }
                else -> machine.transition(
                    ProductState.Event.ReceivedSpecification(response.body())
                )
            }

        } catch (e: Throwable) {
            e.printStackTrace()

            if (e !is ResponseException) {
                // The Network error goes to the listener only when the exception has a message.
                // The state transition below runs either way.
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
                        error = null
                    )
                )
            }
            else {
                // Same status mapping as the normal response path. Statuses not listed here, such
                // as 402, send nothing to the listener and cause no state transition.
                when (e.response.status.value) {
                    503 -> {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.MaintenanceMode
                                )
                            )
                        )
                        machine.transition(ProductState.Event.ReceivedError(error = null))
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
                                error = e.response.parseError()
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
                        else machine.transition(ProductState.Event.ReceivedError(error = error))
                    }
                }
            }
        }
    }
}
