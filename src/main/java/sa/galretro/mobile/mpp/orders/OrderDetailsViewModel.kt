/*
 * Fetches one order's details over HTTP and feeds the outcome into the order details state
 * machine. handleState reacts to a FetchOrder request by launching getOrder in a coroutine.
 * getOrder builds the request by hand with language, version, device and optional cart headers,
 * then executes it. It maps the status to a ReceivedOrderDetails event carrying the decoded body,
 * or to a ReceivedError event. Error statuses, and exceptions raised while executing, are also
 * reported to the service's error listener, with the error type chosen from the status code.
 */
package sa.galretro.mobile.mpp.orders

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import orders.OrderDetailsState
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Starts from a default OrderDetailsState and drives it through the inherited machine, using
 * appService for the HTTP client, accept version and error listener.
 */
class OrderDetailsViewModel(private val appService: AppService) :
    ViewModel<OrderDetailsState, OrderDetailsState.Event>(OrderDetailsState()) {
    override fun handleState(newState: OrderDetailsState) {
        val request = newState.request
        // Only a FetchOrder request starts a network call; any other state passed in is ignored
        // here.
        if (request is OrderDetailsState.Request.FetchOrder) {
            // The coroutine is launched with parentJob as its context, so the fetch runs under
            // that job rather than as a free-standing coroutine.
            coroutineScope().launch(parentJob) {
                getOrder(request.orderId)
            }
        }
    }

    /**
     * Ends by sending exactly one event to the machine, except when the catch block meets an
     * unmatched status and returns early.
     */
    private suspend fun getOrder(orderId: String) {
        val spec: RequestSpec = RequestSpec.GetOrderDetails(orderId)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // The spec path is appended to the base endpoint URL as a plain string, and its query
        // pairs are added through URLBuilder so they are encoded as parameters.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((name, value) in spec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        // Content-Type is set only when the spec carries a body, so body-less requests send no
        // JSON header.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is added only when a cart token is stored.
        val cartToken = PreferenceUtils.getToken("cart_token")
        if (cartToken != null) {
            builder.header("cart", cartToken)
        }
        try {
            val response = HttpStatement(builder, appService.client).execute()
            // The status checks run in order, so 503 is caught as maintenance before the broader
            // >= 403 branch. For example, a 404 reports code 404, then the parsed error or an
            // Unknown one, then ends in ReceivedError.
            if (response.status.value == 401) {
                appService.apiErrorListener.onApiErrorReceived(response.parseError() ?: ErrorResponse(
                    BaseError(type = BaseError.Type.Unauthorized)
                ))
                // A 401 goes to the error listener, then ReceivedError ends the loading, as for the
                // other failures.
                machine.transition(OrderDetailsState.Event.ReceivedError)
                return
            } else if (response.status.value == 503) {
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(
                        BaseError(type = BaseError.Type.MaintenanceMode)
                    )
                )
                machine.transition(OrderDetailsState.Event.ReceivedError)
                return
            } else if (response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                appService.apiErrorListener.onApiErrorReceived(response.parseError() ?: ErrorResponse(
                    BaseError(type = BaseError.Type.Unknown)
                ))
                response.parseError()
                machine.transition(OrderDetailsState.Event.ReceivedError)
                return
            } else if (response.status.value == 400) {
                val error = response.parseError()
                // Other 400 errors skip the listener and only end the loading with ReceivedError.
                if (error?.error?.code == "ThreeDSCheckNeededError") {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                        BaseError(
                            message = error.error?.message,
                            type = BaseError.Type.ThreeDSCheckNeeded
                        )
                    ))
                }
                machine.transition(OrderDetailsState.Event.ReceivedError)
                return
            }

            // Statuses that match none of the branches above reach here, and the body is decoded
            // into the order details event.
            machine.transition(OrderDetailsState.Event.ReceivedOrderDetails(response.call.body()))
        } catch (te: Throwable) {
            // Cancellation is rethrown so the coroutine can still be cancelled instead of being
            // treated as a failed request.
            if (te is CancellationException) throw te
            te.printStackTrace()

            // A ResponseException still holds the response, so the same status rules as above are
            // applied to it.
            if (te is ResponseException) {
                if (te.response.status.value == 401) {
                    appService.apiErrorListener.onApiErrorCodeReceived(te.response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(te.response.parseError() ?: ErrorResponse(
                        BaseError(type = BaseError.Type.Unauthorized)
                    ))
                    machine.transition(OrderDetailsState.Event.ReceivedError)
                    return
                } else if (te.response.status.value == 503) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            BaseError(type = BaseError.Type.MaintenanceMode)
                        )
                    )
                } else if (te.response.status.value >= 403) {
                    appService.apiErrorListener.onApiErrorCodeReceived(te.response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(te.response.parseError() ?: ErrorResponse(
                        BaseError(type = BaseError.Type.Unknown)
                    ))
                    te.response.parseError()
                } else if (te.response.status.value == 400) {
                    val error = te.response.parseError()
                    if (error?.error?.code == "ThreeDSCheckNeededError") {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                            BaseError(
                                message = error.error?.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        ))
                    }
                } else {
                    // Any other status ends here without an error event
                    return
                }
            } else {
                // Other throwables are reported as a Network error only when they carry a message;
                // either way the method then ends in ReceivedError.
                if (te.message != null) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            BaseError(type = BaseError.Type.Network)
                        )
                    )
                }
            }
            // Every catch path reaches this except a 401 (which sends ReceivedError itself) and an
            // unmatched status, which both return early.
            machine.transition(OrderDetailsState.Event.ReceivedError)
        }
    }
}
