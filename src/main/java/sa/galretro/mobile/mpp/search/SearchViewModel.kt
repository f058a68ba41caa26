/*
 * Runs the search screen's network calls from a state machine. Each new SearchState may carry a
 * request, which starts a coroutine that fetches suggestions or search results and then feeds an
 * event back into the machine. Both fetches build an HTTP request from a RequestSpec plus
 * language, version, device and optional cart headers, and send it through the AppService client.
 * Each then sorts the status into 401, 503, 403-and-above and 400 cases before decoding a success
 * body. Most errors are reported to appService.apiErrorListener and end in ReceivedError, whether
 * the status comes back as a response or is thrown as a ResponseException. Only the search
 * coroutine is kept in job, so a new search or a cancel stops it, while suggestion fetches are not
 * tracked.
 */
package sa.galretro.mobile.mpp.search

import com.selsalix.saco.mpp.mobile.search.model.SearchSuggestionsResponse
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.search.model.SearchResponse
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import search.SearchState

/**
 * AppService supplies the HTTP client, the value for the X-Accept-Version header and the error
 * listener. The machine starts from a default SearchState.
 */
class SearchViewModel(
    private val appService: AppService
) : ViewModel<SearchState, SearchState.Event>(SearchState()) {

    /**
     * Holds the coroutine of the latest Search request only. It stays set after that coroutine
     * ends or is cancelled, and calling cancel on a finished job does nothing.
     */
    var job: Job? = null

    /**
     * Each state handed in here is reduced to its request; a state without one triggers no work.
     */
    override fun handleState(newState: SearchState) {
        handleRequest(request = newState.request)
    }

    /**
     * Maps one request to at most one launched coroutine. A null request does nothing.
     */
    private fun handleRequest(request: SearchState.Request?) {
        when (request) {
            is SearchState.Request.FetchSearchSuggestions -> {
                // Passing parentJob as the context makes it the parent of this coroutine. The
                // launch is not stored in job, so several suggestion fetches can run at once and
                // CancelSearch does not stop them.
                coroutineScope().launch(context = parentJob) {
                    getSearchSuggestions()
                }
            }
            is SearchState.Request.Search -> {
                // Cancelling first means a superseded search that is still suspended in its
                // request ends with a CancellationException instead of transitioning the machine
                // with stale results.
                job?.cancel()
                job = coroutineScope().launch(context = parentJob) {
                    getSearchItems(query = request.query, itemsLimit = request.itemsLimit)
                }
            }
            SearchState.Request.CancelSearch -> {
                // Stops only the running search. The machine gets no event from the cancelled
                // coroutine.
                job?.cancel()
            }
            null -> Unit
        }
    }

    /**
     * Builds, sends and interprets the suggestions request. Every outcome transitions the machine,
     * except a thrown status that no branch matches, which returns early.
     */
    private suspend fun getSearchSuggestions() {
        // The spec is fixed for suggestions and supplies the method, path, query pairs and
        // optional body used below.
        val spec: RequestSpec = RequestSpec.SearchSuggestions
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // The base URL and the path are joined by plain string concatenation, so any separating
        // slash must already be in one of the two strings.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        // Each pair is appended rather than set, so a key that occurs twice in spec.query yields
        // two parameters.
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        // Only specs with a body get the JSON Content-Type header; a bodiless request is sent
        // without one.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is added only when a cart_token is stored; with no token the header is
        // left out.
        PreferenceUtils.getToken("cart_token")?.let { token ->
            builder.header("cart", token)
        }
        try {
            // A failing status either comes back here as a normal response or, if the client
            // validates responses, is thrown as a ResponseException and handled in the catch.
            val httpResponse = HttpStatement(builder, appService.client).execute()
            // Branch order matters: 503 is also at least 403, so it must be tested before the
            // range check. A 404 takes the third branch, while 200, 204 or 402 match no branch and
            // go on to decoding.
            when {
                // A 401 ends in ReceivedError and returns. Unlike the catch path, it does not call
                // onApiErrorCodeReceived.
                httpResponse.status.value == 401 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        error = httpResponse.parseError()
                            ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                    )
                    machine.transition(SearchState.Event.ReceivedError)
                    return
                }
                httpResponse.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        error = ErrorResponse(
                            error = BaseError(type = BaseError.Type.MaintenanceMode)
                        )
                    )
                    machine.transition(SearchState.Event.ReceivedError)
                    return
                }
                // For example, a 404 first reports the code 404, then reports the parsed error
                // body, or an Unknown error if the body gives none.
                httpResponse.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(
                        errorCode = httpResponse.status.value
                    )
                    appService.apiErrorListener.onApiErrorReceived(
                        error = httpResponse.parseError()
                            ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                    )
                    // The error body is parsed a second time; the result is not used
                    httpResponse.parseError()
                    machine.transition(SearchState.Event.ReceivedError)
                    return
                }
                // 400 must be checked separately because it is below 403. A ThreeDSCheckNeeded
                // answer is reported to the listener.
                httpResponse.status.value == 400 -> {
                    // If parsing yields null or a different code, nothing is reported to the
                    // listener, but the machine still receives ReceivedError.
                    val error = httpResponse.parseError()
                    if (error?.error?.code == "ThreeDSCheckNeededError") {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                            error = BaseError(
                                message = error.error.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        ))
                    }
                    machine.transition(SearchState.Event.ReceivedError)
                    return
                }
            }
            // Any status not handled above is decoded as suggestions. A decode failure is thrown
            // into the catch, and unless it is a ResponseException it takes the else branch there.
            val response = httpResponse.body<SearchSuggestionsResponse>()
            machine.transition(
                event = SearchState.Event.ReceivedSearchSuggestions(response = response)
            )
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            // Cancellation has already been rethrown, so only real failures are printed to the
            // error stream.
            e.printStackTrace()
            // Throwable would also catch the CancellationException raised on cancellation; it is
            // rethrown above, so a cancelled fetch never reaches the else branch below.
            when (e) {
                is ResponseException -> {
                    when {
                        // In the thrown path, 401 reports the status code as well as the parsed
                        // error, with Unauthorized as the fallback. It is the only status branch
                        // here that transitions and returns on its own.
                        e.response.status.value == 401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(
                                errorCode = e.response.status.value
                            )
                            appService.apiErrorListener.onApiErrorReceived(
                                error = e.response.parseError()
                                    ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                            )
                            machine.transition(SearchState.Event.ReceivedError)
                            return
                        }
                        // Unlike the direct-response path, 503 does not return here. After
                        // reporting MaintenanceMode it falls through to the shared ReceivedError
                        // transition at the end of the catch.
                        e.response.status.value == 503 -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                error = ErrorResponse(
                                    error = BaseError(type = BaseError.Type.MaintenanceMode)
                                )
                            )
                        }
                        // This has the same effect as the direct 403-and-above branch: code first,
                        // then the parsed error or Unknown. The transition is left to the shared
                        // line below.
                        e.response.status.value >= 403 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(
                                errorCode = e.response.status.value
                            )
                            appService.apiErrorListener.onApiErrorReceived(
                                error = e.response.parseError()
                                    ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                            )
                            // The error body is parsed a second time; the result is not used
                            e.response.parseError()
                        }
                        // A 400 reports only a ThreeDSCheckNeeded error, keeping the server's
                        // message. Any other 400 body reaches ReceivedError without a listener
                        // call.
                        e.response.status.value == 400 -> {
                            val error = e.response.parseError()
                            if (error?.error?.code == "ThreeDSCheckNeededError") {
                                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                    error = BaseError(
                                        message = error.error.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                ))
                            }
                        }
                        else -> return
                    }

                }
                else -> {
                    // An exception whose message is null reports nothing to the listener but still
                    // ends in ReceivedError below.
                    e.message?.let {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(error = BaseError(type = BaseError.Type.Network))
                        )
                    }
                }
            }
            // This is reached for 400, 503 and >= 403 ResponseExceptions and for every other
            // throwable. A 401 (after its own ReceivedError) or any other ResponseException status
            // returns before this point.
            machine.transition(SearchState.Event.ReceivedError)
        }
    }

    /**
     * Follows the same request and status handling as the suggestions fetch, but builds its spec
     * from the query and item limit, decodes a SearchResponse and emits ReceivedSearchResponse. It
     * runs inside job, so a later Search or CancelSearch can stop it.
     */
    private suspend fun getSearchItems(query: String, itemsLimit: Int) {
        // The query and itemsLimit passed in from the Search request are handed to the spec, which
        // determines the path, parameters and body.
        val spec: RequestSpec = RequestSpec.Search(query, itemsLimit)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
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
        PreferenceUtils.getToken("cart_token")?.let { token ->
            builder.header("cart", token)
        }
        try {
            // Cancelling job while this call is suspended throws a CancellationException, which is
            // rethrown in the catch below.
            val httpResponse = HttpStatement(builder, appService.client).execute()
            when {
                // 401 is matched before the 403-and-above range and reports the parsed error, or
                // Unauthorized when none can be parsed.
                httpResponse.status.value == 401 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        error = httpResponse.parseError()
                            ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                    )
                    machine.transition(SearchState.Event.ReceivedError)
                    return
                }
                httpResponse.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        error = ErrorResponse(
                            error = BaseError(type = BaseError.Type.MaintenanceMode)
                        )
                    )
                    machine.transition(SearchState.Event.ReceivedError)
                    return
                }
                // 503 was already taken above, so this range covers statuses such as 403, 404 and
                // 500.
                httpResponse.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(
                        errorCode = httpResponse.status.value
                    )
                    appService.apiErrorListener.onApiErrorReceived(
                        error = httpResponse.parseError()
                            ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                    )
                    // The error body is parsed a second time; the result is not used
                    httpResponse.parseError()
                    machine.transition(SearchState.Event.ReceivedError)
                    return
                }
                // A ThreeDSCheckNeededError code is reported with the server's message; every 400
                // then ends in ReceivedError.
                httpResponse.status.value == 400 -> {
                    val error = httpResponse.parseError()
                    if (error?.error?.code == "ThreeDSCheckNeededError") {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                            error = BaseError(
                                message = error.error.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        ))
                    }
                    machine.transition(SearchState.Event.ReceivedError)
                    return
                }
            }
            // Statuses below 400 and 402 are decoded as search results. A body that does not match
            // SearchResponse throws into the catch.
            val response = httpResponse.body<SearchResponse>()
            machine.transition(
                event = SearchState.Event.ReceivedSearchResponse(response = response)
            )
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            when (e) {
                is ResponseException -> {
                    when {
                        // As with suggestions, the thrown 401 reports its code before the parsed
                        // or Unauthorized error and transitions on its own.
                        e.response.status.value == 401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(
                                errorCode = e.response.status.value
                            )
                            appService.apiErrorListener.onApiErrorReceived(
                                error = e.response.parseError()
                                    ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                            )
                            machine.transition(SearchState.Event.ReceivedError)
                            return
                        }
                        // Reports maintenance mode and relies on the shared transition after the
                        // when.
                        e.response.status.value == 503 -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                error = ErrorResponse(
                                    error = BaseError(type = BaseError.Type.MaintenanceMode)
                                )
                            )
                        }
                        // Reports the code, then the parsed error or Unknown. The ReceivedError
                        // transition happens after the when.
                        e.response.status.value >= 403 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(
                                errorCode = e.response.status.value
                            )
                            appService.apiErrorListener.onApiErrorReceived(
                                error = e.response.parseError()
                                    ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                            )
                            // The error body is parsed a second time; the result is not used
                            e.response.parseError()
                        }
                        // Only a ThreeDSCheckNeededError code produces a listener call; other 400
                        // bodies go straight to ReceivedError.
                        e.response.status.value == 400 -> {
                            val error = e.response.parseError()
                            if (error?.error?.code == "ThreeDSCheckNeededError") {
                                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                    error = BaseError(
                                        message = error.error.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                ))
                            }
                        }
                        else -> return
                    }

                }
                else -> {
                    // A search cancelled by a new Search or CancelSearch is rethrown above and
                    // never reaches this branch. If the exception has a message, it is reported
                    // as a Network error before the ReceivedError transition.
                    e.message?.let {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(error = BaseError(type = BaseError.Type.Network))
                        )
                    }
                }
            }
            // Shared transition for the 400, 503 and 403-and-above thrown statuses and for every
            // non-ResponseException failure that was not a cancellation.
            machine.transition(SearchState.Event.ReceivedError)
        }
    }
}
