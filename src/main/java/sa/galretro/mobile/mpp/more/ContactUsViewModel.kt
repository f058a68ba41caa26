/*
 * Drives the contact-us screen. Each new state's pending request starts a coroutine that loads the
 * user's profile, submits the contact form or fetches call info, and each result goes back into
 * the state machine as a ContactUsState.Event. Both network methods build the same Ktor request by
 * hand from a RequestSpec, adding language, version, device and optional cart headers, then sort
 * the outcome by HTTP status. Status errors are handled twice: once on a returned response and
 * once on a thrown ResponseException. Form submission reports its outcome as RequestSucceeded or
 * RequestFailed, while call info emits an event only on success and otherwise reports to
 * apiErrorListener.
 */
package sa.galretro.mobile.mpp.more

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.URLBuilder

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

import more.CallInfo
import more.ContactUsRequest
import more.ContactUsState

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
 * The state machine starts from a default ContactUsState; appService supplies the HTTP client, the
 * version header value and the error listener, and userRepository supplies profile data.
 */
class ContactUsViewModel(val appService: AppService, val userRepository: UserRepository): ViewModel<ContactUsState, ContactUsState.Event>(initialState = ContactUsState()) {

    /**
     * Called with each new state; only SubmitForm, GetCallInfo and FetchUserInfo start work, and
     * any other request value is ignored. Each coroutine is launched with getParentJob() as its
     * parent, so cancelling that job cancels the call in flight.
     */
    override fun handleState(newState: ContactUsState) {
        when(val request = newState.request) {
            is ContactUsState.Request.SubmitForm -> coroutineScope().launch(context = getParentJob()) {
                contactUs(request.request)
            }
            ContactUsState.Request.GetCallInfo -> coroutineScope().launch(context = getParentJob()) {
                getCallInfo()
            }
            is ContactUsState.Request.FetchUserInfo -> coroutineScope().launch(context = getParentJob()) {
                getUser()
            }
            else -> {}
        }
    }
    private suspend fun getUser(){
        // The callback can receive null; only a non-null profile produces ReceivedUserInfo, so a
        // missing profile leaves the state unchanged.
        userRepository.getProfileDetails(detailsChanged = {profile: UserProfile? ->
            profile?.let { machine.transition(ContactUsState.Event.ReceivedUserInfo(it)) }
        })
    }
    /**
     * Sends the contact form and ends in RequestSucceeded or RequestFailed; a 401 also notifies
     * apiErrorListener first.
     */
    private suspend fun contactUs(request: ContactUsRequest){
        // The spec supplies method, path, query and optional body; the building steps below are
        // the same as in getCallInfo.
        val spec: RequestSpec = RequestSpec.ContactUs(request)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // The path is joined to the base URL by plain string concatenation, while query entries go
        // through URLBuilder parameters so they are encoded rather than concatenated.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        // Content-Type is set only when a body exists, so a spec without a body sends no JSON
        // header.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is added only when a cart_token is stored.
        PreferenceUtils.getToken("cart_token")?.let { builder.header("cart", it) }
        try {
            val response: HttpResponse = appService.client.request(builder)
            // Order matters: 401 and 503 are matched first, so the >= 403 branch handles 403, 404,
            // 500 and every other code from 403 up except 503; for example a 404 reports its code
            // and parsed error, then fails.
            when(response.status.value){
                401 -> {
                    // If the body cannot be parsed, a generic Unauthorized error is reported
                    // instead.
                    val errors = parseError(response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(errors)
                    // The event carries null, so for 401 and 503 the error details reach only the
                    // listener.
                    transition(ContactUsState.Event.RequestFailed(null))
                }
                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode)))
                    transition(ContactUsState.Event.RequestFailed(null))
                }
                else -> when {
                    response.status.value >= 403 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(parseError(response) ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown)))
                        // parseError runs again here, so the event carries the parsed error or
                        // null, not the Unknown fallback that the listener received.
                        transition(ContactUsState.Event.RequestFailed(parseError(response)))
                    }
                    response.status.value == 400 -> {
                        val errors = parseError(response)
                        // A 400 whose error code is ThreeDSCheckNeededError is re-tagged as
                        // ThreeDSCheckNeeded and keeps the server message; any other 400 fails
                        // with the parsed error, which may be null. In this method 400 errors are
                        // not sent to apiErrorListener.
                        if(errors?.error?.code == "ThreeDSCheckNeededError") {
                            transition(ContactUsState.Event.RequestFailed(ErrorResponse(BaseError(message = errors.error?.message, type = BaseError.Type.ThreeDSCheckNeeded))))
                        } else transition(ContactUsState.Event.RequestFailed(errors))
                    }
                    else -> {
                        val result: HttpResponse = response.body()
                        // Any status not matched above, such as 200 or 204, counts as success.
                        transition(ContactUsState.Event.RequestSucceeded)
                    }
                }
            }
        } catch (e: Throwable){
            // Rethrowing cancellation keeps coroutine cancellation working; otherwise the
            // Throwable catch would turn a cancelled submission into RequestFailed.
            if (e is CancellationException) throw e
            e.printStackTrace()
            // ResponseException carries the response when the client itself rejects a status. Its
            // branches repeat the direct-response handling, except that a 401 also reports its
            // status code.
            when(e){
                is ResponseException -> {
                    val response = e.response
                    when(response.status.value){
                        401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                            val errors = parseError(e.response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                            appService.apiErrorListener.onApiErrorReceived(errors)
                            transition(ContactUsState.Event.RequestFailed(null))
                        }
                        503 -> {
                            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode)))
                            transition(ContactUsState.Event.RequestFailed(null))
                        }
                        else -> when {
                            response.status.value >= 403 -> {
                                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                                appService.apiErrorListener.onApiErrorReceived(parseError(e.response) ?: ErrorResponse(
                                    error = BaseError(type = BaseError.Type.Unknown)))
                                transition(ContactUsState.Event.RequestFailed(parseError(e.response)))
                            }
                            response.status.value == 400 -> {
                                val errors = parseError(e.response)
                                if(errors?.error?.code == "ThreeDSCheckNeededError") {
                                    transition(ContactUsState.Event.RequestFailed(ErrorResponse(BaseError(message = errors.error?.message, type = BaseError.Type.ThreeDSCheckNeeded))))
                                } else transition(ContactUsState.Event.RequestFailed(errors))
                            }
                        }
                    }
                }else -> {
                    // The Network error is reported only when the exception has a message, but
                    // RequestFailed(null) is sent either way.
                    e.message?.let {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(error = BaseError(type = BaseError.Type.Network)))
                    }
                    transition(ContactUsState.Event.RequestFailed(null))
                }
            }
        }
    }

    /**
     * Fetches call info with the same request-building steps as contactUs. Only a successful
     * response emits FetchedCallInfo; the error paths report to apiErrorListener instead of
     * sending an event.
     */
    private suspend fun getCallInfo(){
        val spec: RequestSpec = RequestSpec.GetContactInfo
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
        PreferenceUtils.getToken("cart_token")?.let { builder.header("cart", it) }
        try {
            val response: HttpResponse = appService.client.request(builder)
            when(response.status.value) {
                401 -> {
                    // Unlike contactUs, no status code is reported for a returned 401, only the
                    // parsed or fallback Unauthorized error.
                    val errors = parseError(response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(errors)
                }
                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode)))
                }
                else -> when {
                    response.status.value >= 403 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(parseError(response) ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown)))
                        parseError(response)
                    }
                    response.status.value == 400 -> {
                        val errors = parseError(response)
                        if(errors?.error?.code == "ThreeDSCheckNeededError") {
                            // Unlike contactUs, 400 errors here go to the listener, with Unknown
                            // substituted when the body does not parse.
                            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(message = errors.error?.message, type = BaseError.Type.ThreeDSCheckNeeded)))
                        } else appService.apiErrorListener.onApiErrorReceived(errors ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown)))
                    }
                    else -> {
                        // The success body is deserialized as CallInfo; if that throws, the
                        // exception is not a ResponseException and falls to the catch block's last
                        // branch.
                        val result: CallInfo = response.body()
                        transition(ContactUsState.Event.FetchedCallInfo(result))
                    }
                }
            }
        }catch (e: Throwable){
            // Cancellation is rethrown so a cancelled fetch is not reported as an error.
            if (e is CancellationException) throw e
            e.printStackTrace()
            when(e){
                is ResponseException -> {
                    val response = e.response
                    when(response.status.value){
                        401 -> {
                            // On this path a 401 reports its status code before the error, as in
                            // the catch block of contactUs.
                            appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                            val errors = parseError(e.response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                            appService.apiErrorListener.onApiErrorReceived(errors)
                        }
                        503 -> {
                            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode)))
                        }
                        else -> when {
                            response.status.value >= 403 -> {
                                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                                appService.apiErrorListener.onApiErrorReceived(parseError(e.response) ?: ErrorResponse(
                                    error = BaseError(type = BaseError.Type.Unknown)))
                                parseError(e.response)
                            }
                            response.status.value == 400 -> {
                                val errors = parseError(e.response)
                                if(errors?.error?.code == "ThreeDSCheckNeededError") {
                                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(message = errors.error?.message, type = BaseError.Type.ThreeDSCheckNeeded)))
                                } else appService.apiErrorListener.onApiErrorReceived(errors ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown)))
                            }
                        }
                    }
                }else -> {
                    // Without an exception message nothing is reported and no event is sent, so
                    // the failure is visible only in the printed stack trace.
                    e.message?.let {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(error = BaseError(type = BaseError.Type.Network)))
                    }
                }
            }
        }
    }
}
