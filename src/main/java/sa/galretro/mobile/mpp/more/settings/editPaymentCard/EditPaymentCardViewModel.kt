/*
 * Drives the edit-payment-card screen: each new state that carries an update or delete request
 * launches a coroutine that sends the matching HTTP call and then feeds back a success or failure
 * event. Both request paths build the request the same way from a RequestSpec, adding language,
 * version and device headers plus an optional cart header. Both also sort the response by status
 * in the same order. Error details go to the shared apiErrorListener on AppService, while the
 * state machine only receives RequestSucceeded or RequestFailed. Failures that arrive as
 * ResponseException are sorted again in the catch block, and any other non-cancellation throwable
 * is reported as a network error.
 */
package sa.galretro.mobile.mpp.more.settings.editPaymentCard

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import more.settings.editPaymentCard.EditPaymentCardState
import more.settings.paymentCards.PaymentCard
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
 * Holds an EditPaymentCardState, starting from its default, and reacts to state changes through
 * handleState. The appService supplies the HTTP client, the accept version and the error listener
 * used by both requests.
 */
class EditPaymentCardViewModel constructor(
    private val appService: AppService
) : ViewModel<EditPaymentCardState, EditPaymentCardState.Event>(EditPaymentCardState()) {

    /**
     * Called with each new state. Only UpdatePaymentCard and DeletePaymentCard requests start
     * work; anything else, including no request, is ignored. Binding the request with when(val)
     * lets the smart cast reach paymentCard or id inside the branch.
     */
    override fun handleState(newState: EditPaymentCardState) {
        when (val request = newState.request) {
            is EditPaymentCardState.Request.UpdatePaymentCard -> {
                // Launched under parentJob, so cancelling that job cancels the in-flight call, and
                // the resulting CancellationException is rethrown below rather than reported. A
                // second state carrying the same request starts a second, independent launch.
                coroutineScope().launch(parentJob) {
                    updatePaymentCard(request.paymentCard)
                }
            }
            is EditPaymentCardState.Request.DeletePaymentCard -> {
                coroutineScope().launch(parentJob) {
                    deletePaymentCard(request.id)
                }
            }
            else -> {}
        }
    }

    /**
     * Sends the update described by RequestSpec.UpdatePaymentCard and reports the outcome through
     * transition. Nothing is returned; callers see the result only as RequestSucceeded or
     * RequestFailed on the state machine.
     */
    private suspend fun updatePaymentCard(paymentCard: PaymentCard) {
        val requestSpec: RequestSpec = RequestSpec.UpdatePaymentCard(card = paymentCard)
        val request = HttpRequestBuilder().apply {
            header("Accept-Language", PreferenceUtils.currentLanguage)
            method = requestSpec.method
            // The path is joined to the base endpoint URL by plain string concatenation. Query
            // pairs from the spec are then appended through URLBuilder, which encodes them,
            // instead of being pasted into the string.
            val urlBuilder = URLBuilder(Endpoint.endpoint.url + requestSpec.path)
            for ((key, value) in requestSpec.query) {
                urlBuilder.parameters.append(key, value)
            }
            url(urlBuilder.build())
            val body: Any? = requestSpec.body
            // Content-Type is set only when the spec has a body, so a spec with a null body sends
            // neither a JSON header nor a payload.
            if (body != null) {
                header("Content-Type", "application/json")
                setBody(body)
            }
            header("X-Accept-Version", appService.acceptVersion)
            header("X-Device-Type", "Android")
            header("X-App-Version", "2.37")
            // The cart header is added only when a cart token is stored; with no token the request
            // goes out without it.
            val cartToken = PreferenceUtils.getToken("cart_token")
            if (cartToken != null) {
                header("cart", cartToken)
            }
        }
        try {
            // A non-2xx status may come back here as a normal response. If the client is set to
            // throw on error statuses, it arrives instead as a ResponseException in the catch
            // block, where the same checks are applied.
            val httpResponse = HttpStatement(request, appService.client).execute()

            // Branch order matters: 401 and 503 are tested before the broad >= 403 check, because
            // 503 would otherwise match it. For example, 404 and 500 land in the >= 403 branch,
            // 401 in the first branch, 400 in the BadRequest branch, and 200 falls through to
            // success.
            when {
                httpResponse.status.value == HttpStatusCode.Unauthorized.value -> {
                    // The server's own error body is preferred; if it cannot be parsed, a bare
                    // Unauthorized error is reported instead.
                    val errorResponse = httpResponse.parseError()
                        ?: ErrorResponse(
                            error = BaseError(type = BaseError.Type.Unauthorized)
                        )
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    transition(EditPaymentCardState.Event.RequestFailed)
                }
                httpResponse.status.value == HttpStatusCode.ServiceUnavailable.value -> {
                    // Maintenance mode is reported without reading the response body.
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                    transition(EditPaymentCardState.Event.RequestFailed)
                }
                httpResponse.status.value >= HttpStatusCode.Forbidden.value -> {
                    // The raw status code is reported first, then the parsed error, with a
                    // fallback to an Unknown error when the body yields nothing.
                    appService.apiErrorListener.onApiErrorCodeReceived(httpResponse.status.value)
                    val errorResponse = httpResponse.parseError() ?: ErrorResponse(
                        error = BaseError(type = BaseError.Type.Unknown)
                    )
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    httpResponse.parseError()
                    transition(EditPaymentCardState.Event.RequestFailed)
                }
                httpResponse.status.value == HttpStatusCode.BadRequest.value -> {
                    val errorResponse = httpResponse.parseError()
                    // Only a 400 whose error code is ThreeDSCheckNeededError reaches the listener,
                    // rewrapped as ThreeDSCheckNeeded with the server's message. Any other 400
                    // moves to RequestFailed without a listener call.
                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                            BaseError(
                                message = errorResponse?.error?.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        ))
                    }
                    transition(EditPaymentCardState.Event.RequestFailed)
                }
                else -> {
                    val responseData = httpResponse.body<HttpResponse>()
                    // Any status not caught by the branches above counts as success.
                    transition(EditPaymentCardState.Event.RequestSucceeded)
                }
            }
        } catch (error: Throwable) {
            // Cancellation must propagate so the launching coroutine under parentJob ends as
            // cancelled. Catching it here would turn a cancel into a reported failure.
            if (error is CancellationException) throw error
            error.printStackTrace()
            // A ResponseException carries the HTTP response, so it goes through the same status
            // checks as the normal path. Any other Throwable except cancellation is treated as a network failure.
            when (error) {
                is ResponseException -> {
                    when {
                        // Unlike the non-exception path, a 401 here also reports the raw status
                        // code before the parsed error.
                        error.response.status.value == HttpStatusCode.Unauthorized.value -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(error.response.status.value)
                            val errorResponse = error.response.parseError() ?: ErrorResponse(
                                error = BaseError(type = BaseError.Type.Unauthorized)
                            )
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            transition(EditPaymentCardState.Event.RequestFailed)
                        }
                        error.response.status.value == HttpStatusCode.ServiceUnavailable.value -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                            )
                            transition(EditPaymentCardState.Event.RequestFailed)
                        }
                        error.response.status.value >= HttpStatusCode.Forbidden.value -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(error.response.status.value)
                            val errorResponse = error.response.parseError() ?: ErrorResponse(
                                error = BaseError(type = BaseError.Type.Unknown)
                            )
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            error.response.parseError()
                            transition(EditPaymentCardState.Event.RequestFailed)
                        }
                        error.response.status.value == HttpStatusCode.BadRequest.value -> {
                            val errorResponse = error.response.parseError()
                            if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                    BaseError(
                                        message = errorResponse?.error?.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                ))
                            }
                            transition(EditPaymentCardState.Event.RequestFailed)
                        }
                    }
                }

                else -> {
                    // The Network error is reported only when the throwable has a message; the
                    // state still moves to RequestFailed either way.
                    if (error.message != null) {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(BaseError(type = BaseError.Type.Network))
                        )
                    }
                    transition(EditPaymentCardState.Event.RequestFailed)
                }
            }
        }
    }

    /**
     * Deletes the card with the given id, building the request and sorting the response exactly as
     * updatePaymentCard does; only the RequestSpec differs.
     */
    private suspend fun deletePaymentCard(id: String) {
        val requestSpec: RequestSpec = RequestSpec.DeletePaymentCard(id = id)
        val request = HttpRequestBuilder().apply {
            header("Accept-Language", PreferenceUtils.currentLanguage)
            method = requestSpec.method
            val urlBuilder = URLBuilder(Endpoint.endpoint.url + requestSpec.path)
            for ((key, value) in requestSpec.query) {
                urlBuilder.parameters.append(key, value)
            }
            url(urlBuilder.build())
            // Whether a delete sends a body depends entirely on RequestSpec.DeletePaymentCard, and
            // Content-Type follows the same null check.
            val body: Any? = requestSpec.body
            if (body != null) {
                header("Content-Type", "application/json")
                setBody(body)
            }
            header("X-Accept-Version", appService.acceptVersion)
            header("X-Device-Type", "Android")
            header("X-App-Version", "2.37")
            val cartToken = PreferenceUtils.getToken("cart_token")
            if (cartToken != null) {
                header("cart", cartToken)
            }
        }
        try {
            // The same status order, listener calls, fallbacks and events as the update path apply
            // to this response.
            val httpResponse = HttpStatement(request, appService.client).execute()

            when {
                httpResponse.status.value == HttpStatusCode.Unauthorized.value -> {
                    val errorResponse = httpResponse.parseError()
                        ?: ErrorResponse(
                            error = BaseError(type = BaseError.Type.Unauthorized)
                        )
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    transition(EditPaymentCardState.Event.RequestFailed)
                }
                httpResponse.status.value == HttpStatusCode.ServiceUnavailable.value -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                    transition(EditPaymentCardState.Event.RequestFailed)
                }
                // Reached for any status from 403 upward other than 503, such as 404 or 409; it
                // reports both the code and the parsed or Unknown error.
                httpResponse.status.value >= HttpStatusCode.Forbidden.value -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(httpResponse.status.value)
                    val errorResponse = httpResponse.parseError() ?: ErrorResponse(
                        error = BaseError(type = BaseError.Type.Unknown)
                    )
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    httpResponse.parseError()
                    transition(EditPaymentCardState.Event.RequestFailed)
                }
                httpResponse.status.value == HttpStatusCode.BadRequest.value -> {
                    val errorResponse = httpResponse.parseError()
                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                            BaseError(
                                message = errorResponse?.error?.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        ))
                    }
                    transition(EditPaymentCardState.Event.RequestFailed)
                }
                else -> {
                    val responseData = httpResponse.body<HttpResponse>()
                    // Success is signalled without using the response content.
                    transition(EditPaymentCardState.Event.RequestSucceeded)
                }
            }
        } catch (error: Throwable) {
            // Rethrown before any logging or reporting, so a cancelled delete never shows up as a
            // failure.
            if (error is CancellationException) throw error
            error.printStackTrace()
            when (error) {
                is ResponseException -> {
                    when {
                        error.response.status.value == HttpStatusCode.Unauthorized.value -> {
                            // As in the update path, the exception route reports the 401 status
                            // code as well, which the non-exception 401 branch does not.
                            appService.apiErrorListener.onApiErrorCodeReceived(error.response.status.value)
                            val errorResponse = error.response.parseError() ?: ErrorResponse(
                                error = BaseError(type = BaseError.Type.Unauthorized)
                            )
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            transition(EditPaymentCardState.Event.RequestFailed)
                        }
                        error.response.status.value == HttpStatusCode.ServiceUnavailable.value -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                            )
                            transition(EditPaymentCardState.Event.RequestFailed)
                        }
                        error.response.status.value >= HttpStatusCode.Forbidden.value -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(error.response.status.value)
                            val errorResponse = error.response.parseError() ?: ErrorResponse(
                                error = BaseError(type = BaseError.Type.Unknown)
                            )
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            error.response.parseError()
                            transition(EditPaymentCardState.Event.RequestFailed)
                        }
                        error.response.status.value == HttpStatusCode.BadRequest.value -> {
                            val errorResponse = error.response.parseError()
                            if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                    BaseError(
                                        message = errorResponse?.error?.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                ))
                            }
                            transition(EditPaymentCardState.Event.RequestFailed)
                        }
                    }
                }

                else -> {
                    // Non-HTTP failures, such as a lost connection, become a Network error when a
                    // message is present; RequestFailed is sent in every case.
                    if (error.message != null) {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(BaseError(type = BaseError.Type.Network))
                        )
                    }
                    transition(EditPaymentCardState.Event.RequestFailed)
                }
            }
        }
    }

}
