/*
 * Runs three sign-up network calls from requests carried in the screen state: loading titles,
 * registering the user, and enrolling the new user through the annex registration endpoint.
 * handleState launches one coroutine per state that carries a request, and each call builds its
 * HTTP request through buildRequest and executes it on the shared client. The response is sorted
 * by status code. Errors go to the app-wide error listener and then become a failure event on the
 * state machine, while success decodes the body and fires a success event. The same status order
 * is repeated in each catch block for responses the client throws as ResponseException.
 */
package sa.galretro.mobile.mpp.signup

import com.selsalix.saco.mpp.mobile.login.LoginResponse
import com.selsalix.saco.mpp.mobile.login.TitlesResponse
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
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.BaseError.Type.MaintenanceMode
import sa.galretro.mobile.mpp.api.BaseError.Type.Network
import sa.galretro.mobile.mpp.api.BaseError.Type.Unauthorized
import sa.galretro.mobile.mpp.api.BaseError.Type.Unknown
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.api.repo.UserRepository
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.more.profile.UserProfile
import sa.galretro.mobile.mpp.more.rewards.RegisterAnnexBody
import sa.galretro.mobile.mpp.signup.SignUpState.Event
import sa.galretro.mobile.mpp.signup.SignUpState.Request.GetTitles
import sa.galretro.mobile.mpp.signup.SignUpState.Request.RegisterUserToAnnex
import sa.galretro.mobile.mpp.signup.SignUpState.Request.SignUp
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Starts from a default SignUpState. Results reach the screen only as Event transitions, while
 * errors also go to the listener on appService and sign-up tokens go to PreferenceUtils.
 */
