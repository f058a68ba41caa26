/*
 * Loads one page of a customer's loyalty activity from the backend and feeds the outcome into the
 * view model's state machine. handleState reacts to a FetchOrders request by launching a coroutine
 * under parentJob, and fetchActivities builds and sends the HTTP request inside it. A received
 * response goes to handleResponse and a thrown error goes to handleFetchError; both map status
 * codes to listener calls and a ReceivedError event, and both hand 400 to handleBadRequest. A
 * response is decoded and sent as FetchedActivities only after it passes every status check.
 */
package sa.galretro.mobile.mpp.more.loyalty.activity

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
import more.loyalty.activity.LoyaltyActivityResponse
import more.loyalty.activity.LoyaltyActivityState
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class LoyaltyActivityViewModel(
    private val appService: AppService
): ViewModel<LoyaltyActivityState, LoyaltyActivityState.Event>(
    LoyaltyActivityState()
) {

    /**
     * Runs for every new state, but only a FetchOrders request starts work; every other request
     * falls through the empty else branch.
     */
    override fun handleState(newState: LoyaltyActivityState) {
        val request = newState.request
        when(request) {

            is LoyaltyActivityState.Request.FetchOrders -> {
                // The launch is tied to parentJob, so cancelling that job also cancels a fetch
                // that is still running.
                coroutineScope().launch(parentJob) {
                    // A null customerId skips the network and sends ReceivedError with an empty
                    // ErrorResponse rather than null.
                    request.customerId?.let {
                        fetchActivities(it, request.page)
                    } ?: run {
                        machine.transition(
                            LoyaltyActivityState.Event.ReceivedError(
                                ErrorResponse()
                            )
                        )
                    }
                }
            }
            else -> {

            }
        }
    }

    private suspend fun fetchActivities(customerId: String, page: Int) {

        // The spec supplies the method, path, query pairs and optional body, and the builder below
        // copies each of them into a Ktor request.
        val requestSpec: RequestSpec = RequestSpec.GetAnnexActivity(
            id = customerId,
            page = page
        )

        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = requestSpec.method

        val urlBuilder = URLBuilder(Endpoint.endpoint.url + requestSpec.path)
        // Pairs are added with parameters.append, so a key that repeats produces a repeated query
        // parameter.
        for ((key, value) in requestSpec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())

        // Content-Type is set only when the spec has a body.
        requestSpec.body?.let { body ->
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }

        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")

        // The cart header is sent only when a stored cart_token exists.
        PreferenceUtils.getToken("cart_token")?.let {
            builder.header("cart", it)
        }

        try {
            val response = HttpStatement(builder, appService.client).execute()
            handleResponse(response)
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            handleFetchError(t)
        }
    }

    private suspend fun handleResponse(response: HttpResponse) {

        // Branches are tested from top to bottom. A 503 lies inside 403..Int.MAX_VALUE but reaches
        // the maintenance branch first, while a 404 lands in the range branch. Codes below 403
        // other than 400 and 401, such as 200, fall through to decoding.
        when(response.status.value) {

            // For 401 the listener is told, then ReceivedError(null) ends the loading.
            HttpStatusCode.Unauthorized.value -> {
                appService.apiErrorListener.onApiErrorReceived(
                    parseError(response) ?: ErrorResponse(
                        BaseError(type = BaseError.Type.Unauthorized)
                    )
                )
                machine.transition(LoyaltyActivityState.Event.ReceivedError(null))
                return
            }

            // The response body is not read here; the listener always gets a fixed MaintenanceMode
            // error.
            HttpStatusCode.ServiceUnavailable.value -> {
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(
                        BaseError(type = BaseError.Type.MaintenanceMode)
                    )
                )

                machine.transition(LoyaltyActivityState.Event.ReceivedError(null))

                return
            }

            in 403..Int.MAX_VALUE -> {
                // The raw code goes to the listener first, then the parsed error or an Unknown
                // fallback. The event itself carries the parsed error, which may be null.
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                appService.apiErrorListener.onApiErrorReceived(
                    parseError(response) ?: ErrorResponse(
                        error = BaseError(
                            type = BaseError.Type.Unknown
                        )
                    )
                )
                machine.transition(LoyaltyActivityState.Event.ReceivedError(parseError(response)))
                return
            }

            HttpStatusCode.BadRequest.value -> {
                handleBadRequest(
                    parseError(response)
                )
                return
            }

            else -> {

            }
        }

        // This line is reached only after every error branch has returned. A body that fails to
        // decode throws back into the catch in fetchActivities and is handled by handleFetchError.
        val activities = response.body<LoyaltyActivityResponse>()

        machine.transition(
            LoyaltyActivityState.Event.FetchedActivities(
                activityResponse = activities
            )
        )
    }

    /**
     * A null error, or one whose inner error is null, skips the code check and is sent on
     * unchanged, possibly as ReceivedError(null).
     */
    private fun handleBadRequest(error: ErrorResponse?) {

        error?.error?.let {

            // The ThreeDSCheckNeededError code is rewritten into a ThreeDSCheckNeeded-typed error
            // that keeps only the server message. Any other code is passed through as it arrived.
            if (it.code == "ThreeDSCheckNeededError") {

                machine.transition(
                    LoyaltyActivityState.Event.ReceivedError(
                        ErrorResponse(
                            BaseError(
                                message = it.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        )
                    )
                )

                return //We don't want to pass this on
            }
        }

        machine.transition(
            LoyaltyActivityState.Event.ReceivedError(
                error
            )
        )
    }

    private suspend fun handleFetchError(t: Throwable) {

        t.printStackTrace()

        // For errors that carry no HTTP response, the listener hears of a Network error only when
        // the error has a message. ReceivedError(null) is sent in either case.
        if (t !is ResponseException) {
            t.message?.let {
                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Network)))
            }

            machine.transition(LoyaltyActivityState.Event.ReceivedError(null))

            return
        }

        // The mapping matches handleResponse, except that 401 here also reports the raw code. A
        // ResponseException with any other code below 403, such as 402, sends no event.
        when(t.response.status.value) {

            HttpStatusCode.Unauthorized.value -> {

                appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                appService.apiErrorListener.onApiErrorReceived(
                    parseError(t.response) ?: ErrorResponse(
                        BaseError(type = BaseError.Type.Unauthorized)
                    )
                )

                machine.transition(LoyaltyActivityState.Event.ReceivedError(null))
                return
            }

            HttpStatusCode.ServiceUnavailable.value -> {
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(
                        BaseError(type = BaseError.Type.MaintenanceMode)
                    )
                )
                machine.transition(LoyaltyActivityState.Event.ReceivedError(null))

                return
            }

            in 403..Int.MAX_VALUE -> {

                appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                appService.apiErrorListener.onApiErrorReceived(
                    parseError(t.response) ?: ErrorResponse(
                        BaseError(type = BaseError.Type.Unknown)
                    )
                )
                machine.transition(LoyaltyActivityState.Event.ReceivedError(parseError(t.response)))

                return
            }

            HttpStatusCode.BadRequest.value -> {
                handleBadRequest(parseError(t.response))

                return
            }
        }
    }
}
