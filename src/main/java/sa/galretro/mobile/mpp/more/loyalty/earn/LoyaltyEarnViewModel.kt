/*
 * Sends loyalty earn data to the server whenever the state carries a GetLoyaltyEarnData request,
 * then feeds the outcome back into the state machine as FetchedLoyaltyEarnData or ReceivedError.
 * The HTTP request is assembled by hand with language, version, device and optional cart headers.
 * Status codes are mapped twice, once for returned responses and once for a thrown
 * ResponseException, so that the error listener hears about unauthorized, maintenance, network and
 * other failures.
 */
package sa.galretro.mobile.mpp.more.loyalty.earn

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

import more.loyalty.earn.LoyaltyEarnResponse
import more.loyalty.earn.LoyaltyEarnState

import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

internal class LoyaltyEarnViewModel(private val appService: AppService) :
    ViewModel<LoyaltyEarnState, LoyaltyEarnState.Event>(LoyaltyEarnState()) {


    override fun handleState(newState: LoyaltyEarnState) {
        when (val request = newState.request) {
            is LoyaltyEarnState.Request.GetLoyaltyEarnData -> {
                // The coroutine is launched with parentJob as its parent, so cancelling that job
                // also cancels a request in flight.
                coroutineScope().launch(parentJob) {
                    // A response without an id never reaches the network and turns straight into
                    // an error event carrying an empty ErrorResponse.
                    if (request.loyaltyEarnResponse.id != null) {
                    sendAnnexAction(request.loyaltyEarnResponse)
                    } else {
                        machine.transition(LoyaltyEarnState.Event.ReceivedError(ErrorResponse()))
                    }
                }
            }
            else -> Unit
        }

    }

    suspend fun sendAnnexAction(loyaltyEarnResponse: LoyaltyEarnResponse) {
        // Request with the app's common headers
        val request = RequestSpec.SendAnnexAction(loyaltyEarnResponse)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = request.method
        // The URL is the endpoint base followed by the request path, and each query pair is
        // appended through URLBuilder so that it is encoded.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + request.path)
        for ((name, value) in request.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        val body = request.body
        // Content-Type is set only when the request has a body.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is sent only when a cart token is stored.
        val cartToken = PreferenceUtils.getToken("cart_token")
        if (cartToken != null) {
            builder.header("cart", cartToken)
        }
        try {
            val response = HttpStatement(builder, appService.client).execute()
            // Kotlin's when takes the first matching branch, so 401 and 503 are handled before the
            // 403-and-above range. For example, 404 falls into the range branch, 400 has its own
            // branch, and 200 reaches the else branch.
            when (val code = response.status.value) {
                // The listener gets the parsed error, or an Unauthorized error when parsing yields
                // null.
                401 -> reportError(response.parseError(), BaseError.Type.Unauthorized)
                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            BaseError(type = BaseError.Type.MaintenanceMode)
                        )
                    )
                    // After the maintenance notice, the state receives an error with no payload.
                    machine.transition(
                        LoyaltyEarnState.Event.ReceivedError(
                            null
                        )
                    )
                }

                in 403..Int.MAX_VALUE -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(code)
                    reportError(response.parseError(), BaseError.Type.Unknown)
                    machine.transition(LoyaltyEarnState.Event.ReceivedError(response.parseError()))
                }

                400 -> transitionWithError(response.parseError())
                else -> {
                    // FetchedLoyaltyEarnData is sent only after reading the body returns without
                    // throwing.
                    response.body<HttpResponse>()
                    machine.transition(LoyaltyEarnState.Event.FetchedLoyaltyEarnData)
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that it stops the coroutine instead of being reported as
            // a network failure.
            throw e
        } catch (e: Throwable) {
            handleException(e)
        }
    }

    /**
     * Applies the same status mapping to a ResponseException. Codes that match none of the
     * branches trigger no callback and no transition.
     */
    private suspend fun handleException(e: Throwable) {
        e.printStackTrace()
        if (e is ResponseException) {
            when (val code = e.response.status.value) {
                401 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(code)
                    reportError(e.response.parseError(), BaseError.Type.Unauthorized)
                }

                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            BaseError(type = BaseError.Type.MaintenanceMode)
                        )
                    )
                    machine.transition(
                        LoyaltyEarnState.Event.ReceivedError(
                            null
                        )
                    )
                }

                in 403..Int.MAX_VALUE -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(code)
                    reportError(e.response.parseError(), BaseError.Type.Unknown)
                    machine.transition(LoyaltyEarnState.Event.ReceivedError(e.response.parseError()))
                }

                400 -> transitionWithError(e.response.parseError())
            }
        } else {
            // A network error notice is sent only when the exception has a message, but the state
            // always receives an error with no payload.
            if (e.message != null) {
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(
                        BaseError(type = BaseError.Type.Network)
                    )
                )
            }
            machine.transition(LoyaltyEarnState.Event.ReceivedError(null))
        }
    }

    /**
     * Uses the parsed server error when there is one, otherwise a new error of the given type.
     */
    private fun reportError(response: ErrorResponse?, type: BaseError.Type) {
        appService.apiErrorListener.onApiErrorReceived(
            response ?: ErrorResponse(
                BaseError(type = type)
            )
        )
    }
    private fun transitionWithError(
        response: ErrorResponse?,
    ) {
        // A 400 whose error code is ThreeDSCheckNeededError is rewrapped as the ThreeDSCheckNeeded
        // type, keeping the server message. Any other 400 passes the parsed response on as is,
        // even when it is null.
        if (response?.error?.code == "ThreeDSCheckNeededError") {
            val threeDsError =
                ErrorResponse(
                    BaseError(
                        message = response.error?.message,
                        type = BaseError.Type.ThreeDSCheckNeeded
                    )
                )
            machine.transition(
                LoyaltyEarnState.Event.ReceivedError(
                    threeDsError
                )
            )
        } else {
            machine.transition(
                LoyaltyEarnState.Event.ReceivedError(
                    response
                )
            )
        }

    }
}
