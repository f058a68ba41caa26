/*
 * Loads the user's saved payment cards when the state asks for them and reports the result back as
 * a state event. handleState reacts to a FetchPaymentCards request by launching
 * fetchUserPaymentCards under parentJob. That method builds a request from
 * RequestSpec.GetPaymentCards plus language, version, device and cart headers, runs it on
 * appService.client and branches on the HTTP status. Card lists are decoded and sent as
 * ReceivedPaymentCards. Errors are passed to appService.apiErrorListener and, in most branches,
 * end in a RequestFailed event.
 */
package sa.galretro.mobile.mpp.more.settings.paymentCards

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import more.settings.paymentCards.PaymentCardsResponse
import more.settings.paymentCards.PaymentCardsState
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * appService supplies the HTTP client, the value for the X-Accept-Version header and the error
 * listener that the failure branches report to.
 */
class PaymentCardsViewModel(private val appService: AppService) :
    ViewModel<PaymentCardsState, PaymentCardsState.Event>(PaymentCardsState()) {

    override fun handleState(newState: PaymentCardsState) {
        // Only a FetchPaymentCards request starts work; any other request value leaves this state
        // change without a network call.
        when (newState.request) {
            is PaymentCardsState.Request.FetchPaymentCards -> {
                // Launching with parentJob as the parent means cancelling that job also cancels a
                // fetch still in flight.
                coroutineScope().launch(parentJob) {
                    fetchUserPaymentCards()
                }
            }
            else -> {}
        }
    }

    private suspend fun fetchUserPaymentCards() {
        val spec: RequestSpec = RequestSpec.GetPaymentCards
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = spec.method
        // The full URL is the endpoint base followed by spec.path, with every query pair appended
        // in order; a name that appears twice is added twice rather than replaced.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((name, value) in spec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        // Content-Type is set only when the spec carries a body, so a bodiless request goes out
        // without it.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is sent only when a cart token is stored; if none is stored, the header
        // is left out.
        val cartToken = PreferenceUtils.getToken("cart_token")
        if (cartToken != null) {
            builder.header("cart", cartToken)
        }

        try {
            // Failure statuses are checked both here and in the ResponseException catch below, so
            // they are handled whether the client returns them or throws them.
            val httpResponse = HttpStatement(builder, appService.client).execute()
            val status = httpResponse.status.value

            // Order matters: 503 is also at least 403, so it must be tested first to be reported
            // as MaintenanceMode rather than Unknown. Everything else, which means any status
            // below 403 except 400 and 401, goes to the success branch.
            when {
                status == HttpStatusCode.Unauthorized.value -> {
                    // If the body cannot be parsed as an error, a plain Unauthorized error is
                    // reported instead.
                    val error = httpResponse.parseError() ?: ErrorResponse(
                        error = BaseError(type = BaseError.Type.Unauthorized)
                    )
                    appService.apiErrorListener.onApiErrorReceived(error)
                    transition(PaymentCardsState.Event.RequestFailed)
                }

                status == HttpStatusCode.ServiceUnavailable.value -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            BaseError(type = BaseError.Type.MaintenanceMode)
                        )
                    )
                    transition(PaymentCardsState.Event.RequestFailed)
                }

                // For example, a 404 or 500 first reports the raw code, then the parsed error, or
                // Unknown if parsing returns null.
                status >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(status)
                    val error = httpResponse.parseError() ?: ErrorResponse(
                        error = BaseError(type = BaseError.Type.Unknown)
                    )
                    appService.apiErrorListener.onApiErrorReceived(error)
                    httpResponse.parseError()
                    transition(PaymentCardsState.Event.RequestFailed)
                }

                status == HttpStatusCode.BadRequest.value -> {
                    val error = httpResponse.parseError()

                    // Only this error code is forwarded, with the server's message; any other 400
                    // just ends in RequestFailed.
                    if (error?.error?.code == "ThreeDSCheckNeededError") {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                error = BaseError(
                                    message = error.error.message,
                                    type = BaseError.Type.ThreeDSCheckNeeded
                                )
                            )
                        )
                    }

                    transition(PaymentCardsState.Event.RequestFailed)
                }

                else -> {
                    // A body that fails to decode throws into the catch below, where it takes the
                    // non-ResponseException path.
                    val paymentCards = httpResponse.call.body<PaymentCardsResponse>().paymentCards

                    transition(
                        PaymentCardsState.Event.ReceivedPaymentCards(paymentCards)
                    )
                }
            }
        } catch (ex: Throwable) {
            // Cancellation is rethrown so that stopping the coroutine is not treated as a failed
            // request.
            if (ex is CancellationException) throw ex
            ex.printStackTrace()

            when (ex) {
                is ResponseException -> {
                    val status = ex.response.status.value

                    when {
                        // This path sends RequestFailed itself and returns; unmatched statuses
                        // return before RequestFailed, so no failure event is sent for them.
                        status == HttpStatusCode.Unauthorized.value -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(status)

                            val error = ex.response.parseError() ?: ErrorResponse(
                                error = BaseError(type = BaseError.Type.Unauthorized)
                            )
                            appService.apiErrorListener.onApiErrorReceived(error)
                            transition(PaymentCardsState.Event.RequestFailed)
                            return
                        }
                        // This case, like the 403-and-above and 400 cases, does not return, so it
                        // reaches the RequestFailed at the end of the catch.
                        status == HttpStatusCode.ServiceUnavailable.value -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(
                                    BaseError(type = BaseError.Type.MaintenanceMode)
                                )
                            )
                        }

                        status >= 403 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(status)
                            val error = ex.response.parseError() ?: ErrorResponse(
                                error = BaseError(type = BaseError.Type.Unknown)
                            )
                            appService.apiErrorListener.onApiErrorReceived(error)
                            ex.response.parseError()
                        }

                        status == HttpStatusCode.BadRequest.value -> {
                            val error = ex.response.parseError()

                            if (error?.error?.code == "ThreeDSCheckNeededError") {
                                ErrorResponse(
                                    error = BaseError(
                                        message = error.error.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                )
                            }
                        }

                        else -> return
                    }
                }

                else -> {
                    // A Network error is reported only when the exception has a message, but
                    // RequestFailed is still sent either way.
                    ex.message?.let {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                error = BaseError(type = BaseError.Type.Network)
                            )
                        )
                    }
                }
            }

            // This line is reached by thrown 503, 403-and-above and 400 responses and by every
            // exception that is not a ResponseException.
            transition(PaymentCardsState.Event.RequestFailed)
        }
    }
}
