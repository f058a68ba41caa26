/*
 * Loads the home screen content and feeds the result into the view model's state machine. Each new
 * state is passed to handleState, and a FetchHomeContent request in it starts a coroutine that
 * builds the HTTP request from RequestSpec.GetHomeContent and runs it with the AppService client.
 * A successful response is decoded and sent as ReceivedHomeContent. Error statuses are reported
 * through apiErrorListener and most of them end with ReceivedError, whether they come back as a
 * response or are thrown as a ResponseException.
 */
package sa.galretro.mobile.mpp.home

import com.selsalix.saco.mpp.mobile.home.HomeState
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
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
 * Starts in a default HomeState, and takes the HTTP client, the accept version and the error
 * listener from appService.
 */
class HomeViewModel(
    private val appService: AppService
) : ViewModel<HomeState, HomeState.Event>(HomeState()) {

    /**
     * Only FetchHomeContent does any work. The coroutine is launched with parentJob in its
     * context, so cancelling that job also cancels a fetch that is still running.
     */
    private fun handleRequest(request: HomeState.Request?) {
        when (request) {
            is HomeState.Request.FetchHomeContent -> coroutineScope().launch(parentJob) {
                getHomeContent()
            }
            // A state with no pending request does nothing.
            null -> {}
        }
    }

    private suspend fun getHomeContent() {
        val request: RequestSpec = RequestSpec.GetHomeContent

        // The request is built by hand from the spec, so the spec's method, path, query and
        // optional body decide what is sent.
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = request.method
        // The path is joined to the endpoint URL as plain text with no separator added, and each
        // query pair is then appended as a parameter.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + request.path)
        for ((key, value) in request.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = request.body
        // The JSON content type is set only when the spec has a body, so a request with no body
        // sends no Content-Type.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is added only when a cart_token is stored.
        PreferenceUtils.getToken("cart_token")?.let { token ->
            builder.header("cart", token)
        }

        try {
            val response = HttpStatement(builder, appService.client).execute()

            if (response.status.value == 401) {
                // Unauthorized: report the error, then end the loading with ReceivedError
                val errorResponse: ErrorResponse? = parseError(response)
                appService.apiErrorListener.onApiErrorReceived(
                    errorResponse ?: ErrorResponse(
                        error = BaseError(type = BaseError.Type.Unauthorized)
                    )
                )
                machine.transition(HomeState.Event.ReceivedError)
                return
            }
            // This check has to come before the ">= 403" check, or a 503 would be reported as
            // Unknown instead of MaintenanceMode.
            if (response.status.value == 503) {
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(
                        error = BaseError(type = BaseError.Type.MaintenanceMode)
                    )
                )
                machine.transition(HomeState.Event.ReceivedError)
                return
            }
            // This branch catches every remaining status from 403 upward, for example 404 or 500.
            // The code is reported first, then the parsed error body, which falls back to an
            // Unknown error when it can't be parsed.
            if (response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                val errorResponse: ErrorResponse = parseError(response) ?: ErrorResponse(
                    error = BaseError(type = BaseError.Type.Unknown)
                )
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
                parseError(response)
                machine.transition(HomeState.Event.ReceivedError)
                return
            }
            // A 400 is reported only when its error code is ThreeDSCheckNeededError, and then it
            // keeps the server's message. Any other 400 just ends with ReceivedError.
            if (response.status.value == 400) {
                val errorResponse: ErrorResponse? = parseError(response)
                if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(
                                message = errorResponse.error.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        )
                    )
                }
                machine.transition(HomeState.Event.ReceivedError)
                return
            }

            // Statuses that no check above handles, such as 2xx or 402, get here and are decoded
            // as HomeContentResponse. A body that can't be decoded throws into the catch below.
            val content: HomeContentResponse = response.body()
            machine.transition(HomeState.Event.ReceivedHomeContent(content))
        } catch (e: Throwable) {
            // Cancellation is rethrown so the coroutine stops properly and is not reported as a
            // network error.
            if (e is CancellationException) throw e
            e.printStackTrace()
            // A thrown ResponseException is sorted by the same status rules as a returned
            // response, except that its 401 also reports the status code.
            if (e is ResponseException) {
                if (e.response.status.value == 401) {
                    // Unauthorized: report the error, then end the loading with ReceivedError
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val errorResponse: ErrorResponse? = parseError(e.response)
                    appService.apiErrorListener.onApiErrorReceived(
                        errorResponse ?: ErrorResponse(
                            error = BaseError(type = BaseError.Type.Unauthorized)
                        )
                    )
                    machine.transition(HomeState.Event.ReceivedError)
                    return
                }
                // Here 503 is tested first, so it never falls into the ">= 403" branch.
                if (e.response.status.value != 503) {
                    if (e.response.status.value >= 403) {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        val errorResponse: ErrorResponse = parseError(e.response) ?: ErrorResponse(
                            error = BaseError(type = BaseError.Type.Unknown)
                        )
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                        parseError(e.response)
                    } else if (e.response.status.value == 400) {
                        val errorResponse: ErrorResponse? = parseError(e.response)
                        if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(
                                    error = BaseError(
                                        message = errorResponse.error.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                )
                            )
                        }
                    } else {
                        // Any other thrown status, for example 402, returns here without reporting
                        // anything or sending ReceivedError.
                        return
                    }
                } else {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(type = BaseError.Type.MaintenanceMode)
                        )
                    )
                }
            } else if (e.message != null) {
                // A failure that is not an HTTP response, such as a connection error, is reported
                // as Network only when it has a message. ReceivedError is sent either way.
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(
                        error = BaseError(type = BaseError.Type.Network)
                    )
                )
            }
            // Every path through the catch ends here, except the 401 branch, which has already
            // returned, and the early return for other statuses.
            machine.transition(HomeState.Event.ReceivedError)
        }
    }

    /**
     * Runs on every new state, so each state that still holds FetchHomeContent starts a new fetch.
     */
    override fun handleState(newState: HomeState) {
        newState.let {
            handleRequest(it.request)
        }
    }
}
