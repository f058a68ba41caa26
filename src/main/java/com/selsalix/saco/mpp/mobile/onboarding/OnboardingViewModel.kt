/*
 * Loads onboarding pages for a view model driven by a state machine. A FetchOnboardingData command
 * arriving in a new state launches a coroutine that builds and sends an HTTP request. The reply is
 * turned into a ReceivedOnboardingContent event. handleState forwards each state's command to
 * handleCommand, which first sends HandledCommand and then launches getOnboardingContent under
 * parentJob. Error statuses, whether read from a returned response or from a thrown
 * ResponseException, are reported to appService.apiErrorListener. Most error paths still emit a
 * fixed two-page list, so the state receives pages even when the request fails.
 */
package com.selsalix.saco.mpp.mobile.onboarding

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpHeaders
import io.ktor.http.URLBuilder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import onboarding.model.OnboardingResponse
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
 * appService supplies the HTTP client, the X-Accept-Version value and the error listener used on
 * every failure path; the machine starts from a default OnboardingState().
 */
class OnboardingViewModel(val appService: AppService): ViewModel<OnboardingState, OnboardingState.Event>(OnboardingState()) {
    /**
     * Runs with the state passed in; only its command is inspected, and all other fields are
     * ignored here.
     */
    override fun handleState(newState: OnboardingState) {
        handleCommand(newState.command)
    }

    /**
     * Sends HandledCommand for any non-null command before dispatching on it, so the command is
     * marked handled before the fetch starts.
     */
    private fun handleCommand(command: OnboardingState.Command?) {
        command?.let {
            transition(OnboardingState.Event.HandledCommand)
        }

        when (command) {
            is OnboardingState.Command.FetchOnboardingData -> {
                // The fetch runs as a child of parentJob, so cancelling that job cancels an
                // in-flight request.
                coroutineScope().launch(parentJob) {
                    getOnboardingContent()
                }
            }

            // A state without a command needs no work and sends no event.
            null -> {
            }
        }
    }

