package sa.galretro.mobile.mpp.category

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
import sa.galretro.mobile.mpp.category.CategoryInnerState.Event
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.more.interests.InterestedProduct
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class CategoryInnerViewModel : ViewModel<CategoryInnerState, CategoryInnerState.Event> {

    private val appService: AppService?

    private val interestsRepository: InterestsRepository?

    /**
     * Asks to be notified when [product] is back in stock, records the product as an interest
     * on success and reports HTTP and network failures to the API error listener.
     */
    private suspend fun notifyBackInStock(product: Product, notificationChannels: NotificationChannels) {
        // With no appService nothing is sent and the state is left unchanged.
        appService?.run {
            val spec: RequestSpec = RequestSpec.NotifyMe(NotifyMeBody(product.itemId, NotificationType.BACK_IN_STOCK, notificationChannels))
            val builder = HttpRequestBuilder()
            builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
            builder.method = spec.method
            // Query pairs go through URLBuilder so names and values are URL-encoded; repeated
            // names are appended, not replaced.
            val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
            for ((name, value) in spec.query) {
                urlBuilder.parameters.append(name, value)
            }
            builder.url(urlBuilder.build())
            val requestBody = spec.body
            if (requestBody != null) {
                // Content-Type is sent only when the spec carries a body, so body-less requests
                // have no JSON header.
                builder.header("Content-Type", "application/json")
                builder.setBody(requestBody)
            }
            builder.header("X-Accept-Version", acceptVersion)
            builder.header("X-Device-Type", "Android")
            builder.header("X-App-Version", "2.37")
            // The cart header is added only when a cart token is stored.
            val cartToken = PreferenceUtils.getToken("cart_token")
            if (cartToken != null) {
                builder.header("cart", cartToken)
            }
            try {
                val response = HttpStatement(builder, client).execute()
                // Branches match in order, so 503 is caught before the 403-and-above range and
                // gets maintenance handling instead of the generic one.
                when (response.status.value) {
                    401 -> apiErrorListener.onApiErrorReceived(parseError(response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized)))
                    503 -> {
                        apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                        machine.transition(Event.ReceivedError)
                    }
                    in 403..Int.MAX_VALUE -> {
                        apiErrorListener.onApiErrorCodeReceived(response.status.value)
                        apiErrorListener.onApiErrorReceived(parseError(response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown)))
                        parseError(response)
                        machine.transition(Event.ReceivedError)
                    }
                    400 -> {
                        val error = parseError(response)
                        if (error?.error?.code == "ThreeDSCheckNeededError") {
                            ErrorResponse(BaseError(message = error?.error?.message, type = BaseError.Type.ThreeDSCheckNeeded))
                        }
                        machine.transition(Event.ReceivedError)
                    }
                    else -> {
                        response.body<HttpResponse>()
                        // The interest is recorded only after the request has gone through.
                        interestsRepository?.addInterest(InterestedProduct(product))
                        machine.transition(Event.NotificationChanged)
                    }
                }
            } catch (responseException: ResponseException) {
                responseException.printStackTrace()
                // Here 401 and unmatched statuses return without a state transition; the other
                // branches fall through to ReceivedError.
                when (responseException.response.status.value) {
                    401 -> {
                        apiErrorListener.onApiErrorCodeReceived(responseException.response.status.value)
                        apiErrorListener.onApiErrorReceived(parseError(responseException.response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized)))
                        return
                    }
                    503 -> apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                    in 403..Int.MAX_VALUE -> {
                        apiErrorListener.onApiErrorCodeReceived(responseException.response.status.value)
                        apiErrorListener.onApiErrorReceived(parseError(responseException.response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown)))
                        parseError(responseException.response)
                    }
                    400 -> {
                        val error = parseError(responseException.response)
                        if (error?.error?.code == "ThreeDSCheckNeededError") {
                            ErrorResponse(BaseError(message = error?.error?.message, type = BaseError.Type.ThreeDSCheckNeeded))
                        }
                    }
                    else -> return
                }
                machine.transition(Event.ReceivedError)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                // A network error is reported only when the throwable has a message, but the state
                // always moves to ReceivedError.
                if (throwable.message != null) {
                    apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Network)))
                }
                machine.transition(Event.ReceivedError)
            }
        }
    }
}
