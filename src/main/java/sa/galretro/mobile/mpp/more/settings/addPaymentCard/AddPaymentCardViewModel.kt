/*
 * Adds a payment card for the user: a request carried by a new state starts a coroutine that
 * either tokenizes the card through PayFortApi or posts it to the app's own backend. The backend
 * path builds the HTTP request by hand, maps the response status to listener callbacks on
 * appService.apiErrorListener, and ends in Event.RequestSucceeded or Event.RequestFailed. Thrown
 * errors, including ResponseException from a client that rejects non-2xx replies itself, go
 * through handleCreditCardException, which mirrors the same status mapping so both routes report
 * alike. Cancellation is rethrown and posts no event.
 */
package sa.galretro.mobile.mpp.more.settings.addPaymentCard

import cart.PaymentOption
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.content.OutgoingContent
import io.ktor.http.takeFrom
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import more.settings.addPaymentCard.AddPaymentCardState
import more.settings.addPaymentCard.AddPaymentCardState.Event
import more.settings.addPaymentCard.PaymentCardModel
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.PayFortApi
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class AddPaymentCardViewModel(
    private val appService: AppService
) : ViewModel<AddPaymentCardState, AddPaymentCardState.Event>(AddPaymentCardState()) {

    /**
     * Each state that carries a request launches a new coroutine under parentJob, so a repeated
     * request starts another network call; a state with a null request does nothing.
     */
    override fun handleState(newState: AddPaymentCardState) {
        newState.request?.let { request ->
            when (request) {
                is AddPaymentCardState.Request.AddCreditCard -> {
                    coroutineScope().launch(parentJob) { addCreditCard(request.data) }
                }
                is AddPaymentCardState.Request.AddCreditCardToPayFort -> {
                    coroutineScope().launch(parentJob) {
                        addCreditCardToPayFort(request.paymentReference, request.data)
                    }
                }
            }
        }
    }

    private suspend fun addCreditCardToPayFort(paymentOption: PaymentOption, data: PaymentCardModel) {
        // Reorder the MM/YY expiry into YYMM
        val month = data.creditCard.expirationDate.substring(0,2)
        // Expects at least five characters in MM?YY form, otherwise substring throws; for example
        // "07/26" gives month "07" and year "26".
        val year = data.creditCard.expirationDate.substring(3,5)
        // Continuing the example, "26" + "07" yields "2607", which replaces the expiry on a copy
        // so data itself is left unchanged.
        val newDate = year+month
        val creditCard = data.creditCard.copy(expirationDate = newDate)
        // The first callback posts success and the second passes its argument into RequestFailed.
        PayFortApi.tokenize(paymentOption, creditCard, { transition(Event.RequestSucceeded) }, { transition(Event.RequestFailed(it)) })
    }

    /**
     * Needed because the body and bodyType setters used below are marked as internal Ktor API.
     */
    @OptIn(InternalAPI::class)
    private suspend fun addCreditCard(data: PaymentCardModel) {
        val requestSpec = RequestSpec.AddCreditCard(data)
        val httpRequestBuilder = HttpRequestBuilder().apply {
            header(HttpHeaders.AcceptLanguage, PreferenceUtils.currentLanguage)
            method = requestSpec.method
            url {
                takeFrom(Endpoint.endpoint.url + requestSpec.path)
                requestSpec.query.forEach {
                    parameters.append(it.first, it.second)
                }
            }
            // Ready-made OutgoingContent is sent as it is with no type info, while any other
            // object is tagged with typeInfo<Any>() so the client's pipeline must serialize it
            // into the JSON body.
            requestSpec.body?.let { body ->
                header(HttpHeaders.ContentType, ContentType.Application.Json)
                when (body) {
                    is OutgoingContent -> {
                        this.body = body
                        this.bodyType = null
                    }

                    else -> {
                        this.body = body
                        this.bodyType = typeInfo<Any>()
                    }
                }
            }
            header("X-Accept-Version", appService.acceptVersion)
            header("X-Device-Type", "Android")
            header("X-App-Version", "2.37")
            // The cart header is added only when a stored cart token exists.
            PreferenceUtils.getToken("cart_token")?.let { header("cart", it) }
        }

        try {
            val response = HttpStatement(httpRequestBuilder, appService.client).execute()
            // Order matters: 401 and 503 are matched before the broad >= 403 check, so that branch
            // covers 403 to 502 and 504 upward. 400 has its own branch, and anything else outside
            // 200..299, such as 402 or a 3xx, fails with no listener call.
            when {
                response.status.value == 401 -> handleUnauthorized(response.parseError())
                response.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                    transition(Event.RequestFailed(""))
                }
                // For example a 404 reports its code, then the parsed error or an Unknown error
                // when parsing yields null.
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(response.parseError() ?:
                    ErrorResponse(BaseError(type = BaseError.Type.Unknown)))
                    response.parseError()
                    transition(Event.RequestFailed(""))
                }
                response.status.value == 400 -> {
                    checkThreeDs(response.parseError())
                    transition(Event.RequestFailed(""))
                }
                response.status.value !in 200..299 -> transition(Event.RequestFailed(""))
                else -> {
                    response.body<HttpResponse>()
                    // Reached only for 2xx statuses, after the response body has been read.
                    transition(Event.RequestSucceeded)
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being reported as a failed
            // request.
            throw e
        } catch (e: Throwable) {
            handleCreditCardException(e)
        }
    }

    /**
     * Only the ThreeDSCheckNeededError code is forwarded, as a ThreeDSCheckNeeded error with the
     * server message; any other 400 reports nothing here, though the caller still posts a failure.
     */
    private fun checkThreeDs(errorResponse: ErrorResponse?) {
        errorResponse?.error?.let {
            if (it.code == "ThreeDSCheckNeededError") {
                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                    BaseError(
                        message = it.message,
                        type = BaseError.Type.ThreeDSCheckNeeded
                    )
                ))
            }
        }
    }

    private suspend fun handleCreditCardException(e: Throwable) {
        e.printStackTrace()
        if (e is ResponseException) {
            when {
                // Unlike the non-throwing path, a thrown 401 also reports the status code before
                // the unauthorized handling.
                e.response.status.value == 401 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    handleUnauthorized(e.response.parseError())
                }
                e.response.status.value == 503 -> {
                    appService.apiErrorListener
                        .onApiErrorReceived(ErrorResponse(
                            BaseError(type = BaseError.Type.MaintenanceMode)
                        ))
                    transition(Event.RequestFailed(""))
                }

                e.response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    appService.apiErrorListener
                        .onApiErrorReceived(e.response.parseError() ?:
                        ErrorResponse(BaseError(type = BaseError.Type.Unknown)))
                    e.response.parseError()
                    transition(Event.RequestFailed(""))
                }

                e.response.status.value == 400 -> {
                    checkThreeDs(e.response.parseError())
                    transition(Event.RequestFailed(""))
                }
                else -> transition(Event.RequestFailed(""))
            }
        } else {
            // Errors that are not ResponseException are reported as Network errors only when they
            // carry a message, but the failure event is posted in either case.
            if (e.message != null) {
                appService.apiErrorListener
                    .onApiErrorReceived(ErrorResponse(
                        BaseError(type= BaseError.Type.Network)
                    ))
            }
            transition(Event.RequestFailed(""))
        }
    }

    /**
     * Uses the parsed server error when one is available, else falls back to an Unauthorized
     * error, and then always posts RequestFailed.
     */
    private fun handleUnauthorized(errorResponse: ErrorResponse?) {
        appService.apiErrorListener
            .onApiErrorReceived(errorResponse ?:
            ErrorResponse(BaseError(type = BaseError.Type.Unauthorized)))
        transition(Event.RequestFailed(""))
    }
}
