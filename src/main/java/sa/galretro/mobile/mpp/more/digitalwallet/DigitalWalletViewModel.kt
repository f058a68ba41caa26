/*
 * Loads the digital wallet balance for a screen state machine. When a new state carries the
 * FetchData request, handleState starts a coroutine that builds one HTTP request from the
 * GetDigitalWalletBalance spec, sends it through the AppService client and turns the outcome into
 * a state event. A response below 300 is decoded and sent as ReceivedBalance. Error statuses and
 * thrown exceptions other than cancellation lead to ReceivedError, usually after the AppService
 * error listener has been told.
 */
package sa.galretro.mobile.mpp.more.digitalwallet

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
import more.digitalwallet.DigitalWalletBalanceResponse
import more.digitalwallet.DigitalWalletState
import more.digitalwallet.DigitalWalletState.Event.ReceivedBalance
import more.digitalwallet.DigitalWalletState.Event.ReceivedError
import more.digitalwallet.DigitalWalletState.Request.FetchData
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec.GetDigitalWalletBalance
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Keeps no screen data of its own; everything lives in the DigitalWalletState handed to the base
 * class, starting from its default value.
 */
class DigitalWalletViewModel(
    private val appService: AppService
) : ViewModel<DigitalWalletState, DigitalWalletState.Event>(DigitalWalletState())  {



    /**
     * Only the FetchData request does anything here, and each state carrying it launches a new
     * fetch, so two such states in a row send two requests.
     */
    override fun handleState(newState: DigitalWalletState) {
        when (newState.request) {
            FetchData -> {
                // Launching with parentJob makes the fetch a child of that job, so cancelling the
                // job also cancels a request in flight.
                coroutineScope().launch(parentJob) {
                    fetchDigitalWalletPoints()
                }
            }

            else -> {}
        }
    }

    private suspend fun fetchDigitalWalletPoints() {
        val spec = GetDigitalWalletBalance
        // The request is built outside the try; only sending and handling the response are guarded
        val builder = HttpRequestBuilder().apply {


            header("Accept-Language", PreferenceUtils.currentLanguage)

            method = spec.method
            // The spec path is joined to the base endpoint URL by plain string concatenation, so
            // any separating slash must already be in one of the two.
            val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
            // Query pairs are appended, so a repeated key gives a repeated parameter rather than
            // replacing the earlier value.
            spec.query.forEach { (key, value) ->
                urlBuilder.parameters.append(key, value)
            }
            url(urlBuilder.build())
            // The JSON content type is set only together with a body, so a request without a body
            // sends no Content-Type header.
            spec.body?.let {
                header("Content-Type", "application/json")
                setBody(it)
            }


            header("X-Accept-Version", appService.acceptVersion)
            header("X-Device-Type", "Android")
            header("X-App-Version", "2.37")


            // The cart header is sent only when a cart token is stored; a null token leaves it
            // off.
            val cartCookie : String? = PreferenceUtils.getToken("cart_token")
            if (cartCookie != null) {
                header("cart", cartCookie)
            }

        }
        try {

            val response = HttpStatement(builder, appService.client).execute()

            // Branch order matters here: 503 also lies inside the range branch below, so it
            // reaches the maintenance handling only because it is listed first.
            when (response.status.value) {
                // Unauthorized responses are reported to the listener, then ReceivedError(null)
                // ends the loading, as for maintenance.
                401 -> {
                    val errorResponse = response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    // Unauthorized error
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    transition(ReceivedError(null))
                }
                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                    transition(ReceivedError(null))
                }
                in 300..399, in 402..Int.MAX_VALUE -> {
                    // For a status such as 404, the numeric code is reported first. Then the
                    // listener gets the parsed error body, or an Unknown error if nothing parses.
                    // The state finally gets the parsed body, which may be null.
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(
                        response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    )
                    transition(ReceivedError(response.parseError()))
                }
                // A 400 does not notify the listener. A ThreeDSCheckNeededError code is rebuilt as
                // a ThreeDSCheckNeeded error that keeps the server message, and any other body, or
                // no body, is passed on as parsed.
                400 -> {
                    val errorResponse = response.parseError()
                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        transition(
                            ReceivedError(
                                ErrorResponse(
                                    BaseError(
                                        message = errorResponse.error.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                )
                            )
                        )
                    } else {
                        transition(ReceivedError(errorResponse))
                    }
                }
                else -> {
                    // Every status that matches no earlier branch, that is any status below 300,
                    // is decoded here as a balance.
                    val walletBalance: DigitalWalletBalanceResponse =
                        response.call.body()
                    // Only the digitalWalletBalance field of the decoded body reaches the state.
                    transition(ReceivedBalance(walletBalance.digitalWalletBalance))
                }
            }
        } catch (e: Throwable) {
            // The stack trace is printed for every throwable, cancellation included, before its
            // type is checked.
            e.printStackTrace()
            // A CancellationException is rethrown so that coroutine cancellation is not turned
            // into an error state.
            when (e) {
                is CancellationException -> throw e
                is ResponseException -> {
                    // This follows the status handling used for returned responses, but here a 401
                    // also reports its code and the range branch starts at 403; 503 still gets
                    // maintenance handling because it comes first.
                    when (e.response.status.value) {
                        401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                            appService.apiErrorListener.onApiErrorReceived(
                                e.response.parseError()
                                    ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                            )
                            transition(ReceivedError(null))
                        }
                        503 -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                            )
                            transition(ReceivedError(null))
                        }
                        in 403..Int.MAX_VALUE -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                            appService.apiErrorListener.onApiErrorReceived(
                                e.response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                            )
                            transition(ReceivedError(e.response.parseError()))
                        }
                        400 -> {
                            val errorResponse = e.response.parseError()
                            if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                                transition(
                                    ReceivedError(
                                        ErrorResponse(
                                            BaseError(
                                                message = errorResponse.error.message,
                                                type = BaseError.Type.ThreeDSCheckNeeded
                                            )
                                        )
                                    )
                                )
                            } else {
                                transition(ReceivedError(errorResponse))
                            }
                        }

                    }
                }
                else -> {
                    // The listener hears of a network error only when the throwable has a message,
                    // while the state gets ReceivedError(null) either way.
                    e.message?.let { appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Network))) }
                    transition(
                        ReceivedError(
                            null
                        )
                    )
                }
            }
        }
    }
}
