package sa.galretro.mobile.mpp.category

import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import io.ktor.util.reflect.typeInfo
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.cart.AddToCartRequest
import sa.galretro.mobile.mpp.cart.CartSizeResponse
import sa.galretro.mobile.mpp.category.CategoryInnerState.Event
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class CategoryInnerViewModel : ViewModel<CategoryInnerState, CategoryInnerState.Event>() {

    private val appService: AppService? = null

    // Sends the add-to-cart request, reports HTTP and network failures to the
    // API error listener and moves the state machine to the matching event.
    private suspend fun addToCart(
        request: AddToCartRequest,
        isProductChangedInCart: Boolean,
        product: Product?
    ) {
        // With no service, no request is sent and the state machine is left unchanged.
        val appService = appService ?: return
        val spec: RequestSpec = RequestSpec.AddToCart(
            request
        )
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // Query pairs are appended one by one, so a repeated name produces repeated parameters.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((name, value) in spec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        // Content-Type is set only when the spec carries a body.
        spec.body?.let { body ->
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is added only when a cart token is stored.
        PreferenceUtils.getToken("cart_token")?.let { token ->
            builder.header("cart", token)
        }
        try {
            val response = HttpStatement(builder, appService.client).execute()
            if (response.status.value == 401) {
                // When the 401 body has no parsable error, an Unauthorized error is reported
                // instead.
                val error = response.parseError()
                    ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                appService.apiErrorListener.onApiErrorReceived(error)
            } else if (response.status.value == 503) {
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(
                        BaseError(type = BaseError.Type.MaintenanceMode)
                    )
                )
                machine.transition(Event.ReceivedError)
            } else if (response.status.value >= 403) {
                // The raw status code is sent to the listener before the parsed error, with
                // Unknown used when the body has no error payload.
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                val error = response.parseError()
                    ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                appService.apiErrorListener.onApiErrorReceived(error)
                val apiError: ErrorResponse? = response.parseError()

                machine.transition(Event.ReceivedError)
            } else if (response.status.value == 400) {
                val apiError: ErrorResponse? = response.parseError()
                if (apiError?.error?.code == "ThreeDSCheckNeededError") {
                    ErrorResponse(
                        BaseError(
                            message = apiError.error.message,
                            type = BaseError.Type.ThreeDSCheckNeeded
                        )
                    )
                }

                machine.transition(Event.ReceivedError)
            } else {
                // Any status not matched above, including 2xx and 402, is decoded as
                // CartSizeResponse. A null body makes the cast throw, and that throwable takes the
                // non-ResponseException path below.
                val cartSize = response.call.bodyNullable(typeInfo<CartSizeResponse>()) as CartSizeResponse
                machine.transition(
                    Event.AddedToCart(
                        cartSize.size, cartSize.cartCode,
                        isProductChangedInCart,
                        product
                    )
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // A ResponseException carries the failed response, so its status goes through the same
            // ladder as a returned response.
            if (e is ResponseException) {
                if (e.response.status.value == 401) {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val error = e.response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(error)
                } else if (e.response.status.value == 503) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            BaseError(type = BaseError.Type.MaintenanceMode)
                        )
                    )
                    machine.transition(Event.ReceivedError)
                } else if (e.response.status.value >= 403) {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val error = e.response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    val apiError: ErrorResponse? = e.response.parseError()

                    machine.transition(Event.ReceivedError)
                } else if (e.response.status.value == 400) {
                    val apiError: ErrorResponse? = e.response.parseError()
                    if (apiError?.error?.code == "ThreeDSCheckNeededError") {
                        ErrorResponse(
                            BaseError(
                                message = apiError.error.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        )
                    }

                    machine.transition(Event.ReceivedError)
                }
            } else {
                // A Network error is reported only when the throwable has a message. The state
                // moves to ReceivedError either way.
                if (e.message != null) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Network
                            )
                        )
                    )
                }
                machine.transition(Event.ReceivedError)
            }
        }
    }
}
