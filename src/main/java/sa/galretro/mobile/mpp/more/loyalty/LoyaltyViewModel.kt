/*
 * Drives the loyalty screen by turning requests found in LoyaltyState into network calls and then
 * back into LoyaltyState events. The base ViewModel hands each new state to handleState, which
 * launches one or two suspend calls under parentJob. Each call builds a Ktor request by hand from
 * a RequestSpec, with the same language, version, device and optional cart headers, and runs it on
 * appService.client. Every error is routed two ways: to appService.apiErrorListener for app-wide
 * handling, and, on most paths, as a ReceivedError event so the screen can stop loading. The
 * status mapping appears once for returned responses and again for a thrown ResponseException, so
 * a change to one needs the same change in the other.
 */
package sa.galretro.mobile.mpp.more.loyalty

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
import sa.galretro.mobile.mpp.more.rewards.RegisterAnnexBody
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Uses appService for the HTTP client, the accept-version header and the shared error listener,
 * and userRepository for the profile that register and update send. It starts from a default
 * LoyaltyState().
 */
internal class LoyaltyViewModel(
    private val appService: AppService,
    private val userRepository: UserRepository,
) : ViewModel<LoyaltyState, LoyaltyState.Event>(LoyaltyState()) {

    /**
     * Called with each new state. Only three requests start work, and every other request value is
     * ignored. Each launch runs in parentJob, so cancelling that job cancels any call still in
     * flight.
     */
    override fun handleState(newState: LoyaltyState) {
        when (newState.request) {
            // Points and tier are fetched in two separate coroutines. Their events can arrive in
            // either order, and an error in one does not stop the other.
            LoyaltyState.Request.FetchContent -> {
                coroutineScope().launch(parentJob) {
                    fetchLoyaltyPageContent()
                }
                coroutineScope().launch(parentJob) {
                    fetchLoyaltyTierData()
                }
            }

            LoyaltyState.Request.RegisterUserToAnnex -> {
                coroutineScope().launch(parentJob) {
                    registerUserToAnnex()
                }
            }

            LoyaltyState.Request.UpdateAnnexProfile -> {
                coroutineScope().launch(parentJob) {
                    updateAnnexProfile()
                }
            }

            else -> {}
        }
    }

    /**
     * Fetches the points balance and sends FetchedLoyaltyPoints with only loyaltyPointsBalance. On
     * a returned 401 it reports to the listener and sends no state event.
     */
    private suspend fun fetchLoyaltyPageContent() {
        val requestSpec: RequestSpec = RequestSpec.GetLoyaltyPoints
        val requestBuilder = HttpRequestBuilder()
        // The language is read again on every call, so a language change applies to the next
        // request without rebuilding the view model.
        requestBuilder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        requestBuilder.method = requestSpec.method
        // The base URL is looked up on each call and joined to the spec path by plain string
        // concatenation.
        val urlBuilder = URLBuilder(Endpoint.getEndpoint().url + requestSpec.path)
        // Each query pair is appended. A name that appears twice in the spec becomes two
        // parameters, not one replaced value.
        for ((name, value) in requestSpec.query) {
            urlBuilder.parameters.append(name, value)
        }
        requestBuilder.url(urlBuilder.build())
        // A JSON Content-Type is set only when the spec carries a body. A spec without a body
        // sends neither the header nor a payload.
        requestSpec.body?.let {
            requestBuilder.header("Content-Type", "application/json")
            requestBuilder.setBody(it)
        }
        // These three headers are sent on every request in this class, whatever its spec.
        requestBuilder.header("X-Accept-Version", appService.acceptVersion)
        requestBuilder.header("X-Device-Type", "Android")
        requestBuilder.header("X-App-Version", "2.37")
        // The cart header is added only when a cart token is stored. With no token, the request
        // simply goes without it.
        PreferenceUtils.getToken("cart_token")?.let {
            requestBuilder.header("cart", it)
        }

        try {

            // Whether a non-2xx status is returned here or thrown as ResponseException depends on
            // how the client validates responses. That is why the same status mapping is repeated
            // in the catch block.
            val response = HttpStatement(requestBuilder, appService.client).execute()

            // The order of the checks matters: 401, then 503, then anything at or above 403, then
            // 400, and everything else counts as success. 503 has to be tested before ">= 403", or
            // it would fall into the generic branch. For example, 404 reaches the generic branch,
            // 503 becomes maintenance mode, and 200 is parsed as points.
            if (response.status.value == 401) {
                // When the body cannot be parsed into an error, a bare Unauthorized error is
                // reported instead, so the listener always gets a non-null ErrorResponse.
                val errorResponse = response.parseError()
                    ?: BaseError(
                        type = BaseError.Type.Unauthorized,
                    ).let { ErrorResponse(error = it) }
                appService.apiErrorListener.onApiErrorReceived(
                    errorResponse
                )
            } else if (response.status.value == 503) {
                // Maintenance mode ignores the response body and always reports the same fixed
                // error type.
                val errorResponse =
                    BaseError(type = BaseError.Type.MaintenanceMode).let {
                        ErrorResponse(
                            error = it
                        )
                    }

                appService.apiErrorListener.onApiErrorReceived(
                    errorResponse
                )

                // The event carries no error object. The listener above is what surfaces
                // maintenance to the user.
                machine.transition(LoyaltyState.Event.ReceivedError(null))
            } else if (response.status.value >= 403) {
                // The raw status code goes to the listener before the parsed error, so it receives
                // two callbacks for one response.
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                // The listener gets the parsed error or an Unknown fallback, while the state event
                // below gets only the parsed value, which can be null.
                val errorResponse = response.parseError()
                    ?: BaseError(type = BaseError.Type.Unknown).let { ErrorResponse(error = it) }
                appService.apiErrorListener.onApiErrorReceived(
                    errorResponse
                )

                // The state receives a freshly parsed error, without the fallback
                machine.transition(LoyaltyState.Event.ReceivedError(response.parseError()))
            } else if (response.status.value == 400) {
                // A 400 whose body cannot be parsed leaves errorResponse null. That null skips the
                // 3DS test and is passed on as ReceivedError(null).
                val errorResponse = response.parseError()
                // Only the exact code string ThreeDSCheckNeededError is recognised. The server's
                // error is then rebuilt with the ThreeDSCheckNeeded type, keeping the server
                // message.
                if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                    // Only the type and message carry over into this new error. Any other fields
                    // of the server's error are dropped.
                    BaseError(
                        type = BaseError.Type.ThreeDSCheckNeeded,
                        message = errorResponse.error?.message
                    ).let { ErrorResponse(error = it) }.also {
                        machine.transition(LoyaltyState.Event.ReceivedError(it))
                    }
                } else {
                    machine.transition(LoyaltyState.Event.ReceivedError(errorResponse))
                }
            } else {
                // If deserialising into LoyaltyPointsResponse throws, the exception is not a
                // ResponseException. It ends in the network branch of the catch block.
                val responseBody = response.body<LoyaltyPointsResponse>()
                machine.transition(LoyaltyState.Event.FetchedLoyaltyPoints(responseBody.loyaltyPointsBalance))
            }

        } catch (e: Throwable) {
            // Cancellation is rethrown so that cancelling parentJob ends the coroutine, instead of
            // being reported as a network error.
            if (e is CancellationException) throw e
            e.printStackTrace()
            // A ResponseException carries the failed HttpResponse, so its status and body can be
            // mapped the same way as a returned response.
            if (e is ResponseException) {
                val statusCode = e.response.status.value
                // On this thrown path a 401 also sends the status code to onApiErrorCodeReceived
                // before the parsed error, which the returned-response path does not do.
                if (statusCode == 401) {
                    appService.apiErrorListener.onApiErrorCodeReceived(statusCode)
                    val errorResponse = e.response.parseError()
                        ?: BaseError(
                            type = BaseError.Type.Unauthorized,
                        ).let { ErrorResponse(error = it) }
                    appService.apiErrorListener.onApiErrorReceived(
                        errorResponse
                    )
                } else if (statusCode == 503) {
                    val errorResponse =
                        BaseError(type = BaseError.Type.MaintenanceMode).let {
                            ErrorResponse(
                                error = it
                            )
                        }

                    appService.apiErrorListener.onApiErrorReceived(
                        errorResponse
                    )

                    // As on the returned path, maintenance sends ReceivedError(null) after the
                    // listener has been told.
                    machine.transition(LoyaltyState.Event.ReceivedError(null))
                } else if (statusCode >= 403) {
                    appService.apiErrorListener.onApiErrorCodeReceived(statusCode)
                    val errorResponse = e.response.parseError()
                        ?: BaseError(type = BaseError.Type.Unknown).let { ErrorResponse(error = it) }
                    appService.apiErrorListener.onApiErrorReceived(
                        errorResponse
                    )

                    // The body is parsed again here with no fallback, so the state can receive
                    // null even though the listener got an Unknown error.
                    machine.transition(LoyaltyState.Event.ReceivedError(e.response.parseError()))
                } else if (statusCode == 400) {
                    // A thrown 400 uses the same 3DS rewrap as a returned 400. A ResponseException
                    // with a status that none of these branches covers, such as 402, sends no
                    // event and no listener call.
                    val errorResponse = e.response.parseError()
                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        BaseError(
                            type = BaseError.Type.ThreeDSCheckNeeded,
                            message = errorResponse.error?.message
                        ).let { ErrorResponse(error = it) }.also {
                            machine.transition(LoyaltyState.Event.ReceivedError(it))
                        }
                    } else {
                        machine.transition(LoyaltyState.Event.ReceivedError(errorResponse))
                    }
                }
            } else {
                // Any other failure, such as a connection or parsing error, is reported to the
                // listener as a Network error only when the exception has a message. The
                // ReceivedError(null) below is sent either way.
                if (e.message != null) {
                    val errorResponse = BaseError(type = BaseError.Type.Network).let {
                        ErrorResponse(error = it)
                    }

                    appService.apiErrorListener.onApiErrorReceived(
                        errorResponse
                    )


                }
                machine.transition(LoyaltyState.Event.ReceivedError(null))
            }

        }
    }

    /**
     * Loads the current tier. It uses the same request building and status mapping as the points
     * call (except that a 401 also sends ReceivedError(null), ending the loading), and on success
     * the whole LoyaltyCurrentTierResponse is passed on as FetchedLoyaltyTier.
     */
    private suspend fun fetchLoyaltyTierData() {
        // The tier call uses the same request spec mechanism and header set as the points call,
        // with only the spec changed.
        val requestSpec: RequestSpec = RequestSpec.GetLoyaltyTier
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        requestBuilder.method = requestSpec.method
        val urlBuilder = URLBuilder(Endpoint.getEndpoint().url + requestSpec.path)
        for ((name, value) in requestSpec.query) {
            urlBuilder.parameters.append(name, value)
        }
        requestBuilder.url(urlBuilder.build())
        requestSpec.body?.let {
            requestBuilder.header("Content-Type", "application/json")
            requestBuilder.setBody(it)
        }
        requestBuilder.header("X-Accept-Version", appService.acceptVersion)
        requestBuilder.header("X-Device-Type", "Android")
        requestBuilder.header("X-App-Version", "2.37")
        PreferenceUtils.getToken("cart_token")?.let {
            requestBuilder.header("cart", it)
        }

        try {

            val response = HttpStatement(requestBuilder, appService.client).execute()

            if (response.status.value == 401) {
                val errorResponse = response.parseError()
                    ?: BaseError(
                        type = BaseError.Type.Unauthorized,
                    ).let { ErrorResponse(error = it) }
                appService.apiErrorListener.onApiErrorReceived(
                    errorResponse
                )
                // Unlike the points call, a returned 401 here also sends ReceivedError(null), so
                // the tier request always ends in an event after a 401.
                machine.transition(LoyaltyState.Event.ReceivedError(null))
            } else if (response.status.value == 503) {
                val errorResponse =
                    BaseError(type = BaseError.Type.MaintenanceMode).let {
                        ErrorResponse(
                            error = it
                        )
                    }

                appService.apiErrorListener.onApiErrorReceived(
                    errorResponse
                )

                machine.transition(LoyaltyState.Event.ReceivedError(null))
            } else if (response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                val errorResponse = response.parseError()
                    ?: BaseError(type = BaseError.Type.Unknown).let { ErrorResponse(error = it) }
                appService.apiErrorListener.onApiErrorReceived(
                    errorResponse
                )

                // The state gets a second, fallback-free parse of the body, so it can be null
                // while the listener received Unknown.
                machine.transition(LoyaltyState.Event.ReceivedError(response.parseError()))
            } else if (response.status.value == 400) {
                val errorResponse = response.parseError()
                if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                    BaseError(
                        type = BaseError.Type.ThreeDSCheckNeeded,
                        message = errorResponse.error?.message
                    ).let { ErrorResponse(error = it) }.also {
                        machine.transition(LoyaltyState.Event.ReceivedError(it))
                    }
                } else {
                    machine.transition(LoyaltyState.Event.ReceivedError(errorResponse))
                }
            } else {
                // The whole tier response object is passed to the state, not a single field as
                // with points.
                val responseBody = response.body<LoyaltyCurrentTierResponse>()
                machine.transition(LoyaltyState.Event.FetchedLoyaltyTier(responseBody))
            }

        } catch (e: Throwable) {
            // Cancellation propagates here for the same reason as in the points call.
            if (e is CancellationException) throw e
            e.printStackTrace()
            if (e is ResponseException) {
                val statusCode = e.response.status.value
                if (statusCode == 401) {
                    appService.apiErrorListener.onApiErrorCodeReceived(statusCode)
                    val errorResponse = e.response.parseError()
                        ?: BaseError(
                            type = BaseError.Type.Unauthorized,
                        ).let { ErrorResponse(error = it) }
                    appService.apiErrorListener.onApiErrorReceived(
                        errorResponse
                    )
                    machine.transition(LoyaltyState.Event.ReceivedError(null))
                } else if (statusCode == 503) {
                    val errorResponse =
                        BaseError(type = BaseError.Type.MaintenanceMode).let {
                            ErrorResponse(
                                error = it
                            )
                        }

                    appService.apiErrorListener.onApiErrorReceived(
                        errorResponse
                    )

                    machine.transition(LoyaltyState.Event.ReceivedError(null))
                } else if (statusCode >= 403) {
                    appService.apiErrorListener.onApiErrorCodeReceived(statusCode)
                    val errorResponse = e.response.parseError()
                        ?: BaseError(type = BaseError.Type.Unknown).let { ErrorResponse(error = it) }
                    appService.apiErrorListener.onApiErrorReceived(
                        errorResponse
                    )

                    machine.transition(LoyaltyState.Event.ReceivedError(e.response.parseError()))
                } else if (statusCode == 400) {
                    val errorResponse = e.response.parseError()
                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        BaseError(
                            type = BaseError.Type.ThreeDSCheckNeeded,
                            message = errorResponse.error?.message
                        ).let { ErrorResponse(error = it) }.also {
                            machine.transition(LoyaltyState.Event.ReceivedError(it))
                        }
                    } else {
                        machine.transition(LoyaltyState.Event.ReceivedError(errorResponse))
                    }
                }
            } else {
                // Network errors with a null message skip the listener, and only the state event
                // below reports them.
                if (e.message != null) {
                    val errorResponse = BaseError(type = BaseError.Type.Network).let {
                        ErrorResponse(error = it)
                    }

                    appService.apiErrorListener.onApiErrorReceived(
                        errorResponse
                    )


                }
                machine.transition(LoyaltyState.Event.ReceivedError(null))
            }

        }
    }

    /**
     * Registers the current profile with the annex service. Success sends RegisteredUser, and
     * server code AC1006 sends ReceivedUserAlreadyRegistered, both carrying the profile's
     * customerId. With no profile available the call returns before any request and sends no
     * event.
     */
    private suspend fun registerUserToAnnex() {
        // The profile is fetched before the request is built because its fields form the body and
        // its customerId goes into the result events.
        val userProfile = getUserProfile() ?: return
        // Keeps appService in a local, used for the headers, the client and the listener in this
        // call.
        val service = appService
        // The true flag passed to RegisterAnnexBody is what separates this body from the one
        // updateAnnexProfile sends, which passes false.
        val requestSpec: RequestSpec = RequestSpec.RegisterAnnexUser(RegisterAnnexBody(userProfile, true))
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        requestBuilder.method = requestSpec.method
        val urlBuilder = URLBuilder(Endpoint.getEndpoint().url + requestSpec.path)
        for ((name, value) in requestSpec.query) {
            urlBuilder.parameters.append(name, value)
        }
        requestBuilder.url(urlBuilder.build())
        requestSpec.body?.let {
            requestBuilder.header("Content-Type", "application/json")
            requestBuilder.setBody(it)
        }
        requestBuilder.header("X-Accept-Version", service.acceptVersion)
        requestBuilder.header("X-Device-Type", "Android")
        requestBuilder.header("X-App-Version", "2.37")
        PreferenceUtils.getToken("cart_token")?.let {
            requestBuilder.header("cart", it)
        }

        try {

            // The status mapping below matches the points call, plus the AC1006 checks in the ">=
            // 403" and 400 branches.
            val response = HttpStatement(requestBuilder, service.client).execute()

            if (response.status.value == 401) {
                val errorResponse = response.parseError()
                    ?: BaseError(
                        type = BaseError.Type.Unauthorized,
                    ).let { ErrorResponse(error = it) }
                service.apiErrorListener.onApiErrorReceived(
                    errorResponse
                )
                // This method moves state through transition(...), where the fetch calls use
                // machine.transition(...).
                transition(LoyaltyState.Event.ReceivedError(null))
            } else if (response.status.value == 503) {
                val errorResponse =
                    BaseError(type = BaseError.Type.MaintenanceMode).let {
                        ErrorResponse(
                            error = it
                        )
                    }

                service.apiErrorListener.onApiErrorReceived(
                    errorResponse
                )

                transition(LoyaltyState.Event.ReceivedError(null))
            } else if (response.status.value >= 403) {
                service.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                // The listener is told about every error at or above 403, including AC1006, before
                // the state decides whether it counts as already registered.
                val reportedError = response.parseError()
                    ?: BaseError(type = BaseError.Type.Unknown).let { ErrorResponse(error = it) }
                service.apiErrorListener.onApiErrorReceived(
                    reportedError
                )

                // The body is parsed again without a fallback, so only a real server code can
                // match AC1006. For example, 409 with code AC1006 gives
                // ReceivedUserAlreadyRegistered(customerId), and 409 with any other code gives
                // ReceivedError with the parsed error.
                val errorResponse = response.parseError()
                // AC1006: the user is already registered
                if (errorResponse?.error?.code == "AC1006") {
                    transition(
                        LoyaltyState.Event.ReceivedUserAlreadyRegistered(
                            userProfile.customerId
                        )
                    )
                } else {
                    transition(LoyaltyState.Event.ReceivedError(errorResponse))
                }
            } else if (response.status.value == 400) {
                // On 400 the body is checked first for the 3DS code and only then for AC1006, so a
                // 400 carrying AC1006 also counts as already registered.
                val errorResponse = response.parseError()
                if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                    BaseError(
                        type = BaseError.Type.ThreeDSCheckNeeded,
                        message = errorResponse.error?.message
                    ).let { ErrorResponse(error = it) }.also {
                        if (it.error?.code == "AC1006") {
                            transition(
                                LoyaltyState.Event.ReceivedUserAlreadyRegistered(
                                    userProfile.customerId
                                )
                            )
                        } else {
                            transition(LoyaltyState.Event.ReceivedError(it))
                        }
                    }
                } else {
                    // For a 400 that is not a 3DS error, AC1006 leads to the already-registered
                    // event and any other code, or an unparsable body, to ReceivedError.
                    if (errorResponse?.error?.code == "AC1006") {
                        transition(
                            LoyaltyState.Event.ReceivedUserAlreadyRegistered(
                                userProfile.customerId
                            )
                        )
                    } else {
                        transition(LoyaltyState.Event.ReceivedError(errorResponse))
                    }
                }
            } else {
                // The body is read, but its content is not used. The success event uses the
                // customerId from the local profile, not anything returned by the server.
                response.body<HttpResponse>()
                transition(LoyaltyState.Event.RegisteredUser(userProfile.customerId))
            }

        } catch (e: Throwable) {
            // Rethrowing cancellation keeps a cancelled registration from being turned into an
            // error event.
            if (e is CancellationException) throw e
            e.printStackTrace()
            if (e is ResponseException) {
                val statusCode = e.response.status.value
                if (statusCode == 401) {
                    // A thrown 401 reports the status code and the parsed or Unauthorized error,
                    // then ends with ReceivedError(null).
                    service.apiErrorListener.onApiErrorCodeReceived(statusCode)
                    val errorResponse = e.response.parseError()
                        ?: BaseError(
                            type = BaseError.Type.Unauthorized,
                        ).let { ErrorResponse(error = it) }
                    service.apiErrorListener.onApiErrorReceived(
                        errorResponse
                    )
                    transition(LoyaltyState.Event.ReceivedError(null))
                } else if (statusCode == 503) {
                    val errorResponse =
                        BaseError(type = BaseError.Type.MaintenanceMode).let {
                            ErrorResponse(
                                error = it
                            )
                        }

                    service.apiErrorListener.onApiErrorReceived(
                        errorResponse
                    )

                    transition(LoyaltyState.Event.ReceivedError(null))
                } else if (statusCode >= 403) {
                    service.apiErrorListener.onApiErrorCodeReceived(statusCode)
                    // As on the returned path, the listener gets the error with an Unknown
                    // fallback, and AC1006 is then checked on a fallback-free parse.
                    val reportedError = e.response.parseError()
                        ?: BaseError(type = BaseError.Type.Unknown).let { ErrorResponse(error = it) }
                    service.apiErrorListener.onApiErrorReceived(
                        reportedError
                    )

                    val errorResponse = e.response.parseError()
                    if (errorResponse?.error?.code == "AC1006") {
                        transition(
                            LoyaltyState.Event.ReceivedUserAlreadyRegistered(
                                userProfile.customerId
                            )
                        )
                    } else {
                        transition(LoyaltyState.Event.ReceivedError(errorResponse))
                    }
                } else if (statusCode == 400) {
                    // A thrown 400 follows the same 3DS-then-AC1006 order as a returned 400.
                    val errorResponse = e.response.parseError()
                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        BaseError(
                            type = BaseError.Type.ThreeDSCheckNeeded,
                            message = errorResponse.error?.message
                        ).let { ErrorResponse(error = it) }.also {
                            if (it.error?.code == "AC1006") {
                                transition(
                                    LoyaltyState.Event.ReceivedUserAlreadyRegistered(
                                        userProfile.customerId
                                    )
                                )
                            } else {
                                transition(LoyaltyState.Event.ReceivedError(it))
                            }
                        }
                    } else {
                        if (errorResponse?.error?.code == "AC1006") {
                            transition(
                                LoyaltyState.Event.ReceivedUserAlreadyRegistered(
                                    userProfile.customerId
                                )
                            )
                        } else {
                            transition(LoyaltyState.Event.ReceivedError(errorResponse))
                        }
                    }
                }
            } else {
                // Non-HTTP failures are reported as Network errors only when they carry a message,
                // and ReceivedError(null) follows in every case.
                if (e.message != null) {
                    val errorResponse = BaseError(type = BaseError.Type.Network).let {
                        ErrorResponse(error = it)
                    }

                    service.apiErrorListener.onApiErrorReceived(
                        errorResponse
                    )


                }
                transition(LoyaltyState.Event.ReceivedError(null))
            }

        }
    }

    /**
     * Sends the profile to the annex update endpoint. It has the same status mapping as the points
     * call, except that a success gives UpdatedUserProfile with the customerId and a 401 also
     * sends ReceivedError(null), ending the join spinner. There is no AC1006 handling here.
     */
    private suspend fun updateAnnexProfile() {
        // With no profile the update stops silently, sending no event and no request.
        val userProfile = getUserProfile() ?: return
        val service = appService
        // The false flag passed to RegisterAnnexBody is the only difference in the body from
        // registration. The spec is UpdateAnnexUser rather than RegisterAnnexUser.
        val requestSpec: RequestSpec = RequestSpec.UpdateAnnexUser(RegisterAnnexBody(userProfile, false))
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        requestBuilder.method = requestSpec.method
        val urlBuilder = URLBuilder(Endpoint.getEndpoint().url + requestSpec.path)
        for ((name, value) in requestSpec.query) {
            urlBuilder.parameters.append(name, value)
        }
        requestBuilder.url(urlBuilder.build())
        requestSpec.body?.let {
            requestBuilder.header("Content-Type", "application/json")
            requestBuilder.setBody(it)
        }
        requestBuilder.header("X-Accept-Version", service.acceptVersion)
        requestBuilder.header("X-Device-Type", "Android")
        requestBuilder.header("X-App-Version", "2.37")
        PreferenceUtils.getToken("cart_token")?.let {
            requestBuilder.header("cart", it)
        }

        try {

            // From here on the status mapping is the same as in the points call, except for the
            // 401 event described above and the success event.
            val response = HttpStatement(requestBuilder, service.client).execute()

            if (response.status.value == 401) {
                val errorResponse = response.parseError()
                    ?: BaseError(
                        type = BaseError.Type.Unauthorized,
                    ).let { ErrorResponse(error = it) }
                service.apiErrorListener.onApiErrorReceived(
                    errorResponse
                )
                transition(LoyaltyState.Event.ReceivedError(null))
            } else if (response.status.value == 503) {
                val errorResponse =
                    BaseError(type = BaseError.Type.MaintenanceMode).let {
                        ErrorResponse(
                            error = it
                        )
                    }

                service.apiErrorListener.onApiErrorReceived(
                    errorResponse
                )

                transition(LoyaltyState.Event.ReceivedError(null))
            } else if (response.status.value >= 403) {
                service.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                val errorResponse = response.parseError()
                    ?: BaseError(type = BaseError.Type.Unknown).let { ErrorResponse(error = it) }
                service.apiErrorListener.onApiErrorReceived(
                    errorResponse
                )

                // The state receives a fresh, fallback-free parse, so a 404 with an empty body
                // gives ReceivedError(null) while the listener sees Unknown.
                transition(LoyaltyState.Event.ReceivedError(response.parseError()))
            } else if (response.status.value == 400) {
                val errorResponse = response.parseError()

                // Only the 3DS code gets special treatment here. Other 400 codes pass straight
                // through as ReceivedError.
                if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                    BaseError(
                        type = BaseError.Type.ThreeDSCheckNeeded,
                        message = errorResponse.error?.message
                    ).let { ErrorResponse(error = it) }.also {
                        transition(LoyaltyState.Event.ReceivedError(it))
                    }
                } else {
                    transition(LoyaltyState.Event.ReceivedError(errorResponse))
                }

            } else {
                // The success body is read but not used. The event carries the customerId taken
                // from the local profile.
                response.body<HttpResponse>()
                transition(LoyaltyState.Event.UpdatedUserProfile(userProfile.customerId))
            }

        } catch (e: Throwable) {
            // Cancellation is rethrown so that cancelling parentJob stops the update instead of
            // producing an error event.
            if (e is CancellationException) throw e
            e.printStackTrace()
            if (e is ResponseException) {
                val statusCode = e.response.status.value
                // Thrown 401s report both the status code and the error, and end with
                // ReceivedError(null), as in the other calls.
                if (statusCode == 401) {
                    service.apiErrorListener.onApiErrorCodeReceived(statusCode)
                    val errorResponse = e.response.parseError()
                        ?: BaseError(
                            type = BaseError.Type.Unauthorized,
                        ).let { ErrorResponse(error = it) }
                    service.apiErrorListener.onApiErrorReceived(
                        errorResponse
                    )
                    transition(LoyaltyState.Event.ReceivedError(null))
                } else if (statusCode == 503) {
                    val errorResponse =
                        BaseError(type = BaseError.Type.MaintenanceMode).let {
                            ErrorResponse(
                                error = it
                            )
                        }

                    service.apiErrorListener.onApiErrorReceived(
                        errorResponse
                    )

                    transition(LoyaltyState.Event.ReceivedError(null))
                } else if (statusCode >= 403) {
                    service.apiErrorListener.onApiErrorCodeReceived(statusCode)
                    val errorResponse = e.response.parseError()
                        ?: BaseError(type = BaseError.Type.Unknown).let { ErrorResponse(error = it) }
                    service.apiErrorListener.onApiErrorReceived(
                        errorResponse
                    )

                    // The same double parse as the returned path: an Unknown fallback for the
                    // listener, and the raw parse result for the state.
                    transition(LoyaltyState.Event.ReceivedError(e.response.parseError()))
                } else if (statusCode == 400) {
                    val errorResponse = e.response.parseError()

                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        BaseError(
                            type = BaseError.Type.ThreeDSCheckNeeded,
                            message = errorResponse.error?.message
                        ).let { ErrorResponse(error = it) }.also {
                            transition(LoyaltyState.Event.ReceivedError(it))
                        }
                    } else {
                        transition(LoyaltyState.Event.ReceivedError(errorResponse))
                    }
                }
            } else {
                // Only exceptions with a message reach the listener as Network errors. The state
                // event always follows.
                if (e.message != null) {
                    val errorResponse = BaseError(type = BaseError.Type.Network).let {
                        ErrorResponse(error = it)
                    }

                    service.apiErrorListener.onApiErrorReceived(
                        errorResponse
                    )


                }
                transition(LoyaltyState.Event.ReceivedError(null))
            }

        }
    }

    /**
     * Collects the profile through a callback and returns whatever the callback had stored by the
     * time getProfileDetails returned. If the callback was not called by then, or was given null,
     * the result is null, and both annex calls then return without sending a request.
     */
    private suspend fun getUserProfile(): UserProfile? {

        var userProfile: UserProfile? = null

        userRepository.getProfileDetails {
            userProfile = it
        }
        return userProfile
    }

}
