/*
 * Fetches the store list over HTTP when the view state asks for it, and turns the result into
 * state-machine events. handleState reacts only to a FetchStores request, starting getStores in a
 * coroutine. getStores builds the request from a RequestSpec plus language, version, device and
 * optional cart headers. It then sorts the outcome by status code into ReceivedStores or
 * ReceivedError, passing errors to the shared api error listener. Failures thrown during the call,
 * including ResponseException, are sorted with the same status order inside the catch block.
 */
package sa.galretro.mobile.mpp.more.storefinder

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
import more.storefinder.StoreFinderResponse
import more.storefinder.StoreFinderState
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class StoreFinderViewModel(
    private val appService: AppService
) : ViewModel<StoreFinderState, StoreFinderState.Event>(StoreFinderState()) {

    /**
     * Any request other than FetchStores is ignored. Each FetchStores state starts a new coroutine
     * launched with parentJob in its context, so that job is its parent.
     */
    override fun handleState(newState: StoreFinderState) {
        when (newState.request) {
            is StoreFinderState.Request.FetchStores -> {
                coroutineScope().launch(parentJob) {
                    this@StoreFinderViewModel.getStores()
                }
            }
            else -> Unit
        }
    }

    /**
     * Builds the request step by step from RequestSpec.GetStores, executes it with the app client,
     * and ends in at most one machine transition.
     */
    private suspend fun getStores() {
        val spec: RequestSpec = RequestSpec.GetStores
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = spec.method
        // The spec path is joined directly onto the endpoint base URL. Each query pair is then
        // appended, so a query of ("a", "1") adds ?a=1.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        // The JSON content type is set only when the spec carries a body.
        spec.body?.let {
            builder.header("Content-Type", "application/json")
            builder.setBody(it)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is added only when a cart token is stored.
        PreferenceUtils.getToken("cart_token")?.let {
            builder.header("cart", it)
        }

        try {
            val response = HttpStatement(builder, appService.client).execute()
            // A 401 is passed to the error listener, then ReceivedError ends the loading.
            if (response.status.value == 401) {
                appService.apiErrorListener.onApiErrorReceived(response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized)))
                machine.transition(StoreFinderState.Event.ReceivedError)
                return
            }
            // This must run before the >= 403 check, since 503 would otherwise fall into that
            // generic branch and be reported as Unknown.
            if (response.status.value == 503) {
                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                machine.transition(StoreFinderState.Event.ReceivedError)
                return
            }
            // For example, a 404 lands here: the raw code is reported, then the parsed error, or
            // Unknown if none parses. 401 and 400 sit below 403 and are handled on their own.
            // Other codes below 400, and 402, go on to body decoding.
            if (response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                appService.apiErrorListener.onApiErrorReceived(response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown)))
                response.parseError()
                machine.transition(StoreFinderState.Event.ReceivedError)
                return
            }
            // Only a 400 with this exact error code reaches the listener, carrying the server
            // message. Any other 400 just ends loading.
            if (response.status.value == 400) {
                val errorResponse = response.parseError()
                if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                        BaseError(
                            type = BaseError.Type.ThreeDSCheckNeeded,
                            message = errorResponse?.error?.message
                        )
                    ))
                    machine.transition(StoreFinderState.Event.ReceivedError)
                    return
                }
                machine.transition(StoreFinderState.Event.ReceivedError)
                return
            }

            // Reached only for statuses none of the checks above caught. The decoded stores are
            // handed to the machine.
            val storeFinderResponse = response.body<StoreFinderResponse>()
            machine.transition(StoreFinderState.Event.ReceivedStores(storeFinderResponse.stores))
        } catch (e: Throwable) {
            // Cancellation is rethrown so the coroutine stops instead of being treated as a failed
            // fetch.
            if (e is CancellationException) throw e
            e.printStackTrace()
            if (e is ResponseException) {
                // Unlike the non-throwing 401 path, this one also reports the raw status code
                // before the parsed error.
                if (e.response.status.value == 401) {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(e.response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized)))
                    machine.transition(StoreFinderState.Event.ReceivedError)
                    return
                }
                if (e.response.status.value == 503) {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                } else if (e.response.status.value >= 403) {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(e.response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown)))
                    e.response.parseError()
                } else if (e.response.status.value == 400) {
                    val errorResponse = e.response.parseError()
                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                            BaseError(
                                type = BaseError.Type.ThreeDSCheckNeeded,
                                message = errorResponse?.error?.message
                            )
                        ))
                    }
                } else {
                    // Other response statuses end without a state change
                    return
                }
            } else if (e.message != null) {
                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Network)))
            }
            // Reached by thrown 503, >= 403 and 400 responses and by every failure that carries no
            // response.
            machine.transition(StoreFinderState.Event.ReceivedError)
        }
    }
}
