/*
 * Runs the network requests behind the add-or-edit address screen and turns each outcome into an
 * AddressState event. handleState reads the request carried by a state and launches one coroutine
 * under parentJob for it. That coroutine gets an HttpRequestBuilder from buildRequest, executes it
 * with the AppService client and branches on the status code. Every request method uses the same
 * ladder of checks in the same order: 401, 503, 403 and above, then 400, reporting to
 * appService.apiErrorListener and passing a failure event to transition, while any other status
 * reads the body and sends a success or data event. Each catch block repeats that ladder for a
 * ResponseException, and other throwables become a Network report.
 */
package sa.galretro.mobile.mpp.more.settings.addresses.addOrEditAddress

import com.selsalix.saco.mpp.mobile.search.model.AddressSearchResponse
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
import more.settings.addresses.addOrEditAddress.AddressState
import more.settings.addresses.addOrEditAddress.NewAddressModel
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.more.profile.UserProfile
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Starts from a default AddressState. Its one dependency, appService, supplies the HTTP client,
 * the accept-version header value and the error listener that every request method below uses.
 */
class AddressViewModel(private val appService: AppService) :
    ViewModel<AddressState, AddressState.Event>(AddressState()) {

    /**
     * Examines only the request field of the given state, and each request subtype maps to one
     * suspend method. Nothing here cancels a coroutine launched for an earlier state, so two
     * states that carry requests start two independent calls whose events may arrive in either
     * order.
     */
    override fun handleState(newState: AddressState) {
        // Binding the request in the when lets each branch read the fields of its subtype, such as
        // id or address, through a smart cast.
        when (val request = newState.request) {
            is AddressState.Request.DeleteAddress -> {
                // Passing parentJob makes the new coroutine its child, so cancelling parentJob
                // cancels the call in flight. Each method's catch block rethrows the
                // CancellationException, so that cancellation finishes quietly instead of becoming
                // a failure event.
                coroutineScope().launch(parentJob) { deleteAddress(request.id) }
            }

            is AddressState.Request.UpdateAddress -> {
                // The id selects the server record and the address holds the edited data.
                coroutineScope().launch(parentJob) {
                    // For guests, this same address object is what updateUserAddress sends back as
                    // success when the server call fails.
                    updateUserAddress(request.id, request.address)
                }
            }

            is AddressState.Request.AddAddress -> {
                // Path for signed-in users: failures here are never converted to success, and a
                // successful call sends RequestSucceeded without an address.
                coroutineScope().launch(parentJob) {
                    // The address object goes into RequestSpec.AddNewUserAddress unchanged.
                    addNewUserAddress(request.address)
                }
            }
            is AddressState.Request.AddAnonymousUserAddress -> {
                // Differs from AddAddress in the spec used to build the request and in its success
                // event, which carries the submitted address.
                coroutineScope().launch(parentJob) {
                    addAnonymousUserAddress(request.address)
                }
            }
            is AddressState.Request.FetchAddressesOptions -> {
                // Its result arrives as ReceivedAddressesOptions, after filtering.
                coroutineScope().launch(parentJob) { getAddressOptionItems() }
            }
            is AddressState.Request.FetchUserProfileInfo -> {
                // Its result arrives as ReceivedUserProfile, decoded straight from the response
                // body.
                coroutineScope().launch(parentJob) { getUserProfileInfo() }
            }
            else -> {}
        }
    }

    // Builds the API request for the given spec with the common headers.
    private fun buildRequest(spec: RequestSpec): HttpRequestBuilder {
        // Each call builds a fresh builder, so headers set for one request never carry over to the
        // next.
        val builder = HttpRequestBuilder()
        // The language is read each time a request is built, so a change of language applies from
        // the next request onward.
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // The base URL and spec.path are joined as plain strings, so the slash between them has to
        // come from one side or the other. For example, a base ending in /api and a path of
        // /addresses give .../api/addresses.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        // Pairs are appended, not set, so a key listed twice is sent twice. An empty query map
        // leaves the URL without a query string.
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        // The built URL, including the appended parameters, is what the request is sent to.
        builder.url(urlBuilder.build())
        // Copying the body to a local lets the null check smart-cast it.
        val body = spec.body
        // Requests without a body get neither a Content-Type header nor a body.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        // The version header value comes from appService, so every request built here sends the
        // same value.
        builder.header("X-Accept-Version", appService.acceptVersion)
        // The device type and app version are fixed strings in this method, not read from the
        // device or the build.
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // Read on every build, so a cart token stored after an earlier request is picked up by the
        // next one.
        val token = PreferenceUtils.getToken("cart_token")
        // With no token stored, the cart header is left out entirely instead of being sent empty.
        if (token != null) {
            builder.header("cart", token)
        }
        // Returned without being executed. Each caller wraps it in an HttpStatement together with
        // appService.client.
        return builder
    }

    /**
     * Deletes the address with this id. Success sends RequestSucceeded with no address. Errors go
     * to the listener and also to RequestFailed.
     */
    private suspend fun deleteAddress(id: String) {
        // The request is built outside the try, so an exception thrown while building it leaves
        // this method without sending any event.
        val builder = buildRequest(RequestSpec.DeleteAddress(id))
        try {
            // A response with any status lands here, unless the client's response validation
            // throws a ResponseException instead. In that case the catch block runs the same
            // status checks on t.response.
            val response = HttpStatement(builder, appService.client).execute()
            // Order matters: 401 and 503 are tested before the range from 403 up so that each gets
            // its own handling, and 400 is tested after it because 400 lies below 403. Example:
            // 404 takes the range branch, while 503 stops at its own branch and never reaches the
            // range.
            when {
                // On 401 the listener hears of it, with an Unauthorized error when the body cannot
                // be parsed, and RequestFailed(null) ends the loading.
                response.status.value == 401 -> {
                    val error: ErrorResponse = response.parseError()
                        ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                    // In this try path the listener gets only the error and not the numeric 401.
                    appService.apiErrorListener.onApiErrorReceived(
                        error
                    )
                    transition(AddressState.Event.RequestFailed(null))
                }
                // The body is not read for 503. The listener always gets MaintenanceMode.
                response.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                    transition(AddressState.Event.RequestFailed(null))
                }
                // Covers 403 and every higher status except 503. The listener first gets the
                // numeric code, then the parsed error, or an Unknown error when the body does not
                // parse.
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val error: ErrorResponse = response.parseError()
                        ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    // The body is parsed again here without the Unknown fallback. When it cannot
                    // be parsed, the screen gets RequestFailed(null) while the listener has
                    // already received Unknown.
                    transition(AddressState.Event.RequestFailed(response.parseError()))
                }
                // Reached only for exactly 400. Unlike the other error statuses, nothing here
                // calls the listener, so only the screen hears of this failure.
                response.status.value == 400 -> {

                    val error: ErrorResponse? = response.parseError()
                    // A server code of ThreeDSCheckNeededError is rewrapped as type
                    // ThreeDSCheckNeeded. It keeps the server's message but no other field of the
                    // server's error.
                    if (error?.error?.code == "ThreeDSCheckNeededError") {
                        transition(
                            AddressState.Event.RequestFailed(
                                ErrorResponse(
                                    error = BaseError(
                                        message = error?.error?.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                )
                            )
                        )
                    } else {
                        // Any other 400 is passed on unchanged, including a null error when the
                        // body cannot be parsed.
                        transition(AddressState.Event.RequestFailed(error))
                    }
                }
                else -> {
                    // Reached for every status the branches above do not match, such as 200 or
                    // 204. The body is read as HttpResponse and its result is not used; an
                    // exception thrown while reading it goes to the catch block.
                    response.body<HttpResponse>()
                    // A successful delete carries no address.
                    transition(AddressState.Event.RequestSucceeded())
                }
            }

        } catch (t: Throwable) {
            // Rethrown before any logging or classification, so cancellation triggers no listener
            // call and no event.
            if (t is CancellationException) throw t
            // Every other throwable is printed before it is classified.
            t.printStackTrace()

            // A ResponseException carries the response, so its status is tested in the same order
            // as in the try block.
            when (t) {
                is ResponseException -> {
                    when {
                        // On this path a 401 also passes its code to onApiErrorCodeReceived before
                        // the parsed error. As in the try block, RequestFailed(null) follows.
                        t.response.status.value == 401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                            val error: ErrorResponse = t.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                            appService.apiErrorListener.onApiErrorReceived(
                                error
                            )
                            transition(AddressState.Event.RequestFailed(null))
                        }
                        // Handled as in the try path: MaintenanceMode goes to the listener and
                        // null goes to the screen.
                        t.response.status.value == 503 -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                            )
                            transition(AddressState.Event.RequestFailed(null))
                        }
                        // As in the try path, the listener gets the code and an error with a
                        // fallback, while the screen gets a second parse that may be null.
                        t.response.status.value >= 403 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                            val error: ErrorResponse = t.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                            appService.apiErrorListener.onApiErrorReceived(error)
                            transition(AddressState.Event.RequestFailed(t.response.parseError()))
                        }
                        // Same handling of 400 as in the try path, with no listener call.
                        t.response.status.value == 400 -> {

                            val error: ErrorResponse? = t.response.parseError()
                            // Rewrapped the same way as in the try path, keeping only the message.
                            if (error?.error?.code == "ThreeDSCheckNeededError") {
                                transition(
                                    AddressState.Event.RequestFailed(
                                        ErrorResponse(
                                            error = BaseError(
                                                message = error?.error?.message,
                                                type = BaseError.Type.ThreeDSCheckNeeded
                                            )
                                        )
                                    )
                                )
                            } else {
                                transition(AddressState.Event.RequestFailed(error))
                            }
                        }
                    }

                }

                else -> {
                    // Every throwable other than a ResponseException ends up here, including a
                    // failure while reading or decoding the body. The listener hears of it as a
                    // Network error only when the throwable has a message.
                    if (t.message != null) {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(error = BaseError(type = BaseError.Type.Network))
                        )
                    }

                    // Sent whether or not the throwable had a message.
                    transition(AddressState.Event.RequestFailed(null))
                }
            }
        }
    }

    /**
     * Updates the address with this id. For guest users every failure except 401 is reported to
     * the screen as success carrying the local address, so the edit is kept locally even when the
     * server rejects it or cannot be reached; a 401 ends in RequestFailed(null). The listener is
     * still told of the error.
     */
    private suspend fun updateUserAddress(id: String, address: NewAddressModel) {
        // The edited address goes into the request spec.
        val builder = buildRequest(RequestSpec.UpdateUserAddress(id, address))
        // The guest checks below run only when a response has been handled, so isGuestUser is read
        // at that point and not when the request was started.
        try {
            val response = HttpStatement(builder, appService.client).execute()
            when {
                // 401 is the one failure that ends in RequestFailed(null) for guests as well.
                response.status.value == 401 -> {
                    val error: ErrorResponse = response.parseError()
                        ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(
                        error
                    )
                    transition(AddressState.Event.RequestFailed(null))
                }
                response.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                    // For a guest, maintenance mode is shown as success with the local address,
                    // while the listener has already been told of MaintenanceMode.
                    if (PreferenceUtils.isGuestUser()) {
                        transition(AddressState.Event.RequestSucceeded(address))
                    } else {
                        transition(AddressState.Event.RequestFailed(null))
                    }

                }
                // The listener is called before the guest check. Example: a guest who receives 404
                // triggers onApiErrorCodeReceived(404) and onApiErrorReceived, and then
                // RequestSucceeded(address).
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val error: ErrorResponse = response.parseError()
                        ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    // Parsed again without the Unknown fallback, so a signed-in user gets
                    // RequestFailed(null) when the body cannot be parsed.
                    val parsedError: ErrorResponse? = response.parseError()
                    if (PreferenceUtils.isGuestUser()) {
                        transition(AddressState.Event.RequestSucceeded(address))
                    } else {
                        transition(AddressState.Event.RequestFailed(parsedError))
                    }
                }
                // Neither branch of this 400 handling calls the listener, so a guest's rejected
                // edit appears only as success carrying the address.
                response.status.value == 400 -> {

                    val error: ErrorResponse? = response.parseError()
                    if (error?.error?.code == "ThreeDSCheckNeededError") {
                        // Built for both kinds of user but used only when the user is signed in.
                        val threeDsError = ErrorResponse(
                            error = BaseError(
                                message = error?.error?.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        )
                        if (PreferenceUtils.isGuestUser()) {
                            transition(AddressState.Event.RequestSucceeded(address))
                        } else {
                            transition(AddressState.Event.RequestFailed(threeDsError))
                        }
                    } else {
                        // Any other 400 follows the same guest split and passes the parsed error,
                        // possibly null, to signed-in users.
                        if (PreferenceUtils.isGuestUser()) {
                            transition(AddressState.Event.RequestSucceeded(address))
                        } else {
                            transition(AddressState.Event.RequestFailed(error))
                        }
                    }
                }
                else -> {
                    // The response body is read and its result is not used; an exception thrown
                    // while reading goes to the catch block below.
                    response.body<HttpResponse>()
                    // A real success sends RequestSucceeded without the address, while the guest
                    // fallbacks send it with the address. The event therefore shows whether the
                    // server accepted the edit.
                    transition(AddressState.Event.RequestSucceeded())
                }
            }

        } catch (t: Throwable) {
            // Cancellation propagates even for guests, so a cancelled edit never becomes a local
            // success.
            if (t is CancellationException) throw t
            t.printStackTrace()

            when (t) {
                is ResponseException -> {
                    when {
                        // In this catch path a 401 also passes its code to onApiErrorCodeReceived,
                        // which the try path skips. Guests still get RequestFailed(null) here.
                        t.response.status.value == 401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                            val error: ErrorResponse = t.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                            appService.apiErrorListener.onApiErrorReceived(
                                error
                            )
                            transition(AddressState.Event.RequestFailed(null))
                        }
                        // As in the try path, a guest gets success with the address and a
                        // signed-in user gets RequestFailed(null).
                        t.response.status.value == 503 -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                            )
                            if (PreferenceUtils.isGuestUser()) {
                                transition(AddressState.Event.RequestSucceeded(address))
                            } else {
                                transition(AddressState.Event.RequestFailed(null))
                            }
                        }
                        // The listener gets the code and an error with a fallback; after that,
                        // only the user kind decides between success and the parsed error.
                        t.response.status.value >= 403 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                            val error: ErrorResponse = t.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                            appService.apiErrorListener.onApiErrorReceived(error)
                            val parsedError: ErrorResponse? = t.response.parseError()
                            if (PreferenceUtils.isGuestUser()) {
                                transition(AddressState.Event.RequestSucceeded(address))
                            } else {
                                transition(AddressState.Event.RequestFailed(parsedError))
                            }
                        }
                        // The 400 handling mirrors the try path, including the ThreeDSCheckNeeded
                        // rewrap that only signed-in users receive.
                        t.response.status.value == 400 -> {

                            val error: ErrorResponse? = t.response.parseError()
                            if (error?.error?.code == "ThreeDSCheckNeededError") {
                                val threeDsError = ErrorResponse(
                                    error = BaseError(
                                        message = error?.error?.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                )
                                if (PreferenceUtils.isGuestUser()) {
                                    transition(AddressState.Event.RequestSucceeded(address))
                                } else {
                                    transition(AddressState.Event.RequestFailed(threeDsError))
                                }
                            } else {
                                if (PreferenceUtils.isGuestUser()) {
                                    transition(AddressState.Event.RequestSucceeded(address))
                                } else {
                                    transition(AddressState.Event.RequestFailed(error))
                                }
                            }
                        }
                    }

                }

                else -> {
                    // The Network report depends only on the throwable having a message; the user
                    // kind decides which event follows.
                    if (t.message != null) {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(error = BaseError(type = BaseError.Type.Network))
                        )
                    }
                    // Any other failure, including one where the server was never reached, still
                    // gives a guest RequestSucceeded(address).
                    if (PreferenceUtils.isGuestUser()) {
                        transition(AddressState.Event.RequestSucceeded(address))
                    } else {
                        transition(AddressState.Event.RequestFailed(null))
                    }

                }
            }
        }
    }

    /**
     * Uses the same status ladder as deleteAddress, with no guest fallback: every failure ends in
     * RequestFailed and success sends RequestSucceeded without the address.
     */
    private suspend fun addNewUserAddress(address: NewAddressModel) {
        // Built outside the try, as in the other request methods, so an exception while building
        // sends no event.
        val builder = buildRequest(RequestSpec.AddNewUserAddress(address))
        try {
            val response = HttpStatement(builder, appService.client).execute()
            when {
                // Same 401 handling as deleteAddress: the listener gets the parsed error, or
                // Unauthorized when it does not parse.
                response.status.value == 401 -> {
                    val error: ErrorResponse = response.parseError()
                        ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(
                        error
                    )
                    transition(AddressState.Event.RequestFailed(null))
                }
                response.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                    transition(AddressState.Event.RequestFailed(null))
                }
                // The listener always gets an error here, but the event may carry null when the
                // second parse fails.
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val error: ErrorResponse = response.parseError()
                        ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    // This second parse has no fallback, unlike the error sent to the listener
                    // just above.
                    transition(AddressState.Event.RequestFailed(response.parseError()))
                }
                // A 400 reaches only the screen; the listener is not called.
                response.status.value == 400 -> {

                    val error: ErrorResponse? = response.parseError()
                    // Same rewrap into ThreeDSCheckNeeded, keeping only the message.
                    if (error?.error?.code == "ThreeDSCheckNeededError") {
                        transition(
                            AddressState.Event.RequestFailed(
                                ErrorResponse(
                                    error = BaseError(
                                        message = error?.error?.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                )
                            )
                        )
                    } else {
                        transition(AddressState.Event.RequestFailed(error))
                    }
                }
                else -> {
                    // Any status the branches above do not match counts as success; the body is
                    // read as HttpResponse and not used.
                    response.body<HttpResponse>()
                    // No address is sent back, unlike addAnonymousUserAddress.
                    transition(AddressState.Event.RequestSucceeded())
                }
            }

        } catch (t: Throwable) {
            // Cancellation is rethrown so that it propagates and sends no event.
            if (t is CancellationException) throw t
            t.printStackTrace()

            when (t) {
                is ResponseException -> {
                    when {
                        // The catch path adds the onApiErrorCodeReceived call for 401 that the try
                        // path leaves out.
                        t.response.status.value == 401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                            val error: ErrorResponse = t.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                            appService.apiErrorListener.onApiErrorReceived(
                                error
                            )
                            transition(AddressState.Event.RequestFailed(null))
                        }
                        t.response.status.value == 503 -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                            )
                            transition(AddressState.Event.RequestFailed(null))
                        }
                        // The range check comes after 503, so 503 never takes this branch.
                        t.response.status.value >= 403 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                            val error: ErrorResponse = t.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                            appService.apiErrorListener.onApiErrorReceived(error)
                            transition(AddressState.Event.RequestFailed(t.response.parseError()))
                        }
                        // Handles 400 the same way as the try path.
                        t.response.status.value == 400 -> {

                            val error: ErrorResponse? = t.response.parseError()
                            if (error?.error?.code == "ThreeDSCheckNeededError") {
                                transition(
                                    AddressState.Event.RequestFailed(
                                        ErrorResponse(
                                            error = BaseError(
                                                message = error?.error?.message,
                                                type = BaseError.Type.ThreeDSCheckNeeded
                                            )
                                        )
                                    )
                                )
                            } else {
                                transition(AddressState.Event.RequestFailed(error))
                            }
                        }
                    }

                }

                else -> {
                    // The Network report is skipped for throwables without a message, but the
                    // failure event below is still sent.
                    if (t.message != null) {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(error = BaseError(type = BaseError.Type.Network))
                        )
                    }

                    transition(AddressState.Event.RequestFailed(null))
                }
            }
        }
    }

    /**
     * Same handling as addNewUserAddress except for the spec and the success event, which carries
     * the submitted address. Unlike updateUserAddress, failures here are never turned into success
     * for guests.
     */
    private suspend fun addAnonymousUserAddress(address: NewAddressModel) {
        // The guest variant of adding an address differs only in this spec; the headers, including
        // the cart token when one is stored, come from buildRequest as for every other request.
        val builder = buildRequest(RequestSpec.AddAnonymousCartDeliveryAddress(address))
        try {
            val response = HttpStatement(builder, appService.client).execute()
            when {
                // Same 401 handling as the other methods: a parsed error or an Unauthorized
                // fallback goes to the listener, and null goes to the screen.
                response.status.value == 401 -> {
                    val error: ErrorResponse = response.parseError()
                        ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(
                        error
                    )
                    transition(AddressState.Event.RequestFailed(null))
                }
                response.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                    transition(AddressState.Event.RequestFailed(null))
                }
                // The listener gets the code and an error with a fallback; the screen gets a
                // separate parse that may be null.
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val error: ErrorResponse = response.parseError()
                        ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    transition(AddressState.Event.RequestFailed(response.parseError()))
                }
                // A 400 is not sent to the listener; only the screen hears of it.
                response.status.value == 400 -> {

                    val error: ErrorResponse? = response.parseError()
                    if (error?.error?.code == "ThreeDSCheckNeededError") {
                        transition(
                            AddressState.Event.RequestFailed(
                                ErrorResponse(
                                    error = BaseError(
                                        message = error?.error?.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                )
                            )
                        )
                    } else {
                        transition(AddressState.Event.RequestFailed(error))
                    }
                }
                else -> {
                    // The body is read as HttpResponse and not used, so nothing from the server's
                    // reply reaches the event.
                    response.body<HttpResponse>()
                    // Sends back the address object that was submitted, not data from the
                    // response.
                    transition(AddressState.Event.RequestSucceeded(address))
                }
            }

        } catch (t: Throwable) {
            // Cancellation is rethrown ahead of the printing below, so it is neither logged nor
            // turned into an event.
            if (t is CancellationException) throw t
            t.printStackTrace()

            when (t) {
                is ResponseException -> {
                    when {
                        // Same extra onApiErrorCodeReceived call for 401 as in the other catch
                        // blocks.
                        t.response.status.value == 401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                            val error: ErrorResponse = t.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                            appService.apiErrorListener.onApiErrorReceived(
                                error
                            )
                            transition(AddressState.Event.RequestFailed(null))
                        }
                        t.response.status.value == 503 -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                            )
                            transition(AddressState.Event.RequestFailed(null))
                        }
                        // The range branch here mirrors the try path, with a second parse for the
                        // event.
                        t.response.status.value >= 403 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                            val error: ErrorResponse = t.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                            appService.apiErrorListener.onApiErrorReceived(error)
                            transition(AddressState.Event.RequestFailed(t.response.parseError()))
                        }
                        // Same 400 handling as the try path, including the ThreeDSCheckNeeded
                        // rewrap.
                        t.response.status.value == 400 -> {

                            val error: ErrorResponse? = t.response.parseError()
                            if (error?.error?.code == "ThreeDSCheckNeededError") {
                                transition(
                                    AddressState.Event.RequestFailed(
                                        ErrorResponse(
                                            error = BaseError(
                                                message = error?.error?.message,
                                                type = BaseError.Type.ThreeDSCheckNeeded
                                            )
                                        )
                                    )
                                )
                            } else {
                                transition(AddressState.Event.RequestFailed(error))
                            }
                        }
                    }

                }

                else -> {
                    // Reports Network only when the throwable has a message; RequestFailed(null)
                    // follows either way.
                    if (t.message != null) {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(error = BaseError(type = BaseError.Type.Network))
                        )
                    }

                    transition(AddressState.Event.RequestFailed(null))
                }
            }
        }
    }


    /**
     * Fetches the address options, drops some of them and sends the rest. Failures follow the same
     * ladder as deleteAddress.
     */
    private suspend fun getAddressOptionItems() {
        // This request spec takes no arguments, so every call builds the same request.
        val builder = buildRequest(RequestSpec.GetUserAddressesOptions)
        try {
            val response = HttpStatement(builder, appService.client).execute()
            when {
                // Same 401 handling as the other methods.
                response.status.value == 401 -> {
                    val error: ErrorResponse = response.parseError()
                        ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(
                        error
                    )
                    transition(AddressState.Event.RequestFailed(null))
                }
                response.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                    transition(AddressState.Event.RequestFailed(null))
                }
                // The listener gets the code and an error with a fallback; the screen gets a
                // second parse that may be null.
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val error: ErrorResponse = response.parseError()
                        ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    transition(AddressState.Event.RequestFailed(response.parseError()))
                }
                // A 400 goes only to the screen, with the same ThreeDSCheckNeeded rewrap.
                response.status.value == 400 -> {

                    val error: ErrorResponse? = response.parseError()
                    if (error?.error?.code == "ThreeDSCheckNeededError") {
                        transition(
                            AddressState.Event.RequestFailed(
                                ErrorResponse(
                                    error = BaseError(
                                        message = error?.error?.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                )
                            )
                        )
                    } else {
                        transition(AddressState.Event.RequestFailed(error))
                    }
                }
                else -> {
                    // A body that does not decode as AddressSearchResponse throws into the catch
                    // block and ends as RequestFailed(null), with a Network report when the
                    // exception has a message.
                    val searchResponse = response.body<AddressSearchResponse>()
                    // Options with city code 1801 are left out
                    val filteredList = searchResponse.addresses.toMutableList().filter { it.cityCode != "1801" }
                    // Example: three options of which one has city code 1801 send a list of two.
                    // An empty list, or one in which every entry has that code, sends an empty
                    // list and not a failure.
                    transition(AddressState.Event.ReceivedAddressesOptions(filteredList))
                }
            }

        } catch (t: Throwable) {
            // Cancellation is rethrown so that the options event is never sent for a cancelled
            // request.
            if (t is CancellationException) throw t
            t.printStackTrace()

            when (t) {
                is ResponseException -> {
                    when {
                        // The catch path again adds the onApiErrorCodeReceived call for 401.
                        t.response.status.value == 401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                            val error: ErrorResponse = t.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                            appService.apiErrorListener.onApiErrorReceived(
                                error
                            )
                            transition(AddressState.Event.RequestFailed(null))
                        }
                        t.response.status.value == 503 -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                            )
                            transition(AddressState.Event.RequestFailed(null))
                        }
                        // Mirrors the try path's range branch, including the separate parse for
                        // the event.
                        t.response.status.value >= 403 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                            val error: ErrorResponse = t.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                            appService.apiErrorListener.onApiErrorReceived(error)
                            transition(AddressState.Event.RequestFailed(t.response.parseError()))
                        }
                        // Same 400 handling and rewrap as the try path.
                        t.response.status.value == 400 -> {

                            val error: ErrorResponse? = t.response.parseError()
                            if (error?.error?.code == "ThreeDSCheckNeededError") {
                                transition(
                                    AddressState.Event.RequestFailed(
                                        ErrorResponse(
                                            error = BaseError(
                                                message = error?.error?.message,
                                                type = BaseError.Type.ThreeDSCheckNeeded
                                            )
                                        )
                                    )
                                )
                            } else {
                                transition(AddressState.Event.RequestFailed(error))
                            }
                        }
                    }

                }

                else -> {
                    // Decoding failures from the success branch also end up here, because they are
                    // not ResponseException.
                    if (t.message != null) {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(error = BaseError(type = BaseError.Type.Network))
                        )
                    }

                    transition(AddressState.Event.RequestFailed(null))
                }
            }
        }
    }

    /**
     * Fetches the user profile under the same status ladder; only the success event differs from
     * the other request methods.
     */
    private suspend fun getUserProfileInfo() {
        // The request carries no argument from the state, so the profile belongs to whoever the
        // headers built by buildRequest identify.
        val builder = buildRequest(RequestSpec.GetProfile)
        try {
            val response = HttpStatement(builder, appService.client).execute()
            when {
                // Same 401 handling as the other methods: a parsed error or an Unauthorized
                // fallback goes to the listener, and null goes to the screen.
                response.status.value == 401 -> {
                    val error: ErrorResponse = response.parseError()
                        ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(
                        error
                    )
                    transition(AddressState.Event.RequestFailed(null))
                }
                response.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                    transition(AddressState.Event.RequestFailed(null))
                }
                // The listener gets the code and an error with a fallback; the event gets a second
                // parse that may be null.
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val error: ErrorResponse = response.parseError()
                        ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    transition(AddressState.Event.RequestFailed(response.parseError()))
                }
                // A 400 goes only to the screen and is rewrapped when its code is
                // ThreeDSCheckNeededError.
                response.status.value == 400 -> {

                    val error: ErrorResponse? = response.parseError()
                    if (error?.error?.code == "ThreeDSCheckNeededError") {
                        transition(
                            AddressState.Event.RequestFailed(
                                ErrorResponse(
                                    error = BaseError(
                                        message = error?.error?.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                )
                            )
                        )
                    } else {
                        transition(AddressState.Event.RequestFailed(error))
                    }
                }
                else -> {
                    // The body is decoded here; a body that does not decode as UserProfile throws
                    // into the catch block and ends as RequestFailed(null).
                    val profile = response.body<UserProfile>()
                    transition(AddressState.Event.ReceivedUserProfile(profile))
                }
            }

        } catch (t: Throwable) {
            // Cancellation is rethrown, so no profile or failure event follows a cancelled
            // request.
            if (t is CancellationException) throw t
            t.printStackTrace()

            when (t) {
                is ResponseException -> {
                    when {
                        // As in the other catch blocks, 401 passes its code to the listener before
                        // the parsed error.
                        t.response.status.value == 401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                            val error: ErrorResponse = t.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                            appService.apiErrorListener.onApiErrorReceived(
                                error
                            )
                            transition(AddressState.Event.RequestFailed(null))
                        }
                        t.response.status.value == 503 -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
                            )
                            transition(AddressState.Event.RequestFailed(null))
                        }
                        // Same range handling as the try path, with a second parse for the event.
                        t.response.status.value >= 403 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                            val error: ErrorResponse = t.response.parseError()
                                ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                            appService.apiErrorListener.onApiErrorReceived(error)
                            transition(AddressState.Event.RequestFailed(t.response.parseError()))
                        }
                        // Same 400 handling and rewrap as the try path.
                        t.response.status.value == 400 -> {

                            val error: ErrorResponse? = t.response.parseError()
                            if (error?.error?.code == "ThreeDSCheckNeededError") {
                                transition(
                                    AddressState.Event.RequestFailed(
                                        ErrorResponse(
                                            error = BaseError(
                                                message = error?.error?.message,
                                                type = BaseError.Type.ThreeDSCheckNeeded
                                            )
                                        )
                                    )
                                )
                            } else {
                                transition(AddressState.Event.RequestFailed(error))
                            }
                        }
                    }

                }

                else -> {
                    // Reports Network only when the throwable has a message, for example a failure
                    // while decoding the profile.
                    if (t.message != null) {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(error = BaseError(type = BaseError.Type.Network))
                        )
                    }

                    // Every throwable that reaches this branch sends this same event.
                    transition(AddressState.Event.RequestFailed(null))
                }
            }
        }
    }

}
