/*
 * Loads the user's addresses over HTTP and feeds the outcome back into the AddressesState machine.
 * When handleState sees a FetchAddresses request, it launches fetchUserAddresses. That method
 * builds a request from RequestSpec.GetUserAddresses plus language, version, device and cart
 * headers, and runs it with appService.client. The status code decides the outcome: a decoded
 * AddressesResponse becomes a FetchedAddresses event, while error statuses and thrown errors are
 * reported through appService.apiErrorListener and usually end in RequestFailed. The same status
 * rules are applied twice, once to returned responses and once to a thrown ResponseException.
 */
package sa.galretro.mobile.mpp.more.settings.addresses

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder

import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

import more.settings.addresses.AddressesResponse
import more.settings.addresses.AddressesState
import more.settings.addresses.AddressesState.Event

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
 * The ViewModel starts from a default AddressesState, and every later change goes through
 * transition with an Event.
 */
class AddressesViewModel( private val appService: AppService) : ViewModel<AddressesState, Event>(AddressesState()) {

    override fun handleState(newState: AddressesState) {

        // Only a FetchAddresses request starts work; any other request is ignored here and never
        // triggers a fetch.
        when(newState.request) {
            is AddressesState.Request.FetchAddresses -> coroutineScope().launch(parentJob) {
                fetchUserAddresses()
            }
            else -> {}
        }
    }

    private suspend fun fetchUserAddresses() {

        val spec: RequestSpec = RequestSpec.GetUserAddresses
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = spec.method
        // The spec path is joined onto the base endpoint URL by plain string concatenation, so any
        // slash between them must come from one of the two strings.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        // append adds values rather than replacing them, so a key that repeats in spec.query
        // produces repeated query parameters.
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        // The JSON Content-Type header and a request body are set only when the spec carries a
        // body.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        val token = PreferenceUtils.getToken("cart_token")
        // The cart header is sent only when a cart_token is stored; with no stored token the
        // request goes out without it.
        if (token != null) {
            builder.header("cart", token)
        }

        try {
            val response = HttpStatement(builder, appService.client).execute()
            // A 401 goes to the error listener, then RequestFailed ends the loading. If the body
            // can't be parsed, Unauthorized is reported instead.
            if (response.status.value == 401) {
                val parsedError = response.parseError()
                if (parsedError != null) {
                    appService.apiErrorListener.onApiErrorReceived(parsedError)
                } else {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Unauthorized)))
                }
                transition(Event.RequestFailed)
                return
            }
            // This check must come before the >= 403 branch, because 503 would otherwise be
            // reported as a generic error code instead of MaintenanceMode.
            if (response.status.value == 503) {
                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                transition(Event.RequestFailed)
                return
            }
            // This covers every status from 403 up except 503. For example, a 404 reports the code
            // 404, then the parsed error or an Unknown error, then RequestFailed.
            if (response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                val parsedError = response.parseError()
                if (parsedError != null) {
                    appService.apiErrorListener.onApiErrorReceived(parsedError)
                } else {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Unknown)))
                }
                response.parseError()
                transition(Event.RequestFailed)
                return
            }
            // A 400 moves the state to RequestFailed; the error listener is called only for a
            // 3-D Secure check-needed error.
            if (response.status.value == 400) {
                val parsedError = response.parseError()
                // The safe calls make a missing or unparsable error body count as not being a 3-D
                // Secure error, so no listener call is made.
                if (parsedError?.error?.code == "ThreeDSCheckNeededError") {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                        error = BaseError(
                            type = BaseError.Type.ThreeDSCheckNeeded,
                            message = parsedError.error.message
                        )
                    ))
                }
                transition(Event.RequestFailed)
                return
            }
            // Any status not matched above, such as 200 or 402, reaches decoding here. A decoding
            // failure is caught below and ends in RequestFailed.
            val addressesResponse = response.body<AddressesResponse>()
            transition(Event.FetchedAddresses(addressesResponse.addresses))
        } catch(error: Throwable) {
            // Cancellation is rethrown so the coroutine actually stops, rather than having the
            // cancellation turned into a RequestFailed event.
            if (error is CancellationException) throw error
            error.printStackTrace()

            // A ResponseException carries the failed response, so its status code gets the same
            // rules as a response returned normally.
            if (error is ResponseException) {
                when(error.response.status.value) {
                    // Unlike the 401 handled above, this path also reports the numeric code. It
                    // also sends RequestFailed before returning.
                    401 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(error.response.status.value)
                        val parsedError = error.response.parseError()
                        if (parsedError != null) {
                            appService.apiErrorListener.onApiErrorReceived(parsedError)
                        } else {
                            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Unauthorized)))
                        }
                        transition(Event.RequestFailed)
                        return
                    }

                    // There is no return here, so after MaintenanceMode is reported, control
                    // leaves the when and reaches the RequestFailed transition at the end of the
                    // catch.
                    503 -> {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                    }
                    else -> {
                        if (error.response.status.value >= 403) {
                            appService.apiErrorListener.onApiErrorCodeReceived(error.response.status.value)
                            val parsedError = error.response.parseError()
                            if (parsedError != null) {
                                appService.apiErrorListener.onApiErrorReceived(parsedError)
                            } else {
                                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Unknown)))
                            }
                            error.response.parseError()
                            transition(Event.RequestFailed)
                            return
                        }else if(error.response.status.value == 400){
                            val parsedError = error.response.parseError()
                            if (parsedError?.error?.code == "ThreeDSCheckNeededError"){
                                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                    error = BaseError(
                                        type = BaseError.Type.ThreeDSCheckNeeded,
                                        message = parsedError.error.message
                                    )
                                ))
                            }
                            transition(Event.RequestFailed)
                            return
                        }
                        // Other status codes below 403 leave the state unchanged
                        return
                    }
                }
            } else if(error.message != null){
                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Network)))
            }

            // Only a 503 ResponseException and non-ResponseException errors reach this point;
            // every other path has already returned.
            transition(Event.RequestFailed)
        }
    }
}
