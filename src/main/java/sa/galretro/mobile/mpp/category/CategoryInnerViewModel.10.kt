package sa.galretro.mobile.mpp.category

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
import sa.galretro.mobile.mpp.category.CategoryInnerState.Event
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.product.model.ProductDetailsResponse
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Loads product details for a category item and turns the result into state-machine events.
 */
class CategoryInnerViewModel : ViewModel<CategoryInnerState, CategoryInnerState.Event>() {

    private val appService: AppService? = koinInject<AppService>().value

    // Requests the product details and turns the response or any failure into a state transition.
    private suspend fun productData(product: Product, isDelivery: Boolean, isAddToCart: Boolean) {
        // Without an injected AppService nothing is requested and no transition happens.
        val appService = appService ?: return
        val spec: RequestSpec = RequestSpec.GetProductDetails(
            id = product.itemId,
        )
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // Query pairs are appended through URLBuilder so that the builder encodes them.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        if (body != null) {
            // Content-Type is sent only when the spec has a body.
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
            when (response.status.value) {
                // A 401 goes to the error listener, falling back to Unauthorized when the body has
                // no readable error, and this branch leaves the state unchanged.
                401 -> {
                    val error = response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(error)
                }

                // `when` takes the first matching branch, so 503 has to stay above the 403-and-up
                // range; placed below it, 503 would be reported as Unknown instead of
                // MaintenanceMode.
                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                    machine.transition(Event.ReceivedError)
                }

                in 403..Int.MAX_VALUE -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val error = response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    response.parseError()
                    machine.transition(Event.ReceivedError)
                }

                400 -> {
                    val baseError = response.parseError()?.error
                    if (baseError != null && baseError.code == "ThreeDSCheckNeededError") {
                        ErrorResponse(BaseError(message = baseError.message, type = BaseError.Type.ThreeDSCheckNeeded))
                    }
                    machine.transition(Event.ReceivedError)
                }

                else -> {
                    // Every status under 403 except 400 and 401 ends up here, so a 3xx or 402 is
                    // also decoded as ProductDetailsResponse.
                    val data: ProductDetailsResponse = response.body()
                    machine.transition(Event.ReceivedProductData(data, product, isDelivery, isAddToCart))
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()

            when (throwable) {
                is ResponseException -> {
                    when (throwable.response.status.value) {
                        401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(throwable.response.status.value)
                            val error = throwable.response.parseError()
                                ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                            appService.apiErrorListener.onApiErrorReceived(error)
                            return
                        }

                        503 -> {
                            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                        }

                        in 403..Int.MAX_VALUE -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(throwable.response.status.value)
                            val error = throwable.response.parseError()
                                ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                            appService.apiErrorListener.onApiErrorReceived(error)
                            throwable.response.parseError()
                        }

                        400 -> {
                            val baseError = throwable.response.parseError()?.error
                            if (baseError != null && baseError.code == "ThreeDSCheckNeededError") {
                                ErrorResponse(BaseError(message = baseError.message, type = BaseError.Type.ThreeDSCheckNeeded))
                            }
                        }

                        else -> return
                    }

                }

                else -> {
                    // The Network error is reported only when the throwable has a message, but the
                    // error transition below runs either way.
                    throwable.message?.let {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Network)))
                    }
                }
            }

            // Thrown 503, 403-and-up and 400 responses, as well as non-HTTP failures, reach this
            // line; a thrown 401 or any other thrown status has already returned without a
            // transition.
            machine.transition(Event.ReceivedError)
        }
    }
}
