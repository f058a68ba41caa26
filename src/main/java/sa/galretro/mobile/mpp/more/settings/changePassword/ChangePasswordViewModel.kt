/*
 * Sends change-password and reset-password calls for a screen driven by a state machine, and
 * reports each outcome back to it as an event. When a new state carries a request, a coroutine
 * under parentJob builds an HTTP request from a RequestSpec and sends it through
 * appService.client. It then turns the response or exception into ReceivedSuccess or ReceivedError
 * on machine. Both methods share the same headers, URL building and status mapping and differ only
 * in which RequestSpec they build. Failures from 401, 503 and other statuses from 403 up, plus
 * thrown non-response exceptions, also go to appService.apiErrorListener, while 400 errors reach
 * only the state.
 */
package sa.galretro.mobile.mpp.more.settings.changePassword

import com.selsalix.saco.mpp.mobile.reset.ChangePasswordRequest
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
import more.settings.changePassword.ChangePasswordState
import reset.ResetPasswordRequest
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
 * Keeps no fields beyond appService, so callers see results only through ChangePasswordState
 * events on machine, never through return values.
 */
class ChangePasswordViewModel(private val appService: AppService): ViewModel<ChangePasswordState, ChangePasswordState.Event>(
    ChangePasswordState()
) {
    /**
     * Only a Request.ChangePassword or Request.ResetPassword starts work, and any other value of
     * newState.request does nothing. Each launch is a child of parentJob, so cancelling that job
     * also cancels a call in flight.
     */
    override fun handleState(newState: ChangePasswordState) {
        when(val request = newState.request) {
            is ChangePasswordState.Request.ChangePassword -> coroutineScope().launch(parentJob) { changePassword(request.request) }
            is ChangePasswordState.Request.ResetPassword -> coroutineScope().launch(parentJob) { resetPassword(request.request) }
            else -> {}
        }
    }

    /**
     * Builds the reset request from RequestSpec.ResetPassword. The method, path, query and
     * optional body come from the spec, and the base URL comes from Endpoint.endpoint.
     */
    private suspend fun resetPassword(request: ResetPasswordRequest) {
        val spec: RequestSpec = RequestSpec.ResetPassword(request)
        val builder = HttpRequestBuilder()
        // The language is read on every call, so a changed preference applies to the next request
        // without rebuilding anything.
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // Base URL and path are joined by plain string concatenation, so any separating slash must
        // already be in one of the two strings.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        // append adds a value rather than replacing one, so a key that occurs twice in spec.query
        // is sent twice.
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        // A request whose spec has no body carries no Content-Type header at all.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is added only when a cart_token is stored; a null token leaves it off.
        val token = PreferenceUtils.getToken("cart_token")
        if (token != null) {
            builder.header("cart", token)
        }
        try {
            // If the client has expectSuccess enabled, Ktor throws a ResponseException for non-2xx
            // statuses here, so the catch block repeats the same status mapping.
            val response = HttpStatement(builder, appService.client).execute()
            // Checked before the 403-or-more branch so 401 is never treated as a generic error.
            // The listener is told, then ReceivedError(null) ends the loading.
            if (response.status.value == 401) {
                val errorResponse = response.parseError()
                    ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
                machine.transition(ChangePasswordState.Event.ReceivedError(null))
                return
            }
            // For 503 the body is not parsed; the listener always gets a MaintenanceMode error and
            // the state gets a null error.
            if (response.status.value == 503) {
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                )

                machine.transition(ChangePasswordState.Event.ReceivedError(null))
                return
            }
            // Covers 403 and every higher status except 503, which has already returned, e.g. 404
            // or 500. The listener gets the numeric code and the parsed error, or an Unknown
            // placeholder if parsing gives null. The state gets a second parseError result, which
            // can be null.
            if (response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                val errorResponse = response.parseError()
                    ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
                machine.transition(
                    ChangePasswordState.Event.ReceivedError(response.parseError())
                )
                return
            }
            // A 400 is not passed to the listener; only the state sees it.
            if (response.status.value == 400) {
                val errorResponse = response.parseError()
                // A ThreeDSCheckNeededError code is rebuilt as a new error that keeps just the
                // message and has type ThreeDSCheckNeeded, so the state can tell it apart. Other
                // 400 bodies pass through as parsed, possibly null.
                if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                    machine.transition(
                        ChangePasswordState.Event.ReceivedError(
                            ErrorResponse(
                                error = BaseError(
                                    message = errorResponse?.error?.message,
                                    type = BaseError.Type.ThreeDSCheckNeeded
                                )
                            )
                        )
                    )
                    return
                }
                machine.transition(ChangePasswordState.Event.ReceivedError(errorResponse))
                return
            }
            // Statuses not matched above, e.g. 200 or 204, end here with ReceivedSuccess.
            val responseBody: HttpResponse = response.body()
            machine.transition(ChangePasswordState.Event.ReceivedSuccess)
        } catch (e: Throwable) {
            // Rethrowing cancellation lets a cancelled parentJob stop this coroutine instead of it
            // being reported as a network failure.
            if (e is CancellationException) throw e
            e.printStackTrace()
            // Any other exception, such as a failed connection, ends in ReceivedError(null). The
            // listener hears a Network error only when the exception has a message.
            if (e !is ResponseException) {
                if (e.message != null) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(error = BaseError(type = BaseError.Type.Network))
                    )
                }
                machine.transition(ChangePasswordState.Event.ReceivedError(null))
                return
            }
            // Failures raised by the client still carry the server response
            val status = e.response.status.value
            // Unlike the 401 branch in the try block, this one also reports the numeric status to
            // the listener. It also sends ReceivedError(null).
            if (status == 401) {
                appService.apiErrorListener.onApiErrorCodeReceived(status)
                val errorResponse = e.response.parseError()
                    ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
                machine.transition(ChangePasswordState.Event.ReceivedError(null))
                return
            }
            // Same as the 503 branch in the try block: no parsing, MaintenanceMode to the
            // listener, null to the state.
            if (status == 503) {
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                )
                machine.transition(ChangePasswordState.Event.ReceivedError(null))
                return
            }
            // Mirrors the try block: the code and the parsed or Unknown error go to the listener,
            // and a fresh parse goes to the state.
            if (status >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(status)
                val errorResponse = e.response.parseError()
                    ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
                machine.transition(
                    ChangePasswordState.Event.ReceivedError(e.response.parseError())
                )
                return
            }
            // This is the last step either way, so no return is needed after the transition.
            if (status == 400) {
                val errorResponse = e.response.parseError()
                if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                    machine.transition(
                        ChangePasswordState.Event.ReceivedError(
                            ErrorResponse(
                                error = BaseError(
                                    message = errorResponse?.error?.message,
                                    type = BaseError.Type.ThreeDSCheckNeeded
                                )
                            )
                        )
                    )
                } else {
                    machine.transition(ChangePasswordState.Event.ReceivedError(errorResponse))
                }
            }
        }
    }

    /**
     * Same pipeline as resetPassword, built from RequestSpec.ChangePassword instead. A change to
     * headers or status handling has to be made in both methods to keep the two calls consistent.
     */
    private suspend fun changePassword(request: ChangePasswordRequest) {
        val spec: RequestSpec = RequestSpec.ChangePassword(request)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The stored cart token goes out with password changes too, under the same cart header.
        val token = PreferenceUtils.getToken("cart_token")
        if (token != null) {
            builder.header("cart", token)
        }
        try {
            val response = HttpStatement(builder, appService.client).execute()
            // As in resetPassword, 401 is tested before the 403-or-more branch. Only the parsed or
            // Unauthorized error reaches the listener, not the numeric code.
            if (response.status.value == 401) {
                val errorResponse = response.parseError()
                    ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
                machine.transition(ChangePasswordState.Event.ReceivedError(null))
                return
            }
            if (response.status.value == 503) {
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                )

                machine.transition(ChangePasswordState.Event.ReceivedError(null))
                return
            }
            // Example: a 404 reports 404 plus the parsed error, or Unknown, to the listener, and
            // the state receives whatever parseError returns, possibly null.
            if (response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                val errorResponse = response.parseError()
                    ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
                machine.transition(
                    ChangePasswordState.Event.ReceivedError(response.parseError())
                )
                return
            }
            // A plain 400 reaches only the state, and the ThreeDSCheckNeededError code gets the
            // same rebuilt error as in resetPassword.
            if (response.status.value == 400) {
                val errorResponse = response.parseError()
                if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                    machine.transition(
                        ChangePasswordState.Event.ReceivedError(
                            ErrorResponse(
                                error = BaseError(
                                    message = errorResponse?.error?.message,
                                    type = BaseError.Type.ThreeDSCheckNeeded
                                )
                            )
                        )
                    )
                    return
                }
                machine.transition(ChangePasswordState.Event.ReceivedError(errorResponse))
                return
            }
            val responseBody: HttpResponse = response.body()
            machine.transition(ChangePasswordState.Event.ReceivedSuccess)
        } catch (e: Throwable) {
            // Cancellation must propagate; swallowing it would turn a cancelled parentJob into a
            // ReceivedError event.
            if (e is CancellationException) throw e
            e.printStackTrace()
            // A failure with no server response cannot be classified by status, so it always gives
            // ReceivedError(null).
            if (e !is ResponseException) {
                if (e.message != null) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(error = BaseError(type = BaseError.Type.Network))
                    )
                }
                machine.transition(ChangePasswordState.Event.ReceivedError(null))
                return
            }
            // Failures raised by the client still carry the server response
            val status = e.response.status.value
            // This catch branch reports 401 to onApiErrorCodeReceived before the parsed or
            // Unauthorized error, which the try branch does not do.
            if (status == 401) {
                appService.apiErrorListener.onApiErrorCodeReceived(status)
                val errorResponse = e.response.parseError()
                    ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
                machine.transition(ChangePasswordState.Event.ReceivedError(null))
                return
            }
            if (status == 503) {
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                )
                machine.transition(ChangePasswordState.Event.ReceivedError(null))
                return
            }
            // Covers 403 and higher apart from 503, which was handled just above.
            if (status >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(status)
                val errorResponse = e.response.parseError()
                    ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
                machine.transition(
                    ChangePasswordState.Event.ReceivedError(e.response.parseError())
                )
                return
            }
            // A ThreeDSCheckNeededError code gets the same rebuilt error as in the try block, and
            // any other 400 body is passed through as parsed.
            if (status == 400) {
                val errorResponse = e.response.parseError()
                if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                    machine.transition(
                        ChangePasswordState.Event.ReceivedError(
                            ErrorResponse(
                                error = BaseError(
                                    message = errorResponse?.error?.message,
                                    type = BaseError.Type.ThreeDSCheckNeeded
                                )
                            )
                        )
                    )
                } else {
                    machine.transition(ChangePasswordState.Event.ReceivedError(errorResponse))
                }
            }
        }
    }
}
