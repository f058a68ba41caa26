/*
 * Loads a page of orders from the backend when the state machine asks for one, and sends the
 * outcome back to it as an event. handleState reacts to a FetchOrderList request by launching
 * getOrders under parentJob. getOrders builds the HTTP request from a RequestSpec, runs it through
 * appService.client, and maps the status code to ReceivedOrderList with the decoded OrdersResponse
 * or to ReceivedError. For errors, details go to appService.apiErrorListener before the error
 * event is sent. Failures thrown as exceptions go through a similar status mapping in the catch
 * block.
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
import orders.OrderState
import orders.OrdersResponse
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
 * Posts events into machine, which comes from ViewModel and starts at a default OrderState; this
 * class only issues the request and reports its result.
 */
class OrdersViewModel(private val appService: AppService) :
    ViewModel<OrderState, OrderState.Event>(OrderState()) {

    /**
     * Any request other than FetchOrderList is ignored here. Each call carrying a FetchOrderList
     * starts its own fetch, and nothing here cancels or merges an earlier one.
     */
    override fun handleState(newState: OrderState) {
        val request = newState.request
        if (request is OrderState.Request.FetchOrderList) {
            // Launching under parentJob means cancelling that job cancels the fetch; getOrders
            // rethrows the resulting CancellationException rather than reporting it as an error.
            coroutineScope().launch(parentJob) {
                getOrders(request)
            }
        }
    }

    private suspend fun getOrders(request: OrderState.Request.FetchOrderList) {
        // Page, page size and status filter come straight from the request; the status is passed
        // back unchanged in ReceivedOrderList.
        val spec: RequestSpec = RequestSpec.GetOrders(request.page, request.perPage, request.status)
        // Builds the request with the common API headers
        val builder = HttpRequestBuilder().apply {
            header("Accept-Language", PreferenceUtils.currentLanguage)
            method = spec.method
            // The path is joined to the base URL by plain string concatenation, then each query
            // pair from the spec is appended as a parameter, which URLBuilder encodes on build.
            url(URLBuilder(Endpoint.endpoint.url + spec.path).apply {
                for ((key, value) in spec.query) {
                    parameters.append(key, value)
                }
            }.build())
            // Content-Type is set only when the spec carries a body, so a request without a body
            // is sent without it.
            val body: Any? = spec.body
            if (body != null) {
                header("Content-Type", "application/json")
                setBody(body)
            }
            header("X-Accept-Version", appService.acceptVersion)
            header("X-Device-Type", "Android")
            header("X-App-Version", "2.37")
            // The cart header is added only when a cart_token is stored.
            PreferenceUtils.getToken("cart_token")?.let { header("cart", it) }
        }
        try {
            // Both the call and the body decoding below sit inside try, so an exception from
            // either ends up in the catch block.
            val response = HttpStatement(builder, appService.client).execute()
            // Branch order matters: 401 and 503 are tested before the >=403 range, so 404 or 500
            // reach that range. 400 has its own branch, while 402 and every status below 400 reach
            // else and are decoded as orders.
            when {
                // This branch reports the error, then ends the loading with ReceivedError.
                response.status.value == 401 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        parseError(response) ?: ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Unauthorized
                            )
                        )
                    )
                    machine.transition(OrderState.Event.ReceivedError)
                }
                // Maintenance mode is reported without reading the response body.
                response.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(
                        type = BaseError.Type.MaintenanceMode)))
                    machine.transition(OrderState.Event.ReceivedError)
                }
                // The raw status code is reported first, then the parsed error, or an Unknown
                // fallback when the body yields none.
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(
                        parseError(response) ?: ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Unknown
                            )
                        )
                    )
                    parseError(response)
                    machine.transition(OrderState.Event.ReceivedError)
                }
                // A 400 always ends in ReceivedError. The listener is told only when the error
                // code is ThreeDSCheckNeededError, and then gets the server's message with it.
                response.status.value == 400 -> {
                    val errorResponse =
                        parseError(response)
                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                            BaseError(
                                type =
                                    BaseError.Type
                                        .ThreeDSCheckNeeded,
                                message =
                                    errorResponse.error?.message
                            )
                        ))
                    }
                    machine.transition(OrderState.Event.ReceivedError)
                }
                else -> {
                    // Decoding runs before the transition, so a body that fails to decode goes to
                    // the catch block instead of producing a ReceivedOrderList.
                    val orders = response.body<OrdersResponse>()
                    machine.transition(OrderState.Event.ReceivedOrderList(orders, request.status))
                }
            }
        } catch (throwable: Throwable) {
            // Rethrowing keeps coroutine cancellation working and stops a cancelled fetch from
            // being reported as an error.
            if (throwable is CancellationException) throw throwable
            throwable.printStackTrace()
            // ResponseException carries the response, so these branches repeat the status mapping
            // above. Unlike the try branch, 401 here also reports the raw code.
            if (throwable is ResponseException) {
                when  {
                    throwable.response.status.value == 401 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(throwable.response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(
                            parseError(throwable.response) ?: ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.Unauthorized
                                )
                            )
                        )
                        // Sends ReceivedError itself and returns before the shared transition at
                        // the end of the catch block.
                        machine.transition(OrderState.Event.ReceivedError)
                        return
                    }
                    // The 503, >=403 and 400 branches only notify the listener, then fall through
                    // to the shared ReceivedError transition at the end.
                    throwable.response.status.value == 503 -> {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(
                            type = BaseError.Type.MaintenanceMode)))
                    }
                    throwable.response.status.value >= 403 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(throwable.response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(
                            parseError(throwable.response) ?: ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.Unknown
                                )
                            )
                        )
                        parseError(throwable.response)
                    }
                    // A 400 with any other error code notifies nobody but still ends in
                    // ReceivedError. A status matching no branch, such as 402, hits else and
                    // returns without any transition.
                    throwable.response.status.value == 400 -> {
                        val errorResponse =
                            parseError(throwable.response)
                        if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                BaseError(
                                    type =
                                        BaseError.Type
                                            .ThreeDSCheckNeeded,
                                    message =
                                        errorResponse.error?.message
                                )
                            ))
                        }
                    }
                    else -> return
                }
            } else if (throwable.message != null) {
                // Any other exception counts as a network failure but is reported only when it has
                // a message; one without a message still reaches the transition below.
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(
                        error = BaseError(
                            type = BaseError.Type.Network
                        )
                    )
                )
            }
            // This is the shared end for the ResponseException cases that did not return (503,
            // >=403, 400) and for every non-ResponseException.
            machine.transition(OrderState.Event.ReceivedError)
        }
    }
}
