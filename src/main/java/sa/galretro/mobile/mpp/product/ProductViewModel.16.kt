/*
 * Sends a price-drop "notify me" request for a product and feeds the outcome into a ProductState
 * state machine. The request is assembled from a RequestSpec plus app-wide headers, then sent
 * through the shared AppService client. Each HTTP status is routed two ways: global failures such
 * as auth, maintenance and network go to the AppService error listener, and product-level results
 * become machine events. A status code can arrive either in a returned response or in a thrown
 * ResponseException, and both paths map it the same way. On success, the product is also stored
 * locally as an interest.
 */
package sa.galretro.mobile.mpp.product

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.typeInfo
import kotlin.coroutines.cancellation.CancellationException
import product.InterestsRepository
import product.api.NotificationChannels
import product.api.NotificationType
import product.api.NotifyMeBody
import sa.galretro.mobile.mpp.StateMachine
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.more.interests.InterestedProduct
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class ProductViewModel(
    private val appService: AppService,
    private val interestsRepository: InterestsRepository,
) : ViewModel<ProductState, ProductState.Event>() {

    /**
     * Single state holder for this view model; it starts in Retrieving, and every result below is
     * delivered by calling machine.transition with a ProductState.Event.
     */
    override val machine: StateMachine<ProductState, ProductState.Event> =
        StateMachine(
            initialState = ProductState.Retrieving(),
            transition = { state, input -> transition(state, input) },
            uncaughtException = { throwable -> onUncaughtException(throwable) }
        )

    /**
     * Suspends for the network call and reports its result only through machine transitions and
     * listener callbacks, never through a return value. Cancellation is always rethrown and other
     * failures are caught.
     */
    private suspend fun notifyForPriceDrop(product: Product, notificationChannels: NotificationChannels) {
        val spec = RequestSpec.NotifyMe(
            NotifyMeBody(
                itemId = product.itemId,
                notificationType = NotificationType.PRICE_DROP,
                notificationChannels = notificationChannels,
            )
        )
        // The first apply turns the spec into method, URL and body. The second apply layers on the
        // headers that are fixed for the app.
        val httpRequestBuilder = HttpRequestBuilder().apply {
            header("Accept-Language", PreferenceUtils.getCurrentLanguage())
            this.method = spec.method
            // The URL is the endpoint base string concatenated with spec.path. Each query pair is
            // appended rather than set, so a repeated name yields repeated parameters.
            url(URLBuilder(Endpoint.endpoint.getUrl() + spec.path).apply {
                spec.query.forEach { (name, value) ->
                    parameters.append(name, value)
                }
            }.build())

            // Content-Type and a body are set only when the spec carries one, so body-less specs
            // send neither.
            spec.body?.let { body ->
                header(HttpHeaders.ContentType, "application/json")
                when (body) {
                    is OutgoingContent -> {
                        setBody(body)
                        bodyType = null
                    }
                    else -> {
                        // Any other body object gets typeInfo<Any>() as its declared type for the
                        // client's content conversion.
                        setBody(body)
                        bodyType = typeInfo<Any>()
                    }
                }
            }
        }.apply {
            header("X-Accept-Version", appService.acceptVersion)
            header("X-Device-Type", "Android")
            header("X-App-Version", "2.37")
            // The cart header is added only when a cart_token is stored; otherwise the request
            // goes without it.
            PreferenceUtils.getToken("cart_token")?.let { token ->
                header("cart", token)
            }
        }

        try {
            val response = appService.client.request(httpRequestBuilder)
            // Statuses are matched by numeric value. Any code other than 401, 503 and 400 falls to
            // the else branch.
            when (response.status.value) {
                // A 401 only notifies the listener and makes no machine transition. If the body
                // cannot be parsed, a bare Unauthorized error is used instead.
                HttpStatusCode.Unauthorized.value -> {
                    val errorResponse = parseError(response)
                        ?: ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Unauthorized
                            )
                        )
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                }

                // Maintenance is reported globally, and the state receives a null error.
                HttpStatusCode.ServiceUnavailable.value -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.MaintenanceMode
                            )
                        )
                    )
                    machine.transition(ProductState.Event.ReceivedError(null))
                }

                HttpStatusCode.BadRequest.value -> {
                    val errorResponse = parseError(response)
                    // The safe calls make this false when parsing fails. A ThreeDSCheckNeededError
                    // code is recast as type ThreeDSCheckNeeded, keeping the server's message as
                    // formMessage.
                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        val updatedErrorResponse = ErrorResponse(
                            BaseError(
                                type = BaseError.Type.ThreeDSCheckNeeded,
                                formMessage = errorResponse.error.message
                            )
                        )
                        machine.transition(ProductState.Event.ReceivedError(updatedErrorResponse))
                    } else {
                        machine.transition(ProductState.Event.ReceivedError(errorResponse))
                    }
                }

                else -> {
                    // Any status that reaches here below 403 counts as success; for example, 200
                    // or 204 takes this branch, while 404 or 500 goes to the error branch.
                    if (response.status.value < 403) {
                        val httpResponse: HttpResponse = response.body()
                        try {
                            interestsRepository.addInterest(
                                InterestedProduct(
                                    product = product
                                )
                            )
                        } catch (storeError: Exception) {
                            // Cancellation must propagate. Any other storage failure is only
                            // logged, so the NotificationChanged transition below still happens.
                            if (storeError is CancellationException) throw storeError
                            storeError.printStackTrace()
                        }
                        machine.transition(
                            ProductState.Event.NotificationChanged
                        )
                    } else {
                        // The raw code is reported before the parsed error, so the listener sees
                        // both for every status of 403 or above.
                        appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                        val errorResponse = parseError(response) ?: ErrorResponse(
                            BaseError(type =
                            BaseError.Type.Unknown
                            )
                        )
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                        // The state gets a freshly parsed error, without the fallback
                        machine.transition(ProductState.Event.ReceivedError(parseError(response)))
                    }
                }
            }
        } catch (e: Throwable) {
            // Rethrowing keeps coroutine cancellation working instead of turning it into an error
            // state.
            if (e is CancellationException) throw e
            e.printStackTrace()
            // ResponseException carries the failed response, so its status goes through a mapping
            // that mirrors the one above.
            if (e is ResponseException) {
                when (e.response.status.value) {
                    HttpStatusCode.Unauthorized.value -> {
                        // Unlike the returned-response path, a thrown 401 also reports the raw
                        // status code before the parsed error.
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        val errorResponse = parseError(e.response)
                            ?: ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.Unauthorized
                                )
                            )
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    }
                    HttpStatusCode.ServiceUnavailable.value -> {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.MaintenanceMode
                                )
                            )
                        )
                        machine.transition(ProductState.Event.ReceivedError(null))
                    }
                    else -> {
                        // The check for 403 and above comes first and the check for 400 second.
                        // Any other thrown status below 403 notifies nobody and leaves the state
                        // unchanged.
                        if (e.response.status.value >= 403) {
                            appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                            val errorResponse = parseError(e.response) ?: ErrorResponse(
                                BaseError(type =
                                BaseError.Type.Unknown
                                )
                            )
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            // The state gets a freshly parsed error, without the fallback
                            machine.transition(ProductState.Event.ReceivedError(parseError(e.response)))
                        } else if (e.response.status.value == 400) {
                            val errorResponse = parseError(e.response)
                            // The same ThreeDS recasting as for a returned 400; a null parse
                            // result passes through to the state as a null error.
                            if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                                val updatedErrorResponse = ErrorResponse(
                                    BaseError(
                                        type = BaseError.Type.ThreeDSCheckNeeded,
                                        formMessage = errorResponse.error.message
                                    )
                                )
                                machine.transition(ProductState.Event.ReceivedError(updatedErrorResponse))
                            } else {
                                machine.transition(ProductState.Event.ReceivedError(errorResponse))
                            }
                        }
                    }
                }
            } else {
                // A non-HTTP failure is reported as a Network error only when the exception has a
                // message.
                if (e.message != null) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.Network
                            )
                        )
                    )
                }
                // Every non-HTTP failure ends with a null error event, whether or not the listener
                // was told.
                machine.transition(ProductState.Event.ReceivedError(null))
            }
        }
    }
}
