/*
 * Loads points from the API when the view model's state asks for them, and turns the outcome into
 * PointsState events. handleState starts getPoints when the state's request is FetchPoints.
 * getPoints builds the HTTP request from RequestSpec.GetPoints, stored preferences and AppService
 * settings, then sends it with the AppService client. A decoded body becomes a FetchedPoints
 * transition. Error statuses and thrown exceptions are reported to the AppService error listener
 * and mostly end in ReceivedError. Exceptions from both sending and response handling go through
 * handleFailure, so they share one classification.
 */
package sa.galretro.mobile.mpp.more.points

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
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * State machine view model whose only side effect is the points fetch; appService supplies the
 * client, version header and error listener.
 */
class PointsViewModel(
    private val appService: AppService
) : ViewModel<
        PointsState,
        PointsState.Event>(
    initialState = PointsState()
) {
    /**
     * Only the FetchPoints request acts; every state carrying it starts a new fetch coroutine, and
     * any other request is ignored.
     */
    override fun handleState(newState: PointsState) {
        when (newState.request) {
            // Passing parentJob as context makes the fetch a child of that job, so it is cancelled
            // with it.
            PointsState.Request.FetchPoints -> coroutineScope().launch(parentJob) {
                getPoints()
            }
            else -> {}
        }

    }

    private suspend fun getPoints() {
        // Build the points request with the common API headers
        val spec: RequestSpec = RequestSpec.GetPoints
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // The path from the spec is appended to the shared endpoint base URL, and the spec's query
        // pairs are then added as URL parameters.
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
        // The cart header is sent only when a cart token is stored; otherwise the request goes
        // without it.
        val token = PreferenceUtils.getToken("cart_token")
        if (token != null) {
            builder.header("cart", token)
        }

        // Send failures go to handleFailure, and the return is needed because no response exists
        // to inspect afterwards.
        val response: HttpResponse = try {
            HttpStatement(builder, appService.client).execute()
        } catch (e: Throwable) {
            handleFailure(e)
            return
        }

        try {
            when {
                // 401 reports the server's parsed error, or a plain Unauthorized one, and moves the
                // state machine to ReceivedError like the other failures.
                response.status.value == 401 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        parseError(response) ?: ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.Unauthorized
                            )
                        )
                    )
                    machine.transition(PointsState.Event.ReceivedError)
                }
                // Because this is checked before the broader >= 403 branch, a 503 reports
                // MaintenanceMode instead of its status code.
                response.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.MaintenanceMode
                            )
                        )
                    )
                    machine.transition(PointsState.Event.ReceivedError)
                }
                // Covers 403 and above except 503. The raw status code is reported before the
                // parsed or Unknown error.
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(
                        parseError(response) ?: ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.Unknown
                            )
                        )
                    )
                    val errorResponse = parseError(response)
                    machine.transition(PointsState.Event.ReceivedError)
                }
                // For a 400, the listener hears only about a ThreeDSCheckNeededError code; other
                // 400 errors move to ReceivedError without a listener call.
                response.status.value == 400 -> {
                    val errorResponse = parseError(response)

                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.ThreeDSCheckNeeded,
                                message = errorResponse?.error?.message
                            )
                        ))
                    }
                    machine.transition(PointsState.Event.ReceivedError)
                }
                else -> {
                    val points = response.body<PointsResponse>()
                    machine.transition(PointsState.Event.FetchedPoints(points))

                }
            }
        } catch (e: Throwable) {
            handleFailure(e)
        }
    }

    /**
     * Every path that does not return early ends in ReceivedError. The 401 case sends it itself
     * before returning; the unlisted-status ResponseException case returns without a transition.
     */
    private suspend fun handleFailure(e: Throwable) {
        // Rethrowing keeps coroutine cancellation from being reported as a network error and from
        // driving the machine into ReceivedError.
        if (e is CancellationException) throw e
        e.printStackTrace()
        when {
            (e is ResponseException) -> {
                when {
                    // Unlike the 401 branch in getPoints, this path also reports the raw status
                    // code before the error.
                    e.response.status.value == 401 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(
                            parseError(e.response) ?: ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.Unauthorized
                                )
                            )
                        )
                        machine.transition(PointsState.Event.ReceivedError)
                        return
                    }
                    // 503 is matched ahead of the >= 403 branch, so maintenance mode is reported
                    // and the code is not.
                    e.response.status.value == 503 -> {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.MaintenanceMode
                                )
                            )
                        )
                    }
                    e.response.status.value >= 403 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(
                            parseError(e.response) ?: ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.Unknown
                                )
                            )
                        )
                        val errorResponse = parseError(e.response)
                    }
                    e.response.status.value == 400 -> {
                        val errorResponse = parseError(e.response)

                        if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.ThreeDSCheckNeeded,
                                    message = errorResponse?.error?.message
                                )
                            ))
                        }
                    }
                    else -> return
                }
            }
            // A non-ResponseException with a message is reported as a Network error. One with a
            // null message skips the listener but still reaches the ReceivedError transition
            // below.
            e.message != null -> {
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(
                        error = BaseError(
                            type = BaseError.Type.Network
                        )
                    )
                )
            }
        }
        // This is reached for the 503, >= 403 and 400 branches and for non-response exceptions,
        // whether or not the listener was called.
        machine.transition(PointsState.Event.ReceivedError)
    }
}
