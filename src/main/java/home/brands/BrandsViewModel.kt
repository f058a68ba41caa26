/*
 * Loads the brand list and feeds the outcome back into the view model's state machine. When a new
 * state asks for FetchBrands, handleState launches fetchBrands. fetchBrands builds a request from
 * RequestSpec.GetBrands with language, version, device and optional cart headers, sends it through
 * the app service's client, and maps the status code to ReceivedBrands or ReceivedError. Error
 * statuses are mapped twice with the same rules, once on a returned response and once on a thrown
 * ResponseException. Failures without a response are reported as network errors.
 */
package home.brands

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
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Holds no field besides appService, and every result leaves through a machine.transition event.
 */
class BrandsViewModel(
    private val appService: AppService
) : ViewModel<BrandsState, BrandsState.Event>(
    initialState = BrandsState()
) {

    /**
     * Only a state whose request is FetchBrands starts a fetch, so other states make no network
     * call.
     */
    override fun handleState(newState: BrandsState) {
        if (newState.request == BrandsState.Request.FetchBrands) {
            // The launch is a child of parentJob, so cancelling that job cancels a fetch in
            // flight.
            coroutineScope().launch(parentJob) {
                fetchBrands()
            }
        }
    }


    private suspend fun fetchBrands() {
        val spec: RequestSpec = RequestSpec.GetBrands
        val builder = HttpRequestBuilder()
        // The language is read on each call, so a language change applies to the next fetch.
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // The spec path is appended to the base endpoint URL as plain text, then each query pair
        // from the spec is added as a parameter.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((name, value) in spec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        // Content-Type is set only when the spec carries a body.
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
            // Branches are tried in order, so a 503 is taken by its own branch before the
            // catch-all for 403 and above, while a 404 falls to that catch-all.
            when {
                // A 401 is reported to the error listener, then ReceivedError(null) ends the
                // loading, as for maintenance.
                response.status.value == 401 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        response.parseError() ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                    )
                    machine.transition(BrandsState.Event.ReceivedError(null))
                }
                response.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(type = BaseError.Type.MaintenanceMode)
                        )
                    )
                    machine.transition(BrandsState.Event.ReceivedError(null))
                }
                // Both the code and the parsed error go to the listener, and the screen gets the
                // parsed error, which is null when none can be parsed.
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(
                        response.parseError() ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                    )
                    machine.transition(
                        BrandsState.Event.ReceivedError(
                            response.parseError()
                        )
                    )
                }
                response.status.value == 400 -> {
                    val errorResponse = response.parseError()
                    // A 400 whose error code is ThreeDSCheckNeededError becomes a
                    // ThreeDSCheckNeeded error that keeps the server's message. The return leaves
                    // fetchBrands so the generic transition below is skipped.
                    errorResponse?.error?.let { error ->
                        if ("ThreeDSCheckNeededError" == error.code) {
                            machine.transition(
                                BrandsState.Event.ReceivedError(
                                    ErrorResponse(
                                        error = BaseError(
                                            message = error.message,
                                            type = BaseError.Type.ThreeDSCheckNeeded
                                        )
                                    )
                                )
                            )
                            return
                        }
                    }
                    // Any other 400 passes its parsed error on unchanged, possibly null.
                    machine.transition(
                        BrandsState.Event.ReceivedError(
                            errorResponse
                        )
                    )
                }
                else -> {
                    // Statuses not matched above, such as 200, are read as a
                    // BrandsContentResponse, and its data goes to the state.
                    val brandsResponse = response.body<BrandsContentResponse>()
                    machine.transition(BrandsState.Event.ReceivedBrands(brandsResponse.data))
                }
            }
        } catch (t: Throwable) {
            // Cancellation is rethrown so that a cancelled fetch ends quietly instead of producing
            // a ReceivedError event.
            if (t is CancellationException) throw t
            t.printStackTrace()
            // Repeats the status mapping above for a client that throws instead of returning the
            // response; unlike above, this 401 branch also reports the status code.
            if (t is ResponseException) {
                when {
                    t.response.status.value ==401 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(
                            t.response.parseError() ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                        )
                        machine.transition(BrandsState.Event.ReceivedError(null))
                    }
                    t.response.status.value == 503  -> {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                error = BaseError(type = BaseError.Type.MaintenanceMode)
                            )
                        )
                        machine.transition(BrandsState.Event.ReceivedError(null))
                    }
                    t.response.status.value >= 403 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(
                            t.response.parseError() ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                        )
                        machine.transition(
                            BrandsState.Event.ReceivedError(
                                t.response.parseError()
                            )
                        )
                    }
                    t.response.status.value == 400 -> {
                        val errorResponse = t.response.parseError()
                        errorResponse?.error?.let { error ->
                            if ("ThreeDSCheckNeededError" == error.code) {
                                machine.transition(
                                    BrandsState.Event.ReceivedError(
                                        ErrorResponse(
                                            error = BaseError(
                                                message = error.message,
                                                type = BaseError.Type.ThreeDSCheckNeeded
                                            )
                                        )
                                    )
                                )
                                // Leaves fetchBrands, skipping the generic 400 transition.
                                return
                            }
                        }
                        machine.transition(
                            BrandsState.Event.ReceivedError(
                                errorResponse
                            )
                        )
                    }
                }
            } else {
                // The Network error is reported only when the throwable has a message, but the
                // ReceivedError(null) transition below runs either way.
                t.message?.let {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(type = BaseError.Type.Network)
                        )
                    )
                }
                machine.transition(
                    BrandsState.Event.ReceivedError(
                        null
                    )
                )
            }
        }
    }
}
