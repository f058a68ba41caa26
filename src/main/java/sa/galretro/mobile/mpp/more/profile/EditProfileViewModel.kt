/*
 * Drives the edit-profile screen's network work. This state-machine view model turns the request
 * in each new EditProfileState into one of three HTTP calls: fetch, update or delete the user
 * profile. It reports each outcome back as events through transition. Every call builds its
 * request from a RequestSpec in the same way, adding language, version, device and optional cart
 * headers, and runs on appService.client in a coroutine tied to parentJob. Statuses are classified
 * in a fixed order: 401, 503, 403 and above, 400, then anything else as success. Failures reach
 * appService.apiErrorListener and, in most branches, a RequestFailed event.
 */
package sa.galretro.mobile.mpp.more.profile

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
import more.profile.UpdateUserProfileBody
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
 * Holds no state of its own beyond what the ViewModel base keeps. appService supplies the HTTP
 * client, the accept version sent as a header and the error listener that every failure branch
 * reports to.
 */
class EditProfileViewModel(
    private val appService: AppService
) : ViewModel<EditProfileState, EditProfileState.Event>(EditProfileState()) {

    /**
     * Dispatches on the request carried by newState. UpdateProfile, FetchProfile and DeleteProfile
     * each start their own coroutine, and any other request value, such as none, falls into the
     * empty else and starts no work. Nothing here blocks a second launch while a first call is
     * still running.
     */
    override fun handleState(newState: EditProfileState) {
        when (val it = newState.request) {
            is EditProfileState.Request.UpdateProfile -> {
                // Launching with parentJob ties the network call to the view model's job, so
                // cancelling that job also cancels the request in flight.
                coroutineScope().launch(parentJob) {
                    updateProfile(it.request)
                }
            }
            // FetchProfile is matched by equality rather than with is, so it is a single object
            // that carries no data, unlike the other two requests.
            EditProfileState.Request.FetchProfile -> {
                coroutineScope().launch(parentJob) {
                    getProfile()
                }
            }
            is EditProfileState.Request.DeleteProfile -> {
                coroutineScope().launch(parentJob) {
                    deleteProfile(it.email)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Sends the edited profile to the server. On success it emits the returned profile and then
     * UpdateSucceeded. On any handled failure it emits RequestFailed, with a null error wherever
     * the listener has already been told.
     */
    private suspend fun updateProfile(
        request: UpdateUserProfileBody
    ) {
        // Build the request with the common headers, endpoint URL, query and JSON body
        val spec: RequestSpec = RequestSpec.UpdateProfile(
            request = request
        )
        val builder = HttpRequestBuilder()
        // The language is read from preferences on every call, so a language change applies to the
        // next request without rebuilding the view model.
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // The spec path is appended by plain string concatenation to the endpoint base URL, so the
        // slash between them must come from one side or the other.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        // Query pairs are appended rather than set, so a key that appears twice in spec.query
        // becomes two parameters in the URL.
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        // The JSON Content-Type header and the body are added only when the spec has a body, so a
        // bodiless spec sends neither.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is attached only when a stored cart token exists. With no token, the
        // request goes out without that header and is otherwise unchanged.
        val token = PreferenceUtils.getToken("cart_token")
        if (token != null) {
            builder.header("cart", token)
        }

        // Everything from execution to body decoding sits inside this try. A decoding failure in
        // the success branch therefore lands in the catch block, just like a network failure.
        try {
            val response = HttpStatement(builder, appService.client).execute()

            // The status is compared as a plain Int. The order of the branches below matters
            // because 503 is also at least 403. For example, 503 must hit its own branch first,
            // 404 falls to the 403-and-above branch, and 400 and 200 pass on down.
            val status = response.status.value

            when {
                // On a 401 from the response path, the error listener is notified and
                // RequestFailed(null) ends the loading. onApiErrorCodeReceived is not called here,
                // unlike the 401 handling in the catch block.
                status == HttpStatusCode.Unauthorized.value -> {
                    // If parseError gives null, a bare Unauthorized error is sent to the listener
                    // instead, so the listener is always called with a non-null error on this
                    // branch.
                    val error = parseError(response)
                    appService.apiErrorListener.onApiErrorReceived(
                        error = error ?: ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Unauthorized
                            )
                        )
                    )
                    transition(
                        EditProfileState.Event.RequestFailed(
                            errorResponse = null
                        )
                    )
                    return
                }
                // Maintenance mode is reported without reading the body at all, and the event
                // carries a null error so that only the listener conveys the cause.
                status == HttpStatusCode.ServiceUnavailable.value -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        error = ErrorResponse(
                            BaseError(
                                type = BaseError.Type.MaintenanceMode
                            )
                        )
                    )
                    transition(
                        EditProfileState.Event.RequestFailed(
                            errorResponse = null
                        )
                    )
                    return
                }
                // Covers every status from 403 upward except 503, for example 403, 404, 409 and
                // 500. Here the raw code goes to onApiErrorCodeReceived before the parsed error,
                // with Unknown substituted when parsing gives null.
                status >= HttpStatusCode.Forbidden.value -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(errorCode = status)
                    val error = parseError(response)
                    appService.apiErrorListener.onApiErrorReceived(
                        error = error ?: ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Unknown
                            )
                        )
                    )
                    // The event calls parseError a second time instead of reusing error. It gets
                    // no Unknown fallback, so the screen may receive a null errorResponse here
                    // even though the listener got Unknown.
                    transition(
                        EditProfileState.Event.RequestFailed(
                            errorResponse = parseError(response)
                        )
                    )
                    return
                }
                // A 400 is not sent to the listener at all. Only the screen learns of it, through
                // RequestFailed.
                status == HttpStatusCode.BadRequest.value -> {
                    val errorResponse = parseError(response)
                    val errorCode = errorResponse?.error?.code
                    // Only the exact code ThreeDSCheckNeededError is remapped. It becomes a fresh
                    // error of type ThreeDSCheckNeeded that keeps the server's message but drops
                    // every other field of the parsed error.
                    when (errorCode) {
                        "ThreeDSCheckNeededError" -> {
                            transition(
                                EditProfileState.Event.RequestFailed(
                                    errorResponse = ErrorResponse(
                                        error = BaseError(
                                            message = errorResponse?.error?.message,
                                            type = BaseError.Type.ThreeDSCheckNeeded
                                        )
                                    )
                                )
                            )
                        }
                        else -> {
                            // Any other code, or a body that did not parse (code null), passes the
                            // parsed response through unchanged, which may itself be null.
                            transition(
                                EditProfileState.Event.RequestFailed(
                                    errorResponse = errorResponse
                                )
                            )
                        }
                    }
                    return
                }
                else -> {
                    // Every status not caught above ends up here, which covers 2xx but also codes
                    // such as 3xx or 402. The body is decoded as UserProfile, and a body that does
                    // not match throws into the catch block.
                    val profile = response.body<UserProfile>()
                    transition(EditProfileState.Event.ReceivedProfile(profile = profile))
                    // ReceivedProfile is emitted before UpdateSucceeded, so the new profile is
                    // already in state when the success event is handled.
                    transition(EditProfileState.Event.UpdateSucceeded)
                }
            }
        } catch (e: Throwable) {
            // Coroutine cancellation must be rethrown rather than reported. Otherwise a cancelled
            // screen would still get RequestFailed and a network error notification.
            if (e is CancellationException) throw e
            e.printStackTrace()
            // A ResponseException carries the HTTP response, so its status goes through the same
            // order of branches as the normal path. Only the handling of 401 differs, as noted
            // below.
            if (e is ResponseException) {
                val status = e.response.status.value
                when {
                    // Here a 401 calls onApiErrorCodeReceived and then onApiErrorReceived. As on
                    // the response path, RequestFailed(null) then ends the loading.
                    status == HttpStatusCode.Unauthorized.value -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(errorCode = status)
                        val error = parseError(e.response)
                        appService.apiErrorListener.onApiErrorReceived(
                            error = error ?: ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.Unauthorized
                                )
                            )
                        )
                        transition(
                            EditProfileState.Event.RequestFailed(
                                errorResponse = null
                            )
                        )
                        return
                    }
                    // This mirrors the response-path 503 branch: the listener hears
                    // MaintenanceMode and the event carries no error.
                    status == HttpStatusCode.ServiceUnavailable.value -> {
                        appService.apiErrorListener.onApiErrorReceived(
                            error = ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.MaintenanceMode
                                )
                            )
                        )
                        transition(
                            EditProfileState.Event.RequestFailed(
                                errorResponse = null
                            )
                        )
                        return
                    }
                    // As on the response path, the listener gets the parsed error or Unknown,
                    // while the event gets a second parse that may be null.
                    status >= HttpStatusCode.Forbidden.value -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(errorCode = status)
                        val error = parseError(e.response)
                        appService.apiErrorListener.onApiErrorReceived(
                            error = error ?: ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.Unknown
                                )
                            )
                        )
                        transition(
                            EditProfileState.Event.RequestFailed(
                                errorResponse = parseError(e.response)
                            )
                        )
                        return
                    }
                    // The 400 handling matches the response path exactly, including the remapping
                    // of ThreeDSCheckNeededError.
                    status == HttpStatusCode.BadRequest.value -> {
                        val errorResponse = parseError(e.response)
                        val errorCode = errorResponse?.error?.code
                        when (errorCode) {
                            "ThreeDSCheckNeededError" -> {
                                transition(
                                    EditProfileState.Event.RequestFailed(
                                        errorResponse = ErrorResponse(
                                            error = BaseError(
                                                message = errorResponse?.error?.message,
                                                type = BaseError.Type.ThreeDSCheckNeeded
                                            )
                                        )
                                    )
                                )
                            }
                            else -> {
                                transition(
                                    EditProfileState.Event.RequestFailed(
                                        errorResponse = errorResponse
                                    )
                                )
                            }
                        }
                        return
                    }
                    else -> {
                        // A ResponseException whose status matches none of the branches above, for
                        // example 404 is excluded but 402 or a 3xx is not, returns here. It
                        // notifies no listener and sends no event, so the screen gets no
                        // RequestFailed for it.
                        return
                    }
                }
            }

            // Only non-ResponseException failures reach this point, such as connection errors or
            // body decoding errors. A Network error is reported only when the exception has a
            // message, so an exception with a null message skips the listener.
            if (e.message != null) {
                appService.apiErrorListener.onApiErrorReceived(
                    error = ErrorResponse(
                        BaseError(
                            type = BaseError.Type.Network
                        )
                    )
                )
            }
            // This event is sent whether or not the listener was called above, so every failure
            // that reaches this point ends with RequestFailed(null).
            transition(
                EditProfileState.Event.RequestFailed(
                    errorResponse = null
                )
            )
        }
    }

    /**
     * Loads the current profile with the GetProfile spec, which is a single object with no
     * arguments. On success it emits only ReceivedProfile. Its status handling follows
     * updateProfile except on 401, where no event is sent.
     */
    private suspend fun getProfile() {
        // Build the request with the common headers, endpoint URL, query and JSON body
        val spec: RequestSpec = RequestSpec.GetProfile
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
        val token = PreferenceUtils.getToken("cart_token")
        if (token != null) {
            builder.header("cart", token)
        }

        try {
            val response = HttpStatement(builder, appService.client).execute()

            val status = response.status.value

            when {
                // On a 401 the listener is told, but no RequestFailed follows. Whatever state the
                // request left behind stays as it is until another event arrives.
                status == HttpStatusCode.Unauthorized.value -> {
                    val error = parseError(response)
                    appService.apiErrorListener.onApiErrorReceived(
                        error = error ?: ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Unauthorized
                            )
                        )
                    )
                    return
                }
                status == HttpStatusCode.ServiceUnavailable.value -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        error = ErrorResponse(
                            BaseError(
                                type = BaseError.Type.MaintenanceMode
                            )
                        )
                    )
                    transition(
                        EditProfileState.Event.RequestFailed(
                            errorResponse = null
                        )
                    )
                    return
                }
                // Covers 403 and above other than 503, with the code reported first, then the
                // parsed error or Unknown to the listener, then a freshly parsed, possibly null,
                // error to the screen.
                status >= HttpStatusCode.Forbidden.value -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(errorCode = status)
                    val error = parseError(response)
                    appService.apiErrorListener.onApiErrorReceived(
                        error = error ?: ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Unknown
                            )
                        )
                    )
                    transition(
                        EditProfileState.Event.RequestFailed(
                            errorResponse = parseError(response)
                        )
                    )
                    return
                }
                // A 400 reaches only the screen. ThreeDSCheckNeededError is remapped as in
                // updateProfile, and any other code passes through as parsed.
                status == HttpStatusCode.BadRequest.value -> {
                    val errorResponse = parseError(response)
                    val errorCode = errorResponse?.error?.code
                    when (errorCode) {
                        "ThreeDSCheckNeededError" -> {
                            transition(
                                EditProfileState.Event.RequestFailed(
                                    errorResponse = ErrorResponse(
                                        error = BaseError(
                                            message = errorResponse?.error?.message,
                                            type = BaseError.Type.ThreeDSCheckNeeded
                                        )
                                    )
                                )
                            )
                        }
                        else -> {
                            transition(
                                EditProfileState.Event.RequestFailed(
                                    errorResponse = errorResponse
                                )
                            )
                        }
                    }
                    return
                }
                else -> {
                    // Any status not handled above is treated as success and decoded as
                    // UserProfile. A body of another shape throws and is handled in the catch
                    // block as a non-ResponseException.
                    val profile = response.body<UserProfile>()
                    transition(EditProfileState.Event.ReceivedProfile(profile = profile))
                }
            }
        } catch (e: Throwable) {
            // Rethrowing cancellation keeps a cancelled fetch from being reported as a network
            // error.
            if (e is CancellationException) throw e
            e.printStackTrace()
            if (e is ResponseException) {
                val status = e.response.status.value
                when {
                    // In the catch path a 401 reports the code before the parsed error, which is
                    // the same order as updateProfile's catch path.
                    status == HttpStatusCode.Unauthorized.value -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(errorCode = status)
                        val error = parseError(e.response)
                        appService.apiErrorListener.onApiErrorReceived(
                            error = error ?: ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.Unauthorized
                                )
                            )
                        )
                        // As on the response path, a 401 here returns without sending
                        // RequestFailed.
                        return
                    }
                    status == HttpStatusCode.ServiceUnavailable.value -> {
                        appService.apiErrorListener.onApiErrorReceived(
                            error = ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.MaintenanceMode
                                )
                            )
                        )
                        transition(
                            EditProfileState.Event.RequestFailed(
                                errorResponse = null
                            )
                        )
                        return
                    }
                    status >= HttpStatusCode.Forbidden.value -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(errorCode = status)
                        val error = parseError(e.response)
                        appService.apiErrorListener.onApiErrorReceived(
                            error = error ?: ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.Unknown
                                )
                            )
                        )
                        transition(
                            EditProfileState.Event.RequestFailed(
                                errorResponse = parseError(e.response)
                            )
                        )
                        return
                    }
                    status == HttpStatusCode.BadRequest.value -> {
                        val errorResponse = parseError(e.response)
                        val errorCode = errorResponse?.error?.code
                        when (errorCode) {
                            "ThreeDSCheckNeededError" -> {
                                transition(
                                    EditProfileState.Event.RequestFailed(
                                        errorResponse = ErrorResponse(
                                            error = BaseError(
                                                message = errorResponse?.error?.message,
                                                type = BaseError.Type.ThreeDSCheckNeeded
                                            )
                                        )
                                    )
                                )
                            }
                            else -> {
                                transition(
                                    EditProfileState.Event.RequestFailed(
                                        errorResponse = errorResponse
                                    )
                                )
                            }
                        }
                        return
                    }
                    else -> {
                        // Statuses outside the handled ranges return silently, with no listener
                        // call and no event.
                        return
                    }
                }
            }

            // The Network error is reported only for exceptions that have a message, but the
            // RequestFailed(null) below follows in every case.
            if (e.message != null) {
                appService.apiErrorListener.onApiErrorReceived(
                    error = ErrorResponse(
                        BaseError(
                            type = BaseError.Type.Network
                        )
                    )
                )
            }
            transition(
                EditProfileState.Event.RequestFailed(
                    errorResponse = null
                )
            )
        }
    }


    /**
     * Deletes the account identified by email through the DeleteProfile spec. Success emits
     * SignOut instead of a profile event, and every failure branch behaves as in getProfile,
     * including 401 sending no event.
     */
    private suspend fun deleteProfile(email: String) {
        // Build the request with the common headers, endpoint URL, query and JSON body
        val spec: RequestSpec = RequestSpec.DeleteProfile(
            customerEmail = email
        )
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
        val token = PreferenceUtils.getToken("cart_token")
        if (token != null) {
            builder.header("cart", token)
        }

        try {
            val response = HttpStatement(builder, appService.client).execute()

            val status = response.status.value

            when {
                // A 401 on delete only informs the listener. No RequestFailed follows, and no
                // SignOut either.
                status == HttpStatusCode.Unauthorized.value -> {
                    val error = parseError(response)
                    appService.apiErrorListener.onApiErrorReceived(
                        error = error ?: ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Unauthorized
                            )
                        )
                    )
                    return
                }
                status == HttpStatusCode.ServiceUnavailable.value -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        error = ErrorResponse(
                            BaseError(
                                type = BaseError.Type.MaintenanceMode
                            )
                        )
                    )
                    transition(
                        EditProfileState.Event.RequestFailed(
                            errorResponse = null
                        )
                    )
                    return
                }
                // Covers 403 and above apart from 503. The listener gets the code and then the
                // error or Unknown, and the screen gets a separately parsed error that may be
                // null.
                status >= HttpStatusCode.Forbidden.value -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(errorCode = status)
                    val error = parseError(response)
                    appService.apiErrorListener.onApiErrorReceived(
                        error = error ?: ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Unknown
                            )
                        )
                    )
                    transition(
                        EditProfileState.Event.RequestFailed(
                            errorResponse = parseError(response)
                        )
                    )
                    return
                }
                // A 400 goes only to the screen, with ThreeDSCheckNeededError remapped to the
                // ThreeDSCheckNeeded type and every other code passed through as parsed.
                status == HttpStatusCode.BadRequest.value -> {
                    val errorResponse = parseError(response)
                    val errorCode = errorResponse?.error?.code
                    when (errorCode) {
                        "ThreeDSCheckNeededError" -> {
                            transition(
                                EditProfileState.Event.RequestFailed(
                                    errorResponse = ErrorResponse(
                                        error = BaseError(
                                            message = errorResponse?.error?.message,
                                            type = BaseError.Type.ThreeDSCheckNeeded
                                        )
                                    )
                                )
                            )
                        }
                        else -> {
                            transition(
                                EditProfileState.Event.RequestFailed(
                                    errorResponse = errorResponse
                                )
                            )
                        }
                    }
                    return
                }
                else -> {
                    // The body is received as HttpResponse and the result is discarded. Nothing
                    // from the reply is used, and any failure while receiving it falls into the
                    // catch block before SignOut is sent.
                    response.body<HttpResponse>()
                    // SignOut is emitted for every status that reaches this branch, so any
                    // unhandled non-error status counts as a completed deletion.
                    transition(
                        EditProfileState.Event.SignOut
                    )
                }
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so a cancelled deletion neither reports an error nor signs
            // the user out.
            if (e is CancellationException) throw e
            e.printStackTrace()
            if (e is ResponseException) {
                val status = e.response.status.value
                when {
                    // In the catch path a 401 reports the code and then the parsed or Unauthorized
                    // error, and returns with no event, matching the response path's lack of
                    // RequestFailed.
                    status == HttpStatusCode.Unauthorized.value -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(errorCode = status)
                        val error = parseError(e.response)
                        appService.apiErrorListener.onApiErrorReceived(
                            error = error ?: ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.Unauthorized
                                )
                            )
                        )
                        return
                    }
                    // This branch mirrors the response-path 503 handling: the listener gets
                    // MaintenanceMode and the screen gets RequestFailed with a null error.
                    status == HttpStatusCode.ServiceUnavailable.value -> {
                        appService.apiErrorListener.onApiErrorReceived(
                            error = ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.MaintenanceMode
                                )
                            )
                        )
                        transition(
                            EditProfileState.Event.RequestFailed(
                                errorResponse = null
                            )
                        )
                        return
                    }
                    // This branch mirrors the response-path handling for 403 and above, with the
                    // listener fallback Unknown and the event error parsed again.
                    status >= HttpStatusCode.Forbidden.value -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(errorCode = status)
                        val error = parseError(e.response)
                        appService.apiErrorListener.onApiErrorReceived(
                            error = error ?: ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.Unknown
                                )
                            )
                        )
                        transition(
                            EditProfileState.Event.RequestFailed(
                                errorResponse = parseError(e.response)
                            )
                        )
                        return
                    }
                    // The 400 handling matches the response path, including the
                    // ThreeDSCheckNeededError remapping.
                    status == HttpStatusCode.BadRequest.value -> {
                        val errorResponse = parseError(e.response)
                        val errorCode = errorResponse?.error?.code
                        when (errorCode) {
                            "ThreeDSCheckNeededError" -> {
                                transition(
                                    EditProfileState.Event.RequestFailed(
                                        errorResponse = ErrorResponse(
                                            error = BaseError(
                                                message = errorResponse?.error?.message,
                                                type = BaseError.Type.ThreeDSCheckNeeded
                                            )
                                        )
                                    )
                                )
                            }
                            else -> {
                                transition(
                                    EditProfileState.Event.RequestFailed(
                                        errorResponse = errorResponse
                                    )
                                )
                            }
                        }
                        return
                    }
                    else -> {
                        // Any other status returns without an event, so the screen neither signs
                        // out nor sees a failure.
                        return
                    }
                }
            }

            // Non-ResponseException failures, such as connection errors, notify a Network error
            // only when the exception has a message.
            if (e.message != null) {
                appService.apiErrorListener.onApiErrorReceived(
                    error = ErrorResponse(
                        BaseError(
                            type = BaseError.Type.Network
                        )
                    )
                )
            }
            // After a non-HTTP failure the screen always receives RequestFailed with no error
            // attached, and the user stays signed in.
            transition(
                EditProfileState.Event.RequestFailed(
                    errorResponse = null
                )
            )
        }
    }

}
