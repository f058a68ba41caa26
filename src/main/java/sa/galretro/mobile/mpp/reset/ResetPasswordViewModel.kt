/*
 * Sends a password-reset request when the screen state asks for one, and turns the HTTP outcome
 * into state-machine events. handleState launches resetPassword under parentJob. resetPassword
 * builds the request from a RemindPassword spec plus shared headers, runs it on the shared client,
 * and branches on the status code. Depending on the status, it reports to the shared API error
 * listener, emits ErrorReceived, or emits EmailSent. A thrown ResponseException is routed by
 * nearly the same status rules, other throwables count as network errors, and cancellation is
 * rethrown.
 */
package sa.galretro.mobile.mpp.reset

import com.selsalix.saco.mpp.mobile.reset.ResetPasswordState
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
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Starts from a default ResetPasswordState; appService supplies the HTTP client, the version
 * header value and the shared error listener.
 */
class ResetPasswordViewModel(private val appService: AppService) :
    ViewModel<ResetPasswordState, ResetPasswordState.Event>(ResetPasswordState()) {

    override fun handleState(newState: ResetPasswordState) {
        // Only a ResetPassword request triggers work, and each call carrying one launches its own
        // coroutine.
        if (newState.request is ResetPasswordState.Request.ResetPassword) {
            // Launching with parentJob in the context means cancelling that job also cancels an
            // in-flight request.
            coroutineScope().launch(parentJob) {
                (newState.request as ResetPasswordState.Request.ResetPassword).request.let {
                    resetPassword(it)
                }
            }
        }
    }

    private suspend fun resetPassword(request: String) {
        // The string from the state is wrapped in a RemindPassword spec, which supplies the
        // method, path, query pairs and optional body.
        val spec: RequestSpec = RequestSpec.RemindPassword(request)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = spec.method
        // The URL is the base endpoint URL and spec.path joined as plain strings, then each query
        // pair is appended as a parameter.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        // Content-Type is sent only when the spec has a body.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        val token = PreferenceUtils.getToken("cart_token")
        // The cart header is added only when a token is stored under "cart_token".
        if (token != null) {
            builder.header("cart", token)
        }
        try {
            // If the client throws on error statuses, control moves to the ResponseException
            // branch below instead of these checks.
            val response = HttpStatement(builder, appService.client).execute()
            // A 401 is reported to the shared listener, then ErrorReceived(null) ends the loading.
            if (response.status.value == 401) {
                appService.apiErrorListener.onApiErrorReceived(
                    response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized)),
                )
                machine.transition(ResetPasswordState.Event.ErrorReceived(null))
            } else if (response.status.value == 503) {
                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                machine.transition(ResetPasswordState.Event.ErrorReceived(null))
            } else if (response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                appService.apiErrorListener.onApiErrorReceived(
                    response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown)),
                )
                val errorResponse = response.parseError()
                machine.transition(ResetPasswordState.Event.ErrorReceived(errorResponse))
            } else if (response.status.value == 400) {
                val errorResponse = response.parseError()
                // The server's 3DS error code is rewritten to a ThreeDSCheckNeeded error that
                // keeps the server message; any other 400 passes on the parsed error, which may be
                // null.
                if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                    errorResponse.let { machine.transition(ResetPasswordState.Event.ErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.ThreeDSCheckNeeded, message = it.error?.message)))) }
                } else {
                    machine.transition(ResetPasswordState.Event.ErrorReceived(errorResponse))
                }
            } else {
                // Any status not matched above, such as 2xx, 3xx or 402, is treated as success:
                // the body is read and discarded, then EmailSent is emitted.
                response.body<HttpResponse>()
                machine.transition(ResetPasswordState.Event.EmailSent)
            }
        } catch (e: Throwable) {
            // Rethrowing lets coroutine cancellation propagate instead of turning it into an error
            // event.
            if (e is CancellationException) throw e
            e.printStackTrace()
            if (e is ResponseException) {
                if (e.response.status.value == 401) {
                    // Unlike the non-throwing 401 path, this one also reports the status code to
                    // the listener.
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(
                        e.response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized)),
                    )
                    machine.transition(ResetPasswordState.Event.ErrorReceived(null))
                } else if (e.response.status.value == 503) {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                    machine.transition(ResetPasswordState.Event.ErrorReceived(null))
                } else if (e.response.status.value >= 403) {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(
                        e.response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown)),
                    )
                    machine.transition(ResetPasswordState.Event.ErrorReceived(e.response.parseError()))
                } else if (e.response.status.value == 400) {
                    val errorResponse = e.response.parseError()
                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        errorResponse.let { machine.transition(ResetPasswordState.Event.ErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.ThreeDSCheckNeeded, message = it.error?.message)))) }
                    } else {
                        machine.transition(ResetPasswordState.Event.ErrorReceived(errorResponse))
                    }
                }
            } else {
                // The Network error reaches the listener only when the throwable has a message,
                // but ErrorReceived(null) is emitted either way.
                if (e.message != null) {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Network)))
                }
                machine.transition(ResetPasswordState.Event.ErrorReceived(null))
            }
        }
    }
}
