/*
 * Each new state that carries a FetchReturns request starts a coroutine under parentJob. That
 * coroutine sends one HTTP request, built from RequestSpec.GetReturns, through the shared
 * AppService client. The outcome goes back to the state machine as an event: ReceivedReturns with
 * the decoded page, or ReceivedError after the error has been passed to the app-wide error
 * listener.
 */
package returns

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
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
 * Fetches the pages of returns that ReturnsState asks for and reports each as ReceivedReturns or
 * ReceivedError.
 */
class ReturnsViewModel(private val appService: AppService) :
    ViewModel<ReturnsState, ReturnsState.Event>(ReturnsState()) {

    /**
     * Only FetchReturns leads to work; a state with no request, such as one after
     * clearCommandAndRequest, is ignored.
     */
    override fun handleState(newState: ReturnsState) {
        val request = newState.request
        if (request is ReturnsState.Request.FetchReturns) {
            coroutineScope().launch(parentJob) {
                getReturns(request.page)
            }
        }
    }

    private suspend fun getReturns(page: Int) {
        val spec: RequestSpec = RequestSpec.GetReturns(page)
        val builder = HttpRequestBuilder().apply {
            header("Accept-Language", PreferenceUtils.currentLanguage)
            method = spec.method
            // The spec's path is appended to the current endpoint's base URL, and each query pair
            // is added as a parameter.
            url(URLBuilder(Endpoint.endpoint.url + spec.path).apply {
                for ((key, value) in spec.query) {
                    parameters.append(key, value)
                }
            }.build())
            header("X-Accept-Version", appService.acceptVersion)
            header("X-Device-Type", "Android")
            header("X-App-Version", "2.37")
            // The cart header is sent only when a cart token is stored.
            PreferenceUtils.getToken("cart_token")?.let { header("cart", it) }
        }
        // Each failure path ends in ReceivedError, which clears isLoading in ReturnsState so that
        // a later scroll can ask for the page again.
        try {
            val response = HttpStatement(builder, appService.client).execute()
            // 401 and 503 are tested before the general 400-and-above branch, so they get their
            // own error types and skip onApiErrorCodeReceived. A 404, for example, reports the
            // code first and then the parsed error, or Unknown if none is parsed. Body decoding in
            // the last branch is inside the try, so a body that fails to decode ends in the catch.
            when {
                response.status.value == 401 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        parseError(response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    )
                    machine.transition(ReturnsState.Event.ReceivedError)
                }
                response.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                    machine.transition(ReturnsState.Event.ReceivedError)
                }
                response.status.value >= 400 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(
                        parseError(response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    )
                    machine.transition(ReturnsState.Event.ReceivedError)
                }
                else -> machine.transition(ReturnsState.Event.ReceivedReturns(response.body()))
            }
        } catch (throwable: Throwable) {
            // Cancellation is rethrown so the coroutine stops instead of reporting a Network
            // error.
            if (throwable is CancellationException) throw throwable
            throwable.printStackTrace()
            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(error = BaseError(type = BaseError.Type.Network)))
            machine.transition(ReturnsState.Event.ReceivedError)
        }
    }
}