    /**
     * Builds the request from RequestSpec.GetOnboardingContent, executes it and maps the status to
     * listener calls and a state event; for example, 200 is decoded as OnboardingResponse, and 404
     * is reported and then replaced by the fixed pages.
     */
    private suspend fun getOnboardingContent() {
        val path = RequestSpec.GetOnboardingContent

        val requestBuilder = HttpRequestBuilder().apply {
            // The language header is read from preferences on each call, so a language change
            // applies to the next fetch.
            header(HttpHeaders.AcceptLanguage, PreferenceUtils.getCurrentLanguage())
            method = path.method
            // The base URL and spec path are joined as plain strings, so the spec path must carry
            // its own leading separator if the base lacks one.
            url(URLBuilder(Endpoint.endpoint.url + path.path).apply {
                // append adds each query pair rather than replacing it, so repeated keys in the
                // spec produce repeated parameters.
                path.query.forEach { parameters.append(it.first, it.second) }
            }.build())
            // The JSON content type is set only when the spec has a body, so body-less requests
            // carry no Content-Type header.
            path.body?.let { body ->
                header(HttpHeaders.ContentType, "application/json")
                setBody(body)
            }

            header("X-Accept-Version", appService.acceptVersion)
            header("X-Device-Type", "Android")
            header("X-App-Version", "2.37")

            // The cart header is added only when a token is stored under "cart_token".
            PreferenceUtils.getToken("cart_token")?.let { header("cart", it) }
        }

        try {
            // Statuses are checked here as returned; a ResponseException thrown instead is handled
            // by the catch block with the same status rules.
            val response = HttpStatement(requestBuilder, appService.client).execute()

            // Branch order matters: 503 must stay above the >= 403 branch, or it would be taken as
            // a generic error; 402 and all codes below 400 reach the success branch.
            when {
                // 401 reports the parsed error, or an Unauthorized one when parsing gives null,
                // and sends no state event.
                response.status.value == 401 -> {
                    val errorResponse = parseError(response = response)
                    appService.apiErrorListener.onApiErrorReceived(
                        errorResponse
                            ?: ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.Unauthorized
                                )
                            )
                    )
                }
                // Maintenance mode is reported without parsing the body.
                response.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            BaseError(
                                type = BaseError.Type.MaintenanceMode
                            )
                        )
                    )
                    // Falls back to the same fixed two-page list used on the other error paths.
                    machine.transition(OnboardingState.Event.ReceivedOnboardingContent(listOf(OnboardingPage("https://upload.wikimedia.org/wikipedia/commons/c/c3/Aurora_as_seen_by_IMAGE.PNG", "first page", "first tiltle"),OnboardingPage("https://upload.wikimedia.org/wikipedia/commons/c/c3/Aurora_as_seen_by_IMAGE.PNG", "second page", "second tiltle"))))
                }

                // Covers 403 upward except 503; for example, 500 first reports the raw code, then
                // the parsed error, or Unknown when parsing gives null.
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(errorCode = response.status.value)
                    val errorResponse = parseError(response = response)
                    appService.apiErrorListener.onApiErrorReceived(
                        errorResponse
                            ?: ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.Unknown
                                )
                            )
                    )
                    parseError(response = response)

                    machine.transition(OnboardingState.Event.ReceivedOnboardingContent(listOf(OnboardingPage("https://upload.wikimedia.org/wikipedia/commons/c/c3/Aurora_as_seen_by_IMAGE.PNG", "first page", "first tiltle"),OnboardingPage("https://upload.wikimedia.org/wikipedia/commons/c/c3/Aurora_as_seen_by_IMAGE.PNG", "second page", "second tiltle"))))
                }

                // A 400 always ends with the fixed pages; the error code only decides which of two
                // identical transitions runs.
                response.status.value == 400 -> {

                    val errorResponse = parseError(response = response)
                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        val error = ErrorResponse(
                            BaseError(
                                message = errorResponse.error?.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        )

                        machine.transition(OnboardingState.Event.ReceivedOnboardingContent(listOf(OnboardingPage("https://upload.wikimedia.org/wikipedia/commons/c/c3/Aurora_as_seen_by_IMAGE.PNG", "first page", "first tiltle"),OnboardingPage("https://upload.wikimedia.org/wikipedia/commons/c/c3/Aurora_as_seen_by_IMAGE.PNG", "second page", "second tiltle"))))
                    } else {
                        machine.transition(OnboardingState.Event.ReceivedOnboardingContent(listOf(OnboardingPage("https://upload.wikimedia.org/wikipedia/commons/c/c3/Aurora_as_seen_by_IMAGE.PNG", "first page", "first tiltle"),OnboardingPage("https://upload.wikimedia.org/wikipedia/commons/c/c3/Aurora_as_seen_by_IMAGE.PNG", "second page", "second tiltle"))))
                    }

                }

                else -> {
                    // Reached for 2xx, 3xx and 402; a body that fails to decode throws into the
                    // catch block below.
                    val result = response.body<OnboardingResponse>()

                    machine.transition(
                        OnboardingState.Event.ReceivedOnboardingContent(result.onboardingPages)
                    )
                }
            }
        } catch (exception: Throwable) {
            // Cancellation is rethrown so the coroutine ends as cancelled instead of being
            // reported as a network error.
            if (exception is CancellationException) throw exception
            exception.printStackTrace()
            // A ResponseException carries the response, so its status is mapped like the checks
            // above; codes matching no branch, such as 402, get no callback and no transition.
            if (exception is ResponseException) {
                when (exception.response.status.value) {
                    // Unlike the direct 401 branch, this path also reports the raw code before the
                    // parsed or Unauthorized error.
                    401 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(errorCode = exception.response.status.value)
                        val errorResponse = parseError(response = exception.response)
                        appService.apiErrorListener.onApiErrorReceived(
                            errorResponse
                                ?: ErrorResponse(
                                    BaseError(
                                        type = BaseError.Type.Unauthorized
                                    )
                                )
                        )
                    }

                    // Listed before the 403 range; the first matching branch wins, so 503 is
                    // handled here as maintenance mode.
                    503 -> {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.MaintenanceMode
                                )
                            )
                        )
                        machine.transition(OnboardingState.Event.ReceivedOnboardingContent(listOf(OnboardingPage("https://upload.wikimedia.org/wikipedia/commons/c/c3/Aurora_as_seen_by_IMAGE.PNG", "first page", "first tiltle"),OnboardingPage("https://upload.wikimedia.org/wikipedia/commons/c/c3/Aurora_as_seen_by_IMAGE.PNG", "second page", "second tiltle"))))
                    }

                    in 403..Int.MAX_VALUE -> {
                        // The raw code is reported before the parsed error, matching the direct >=
                        // 403 branch.
                        appService.apiErrorListener.onApiErrorCodeReceived(errorCode = exception.response.status.value)
                        val errorResponse = parseError(response = exception.response)

                        appService.apiErrorListener.onApiErrorReceived(
                            errorResponse
                                ?: ErrorResponse(
                                    BaseError(
                                        type = BaseError.Type.Unknown
                                    )
                                )
                        )
                        parseError(response = exception.response)

                        machine.transition(OnboardingState.Event.ReceivedOnboardingContent(listOf(OnboardingPage("https://upload.wikimedia.org/wikipedia/commons/c/c3/Aurora_as_seen_by_IMAGE.PNG", "first page", "first tiltle"),OnboardingPage("https://upload.wikimedia.org/wikipedia/commons/c/c3/Aurora_as_seen_by_IMAGE.PNG", "second page", "second tiltle"))))
                    }

                    // Same 400 handling as above: either result of the error-code check ends with
                    // the fixed pages.
                    400 -> {
                        val errorResponse = parseError(response = exception.response)
                        if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                            val error = ErrorResponse(
                                BaseError(
                                    message = errorResponse.error?.message,
                                    type = BaseError.Type.ThreeDSCheckNeeded
                                )
                            )

                            machine.transition(OnboardingState.Event.ReceivedOnboardingContent(listOf(OnboardingPage("https://upload.wikimedia.org/wikipedia/commons/c/c3/Aurora_as_seen_by_IMAGE.PNG", "first page", "first tiltle"),OnboardingPage("https://upload.wikimedia.org/wikipedia/commons/c/c3/Aurora_as_seen_by_IMAGE.PNG", "second page", "second tiltle"))))
                        } else {
                            machine.transition(OnboardingState.Event.ReceivedOnboardingContent(listOf(OnboardingPage("https://upload.wikimedia.org/wikipedia/commons/c/c3/Aurora_as_seen_by_IMAGE.PNG", "first page", "first tiltle"),OnboardingPage("https://upload.wikimedia.org/wikipedia/commons/c/c3/Aurora_as_seen_by_IMAGE.PNG", "second page", "second tiltle"))))
                        }
                    }
                }
            } else {

                // Any other throwable counts as a network failure, but the listener is told only
                // when the exception has a message.
                if(exception.message != null) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Network
                            )
                        )
                    )
                }

                // Sent for every non-response failure, whether or not the listener was called.
                machine.transition(OnboardingState.Event.ReceivedOnboardingContent(listOf(OnboardingPage("https://upload.wikimedia.org/wikipedia/commons/c/c3/Aurora_as_seen_by_IMAGE.PNG", "first page", "first tiltle"),OnboardingPage("https://upload.wikimedia.org/wikipedia/commons/c/c3/Aurora_as_seen_by_IMAGE.PNG", "second page", "second tiltle"))))
            }
        }
    }
}
