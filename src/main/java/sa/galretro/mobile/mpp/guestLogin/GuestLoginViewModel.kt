/*
 * Performs a guest login and feeds the outcome back into the login state machine. When a new
 * GuestLoginState carries a LogInAsAGuest request, handleState launches a coroutine that runs
 * logInAsAGuest. That method builds the HTTP request from a RequestSpec.Login, executes it with
 * the app service's client and maps the status code to events. Success sends SuccessLoggingIn with
 * the auth header. Error statuses, whether read from the response or from a thrown
 * ResponseException, notify apiErrorListener and send ReceivedError.
 */
package sa.galretro.mobile.mpp.guestLogin

import com.selsalix.saco.mpp.mobile.login.LoginResponse
import guestLogin.GuestLoginState
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.login.LoginRequest
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class GuestLoginViewModel(private val appService: AppService) :
    ViewModel<GuestLoginState, GuestLoginState.Event>(GuestLoginState()) {

    /**
     * Called with each new state; only a pending request starts work, so a state without one
     * leaves the view model idle.
     */
    override fun handleState(newState: GuestLoginState) {
        when (val request = newState.request) {
            is GuestLoginState.Request.LogInAsAGuest -> coroutineScope().launch(parentJob) {
                logInAsAGuest(request.email)
            }
            null -> Unit
        }
    }

    /**
     * The email becomes the username of a LoginRequest flagged isGuest = true.
     */
    private suspend fun logInAsAGuest(email: String ) {
        with(appService) {
            // Removes the stored access token before the guest request is sent.
            PreferenceUtils.clearToken("access_token")
            // Inside this block this@with is the RequestSpec.Login, so method, path, query and
            // body come from the spec, while acceptVersion and client are read through the outer
            // with(appService).
            val requestBuilder = with(
                RequestSpec.Login(
                    LoginRequest(
                        username = email,
                        isGuest = true
                    )
                )
            ) {
                HttpRequestBuilder().apply {
                    header("Accept-Language",PreferenceUtils.currentLanguage)
                    method = this@with.method
                    // The full URL is the endpoint base URL with the spec path appended, and each
                    // query pair is added as a parameter. For example, a query entry ("a", "1")
                    // ends up as ?a=1 on that URL.
                    url(URLBuilder(Endpoint.endpoint.url + this@with.path).apply {
                        query.forEach { (key, value) ->
                            parameters.append(key, value)
                        }
                    }.build())
                    // Content-Type is set only when the spec has a body, so bodiless requests
                    // carry no JSON header.
                    this@with.body?.let {
                        header("Content-Type", "application/json")
                        setBody(it)
                    }
                    header("X-Accept-Version", acceptVersion)
                    header("X-Device-Type", "Android")
                    header("X-App-Version", "2.37")
                    val cartToken = PreferenceUtils.getToken("cart_token")
                    // The cart header is added only when a cart token is stored.
                    cartToken?.let { header("cart", cartToken) }
                }
            }
            try {
                val authResponse = HttpStatement(requestBuilder, client).execute()
                // Branch order matters: 401 and 503 are matched before the 403-and-above range, so
                // 503 reports maintenance mode instead of a generic error. A 404 falls into that
                // range, and 200 reaches the final else.
                when (authResponse.status.value) {
                    // On 401 the listener is notified, then ReceivedError(null) ends the loading.
                    HttpStatusCode.Unauthorized.value -> {
                        val errorResponse =
                            authResponse.parseError() ?: ErrorResponse(
                                error = BaseError(type = BaseError.Type.Unauthorized)
                            )
                        apiErrorListener.onApiErrorReceived(errorResponse)
                        machine.transition(GuestLoginState.Event.ReceivedError(error = null))
                    }
                    HttpStatusCode.ServiceUnavailable.value -> {
                        apiErrorListener.onApiErrorReceived(
                            ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                        )
                        machine.transition(GuestLoginState.Event.ReceivedError(error = null))

                    }
                    in HttpStatusCode.Forbidden.value..Int.MAX_VALUE -> {
                        apiErrorListener.onApiErrorCodeReceived(authResponse.status.value)
                        val errorResponse =
                            authResponse.parseError() ?: ErrorResponse(
                                error = BaseError(type = BaseError.Type.Unknown)
                            )
                        apiErrorListener.onApiErrorReceived(errorResponse)
                        machine.transition(
                            GuestLoginState.Event.ReceivedError(
                                error = authResponse.parseError()
                            )
                        )
                    }
                    // A 400 whose error code is ThreeDSCheckNeededError is turned into a
                    // ThreeDSCheckNeeded error that keeps the server message. Any other 400 passes
                    // the parsed error, possibly null, to the state.
                    HttpStatusCode.BadRequest.value -> {
                        val errorResponse = authResponse.parseError()
                        if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                            val threeDSCheckNeeded = BaseError(
                                type = BaseError.Type.ThreeDSCheckNeeded,
                                message = errorResponse.error.message
                            )
                            machine.transition(
                                GuestLoginState.Event.ReceivedError(
                                    error = ErrorResponse(error = threeDSCheckNeeded)
                                )
                            )
                        } else {
                            machine.transition(GuestLoginState.Event.ReceivedError(error = errorResponse))
                        }
                    }
                    else -> {
                        // Every status not matched above is treated as success, and the body is
                        // decoded as LoginResponse.
                        val loginResponse = authResponse.call.body<LoginResponse>()
                        machine.transition(GuestLoginState.Event.SuccessLoggingIn(loginResponse.authHeader))

                    }
                }

            } catch (c: Throwable) {
                // Rethrowing cancellation lets coroutine cancellation propagate instead of being
                // reported as a login error.
                if (c is CancellationException) throw c
                c.printStackTrace()
                // Thrown response exceptions are mapped by the same status rules as the response
                // branches above. A thrown 401 also reports the status code to
                // onApiErrorCodeReceived.
                if (c is ResponseException) {
                    when (c.response.status.value) {
                        HttpStatusCode.Unauthorized.value -> {
                            apiErrorListener.onApiErrorCodeReceived(c.response.status.value)
                            val errorResponse =
                                c.response.parseError() ?: ErrorResponse(
                                    error = BaseError(type = BaseError.Type.Unauthorized)
                                )
                            apiErrorListener.onApiErrorReceived(errorResponse)
                            machine.transition(GuestLoginState.Event.ReceivedError(error = null))
                        }
                        HttpStatusCode.ServiceUnavailable.value -> {
                            apiErrorListener.onApiErrorReceived(
                                ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                            )
                            machine.transition(GuestLoginState.Event.ReceivedError(error = null))
                        }
                        in HttpStatusCode.Forbidden.value..Int.MAX_VALUE -> {
                            apiErrorListener.onApiErrorCodeReceived(c.response.status.value)
                            val errorResponse =
                                c.response.parseError() ?: ErrorResponse(
                                    error = BaseError(type = BaseError.Type.Unknown)
                                )
                            apiErrorListener.onApiErrorReceived(errorResponse)
                            machine.transition(
                                GuestLoginState.Event.ReceivedError(
                                    error = c.response.parseError()
                                )
                            )
                        }
                        HttpStatusCode.BadRequest.value -> {
                            val errorResponse = c.response.parseError()
                            if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                                val threeDSCheckNeeded = BaseError(
                                    type = BaseError.Type.ThreeDSCheckNeeded,
                                    message = errorResponse.error.message
                                )
                                machine.transition(
                                    GuestLoginState.Event.ReceivedError(
                                        error = ErrorResponse(error = threeDSCheckNeeded)
                                    )
                                )
                            } else {
                                machine.transition(GuestLoginState.Event.ReceivedError(error = errorResponse))
                            }
                        }
                    }

                } else {
                    // The Network error is reported to the listener only when the throwable has a
                    // message. ReceivedError(null) is sent in either case, so the state leaves
                    // loading.
                    if (c.message != null)
                        apiErrorListener.onApiErrorReceived(
                            ErrorResponse(error = BaseError(type = BaseError.Type.Network))
                        )
                    machine.transition(GuestLoginState.Event.ReceivedError(error = null))

                }
            }
        }
    }

}