class SignUpViewModel(
    private val appService: AppService,
    private val userRepository: UserRepository
) : ViewModel<SignUpState, Event>(SignUpState()) {
    /**
     * Called for each new state. A state whose request is null does nothing, and each call with a
     * non-null request launches exactly one coroutine.
     */
    override fun handleState(newState: SignUpState) {
        newState.request?.let { request ->
            when (request) {
                is SignUp -> coroutineScope().launch(parentJob) {
                    // Coroutines use parentJob as their job, so cancelling that job cancels an
                    // in-flight call. The catch blocks rethrow CancellationException so that a
                    // cancellation is not reported as an error.
                    signUp(request.request)
                }
                // GetTitles and RegisterUserToAnnex carry no data and are matched as single
                // values. SignUp carries the registration payload that is handed to signUp.
                GetTitles -> coroutineScope().launch(parentJob) {
                    getTitles()
                }
                RegisterUserToAnnex -> coroutineScope().launch(parentJob) {
                    registerUserToAnnex()
                }
            }
        }
    }

    // Builds the request for the given spec with the common app headers.
    private fun buildRequest(spec: RequestSpec): HttpRequestBuilder {
        // Every request gets the same header set: language, accept version, device type and app
        // version, plus the cart token when one is stored.
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // The full URL is the endpoint base string followed directly by spec.path, with no
        // separator added between them.
        val urlBuilder = URLBuilder(Endpoint.getEndpoint().url + spec.path)
        // Each query pair is added with append, which keeps any earlier value under the same name
        // instead of replacing it.
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        // The JSON content type is set only when the spec has a body, so a spec without a body
        // sends no Content-Type header.
        spec.body?.let { body ->
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is added only when a cart token is stored. A null token leaves the
        // header out.
        PreferenceUtils.getToken("cart_token")?.let {
            builder.header("cart", it)
        }
        return builder
    }

    /**
     * Loads the titles and fires ReceivedTitles with them, or fires TitleRetrievalFailed on any
     * handled failure. Nothing is returned to the caller.
     */
    private suspend fun getTitles() {
        val builder = buildRequest(RequestSpec.GetTitles)
        try {
            // A non-success status either arrives here and is sorted by the when below, or, if the
            // client throws ResponseException for it, is sorted again by the same tests in the
            // catch block.
            val response: HttpResponse = HttpStatement(builder, appService.client).execute()
            val status = response.status
            // The order of the tests matters. 401 and 503 are tested before the catch-all >= 403
            // test, and 400 after it. For example, a 404 goes to the >= 403 branch and a 400 to
            // the BadRequest branch. Any other status below 403, such as 200 or 402, reaches the
            // else branch and is decoded as titles.
            when {
                status.value == HttpStatusCode.Unauthorized.value -> {
                    // A 401 notifies the listener, then TitleRetrievalFailed ends the loading.
                    val errorResponse = response.parseError() ?: ErrorResponse(error = BaseError(type = Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    machine.transition(Event.TitleRetrievalFailed)
                }
                // A 503 is treated as maintenance mode without reading the body, so the listener
                // gets a MaintenanceMode error whatever the server sent.
                status.value == HttpStatusCode.ServiceUnavailable.value -> {
                    val errorResponse = ErrorResponse(error = BaseError(type =  MaintenanceMode))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    machine.transition(Event.TitleRetrievalFailed)
                }
                // Any status of 403 or above that is not 503 first reports the raw code, then the
                // parsed error. When the body does not parse, the error falls back to type
                // Unknown.
                status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(status.value)
                    val errorResponse = response.parseError() ?: ErrorResponse(error = BaseError(type = Unknown))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    response.parseError()
                    machine.transition(Event.TitleRetrievalFailed)
                }
                // For a 400 the listener is not called, and only TitleRetrievalFailed fires.
                status.value == HttpStatusCode.BadRequest.value -> {
                    val response = response.parseError()?.let { error ->
                        with(error) {
                            when (this.error?.code) {
                                "ThreeDSCheckNeededError" -> ErrorResponse(
                                    BaseError(
                                        message = this.error?.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                )
                                else -> {}
                            }
                        }
                    }
                    machine.transition(Event.TitleRetrievalFailed)
                }
                else -> {
                    // A body that cannot be decoded as TitlesResponse throws here. The throw lands
                    // in the catch and ends as TitleRetrievalFailed through the branch for
                    // non-ResponseException errors.
                    val titleResponse: TitlesResponse = response.body()
                    machine.transition(Event.ReceivedTitles(titleResponse.titles))
                }
            }
        } catch (e: Throwable) {
            // Rethrowing cancellation keeps coroutine cancellation working. Without this line, a
            // cancelled call would be logged and could be reported to the listener as a network
            // error.
            if (e is CancellationException) throw e
            e.printStackTrace()
            when (e) {
                is ResponseException -> {
                    // Unlike the non-throwing 401 path, a thrown 401 also sends its status code to
                    // onApiErrorCodeReceived before the parsed error. A ResponseException whose
                    // status passes none of these tests fires no event.
                    if (e.response.status.value == HttpStatusCode.Unauthorized.value) {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        val errorResponse =
                            e.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = Unauthorized))
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                        machine.transition(Event.TitleRetrievalFailed)
                    } else if (e.response.status.value == HttpStatusCode.ServiceUnavailable.value) {
                        val errorResponse = ErrorResponse(error = BaseError(type =  MaintenanceMode))
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                        machine.transition(Event.TitleRetrievalFailed)
                    } else if (e.response.status.value >= 403) {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        val errorResponse =
                            e.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = Unknown))
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                        e.response.parseError()
                        machine.transition(Event.TitleRetrievalFailed)
                    } else if (e.response.status.value == HttpStatusCode.BadRequest.value) {
                        val response = e.response.parseError()?.let { error ->
                            with(error) {
                                when (this.error?.code) {
                                    "ThreeDSCheckNeededError" -> ErrorResponse(
                                        BaseError(
                                            message = this.error?.message,
                                            type = BaseError.Type.ThreeDSCheckNeeded
                                        )
                                    )
                                    else -> {}
                                }
                            }
                        }
                        machine.transition(Event.TitleRetrievalFailed)
                    }
                }
                else -> {
                    // Any other throwable, such as a connection failure, is treated as a network
                    // error. The listener is told only when the exception has a message, but
                    // TitleRetrievalFailed fires either way.
                    if (e.message != null) {
                        val errorResponse = ErrorResponse(error = BaseError(type = BaseError.Type.Network))
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    }
                    machine.transition(Event.TitleRetrievalFailed)
                }
            }
        }
    }

    /**
     * Sends the registration and, on success, stores the returned tokens before firing
     * SignUpSucceeded. Every handled failure fires SignUpFailed with either a parsed error or
     * null.
     */
    private suspend fun signUp(request: RegistrationRequest) {
        val builder = buildRequest(RequestSpec.SignUp(request))
        try {
            val response: HttpResponse = HttpStatement(builder, appService.client).execute()
            val status = response.status
            when {
                // A 401 and a 503 both give SignUpFailed(null), so the screen receives no error
                // detail and relies on the listener for those cases.
                status.value == HttpStatusCode.Unauthorized.value -> {
                    val errorResponse = response.parseError() ?: ErrorResponse(error = BaseError(type = Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    machine.transition(Event.SignUpFailed(null))
                }
                status.value == HttpStatusCode.ServiceUnavailable.value -> {
                    val errorResponse = ErrorResponse(error = BaseError(type =  MaintenanceMode))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    machine.transition(Event.SignUpFailed(null))
                }
                status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(status.value)
                    val errorResponse = response.parseError() ?: ErrorResponse(error = BaseError(type = Unknown))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    // The event gets a second, fresh parse of the body rather than the listener's
                    // value. So when the body does not parse, the listener sees an Unknown error
                    // while SignUpFailed carries null.
                    machine.transition(Event.SignUpFailed(response.parseError()))
                }
                // For a 400 the parsed error reaches the screen. A ThreeDSCheckNeededError code is
                // rewritten as a ThreeDSCheckNeeded error that keeps the server message, any other
                // code passes through unchanged, and a body that does not parse gives null. The
                // listener is not called here.
                status.value == HttpStatusCode.BadRequest.value -> {
                    val response = response.parseError()?.let { error ->
                        with(error) {
                            when (this.error?.code) {
                                "ThreeDSCheckNeededError" -> ErrorResponse(
                                    BaseError(
                                        message = this.error?.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                )
                                else -> this
                            }
                        }
                    }
                    machine.transition(Event.SignUpFailed(response))
                }
                else -> {
                    // Any status outside the tests above, such as 200, is decoded as a
                    // LoginResponse. A decoding failure is caught below and ends as
                    // SignUpFailed(null).
                    val loginResponse: LoginResponse = response.body()
                    PreferenceUtils.setToken(
                        "access_token",
                        loginResponse.authHeader
                    )
                    PreferenceUtils.clearMorePageData()
                    // The refresh token is written only when the response has one. A null
                    // refreshToken means this call does not write that key.
                    loginResponse.refreshToken?.let {
                        PreferenceUtils.setToken(
                            "refresh_token",
                            it
                        )
                    }
                    // The success event fires only after the tokens are written, so code that
                    // reacts to it can already read them from PreferenceUtils.
                    machine.transition(Event.SignUpSucceeded)
                }
            }
        } catch (e: Throwable) {
            // As in getTitles, cancellation is rethrown before anything is logged or reported.
            if (e is CancellationException) throw e
            e.printStackTrace()
            when (e) {
                is ResponseException -> {
                    // Thrown statuses follow the same order and outcomes as the non-throwing
                    // branches, except that a thrown 401 also reports its code. A status that
                    // matches none of the tests fires no SignUpFailed.
                    if (e.response.status.value == HttpStatusCode.Unauthorized.value) {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        val errorResponse =
                            e.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = Unauthorized))
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                        machine.transition(Event.SignUpFailed(null))
                    } else if (e.response.status.value == HttpStatusCode.ServiceUnavailable.value) {
                        val errorResponse = ErrorResponse(error = BaseError(type =  MaintenanceMode))
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                        machine.transition(Event.SignUpFailed(null))
                    } else if (e.response.status.value >= 403) {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        val errorResponse =
                            e.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = Unknown))
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                        machine.transition(Event.SignUpFailed(e.response.parseError()))
                    } else if (e.response.status.value == HttpStatusCode.BadRequest.value) {
                        val response = e.response.parseError()?.let { error ->
                            with(error) {
                                when (this.error?.code) {
                                    "ThreeDSCheckNeededError" -> ErrorResponse(
                                        BaseError(
                                            message = this.error?.message,
                                            type = BaseError.Type.ThreeDSCheckNeeded
                                        )
                                    )
                                    else -> this
                                }
                            }
                        }
                        machine.transition(Event.SignUpFailed(response))
                    }
                }
                else -> {
                    // A non-HTTP failure always ends as SignUpFailed(null). The Network error
                    // reaches the listener only when the exception carries a message.
                    if (e.message != null) {
                        val errorResponse = ErrorResponse(error = BaseError(type = Network))
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    }
                    machine.transition(Event.SignUpFailed(null))
                }
            }
        }
    }

    /**
     * Enrols the current user with isFirstTimeRegistration fixed to true. It fires
     * RegisteredUserToClubSucceeded on success and ReceivedError on every handled failure.
     */
    private suspend fun registerUserToAnnex() {
        // Without a profile the method returns at once, so no request is sent and no event fires.
        val userProfile = getUserProfile() ?: return
        val spec = RequestSpec.RegisterAnnexUser(
            RegisterAnnexBody(
                userProfile = userProfile,
                isFirstTimeRegistration = true
            )
        )
        val builder = buildRequest(spec)
        try {
            // The status handling matches signUp, but every outcome goes through ReceivedError
            // instead of SignUpFailed.
            val response = HttpStatement(builder, appService.client).execute()

            when {
                response.status.value == HttpStatusCode.Unauthorized.value -> {
                    val errorResponse =
                        response.parseError() ?: ErrorResponse(error = BaseError(type = Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    transition(Event.ReceivedError(null))
                }

                response.status.value == HttpStatusCode.ServiceUnavailable.value -> {
                    val errorResponse = ErrorResponse(error = BaseError(type =  MaintenanceMode))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    transition(Event.ReceivedError(null))
                }

                // As in signUp, the listener gets a fallback Unknown error when the body does not
                // parse, while the event gets a fresh parse that may be null.
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val errorResponse =
                        response.parseError() ?: ErrorResponse(error = BaseError(type = Unknown))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    transition(Event.ReceivedError(response.parseError()))
                }
                // A 400 maps a ThreeDSCheckNeededError code to a ThreeDSCheckNeeded error and
                // passes other parsed errors through unchanged, without calling the listener.
                response.status.value == HttpStatusCode.BadRequest.value -> {
                    val errorResponse = response.parseError()?.let { error ->
                        with(error) {
                            when (this.error?.code) {
                                "ThreeDSCheckNeededError" -> ErrorResponse(
                                    BaseError(
                                        message = this.error?.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                )
                                else -> this
                            }
                        }
                    }
                    transition(Event.ReceivedError(errorResponse))
                }
                else -> {
                    // The body is read as HttpResponse and discarded. Only reaching this line
                    // without an exception counts as success.
                    response.body<HttpResponse>()
                    transition(Event.RegisteredUserToClubSucceeded)
                }
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown here for the same reason as in the other two calls.
            if (e is CancellationException) throw e
            e.printStackTrace()
            when (e) {
                is ResponseException -> {
                    // The same status tests as above, with a thrown 401 also reporting its code.
                    // An unmatched status fires no event.
                    if (e.response.status.value == HttpStatusCode.Unauthorized.value) {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        val errorResponse =
                            e.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = Unauthorized))
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                        transition(Event.ReceivedError(null))
                    } else if (e.response.status.value == HttpStatusCode.ServiceUnavailable.value) {
                        val errorResponse = ErrorResponse(error = BaseError(type =  MaintenanceMode))
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                        transition(Event.ReceivedError(null))
                    } else if (e.response.status.value >= 403) {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        val errorResponse =
                            e.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = Unknown))
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                        transition(Event.ReceivedError(e.response.parseError()))
                    } else if (e.response.status.value == HttpStatusCode.BadRequest.value) {
                        val errorResponse = e.response.parseError()?.let { error ->
                            with(error) {
                                when (this.error?.code) {
                                    "ThreeDSCheckNeededError" -> ErrorResponse(
                                        BaseError(
                                            message = this.error?.message,
                                            type = BaseError.Type.ThreeDSCheckNeeded
                                        )
                                    )
                                    else -> this
                                }
                            }
                        }
                        transition(Event.ReceivedError(errorResponse))
                    }
                }
                else -> {
                    // A non-HTTP failure still ends as ReceivedError(null), even when no message
                    // lets the listener be told.
                    if (e.message != null) {
                        val errorResponse = ErrorResponse(error = BaseError(type = Network))
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    }
                    transition(Event.ReceivedError(null))
                }
            }
        }
    }

    /**
     * Returns whatever the getProfileDetails callback assigned before that call returned. If the
     * callback runs later or never, the result is null and registerUserToAnnex skips the request.
     */
    private suspend fun getUserProfile(): UserProfile? {
        var profile: UserProfile? = null
        // The lambda writes the captured local, so if the callback runs more than once, the last
        // value assigned before the return wins.
        userRepository.getProfileDetails {
            profile = it
        }
        return profile
    }
}
