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
import product.InterestsRepository
import product.api.NotificationChannels
import product.api.NotificationType
import product.api.NotifyMeBody
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.more.interests.InterestedProduct
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class ProductViewModel(
    private val appService: AppService,
    private val interestsRepository: InterestsRepository,
) : ViewModel<ProductState, ProductState.Event>() {

    /**
     * Asks to be told when the product is back in stock on the given channels. The product is
     * added to interests only when the reply matches none of the error branches.
     */
    private suspend fun notifyBackInStock(product: Product, notificationChannels: NotificationChannels) {
        val spec: RequestSpec = RequestSpec.NotifyMe(
            NotifyMeBody(
                itemId = product.itemId,
                notificationType = NotificationType.BACK_IN_STOCK,
                notificationChannels = notificationChannels,
            )
        )
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = spec.method
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        // append keeps repeated names as separate parameters.
        for ((name, value) in spec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        val requestBody = spec.body
        if (requestBody != null) {
            // Content-Type is sent only with a body.
            builder.header("Content-Type", "application/json")
            builder.setBody(requestBody)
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
            // Order matters: 401 and 503 are tested before the ">= 403" branch, which would
            // otherwise catch 503.
            if (response.status.value == 401) {
                // A 401 is only reported to the listener; the state machine is not moved.
                val error: ErrorResponse? = response.parseError()
                appService.apiErrorListener.onApiErrorReceived(
                    error ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                )

            } else if (response.status.value == 503) {
                val error = ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                appService.apiErrorListener.onApiErrorReceived(error)
                machine.transition(ProductState.Event.ReceivedError(null))

            } else if (response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                val error: ErrorResponse? = response.parseError()
                appService.apiErrorListener.onApiErrorReceived(
                    error ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                )
                // The state gets the parsed error or null, not the Unknown fallback sent to the
                // listener.
                machine.transition(ProductState.Event.ReceivedError(response.parseError()))

            } else if (response.status.value == 400) {
                val error: ErrorResponse? = response.parseError()
                handleErrorResponse(error)

            } else {
                response.body<HttpResponse>()
                interestsRepository.addInterest(InterestedProduct(product))
                machine.transition(ProductState.Event.NotificationChanged)
            }
        } catch (e: Throwable) {
            handleException(e)
        }
    }

    /**
     * A null response leads to ReceivedError(null).
     */
    private fun handleErrorResponse(response: ErrorResponse?) {
        // A required 3-D Secure check is reported with its own error type.
        if (response?.error?.code == "ThreeDSCheckNeededError") {
            machine.transition(
                ProductState.Event.ReceivedError(
                    ErrorResponse(
                        error = BaseError(
                            message = response.error.message,
                            type = BaseError.Type.ThreeDSCheckNeeded,
                        )
                    )
                )
            )
        } else {
            machine.transition(ProductState.Event.ReceivedError(response))
        }
    }

    /**
     * Mirrors the status handling in notifyBackInStock for errors raised as ResponseException,
     * except that a 401 here also reports its status code.
     */
    private suspend fun handleException(e: Throwable) {
        e.printStackTrace()
        if (e is ResponseException) {
            if (e.response.status.value == 401) {
                appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                val response: ErrorResponse? = e.response.parseError()
                appService.apiErrorListener.onApiErrorReceived(
                    response ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                )

            } else if (e.response.status.value == 503) {
                val error = ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                appService.apiErrorListener.onApiErrorReceived(error)
                machine.transition(ProductState.Event.ReceivedError(null))

            } else if (e.response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                val response: ErrorResponse? = e.response.parseError()
                appService.apiErrorListener.onApiErrorReceived(
                    response ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                )
                machine.transition(ProductState.Event.ReceivedError(e.response.parseError()))

            } else if (e.response.status.value == 400) {
                val response: ErrorResponse? = e.response.parseError()
                handleErrorResponse(response)
            }
        } else {
            // Network is reported only for exceptions that carry a message, but the state always
            // receives ReceivedError(null).
            if (e.message != null) {
                val error = ErrorResponse(BaseError(type = BaseError.Type.Network))
                appService.apiErrorListener.onApiErrorReceived(error)
            }
            machine.transition(ProductState.Event.ReceivedError(null))
        }
    }

}
