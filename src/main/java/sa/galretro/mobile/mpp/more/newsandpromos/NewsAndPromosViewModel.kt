/*
 * Fetches one page of news and promotions when the state asks for it, and feeds the result back
 * into the state machine. handleState starts the work in a coroutine launched with parentJob, and
 * getNewsAndPromos builds the HTTP request by hand from a RequestSpec and runs it on the app
 * service's client. A good response becomes a FetchedPage event that carries the decoded body.
 * Failures go to apiErrorListener and end in ReceivedError. Error statuses are handled in two
 * places: first when the call returns with a status, and again in the catch block when the client
 * throws ResponseException instead.
 */
package sa.galretro.mobile.mpp.more.newsandpromos

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.URLBuilder
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.typeInfo

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

import more.newsandpromos.NewsAndPromosResponse
import more.newsandpromos.NewsAndPromosState

import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.BaseError.Type as TypeErr
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class NewsAndPromosViewModel(
    private val appService: AppService
) : ViewModel<NewsAndPromosState, NewsAndPromosState.Event>(NewsAndPromosState()) {

    override fun handleState(newState: NewsAndPromosState) {

        val request = newState.request
        // Only a FetchNewsAndPromos request starts a fetch; any other request, or none, does
        // nothing.
        if (request is NewsAndPromosState.Request.FetchNewsAndPromos) {
            coroutineScope().launch(parentJob) {
                getNewsAndPromos(request.page)
            }
        }
    }

    /**
     * Every path either ends in one machine transition or returns without one. Only the catch
     * block's fallback branch for unlisted response statuses returns without one.
     */
    private suspend fun getNewsAndPromos(page: Int) {
        val requestSpec = RequestSpec.GetNewsAndPromos(page)
        val request = HttpRequestBuilder()

        request.header("Accept-Language", PreferenceUtils.currentLanguage)
        request.method = requestSpec.method

        // Url
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + requestSpec.path)
        // Query pairs are appended rather than set, so a repeated key is sent once per pair.
        requestSpec.query.forEach {
            urlBuilder.parameters.append(it.first, it.second)
        }
        request.url(urlBuilder.build())

        // Headers
        requestSpec.body?.let {
            request.header(HttpHeaders.ContentType, ContentType.Application.Json.toString())

            // OutgoingContent is sent as it is, with no type. Any other object is tagged with
            // typeInfo<Any>() so that the client serializes it as JSON, as the Content-Type above
            // declares.
            if (it is OutgoingContent) {
                request.body = it
                request.bodyType = null
            } else {
                request.body = it
                request.bodyType = typeInfo<Any>()
            }
        }
        request.header("X-Accept-Version", appService.acceptVersion)
        request.header("X-Device-Type", "Android")
        request.header("X-App-Version", "2.37")

        // The cart header is added only when a cart token is stored.
        val cartToken = PreferenceUtils.getToken("cart_token")
        cartToken?.let {
            request.header("cart", it)
        }

        try {
            val call = HttpStatement(request, appService.client).execute()

            // The order of these checks matters. 401 and 503 are tested before the general >= 403
            // branch, so they get their own error types. For example, 404 or 500 reaches the >=
            // 403 branch, while 400 is tested last because it is below 403. Any other status, such
            // as 200 or 402, falls through to the final branch and is decoded as a page.
            if (call.status.value == 401) {
                val error = parseError(call) ?: ErrorResponse(
                    BaseError(type = TypeErr.Unauthorized))
                appService.apiErrorListener.onApiErrorReceived(error)
                machine.transition(NewsAndPromosState.Event.ReceivedError)
            } else if (call.status.value == 503) {
                val error = ErrorResponse(BaseError(type = TypeErr.MaintenanceMode))
                appService.apiErrorListener.onApiErrorReceived(error)
                machine.transition(NewsAndPromosState.Event.ReceivedError)
            } else if (call.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(call.status.value)
                val error = parseError(call) ?: ErrorResponse(BaseError(type = TypeErr.Unknown))
                appService.apiErrorListener.onApiErrorReceived(error)
                parseError(call)
                machine.transition(NewsAndPromosState.Event.ReceivedError)
            } else if (call.status.value == 400) {
                val err = parseError(call)
                // Only the ThreeDSCheckNeededError code is forwarded to the listener. Any other
                // 400 body, or one that can't be parsed, still ends in ReceivedError, but nothing
                // is reported.
                when (err?.error?.code) {
                    "ThreeDSCheckNeededError" -> {
                        val error = ErrorResponse(
                            BaseError(
                                type = TypeErr.ThreeDSCheckNeeded,
                                message = err.error.message,
                            )
                        )
                        appService.apiErrorListener.onApiErrorReceived(error)
                    }
                }
                machine.transition(NewsAndPromosState.Event.ReceivedError)
            } else {
                // If decoding fails, the exception is handled by the catch below and ends in
                // ReceivedError.
                val newsAndPromos: NewsAndPromosResponse = call.body()
                machine.transition(NewsAndPromosState.Event.FetchedPage(newsAndPromos))
            }
        } catch (exception: Throwable) {
            // Cancellation is rethrown so that a cancelled coroutine stops and is not reported as
            // an error.
            if (exception is CancellationException) throw exception
            exception.printStackTrace()

            if (exception is ResponseException) {
                // Unlike the status path above, a thrown 401 also reports the raw code. It does
                // its own transition and returns, so it skips the shared transition at the end.
                if (exception.response.status.value == 401) {
                    appService.apiErrorListener.onApiErrorCodeReceived(exception.response.status.value)
                    val error = parseError(exception.response) ?: ErrorResponse(
                        BaseError(type = TypeErr.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    machine.transition(NewsAndPromosState.Event.ReceivedError)
                    return
                } else if (exception.response.status.value == 503) {
                    val error = ErrorResponse(BaseError(type = TypeErr.MaintenanceMode))
                    appService.apiErrorListener.onApiErrorReceived(error)
                } else if (exception.response.status.value >= 403) {
                    appService.apiErrorListener.onApiErrorCodeReceived(exception.response.status.value)
                    val error = parseError(exception.response) ?: ErrorResponse(BaseError(type = TypeErr.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    parseError(exception.response)
                } else if (exception.response.status.value == 400) {
                    val err = parseError(exception.response)
                    when (err?.error?.code) {
                        "ThreeDSCheckNeededError" -> {
                            val error = ErrorResponse(
                                BaseError(
                                    type = TypeErr.ThreeDSCheckNeeded,
                                    message = err.error.message,
                                )
                            )
                            appService.apiErrorListener.onApiErrorReceived(error)
                        }
                    }
                } else {
                    // Other statuses end without an error transition
                    return
                }
            } else if (exception.message != null) {
                val error = ErrorResponse(BaseError(type = TypeErr.Network))
                appService.apiErrorListener.onApiErrorReceived(error)
            }
            // This is the shared ReceivedError transition for thrown 503, >= 403 and 400 responses
            // and for failures that are not HTTP responses.
            machine.transition(NewsAndPromosState.Event.ReceivedError)
        }
    }
}
