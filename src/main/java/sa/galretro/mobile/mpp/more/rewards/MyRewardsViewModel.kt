/*
 * Runs the network work behind the rewards screen. handleState turns a request found in a new
 * state into a coroutine that registers the user with Annex, updates their Annex profile, or
 * fetches their current loyalty tier. Each call loads the profile from UserRepository if it needs
 * one, builds a Ktor request through buildRequest, runs it and maps the HTTP status to
 * MyRewardsState events through transition. Unauthorized, maintenance and other server failures
 * also go to the service's apiErrorListener. The status mapping is written twice, once for a
 * returned response and once for a thrown ResponseException, so a failed status is handled the
 * same way whichever path the client takes.
 */
package sa.galretro.mobile.mpp.more.rewards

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
import more.loyalty.LoyaltyCurrentTierResponse
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.api.repo.UserRepository
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.more.profile.UserProfile
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * The view model starts from a default MyRewardsState. appService supplies the HTTP client, the
 * API version header and the error listener, and userRepository supplies the profile that is sent
 * to Annex.
 */
class MyRewardsViewModel(
    private val appService: AppService,
    private val userRepository: UserRepository
) : ViewModel<MyRewardsState, MyRewardsState.Event>(
    initialState = MyRewardsState()
) {

    /**
     * The request is read from the incoming state. Each handled request starts one coroutine, and
     * requests with no case here are ignored.
     */
    override fun handleState(newState: MyRewardsState) {
        when (newState.request) {
            // RegisterUserToAnnex and UpdateAnnexProfile are matched by equality, while
            // FetchUserCurrentTier is matched with is because it carries a userId.
            MyRewardsState.Request.RegisterUserToAnnex ->
                coroutineScope().launch(parentJob) {
                    registerUserToAnnex()
                }

            MyRewardsState.Request.UpdateAnnexProfile ->
                coroutineScope().launch(parentJob) {
                    updateAnnexProfile()
                }

            is MyRewardsState.Request.FetchUserCurrentTier ->
                coroutineScope().launch(parentJob) {
                    // Inside this branch the request is smart-cast, so its userId can be read
                    // directly and handed to the fetch.
                    fetchUserTier(newState.request.userId)
                }

            else -> {}

        }
    }

    /** Builds the request for [requestSpec] with the common app headers. */
    private fun buildRequest(service: AppService, requestSpec: RequestSpec): HttpRequestBuilder {
        // The Accept-Language header is filled from the stored language setting.
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = requestSpec.method
        // The path is joined to the base endpoint URL by plain string concatenation, so the two
        // must fit together with exactly one slash between them.
        val urlBuilder = URLBuilder(Endpoint.getEndpoint().url + requestSpec.path)
        // Query pairs are added with append, which adds a value rather than replacing one, so a
        // name listed twice gives two parameters.
        for ((name, value) in requestSpec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        val body = requestSpec.body
        // Content-Type is set only when the spec has a body, so a request without a body goes out
        // with no JSON content type.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", service.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is sent only when a cart token is stored under cart_token, and it is
        // left out when there is none.
        PreferenceUtils.getToken("cart_token")?.let {
            builder.header("cart", it)
        }
        return builder
    }

    /**
     * Registers the current user with Annex as a first-time registration. On success it emits
     * RegisteredUser. It emits UserAlreadyRegistered when the server returns code AC1006, and
     * ReceivedError for other failures.
     */
    private suspend fun registerUserToAnnex() {
        var userProfile: UserProfile? = null
        // The callback only stores the profile, and the null check below is what decides whether a
        // request is made at all.
        userRepository.getProfileDetails(
            detailsChanged = {
                userProfile = it
            }
        )

        // If no profile is available when getProfileDetails returns, the method stops and emits no
        // event.
        if (userProfile == null)
            return

        val service: AppService = appService

        // The profile is captured by the lambda above, so the compiler cannot smart-cast it, and
        // every use needs the explicit cast.
        val requestSpec = RequestSpec.RegisterAnnexUser(
            registerAnnexBody = RegisterAnnexBody(
                userProfile = userProfile as UserProfile,
                isFirstTimeRegistration = true
            )
        )

        val prepared: HttpRequestBuilder = buildRequest(service, requestSpec)

        try {
            // The response is checked by status here in case the client returns error statuses
            // instead of throwing. The catch block covers the case where it throws them as
            // ResponseException.
            val response: HttpResponse = HttpStatement(prepared, service.client).execute()

            when (response.status.value) {
                // A 401 is passed only to the error listener, and the parsed body is used when it
                // has one. No state event is emitted, so the screen is left to whatever the
                // listener does.
                401 -> {
                    val error = response.parseError()
                        ?: ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.Unauthorized
                            )
                        )
                    return service.apiErrorListener.onApiErrorReceived(error = error)
                }

                // A 503 is reported as maintenance mode whatever the body says, and the screen
                // gets a ReceivedError with no payload.
                503 -> {
                    service.apiErrorListener.onApiErrorReceived(
                        error = ErrorResponse(
                            error = BaseError(type = BaseError.Type.MaintenanceMode)
                        )
                    )
                    val errorCode: String? = null
                    if (errorCode == "AC1006")
                        transition(
                            MyRewardsState.Event.UserAlreadyRegistered(
                                (userProfile as UserProfile).customerId
                            )
                        )
                    else transition(MyRewardsState.Event.ReceivedError(null))
                }

                in 403..Int.MAX_VALUE -> {
                    // Any status from 403 upward is reported to the listener twice: first as a
                    // bare code, then as a parsed error, with Unknown used when the body cannot be
                    // parsed. For example, a 409 whose body carries code AC1006 becomes
                    // UserAlreadyRegistered instead of an error.
                    service.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    service.apiErrorListener.onApiErrorReceived(
                        error = response.parseError()
                            ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                    )
                    val error = response.parseError()
                    if (error?.error?.code == "AC1006")
                        transition(
                            MyRewardsState.Event.UserAlreadyRegistered(
                                (userProfile as UserProfile).customerId
                            )
                        )
                    else transition(MyRewardsState.Event.ReceivedError(error))
                }

                // A 400 is routed through transitionRegisterError, so AC1006 and the 3DS code are
                // told apart from other bad-request errors.
                400 -> {
                    transitionRegisterError(
                        userProfile = userProfile as UserProfile,
                        response = response.parseError()
                    )
                }

                else -> {
                    val result: HttpResponse = response.body()
                    // Any status not matched above lands here, for example 200 or 201. The user
                    // counts as registered under the customerId of the profile that was sent.
                    transition(
                        MyRewardsState.Event.RegisteredUser(
                            userId = (userProfile as UserProfile).customerId
                        )
                    )
                }
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so that cancelling parentJob stops the coroutine instead of
            // being reported as a network failure.
            if (e is CancellationException) throw e
            e.printStackTrace()

            // A ResponseException carries the response that failed, so its status is mapped like a
            // returned response. Unlike the path above, a 401 here also reports the bare status
            // code.
            if (e is ResponseException) {
                when (e.response.status.value) {
                    401 -> {
                        service.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        val error = e.response.parseError()
                            ?: ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.Unauthorized
                                )
                            )
                        service.apiErrorListener.onApiErrorReceived(error = error)
                    }

                    503 -> {
                        service.apiErrorListener.onApiErrorReceived(
                            error = ErrorResponse(
                                error = BaseError(type = BaseError.Type.MaintenanceMode)
                            )
                        )
                        val errorCode: String? = null
                        if (errorCode == "AC1006")
                            transition(
                                MyRewardsState.Event.UserAlreadyRegistered(
                                    (userProfile as UserProfile).customerId
                                )
                            )
                        else transition(MyRewardsState.Event.ReceivedError(null))
                    }

                    in 403..Int.MAX_VALUE -> {
                        service.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        service.apiErrorListener.onApiErrorReceived(
                            error = e.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                        )
                        val error = e.response.parseError()
                        if (error?.error?.code == "AC1006")
                            transition(
                                MyRewardsState.Event.UserAlreadyRegistered(
                                    (userProfile as UserProfile).customerId
                                )
                            )
                        else transition(MyRewardsState.Event.ReceivedError(error))
                    }

                    400 -> {
                        transitionRegisterError(
                            userProfile = userProfile as UserProfile,
                            response = e.response.parseError()
                        )
                    }
                }
            } else {
                // The Network error goes to the listener only when the exception has a message.
                // The screen still receives ReceivedError without a payload.
                if (e.message != null) {
                    service.apiErrorListener.onApiErrorReceived(
                        error = ErrorResponse(error = BaseError(type = BaseError.Type.Network))
                    )
                }
                val errorCode: String? = null
                if (errorCode == "AC1006")
                    transition(
                        MyRewardsState.Event.UserAlreadyRegistered(
                            (userProfile as UserProfile).customerId
                        )
                    )
                else transition(MyRewardsState.Event.ReceivedError(null))
            }
        }
    }

    /**
     * Sends the current profile to Annex as an update (isFirstTimeRegistration false). On success
     * it emits UpdatedUserProfile, and on every failure path it emits ReceivedError, with a 401
     * reported to the listener as well.
     */
    private suspend fun updateAnnexProfile() {
        var userProfile: UserProfile? = null
        userRepository.getProfileDetails(
            detailsChanged = {
                userProfile = it
            }
        )

        // As with registration, a missing profile ends the call with no request and no event.
        if (userProfile == null)
            return

        val service: AppService = appService

        val requestSpec = RequestSpec.UpdateAnnexUser(
            registerAnnexBody = RegisterAnnexBody(
                userProfile = userProfile as UserProfile,
                isFirstTimeRegistration = false
            )
        )

        val prepared: HttpRequestBuilder = buildRequest(service, requestSpec)

        try {
            val response: HttpResponse = HttpStatement(prepared, service.client).execute()

            when (response.status.value) {
                // Unlike registration, a 401 here also emits ReceivedError(null), so the screen
                // leaves any pending state. The return makes sure nothing else runs afterwards.
                401 -> {
                    val error = response.parseError()
                        ?: ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.Unauthorized
                            )
                        )
                    service.apiErrorListener.onApiErrorReceived(error = error)
                    transition(MyRewardsState.Event.ReceivedError(null))
                    return
                }

                503 -> {
                    service.apiErrorListener.onApiErrorReceived(
                        error = ErrorResponse(
                            error = BaseError(type = BaseError.Type.MaintenanceMode)
                        )
                    )
                    transition(MyRewardsState.Event.ReceivedError(null))
                }

                // A 400 goes through transitionReceivedError, which only changes the 3DS code.
                // There is no AC1006 check for updates.
                400 -> {
                    transitionReceivedError(
                        response = response.parseError()
                    )
                }

                in 403..Int.MAX_VALUE -> {
                    // For statuses from 403 upward the body is parsed again for the event, so the
                    // screen gets the server error, or null when parsing fails.
                    service.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    service.apiErrorListener.onApiErrorReceived(
                        error = response.parseError()
                            ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                    )
                    transition(MyRewardsState.Event.ReceivedError(response.parseError()))
                }

                else -> {
                    val result: HttpResponse = response.body()
                    // The event carries the customerId of the profile that was sent, not a value
                    // read from the response.
                    transition(
                        MyRewardsState.Event.UpdatedUserProfile(
                            userId = (userProfile as UserProfile).customerId
                        )
                    )
                }
            }
        } catch (e: Throwable) {
            // Cancellation must propagate, so it is rethrown before any error handling.
            if (e is CancellationException) throw e
            e.printStackTrace()

            // A thrown ResponseException is mapped with the same status rules as a returned
            // response, and a 401 here also reports its code.
            if (e is ResponseException) {
                when (e.response.status.value) {
                    401 -> {
                        service.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        val error = e.response.parseError()
                            ?: ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.Unauthorized
                                )
                            )
                        service.apiErrorListener.onApiErrorReceived(error = error)
                        transition(MyRewardsState.Event.ReceivedError(null))
                    }

                    503 -> {
                        service.apiErrorListener.onApiErrorReceived(
                            error = ErrorResponse(
                                error = BaseError(type = BaseError.Type.MaintenanceMode)
                            )
                        )
                        transition(MyRewardsState.Event.ReceivedError(null))
                    }

                    400 -> {
                        transitionReceivedError(
                            response = e.response.parseError()
                        )
                    }

                    in 403..Int.MAX_VALUE -> {
                        service.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        service.apiErrorListener.onApiErrorReceived(
                            error = e.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                        )
                        transition(MyRewardsState.Event.ReceivedError(e.response.parseError()))
                    }
                }
            } else {
                // A non-HTTP failure, such as a connection error, is reported as Network only when
                // it has a message. ReceivedError(null) is emitted in either case.
                if (e.message != null) {
                    service.apiErrorListener.onApiErrorReceived(
                        error = ErrorResponse(error = BaseError(type = BaseError.Type.Network))
                    )
                }
                transition(MyRewardsState.Event.ReceivedError(null))
            }
        }
    }

    /**
     * Fetches the loyalty tier for the signed-in session. userId is not used to build the request;
     * it is only passed back in FetchedTier so the receiver knows which user the tier belongs to.
     */
    private suspend fun fetchUserTier(userId: String) {
        val service: AppService = appService

        val requestSpec = RequestSpec.GetLoyaltyTier
        val prepared: HttpRequestBuilder = buildRequest(service, requestSpec = requestSpec)

        try {
            // Success and error statuses are split as in the Annex calls. A failed status is
            // handled here or in the catch, depending on how the client surfaces it.
            val response: HttpResponse = HttpStatement(prepared, service.client).execute()

            when (response.status.value) {
                // A 401 is passed to the listener only and emits no event, the same as during
                // registration.
                401 -> {
                    val error = response.parseError()
                        ?: ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.Unauthorized
                            )
                        )
                    return service.apiErrorListener.onApiErrorReceived(error = error)
                }

                503 -> {
                    service.apiErrorListener.onApiErrorReceived(
                        error = ErrorResponse(
                            error = BaseError(type = BaseError.Type.MaintenanceMode)
                        )
                    )
                    transition(MyRewardsState.Event.ReceivedError(null))
                }

                in 403..Int.MAX_VALUE -> {
                    service.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    service.apiErrorListener.onApiErrorReceived(
                        error = response.parseError()
                            ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                    )
                    transition(MyRewardsState.Event.ReceivedError(response.parseError()))
                }

                400 -> {
                    transitionReceivedError(
                        response = response.parseError()
                    )
                }

                else -> {
                    // Any status not matched above is treated as success, and the body is
                    // deserialized as LoyaltyCurrentTierResponse. A body that does not fit that
                    // type throws and ends up in the catch below as a non-HTTP failure.
                    val result: LoyaltyCurrentTierResponse = response.body()
                    transition(
                        MyRewardsState.Event.FetchedTier(
                            tier = result,
                            userId = userId
                        )
                    )
                }
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so it is not turned into a Network error.
            if (e is CancellationException) throw e
            e.printStackTrace()

            // A ResponseException is mapped by the status of its response. A 401 here reports its
            // code and the parsed or Unauthorized error to the listener, but emits no event.
            if (e is ResponseException) {
                when (e.response.status.value) {
                    401 -> {
                        service.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        val error = e.response.parseError()
                            ?: ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.Unauthorized
                                )
                            )
                        service.apiErrorListener.onApiErrorReceived(error = error)
                    }

                    503 -> {
                        service.apiErrorListener.onApiErrorReceived(
                            error = ErrorResponse(
                                error = BaseError(type = BaseError.Type.MaintenanceMode)
                            )
                        )
                        transition(MyRewardsState.Event.ReceivedError(null))
                    }

                    in 403..Int.MAX_VALUE -> {
                        service.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        service.apiErrorListener.onApiErrorReceived(
                            error = e.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                        )
                        transition(MyRewardsState.Event.ReceivedError(e.response.parseError()))
                    }

                    400 -> {
                        transitionReceivedError(
                            response = e.response.parseError()
                        )
                    }
                }
            } else {
                // For other failures the listener hears about a Network error only when the
                // exception has a message. The screen always gets ReceivedError(null).
                if (e.message != null) {
                    service.apiErrorListener.onApiErrorReceived(
                        error = ErrorResponse(error = BaseError(type = BaseError.Type.Network))
                    )
                }
                transition(MyRewardsState.Event.ReceivedError(null))
            }
        }
    }

    /**
     * Emits ReceivedError for a parsed error body. The only change it makes is for code
     * ThreeDSCheckNeededError, which is rebuilt as a ThreeDSCheckNeeded BaseError that keeps the
     * server's message. Any other code, or a null response, is passed through as it is.
     */
    private fun transitionReceivedError(response: ErrorResponse?) {
        // The safe calls make a null response or a null error compare unequal, so a 400 with an
        // unreadable body emits ReceivedError(null).
        if (response?.error?.code == "ThreeDSCheckNeededError") {
            val error = BaseError(
                message = response.error?.message,
                type = BaseError.Type.ThreeDSCheckNeeded,
            )

            transition(
                MyRewardsState.Event.ReceivedError(error = ErrorResponse(error))
            )
        } else {
            transition(MyRewardsState.Event.ReceivedError(error = response))
        }
    }

    /**
     * Error mapping for a 400 during registration. AC1006 means the user is already known to
     * Annex, and that case is reported as UserAlreadyRegistered with the profile's customerId
     * instead of as an error.
     */
    private fun transitionRegisterError(
        userProfile: UserProfile,
        response: ErrorResponse?
    ) {
        when (response?.error?.code) {
            "AC1006" -> transition(
                MyRewardsState.Event.UserAlreadyRegistered(userProfile.customerId)
            )

            "ThreeDSCheckNeededError" -> {
                // The 3DS case is rebuilt the same way as in transitionReceivedError: the message
                // is kept and the type is set to ThreeDSCheckNeeded, so the screen can tell it
                // apart from other errors.
                val responseUpdated = ErrorResponse(
                    error = BaseError(
                        message = response.error?.message,
                        type = BaseError.Type.ThreeDSCheckNeeded,
                    )
                )

                if (responseUpdated.error?.code == "AC1006") {
                    transition(
                        MyRewardsState.Event.UserAlreadyRegistered(userProfile.customerId)
                    )
                } else {
                    transition(
                        MyRewardsState.Event.ReceivedError(error = responseUpdated)
                    )
                }
            }

            else -> transition(MyRewardsState.Event.ReceivedError(response))
        }
    }
}
