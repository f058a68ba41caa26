/*
 * Drives the interests screen: each new state carrying a request becomes coroutine work. That work
 * either loads a page of interests from the server, stores products locally through the
 * repository, or asks the server to drop a notification subscription and then deletes it locally.
 * Both network paths build their call with buildRequest and run it through the shared client. They
 * sort the outcome by HTTP status or thrown exception, report failures to the app-wide error
 * listener and feed results back as events through transition. transitionError is the shared last
 * step for 400 responses and rewrites one server error code before it reaches the state.
 */
package sa.galretro.mobile.mpp.more.interests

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

import more.interests.InterestsState

import product.InterestsRepository
import product.api.NotificationType
import product.api.RemoveNotificationBody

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
 * The view model starts from a default InterestsState. The repository holds the local interest
 * list, which the remove path keeps in step with the server.
 */
class InterestsViewModel(
        private val appService: AppService,
        private val interestsRepository: InterestsRepository
) : ViewModel<InterestsState, InterestsState.Event>(InterestsState()) {

    override fun handleState(newState: InterestsState) {
        // Only the request field of the new state decides the work. Each case launches its own
        // coroutine under parentJob, so cancelling that job stops any fetch or removal still in
        // flight. handleState returns without waiting, so several requests may run at once.
        when (val request = newState.request) {
            is InterestsState.Request.FetchInterests -> {
                coroutineScope().launch(parentJob) {
                    fetchInterests(request.currentPage)
                }
            }
            is InterestsState.Request.SetInterestsToDatabase -> {
                coroutineScope().launch(parentJob) {
                    // The write goes straight to the repository with no error handling here, and
                    // no event is emitted when it finishes.
                    interestsRepository.setInterests(request.interestedProducts)
                }
            }
            is InterestsState.Request.RemoveInterest -> {
                coroutineScope().launch(parentJob) {
                    unsubscribeFromInterest(
                            request.productId,
                            request.notificationType
                    )
                }
            }
            // A state with no request needs no work.
            null -> {}
        }
    }

    // Builds the request for the given spec with the app's common headers
    private fun buildRequest(spec: RequestSpec): HttpRequestBuilder {
        val builder = HttpRequestBuilder()
        // The language is read from preferences each time a request is built, so a language change
        // applies from the next call on.
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = spec.method
        // Base and path are joined by plain string concatenation, so a base ending in /api and a
        // path /interests give /api/interests; no separator is added or removed.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((key, value) in spec.query) {
            // append keeps earlier values, so a repeated key yields repeated query parameters.
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        // The JSON Content-Type header is sent only when the spec carries a body.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is added only when a cart token is stored; with none saved the request
        // goes out without it.
        val token = PreferenceUtils.getToken("cart_token")
        if (token != null) {
            builder.header("cart", token)
        }
        return builder
    }

    /**
     * Loads one page and emits FetchedInterests with the decoded result on a non-error status.
     * Every failure path instead reports to the error listener, emits ReceivedError, or does both.
     */
    private suspend fun fetchInterests(page: Int) {
        val request = buildRequest(RequestSpec.GetInterests(page))
        try {
            val response = HttpStatement(request, appService.client).execute()
            val status = response.status.value
            // Branch order matters: 401 and 503 are taken before the >= 403 test. That test
            // therefore handles statuses such as 403, 404, 500 and 504, but not 401 or 503.
            when {
                // Unauthorized is reported to the listener only, and no event reaches the state,
                // so the screen keeps what it had.
                status == 401 -> {
                    val error = response.parseError()
                            ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(error)
                }
                // Maintenance is reported with a fixed type rather than the parsed body, and the
                // state gets an error with no details.
                status == 503 -> {
                    appService.apiErrorListener
                            .onApiErrorReceived(
                                    ErrorResponse(
                                            BaseError(
                                                    type = BaseError.Type.MaintenanceMode
                                            )
                                    )
                            )
                    transition(InterestsState.Event.ReceivedError(null))
                }
                status >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(status)
                    val error = response.parseError()
                            ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    // The listener receives an Unknown fallback when the body cannot be parsed,
                    // but the event carries the raw parse result, which may be null.
                    transition(InterestsState.Event.ReceivedError(response.parseError()))
                }
                status == 400 -> {
                    // 400 goes through transitionError so the 3-D Secure code can be mapped to its
                    // own type.
                    transitionError(response.parseError())
                }
                else -> {
                    // Reached for statuses below 400 and for 402. The body is decoded as
                    // InterestsResponse, and a decode failure lands in the catch below.
                    val interests: InterestsResponse = response.body()
                    transition(InterestsState.Event.FetchedInterests(interests.result))
                }
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so the coroutine ends normally instead of being reported as
            // a network error.
            if (e is CancellationException) throw e
            e.printStackTrace()
            when (e) {
                is ResponseException -> {
                    // Ktor throws ResponseException from its response validation when the client
                    // has validation enabled. Its statuses are sorted in the same order as above,
                    // except that 401 here also reports the status code. A status matching no
                    // branch, such as 402 or a redirect, produces neither a listener call nor an
                    // event.
                    val status = e.response.status.value
                    when {
                        status == 401 -> {
                            appService.apiErrorListener
                                    .onApiErrorCodeReceived(status)
                            val error = e.response.parseError()
                                    ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                            appService.apiErrorListener.onApiErrorReceived(error)
                        }
                        status == 503 -> {
                            appService.apiErrorListener
                                    .onApiErrorReceived(
                                            ErrorResponse(
                                                    BaseError(
                                                            type = BaseError.Type.MaintenanceMode
                                                    )
                                            )
                                    )
                            transition(InterestsState.Event.ReceivedError(null))
                        }
                        status >= 403 -> {
                            appService.apiErrorListener
                                    .onApiErrorCodeReceived(status)
                            val error = e.response.parseError()
                                    ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                            appService.apiErrorListener.onApiErrorReceived(error)
                            transition(
                                    InterestsState.Event.ReceivedError(
                                            e.response.parseError()
                                    )
                            )
                        }
                        status == 400 -> {
                            transitionError(e.response.parseError())
                        }
                    }
                }
                else -> {
                    // Any other throwable, such as a connection or decode failure, is reported as
                    // a Network error only when it has a message. The state always gets a
                    // detail-less error.
                    if (e.message != null) {
                        appService.apiErrorListener
                                .onApiErrorReceived(
                                        ErrorResponse(
                                                BaseError(
                                                        type = BaseError.Type.Network
                                                )
                                        )
                                )
                    }
                    transition(InterestsState.Event.ReceivedError(null))
                }
            }
        }
    }

    /**
     * Asks the server to remove the notification for this product and type. Only on a non-error
     * status is the product removed from the local repository, so a failed call leaves local data
     * unchanged. Error handling mirrors fetchInterests branch for branch.
     */
    private suspend fun unsubscribeFromInterest(
            productId: String,
            notificationType: NotificationType
    ) {
        val request = buildRequest(
                RequestSpec.RemoveNotifyMe(
                        RemoveNotificationBody(
                                productId,
                                notificationType
                        )
                )
        )
        try {
            val response = HttpStatement(request, appService.client).execute()
            val status = response.status.value
            when {
                status == 401 -> {
                    val error = response.parseError()
                            ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(error)
                }
                status == 503 -> {
                    appService.apiErrorListener
                            .onApiErrorReceived(
                                    ErrorResponse(
                                            BaseError(
                                                    type = BaseError.Type.MaintenanceMode
                                            )
                                    )
                            )
                    transition(InterestsState.Event.ReceivedError(null))
                }
                status >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(status)
                    val error = response.parseError()
                            ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    transition(InterestsState.Event.ReceivedError(response.parseError()))
                }
                status == 400 -> {
                    transitionError(response.parseError())
                }
                else -> {
                    // The response is read into an HttpResponse and the value is dropped. Nothing
                    // from the body is used, and no event is emitted on success.
                    response.body<HttpResponse>()
                    interestsRepository.removeInterestedProduct(productId)
                }
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            // As in fetchInterests, a ResponseException whose status matches no branch ends
            // silently, and the local interest is kept.
            when (e) {
                is ResponseException -> {
                    val status = e.response.status.value
                    when {
                        status == 401 -> {
                            appService.apiErrorListener
                                    .onApiErrorCodeReceived(status)
                            val error = e.response.parseError()
                                    ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                            appService.apiErrorListener.onApiErrorReceived(error)
                        }
                        status == 503 -> {
                            appService.apiErrorListener
                                    .onApiErrorReceived(
                                            ErrorResponse(
                                                    BaseError(
                                                            type = BaseError.Type.MaintenanceMode
                                                    )
                                            )
                                    )
                            transition(InterestsState.Event.ReceivedError(null))
                        }
                        status >= 403 -> {
                            appService.apiErrorListener
                                    .onApiErrorCodeReceived(status)
                            val error = e.response.parseError()
                                    ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                            appService.apiErrorListener.onApiErrorReceived(error)
                            transition(
                                    InterestsState.Event.ReceivedError(
                                            e.response.parseError()
                                    )
                            )
                        }
                        status == 400 -> {
                            transitionError(e.response.parseError())
                        }
                    }
                }
                else -> {
                    if (e.message != null) {
                        appService.apiErrorListener
                                .onApiErrorReceived(
                                        ErrorResponse(
                                                BaseError(
                                                        type = BaseError.Type.Network
                                                )
                                        )
                                )
                    }
                    transition(InterestsState.Event.ReceivedError(null))
                }
            }
        }
    }

    /**
     * Example: an error whose code is ThreeDSCheckNeededError and whose message is m becomes a new
     * ErrorResponse with type ThreeDSCheckNeeded and message m, and its other BaseError fields
     * fall back to their defaults. Any other error, or null, is passed on unchanged.
     */
    private fun transitionError(response: ErrorResponse?) {
        // The safe calls make the comparison fail for a null response or a null error, so both
        // cases go to the else branch.
        if (response?.error?.code == "ThreeDSCheckNeededError") {
            transition(
                    InterestsState.Event.ReceivedError(
                            ErrorResponse(
                                    BaseError(
                                            message = response.error.message,
                                            type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                            )
                    )
            )
        } else {
            transition(InterestsState.Event.ReceivedError(response))
        }
    }

}
