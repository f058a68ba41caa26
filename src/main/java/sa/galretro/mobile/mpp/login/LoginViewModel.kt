/*
 * Runs the login network call for the login screen and reports its outcome to a state machine.
 * handleState reacts to a new LoginState by starting a coroutine for a plain or Facebook login
 * request, and both paths share one private login routine. That routine builds the HTTP request
 * from a RequestSpec and stored preferences, sends it through the AppService client, and sorts the
 * response by status code. Outcomes reach the app-wide apiErrorListener and become ReceivedSuccess
 * or ReceivedError events on machine.
 */
package sa.galretro.mobile.mpp.login

import com.selsalix.saco.mpp.mobile.login.LoginResponse
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import io.ktor.http.content.OutgoingContent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class LoginViewModel(private val appService: AppService) : ViewModel<LoginState, LoginState.Event>(LoginState()) {
    /**
     * Only the Login and ConnectFacebook requests start work; any other request, including none,
     * is ignored. Each matching state starts a new coroutine, so two such states in a row send two
     * requests.
     */
    override fun handleState(newState: LoginState) {
        when (val request = newState.request) {
            is LoginState.Request.Login -> {
                // Launching as a child of parentJob means cancelling that job also cancels a login
                // still in flight.
                coroutineScope().launch(parentJob) {
                    val spec = RequestSpec.Login(request.request)
                    login(spec)
                }
            }

            is LoginState.Request.ConnectFacebook -> {
                coroutineScope().launch(parentJob) {
                    val spec = RequestSpec.LoginSocial(request.request)
                    login(spec)
                }
            }

            else -> {

            }
        }
    }

    private suspend fun login(requestSpec: RequestSpec) {
        // The old access token is cleared before sending, so a failed or cancelled login does not
        // leave a previous session token stored.
        PreferenceUtils.clearToken("access_token")
        val requestBuilder = HttpRequestBuilder().apply {
            header("Accept-Language", PreferenceUtils.getCurrentLanguage())
            method = requestSpec.method

            // The path is appended to the base URL as a plain string, so it must carry its own
            // leading separator if the base lacks one. Query pairs go through URLBuilder, which
            // encodes them.
            val builder = URLBuilder(Endpoint.endpoint.url + requestSpec.path)
            requestSpec.query.forEach { (key, value) ->
                builder.parameters.append(key, value)
            }
            url(builder.build())
            // Content-Type is set only when there is a body, so bodiless requests carry no JSON
            // header.
            requestSpec.body?.let {
                header("Content-Type", "application/json")
                when (it) {
                    is OutgoingContent -> {
                        setBody(it)
                    }

                    is Any -> {
                        setBody(it)
                    }
                }
            }
            header("X-Accept-Version", appService.acceptVersion)
            header("X-Device-Type", "Android")
            header("X-App-Version", "2.37")

            // The cart header is added only when a cart token is stored, which lets the server tie
            // the login to an existing cart.
            PreferenceUtils.getToken("cart_token")?.let { cartToken ->
                header("cart", cartToken)
            }
        }
        try {
            val response = HttpStatement(requestBuilder, appService.client).execute()
            // 401 and 503 are handled first, so the broader 403-and-above branch below never sees
            // them.
            when (response.status.value) {
                // A 401 notifies the listener, then sends ReceivedError(null) so loading stops.
                401 -> {
                    val error = parseError(response) ?: ErrorResponse(
                        error = BaseError(
                            type = BaseError.Type.Unauthorized
                        )
                    )
                    appService.apiErrorListener.onApiErrorReceived(error)
                    machine.transition(LoginState.Event.ReceivedError(null))
                    return
                }

                // 503 is reported as maintenance mode without reading the response body.
                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(type = BaseError.Type.MaintenanceMode)
                        )
                    )
                    machine.transition(LoginState.Event.ReceivedError(null))

                    return
                }
            }
            // For example, a 404 reports the code 404 to the listener, then a parsed error or, if
            // parsing gives null, an Unknown error.
            if (response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                val error = parseError(response) ?: ErrorResponse(
                    error = BaseError(
                        type = BaseError.Type.Unknown
                    )
                )
                appService.apiErrorListener.onApiErrorReceived(error)
                // The state event gets a freshly parsed error, without the fallback.
                machine.transition(LoginState.Event.ReceivedError(parseError(response)))
                return
            }

            // A 400 is treated as a validation failure and its parsed error goes to the state, not
            // to the listener.
            if (response.status.value == 400) {
                val error = parseError(response)
                val errorCode = error?.error?.code
                // This server code is rewrapped with the ThreeDSCheckNeeded type, keeping the
                // server's message, so the state can tell this case apart from other 400 errors.
                if (errorCode == "ThreeDSCheckNeededError"){
                    val errorResponse = ErrorResponse(error = BaseError(type = BaseError.Type.ThreeDSCheckNeeded, message = error!!.error!!.message))
                    machine.transition(LoginState.Event.ReceivedError(errorResponse))
                    return
                }
                machine.transition(LoginState.Event.ReceivedError(error))
                return
            }
            // Any status not handled above, such as 200, is decoded here as a LoginResponse.
            val loginResponse: LoginResponse = response.body()

            loginResponse.apply {
                // The authHeader becomes the new access token. The refresh token is stored only
                // when present, and ReceivedSuccess is sent only after the tokens are saved.
                PreferenceUtils.setToken("access_token", authHeader)
                PreferenceUtils.clearMorePageData()
                refreshToken?.let { PreferenceUtils.setToken("refresh_token", it) }
                machine.transition(LoginState.Event.ReceivedSuccess)

            }
        } catch (e: ResponseException) {
            e.printStackTrace()
            when (e.response.status.value) {
                401 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val error = parseError(e.response) ?: ErrorResponse(
                        error = BaseError(
                            type = BaseError.Type.Unauthorized
                        )
                    )
                    appService.apiErrorListener.onApiErrorReceived(error)
                    machine.transition(LoginState.Event.ReceivedError(null))
                    return
                }

                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(type = BaseError.Type.MaintenanceMode)
                        )
                    )
                    machine.transition(LoginState.Event.ReceivedError(null))

                    return
                }
            }
            if (e.response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                val error = parseError(e.response) ?: ErrorResponse(
                    error = BaseError(
                        type = BaseError.Type.Unknown
                    )
                )
                appService.apiErrorListener.onApiErrorReceived(error)
                // The state event gets a freshly parsed error, without the fallback.
                machine.transition(LoginState.Event.ReceivedError(parseError(e.response)))
                return
            }

            if (e.response.status.value == 400) {
                val error = parseError(e.response)
                val errorCode = error?.error?.code
                if (errorCode == "ThreeDSCheckNeededError"){
                    val errorResponse = ErrorResponse(error = BaseError(type = BaseError.Type.ThreeDSCheckNeeded, message = error!!.error!!.message))
                    machine.transition(LoginState.Event.ReceivedError(errorResponse))
                    return
                }
                machine.transition(LoginState.Event.ReceivedError(error))
                return
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so that structured concurrency can end the coroutine.
            // Without this, a cancelled login would be reported as a network error.
            if (e is CancellationException) throw e
            e.printStackTrace()
            // The Network error goes to the listener only when the exception has a message. The
            // state gets ReceivedError(null) either way, so loading always ends.
            if (e.message != null)
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(
                        error = BaseError(
                            type = BaseError.Type.Network
                        )
                    )
                )
            machine.transition(LoginState.Event.ReceivedError(null))
        }
    }
}
