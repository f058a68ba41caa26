/*
 * Sends a request that removes a product notification subscription and turns the outcome into
 * ProductState events. unsubscribeFromNotifications builds the request by hand from a
 * RemoveNotifyMe spec, adds language, version, device and optional cart headers, and sends it
 * through the AppService client. Error statuses go through the same ordered checks (401, then 503,
 * then 403 and above, then 400), whether they come back in the response or are thrown as a
 * ResponseException. Those checks report to the service's apiErrorListener and move the inherited
 * machine to ReceivedError. Only when no error check matches is the product removed from
 * InterestsRepository and NotificationChanged emitted.
 */
package sa.galretro.mobile.mpp.product

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.URLBuilder
import product.InterestsRepository
import product.api.NotificationType
import product.api.RemoveNotificationBody
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.RequestSpec.RemoveNotifyMe
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.product.ProductState.Event.NotificationChanged
import sa.galretro.mobile.mpp.product.ProductState.Event.ReceivedError
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Starts in ProductState.Loading, and ProductState.Zero is handed to the ViewModel base as the
 * zero-event state; every transition below goes through the inherited machine.
 */
class ProductViewModel(
    // Services
    private val appService: AppService,
    private val interestsRepository: InterestsRepository,
) : ViewModel<ProductState, ProductState.Event>(initialState = ProductState.Loading, zeroEventState = ProductState.Zero) {

    /**
     * Product notifications unsubscription request.
     *
     * @param id Product ID.
     * @param type Notification type.
     */
    private suspend fun unsubscribeFromNotifications(id: String, type: NotificationType) {
        val body = RemoveNotificationBody(product = id, notificationType = type)
        val spec: RequestSpec = RemoveNotifyMe(body = body)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // The full URL is the configured endpoint base joined to the spec path by plain string
        // concatenation, so any separator between them must already be in one of the two; query
        // pairs are then appended as URL parameters.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((name, value) in spec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        val requestBody = spec.body
        // Content-Type is set only when the spec carries a body, so a spec without a body sends no
        // JSON header.
        if (requestBody != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(requestBody)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The stored cart token, when present, is forwarded in a header named cart; without one
        // the request goes out without that header.
        val token = PreferenceUtils.getToken("cart_token")
        if (token != null) {
            builder.header("cart", token)
        }
        try {
            val response = appService.client.request(builder)
            // The same status checks appear again in the catch block because error statuses may
            // either come back as a normal response or be thrown as ResponseException. A 401
            // reports to the listener, using the parsed body or else a built Unauthorized error,
            // and leaves the state machine untouched.
            if (response.status.value == 401) {
                val errorResponse: ErrorResponse = response.parseError() ?: run {
                    val error = BaseError(type = BaseError.Type.Unauthorized)
                    ErrorResponse(error = error)
                }
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
                return
            }
            // 503 is tested before the 403-and-above branch so maintenance mode takes precedence:
            // the listener gets a MaintenanceMode error and the state gets a ReceivedError with no
            // payload.
            if (response.status.value == 503) {
                val error = BaseError(type = BaseError.Type.MaintenanceMode)
                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(error = error))
                machine.transition(ReceivedError(errorResponse = null))
                return
            }
            // Example: a 404 skips the first two checks, reports code 404 to the listener, then
            // reports the parsed body or an Unknown fallback; the state event carries only the
            // parsed body, which can be null.
            if (response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                val errorResponse: ErrorResponse = response.parseError() ?: run {
                    val error = BaseError(type = BaseError.Type.Unknown)
                    ErrorResponse(error = error)
                }
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
                machine.transition(ReceivedError(errorResponse = response.parseError()))
                return
            }
            // A server code of ThreeDSCheckNeededError is rewrapped as a ThreeDSCheckNeeded error
            // that keeps only the server message; any other 400 passes the parsed body, possibly
            // null, straight through.
            if (response.status.value == 400) {
                val errorResponse: ErrorResponse? = response.parseError()
                val code = errorResponse?.error?.code
                if (code == "ThreeDSCheckNeededError") {
                    // A 3DS check is required.
                    machine.transition(
                        ReceivedError(
                            errorResponse = ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.ThreeDSCheckNeeded,
                                    message = errorResponse?.error?.message
                                )
                            )
                        )
                    )
                } else {
                    machine.transition(ReceivedError(errorResponse = errorResponse))
                }
                return
            }
            // Reaching here means no error branch matched, for example a 200 or a 402; the body is
            // read before the local interest is removed and NotificationChanged is emitted.
            response.body<HttpResponse>()
            interestsRepository.removeInterestedProduct(id)
            machine.transition(NotificationChanged)
        } catch (t: Throwable) {
            // Any failure lands here after its trace is printed, including an exception thrown
            // while removing the interest or transitioning.
            t.printStackTrace()
            when (t) {
                is ResponseException -> {
                    // When branches are tried in order, so 503 is matched before the
                    // 403..Int.MAX_VALUE range. A thrown status that matches no branch, such as
                    // 402, reaches the return below without any transition.
                    when (t.response.status.value) {
                        401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)

                            val errorResponse: ErrorResponse = t.response.parseError() ?: run {
                                val error = BaseError(type = BaseError.Type.Unauthorized)
                                ErrorResponse(error =  error)
                            }
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                        }
                        503 -> {
                            val error = BaseError(type = BaseError.Type.MaintenanceMode)
                            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(error = error))
                            machine.transition(ReceivedError(errorResponse = null))
                        }
                        in 403..Int.MAX_VALUE -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                            val errorResponse: ErrorResponse = t.response.parseError() ?: run {
                                val error = BaseError(type = BaseError.Type.Unknown)
                                ErrorResponse(error = error)
                            }
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            machine.transition(ReceivedError(errorResponse = t.response.parseError()))
                        }
                        400 -> {
                            val errorResponse: ErrorResponse? = t.response.parseError()
                            val code = errorResponse?.error?.code
                            if (code == "ThreeDSCheckNeededError") {
                                /*
                                * A 3DS check is required.
                                * */
                                machine.transition(
                                    ReceivedError(
                                        errorResponse = ErrorResponse(
                                            error = BaseError(
                                                type = BaseError.Type.ThreeDSCheckNeeded,
                                                message = errorResponse?.error?.message,
                                            )
                                        )
                                    )
                                )
                                // Returns early so the generic ReceivedError below is not sent as
                                // well.
                                return
                            }
                            machine.transition(ReceivedError(errorResponse = errorResponse))

                        }
                    }
                    return
                }
                else -> {
                    // For non-HTTP failures such as connection errors, a Network error is reported
                    // to the listener only when the throwable has a message, but the state always
                    // moves to ReceivedError with no payload.
                    if (t.message != null) {
                        val error = BaseError(type = BaseError.Type.Network)
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(error = error))
                    }
                    machine.transition(ReceivedError(errorResponse = null))
                }
            }
        }
    }

}
