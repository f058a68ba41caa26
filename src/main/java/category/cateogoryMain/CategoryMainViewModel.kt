/*
 * Fetches the category listing for the category main screen and turns the outcome into
 * state-machine events. handleState reacts to a FetchCategories request by launching
 * getCategoryContent under parentJob. That method builds the HTTP request by hand from
 * RequestSpec.GetCategories and runs it on appService.client. It then maps the response status, or
 * any thrown exception, to either FetchedCategories or ReceivedError. Most failures are also
 * reported through appService.apiErrorListener before the error event is sent.
 */
package category.cateogoryMain

import category.cateogoryMain.CategoryMainState.Event.FetchedCategories
import category.cateogoryMain.CategoryMainState.Event.ReceivedError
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
import sa.galretro.mobile.mpp.category.cateogoryMain.CategoriesMainResponse
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Starts from a default CategoryMainState(); later states reach handleState, and results go back
 * through machine.transition.
 */
class CategoryMainViewModel(private val appService: AppService) :
    ViewModel<CategoryMainState, CategoryMainState.Event>(CategoryMainState()) {

    /**
     * Each state with a FetchCategories request starts its own coroutine, so two such states in a
     * row run two fetches; a null request does no work.
     */
    override fun handleState(newState: CategoryMainState) {
        when (val request = newState.request) {
            is CategoryMainState.Request.FetchCategories -> coroutineScope().launch(parentJob) {
                // The request's timestamp is carried unchanged into FetchedCategories on success.
                getCategoryContent(request.currentTimeMillis)
            }
            null -> {
                // Do nothing
            }
        }
    }

    private suspend fun getCategoryContent(timeMillis: Long) {
        val spec: RequestSpec = RequestSpec.GetCategories
        val builder = HttpRequestBuilder()
        // The language is read from preferences at request time, so a language change applies to
        // the next fetch.
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // The spec path is appended to the base URL as a plain string, and the query pairs are
        // then added through URLBuilder.parameters.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((name, value) in spec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        // Content-Type is only set when the spec carries a body.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is sent only when a cart token is stored; with none, the request goes
        // out without it.
        val token = PreferenceUtils.getToken("cart_token")
        if (token != null) {
            builder.header("cart", token)
        }
        try {
            val response = HttpStatement(builder, appService.client).execute()
            // Branches are tested in order 401, 503, >= 403, 400, so the >= 403 branch takes every
            // other status from 403 up. For example, 404 or 500 reports the code, sends the parsed
            // or Unknown error, then ReceivedError. Statuses that match none of these, such as
            // 200, are decoded as the category response.
            when {
                // A 401 notifies the listener, then ends in ReceivedError like the other failures.
                response.status.value == 401 -> {
                    val errorResponse =
                        response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    machine.transition(ReceivedError)
                }
                response.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                    machine.transition(ReceivedError)
                }
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val errorResponse =
                        response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    response.parseError()
                    machine.transition(ReceivedError)
                }
                response.status.value == 400 -> {
                    val errorResponse = response.parseError()
                    errorResponse?.let {
                        // Only the ThreeDSCheckNeededError code is forwarded to the listener,
                        // keeping the server's message; any other 400 goes to ReceivedError
                        // without notifying it.
                        if (errorResponse.error?.code == "ThreeDSCheckNeededError") {
                            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                BaseError(
                                    message = errorResponse.error?.message,
                                    type = BaseError.Type.ThreeDSCheckNeeded
                                )
                            ))
                        }
                    }
                    machine.transition(ReceivedError)
                }
                else -> {
                    // If the body cannot be decoded into CategoriesMainResponse, the exception is
                    // caught below and handled as a non-HTTP failure.
                    val categoriesMainResponse: CategoriesMainResponse = response.body()
                    machine.transition(FetchedCategories(timeMillis, categoriesMainResponse))
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            e.printStackTrace()
            // A ResponseException carries the failed response, so the same status mapping is
            // applied again to e.response.
            when (e) {
                is ResponseException -> {
                    when {
                        // Unlike the 401 branch above, this one also passes the status code to
                        // onApiErrorCodeReceived before sending the error.
                        e.response.status.value == 401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                            val errorResponse =
                                e.response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            // A 401 sends ReceivedError here and returns, skipping the one at
                            // the end.
                            machine.transition(ReceivedError)
                            return
                        }
                        // A 503 here only notifies the listener; ReceivedError is sent after the
                        // when.
                        e.response.status.value == 503 -> appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.MaintenanceMode
                                )
                            )
                        )
                        e.response.status.value >= 403 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                            val errorResponse =
                                e.response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            e.response.parseError()
                        }
                        e.response.status.value == 400 -> {
                            val errorResponse = e.response.parseError()
                            errorResponse?.let {
                                if (errorResponse.error?.code == "ThreeDSCheckNeededError") {
                                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                        BaseError(
                                            message = errorResponse.error?.message,
                                            type = BaseError.Type.ThreeDSCheckNeeded
                                        )
                                    ))
                                }
                            }
                        }
                        // Other status codes leave the state unchanged
                        else -> return
                    }
                }
                else -> {
                    // The Network error is reported only when the throwable has a non-null
                    // message, but ReceivedError follows either way.
                    e.message?.let {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Network)))
                    }
                }
            }
            // Reached by 503, 400 and >= 403 responses and by non-HTTP failures; 401 (which sends
            // ReceivedError itself) and unmatched statuses return before this.
            machine.transition(ReceivedError)
        }
    }


}
