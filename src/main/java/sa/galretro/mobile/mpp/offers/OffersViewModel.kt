/*
 * Drives the offers screen: a new state carrying a request starts a network call, and its outcome
 * goes back to the state machine as an event. handleState sends the state's request to
 * handleRequest, which launches fetchOffers or fetchSubOffers in a coroutine under parentJob. Both
 * fetches build the same headers, URL and body from a RequestSpec, run the call on
 * appService.client and sort the result by HTTP status. A status may notify
 * appService.apiErrorListener and ends with a ReceivedError event or a content event. Status codes
 * are checked both on the returned response and on any ResponseException thrown by the client.
 */
package sa.galretro.mobile.mpp.offers

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import offers.OffersState
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.home.model.HomeContentResponse
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * The view model starts from a default OffersState; appService supplies the HTTP client, the
 * accept version and the error listener that every fetch uses.
 */
class OffersViewModel(private val appService: AppService) : ViewModel<OffersState, OffersState.Event>(
    // Initial state.
    OffersState()
) {

    /**
     * Each state passed here is checked for a request, so a state that still carries the same
     * request starts a second fetch.
     */
    override fun handleState(newState: OffersState) = with(newState) {
        // Process any request if present.
        handleRequest(request)
    }

    private fun handleRequest(request: OffersState.Request?) {
        when (request) {
            OffersState.Request.FetchOffers -> {
                // Passing parentJob to launch makes the fetch a child of that job, so cancelling
                // parentJob cancels an in-flight call.
                coroutineScope().launch(parentJob) { fetchOffers() }
            }
            is OffersState.Request.FetchSubOffers -> {
                coroutineScope().launch(parentJob) { fetchSubOffers(request.id) }
            }
            // A state without a request is ignored, so ordinary state updates start no network
            // work.
            null -> {}
        }
    }

    // ------------------------------------------------------------------------

    private suspend fun fetchOffers() {
        // GetOffersPageContent takes no arguments, so its method, path, query and body come from
        // the spec object alone.
        val requestSpec = RequestSpec.GetOffersPageContent

        val requestBuilder = HttpRequestBuilder().apply {
            // Read at build time, so each request uses the language current at that moment rather
            // than one fixed when the view model was created.
            header("Accept-Language", PreferenceUtils.currentLanguage)
            method = requestSpec.method
            // The base URL and the path are joined as plain strings, so the slash between them has
            // to come from one side or the other.
            url(URLBuilder(Endpoint.endpoint.url + requestSpec.path).apply {
                requestSpec.query.forEach {
                    // append adds a value rather than replacing one, so a query of ("a", "1") and
                    // ("a", "2") yields a=1&a=2.
                    parameters.append(
                        name = it.first,
                        value = it.second
                    )
                }
            }.build())
            // With no body in the spec, neither a body nor a Content-Type header is set.
            requestSpec.body?.let {
                header("Content-Type", "application/json")
                // OutgoingContent is already encoded, so it goes out as is with no type info; any
                // other value carries Any type info for the client's serialization step.
                if (it is OutgoingContent) {
                    body = it
                    bodyType = null
                } else {
                    body = it
                    bodyType = typeInfo<Any>()
                }
            }
            header("X-Accept-Version", appService.acceptVersion)
            header("X-Device-Type", "Android")
            header("X-App-Version", "2.37")
            // The cart header is added only when a "cart_token" value is stored.
            PreferenceUtils.getToken("cart_token")?.let {
                header("cart", it)
            }
        }

        try {
            // The checks below run in this order: 401, then 503, then any status of 403 or above,
            // then 400. Any other status reaches body decoding, for example 200, or 402 when the
            // client does not throw.
            val response = HttpStatement(requestBuilder, appService.client).execute()
            // 401 notifies the listener, then ReceivedError(null) replaces the loading item, as
            // for maintenance.
            if (response.status.value == 401) {
                var err = response.parseError()
                // If the error body cannot be parsed, a generic Unauthorized error is reported
                // instead, so the listener always gets an ErrorResponse.
                if (err == null) err = ErrorResponse(BaseError(
                    type = BaseError.Type.Unauthorized
                ))
                appService.apiErrorListener.onApiErrorReceived(err)
                machine.transition(OffersState.Event.ReceivedError(null))
                return
            } else if (response.status.value == 503) {
                val err = ErrorResponse(BaseError(
                    type = BaseError.Type.MaintenanceMode
                ))
                appService.apiErrorListener.onApiErrorReceived(err)
                machine.transition(OffersState.Event.ReceivedError(null))
                return
            } else if (response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                appService.apiErrorListener.onApiErrorReceived(
                    response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown)))
                val errorResponse = response.parseError()
                machine.transition(OffersState.Event.ReceivedError(errorResponse))
                return
            } else if (response.status.value == 400) {
                val errorResponse = response.parseError()
                // Only the code "ThreeDSCheckNeededError" is remapped to the ThreeDSCheckNeeded
                // type, keeping the server's message. Any other 400 body, or none, is forwarded
                // unchanged.
                if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                    val threeDSCheckNeededError = ErrorResponse(BaseError(
                        message = errorResponse.error.message,
                        type = BaseError.Type.ThreeDSCheckNeeded
                    ))
                    machine.transition(OffersState.Event.ReceivedError(threeDSCheckNeededError))
                } else {
                    machine.transition(OffersState.Event.ReceivedError(errorResponse))
                }
                return
            }
            // The page is decoded as HomeContentResponse, and only its windowSection reaches the
            // state.
            val res = response.body<HomeContentResponse>()
            machine.transition(OffersState.Event.ReceivedOffersContent(res.windowSection))
        } catch (e: Throwable) {
            // Rethrowing cancellation lets the coroutine end quietly when parentJob is cancelled,
            // instead of reporting a network error.
            if (e is CancellationException) throw e
            e.printStackTrace()
            // ResponseException is thrown when the client validates statuses, so its branches
            // repeat the status checks done on the returned response.
            when (e) {
                is ResponseException -> {
                    // Unlike the 401 branch for a returned response, this one also passes the
                    // status code to the listener.
                    if (e.response.status.value == 401) {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        val err = e.response.parseError() ?: ErrorResponse(BaseError(
                            type = BaseError.Type.Unauthorized
                        ))
                        appService.apiErrorListener.onApiErrorReceived(err)
                        machine.transition(OffersState.Event.ReceivedError(null))
                        return
                    } else if (e.response.status.value == 503) {
                        val err = ErrorResponse(BaseError(
                            type = BaseError.Type.MaintenanceMode
                        ))
                        appService.apiErrorListener.onApiErrorReceived(err)
                        machine.transition(OffersState.Event.ReceivedError(null))
                        return
                    } else if (e.response.status.value >= 403) {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(
                            e.response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown)))
                        val errorResponse = e.response.parseError()
                        machine.transition(OffersState.Event.ReceivedError(errorResponse))
                    } else if (e.response.status.value == 400) {
                        val errorResponse = e.response.parseError()
                        if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                            val threeDSCheckNeededError = ErrorResponse(BaseError(
                                message = errorResponse.error.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            ))
                            machine.transition(OffersState.Event.ReceivedError(threeDSCheckNeededError))
                        } else {
                            machine.transition(OffersState.Event.ReceivedError(errorResponse))
                        }
                    }
                }
                else -> {
                    // Network is reported to the listener only when the exception has a message.
                    // ReceivedError(null) follows either way, so the state always leaves the
                    // pending request.
                    if (e.message != null) {
                        val err = ErrorResponse(BaseError(
                            type = BaseError.Type.Network
                        ))
                        appService.apiErrorListener.onApiErrorReceived(err)
                    }
                    machine.transition(OffersState.Event.ReceivedError(null))
                    return
                }
            }
        }
    }

    /**
     * Same request building and status handling as fetchOffers, for a single offer chosen by
     * subOfferId. Success is sent as ReceivedSubOffersContent.
     */
    private suspend fun fetchSubOffers(subOfferId: String) {
        // The id goes into the spec, which decides whether it lands in the path, the query or the
        // body.
        val requestSpec = RequestSpec.GetSubOffer(subOfferId)

        val requestBuilder = HttpRequestBuilder().apply {
            header("Accept-Language", PreferenceUtils.currentLanguage)
            method = requestSpec.method
            url(URLBuilder(Endpoint.endpoint.url + requestSpec.path).apply {
                requestSpec.query.forEach {
                    parameters.append(
                        name = it.first,
                        value = it.second
                    )
                }
            }.build())
            requestSpec.body?.let {
                header("Content-Type", "application/json")
                if (it is OutgoingContent) {
                    body = it
                    bodyType = null
                } else {
                    body = it
                    bodyType = typeInfo<Any>()
                }
            }
            header("X-Accept-Version", appService.acceptVersion)
            header("X-Device-Type", "Android")
            header("X-App-Version", "2.37")
            PreferenceUtils.getToken("cart_token")?.let {
                header("cart", it)
            }
        }

        try {
            // Status handling here matches fetchOffers branch for branch, so a change to one
            // usually needs the same change in the other.
            val response = HttpStatement(requestBuilder, appService.client).execute()
            if (response.status.value == 401) {
                var err = response.parseError()
                if (err == null) err = ErrorResponse(BaseError(
                    type = BaseError.Type.Unauthorized
                ))
                appService.apiErrorListener.onApiErrorReceived(err)
                machine.transition(OffersState.Event.ReceivedError(null))
                return
            } else if (response.status.value == 503) {
                val err = ErrorResponse(BaseError(
                    type = BaseError.Type.MaintenanceMode
                ))
                appService.apiErrorListener.onApiErrorReceived(err)
                machine.transition(OffersState.Event.ReceivedError(null))
                return
            } else if (response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                appService.apiErrorListener.onApiErrorReceived(
                    response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown)))
                val errorResponse = response.parseError()
                machine.transition(OffersState.Event.ReceivedError(errorResponse))
                return
            } else if (response.status.value == 400) {
                val errorResponse = response.parseError()
                if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                    val threeDSCheckNeededError = ErrorResponse(BaseError(
                        message = errorResponse.error.message,
                        type = BaseError.Type.ThreeDSCheckNeeded
                    ))
                    machine.transition(OffersState.Event.ReceivedError(threeDSCheckNeededError))
                } else {
                    machine.transition(OffersState.Event.ReceivedError(errorResponse))
                }
                return
            }
            val res = response.body<HomeContentResponse>()
            // A sub-offer response is decoded with the same HomeContentResponse model and its
            // windowSection, but it arrives in the state as a separate event type.
            machine.transition(OffersState.Event.ReceivedSubOffersContent(res.windowSection))
        } catch (e: Throwable) {
            // Cancellation is rethrown here too, so a cancelled sub-offer fetch sends no event.
            if (e is CancellationException) throw e
            e.printStackTrace()
            when (e) {
                is ResponseException -> {
                    if (e.response.status.value == 401) {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        val err = e.response.parseError() ?: ErrorResponse(BaseError(
                            type = BaseError.Type.Unauthorized
                        ))
                        appService.apiErrorListener.onApiErrorReceived(err)
                        machine.transition(OffersState.Event.ReceivedError(null))
                        return
                    } else if (e.response.status.value == 503) {
                        val err = ErrorResponse(BaseError(
                            type = BaseError.Type.MaintenanceMode
                        ))
                        appService.apiErrorListener.onApiErrorReceived(err)
                        machine.transition(OffersState.Event.ReceivedError(null))
                        return
                    } else if (e.response.status.value >= 403) {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(
                            e.response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown)))
                        val errorResponse = e.response.parseError()
                        machine.transition(OffersState.Event.ReceivedError(errorResponse))
                    } else if (e.response.status.value == 400) {
                        val errorResponse = e.response.parseError()
                        if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                            val threeDSCheckNeededError = ErrorResponse(BaseError(
                                message = errorResponse.error.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            ))
                            machine.transition(OffersState.Event.ReceivedError(threeDSCheckNeededError))
                        } else {
                            machine.transition(OffersState.Event.ReceivedError(errorResponse))
                        }
                    }
                }
                else -> {
                    // An exception without a message still ends in ReceivedError(null), but the
                    // listener is not told.
                    if (e.message != null) {
                        val err = ErrorResponse(BaseError(
                            type = BaseError.Type.Network
                        ))
                        appService.apiErrorListener.onApiErrorReceived(err)
                    }
                    machine.transition(OffersState.Event.ReceivedError(null))
                    return
                }
            }
        }
    }
}
