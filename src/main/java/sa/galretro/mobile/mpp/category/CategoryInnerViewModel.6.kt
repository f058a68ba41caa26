/*
 * Runs the inner category screen's state machine, which logs a message on entering Idle and takes
 * its HTTP service and interests repository from DIComponent. notifyForPriceDrop builds a
 * price-drop NotifyMe request directly and sends it with the service's client. It turns the status
 * code, or any thrown exception, into calls on the service's error listener and a
 * NotificationChanged or ReceivedError event on the machine. Only a 2xx reply records the product
 * in the interests repository before the success event.
 */
package sa.galretro.mobile.mpp.category

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import io.ktor.http.isSuccess
import kotlin.coroutines.cancellation.CancellationException

import product.InterestsRepository
import product.api.NotificationChannels
import product.api.NotificationType
import product.api.NotifyMeBody
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.BaseError.Type
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.category.CategoryInnerState.Event
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.more.interests.InterestedProduct
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class CategoryInnerViewModel(
    initialState: CategoryInnerState = CategoryInnerState.Idle,
) : ViewModel<CategoryInnerState, CategoryInnerState.Event>(
    initialState,
    CategoryInnerState.Idle to onEnter { CommonCrashlytics.log("Category:CategoryInner:Idle") },
) {
    // Both dependencies may be null: without the service notifyForPriceDrop does nothing, and
    // without the repository only the saving of the interest is skipped.
    private val appService: AppService? = DIComponent.instance()
    private val interestsRepository: InterestsRepository? = DIComponent.instance()

    // Sends the price-drop notification request and reports each outcome to the error listener and the state machine.
    private suspend fun notifyForPriceDrop(product: Product, notificationChannels: NotificationChannels?) {
        // Returning here sends no request and fires no event, so the state stays where it was.
        val appService = appService ?: return
        val spec: RequestSpec = RequestSpec.NotifyMe(
            NotifyMeBody(
                product.itemId,
                NotificationType.PRICE_DROP,
                notificationChannels,
            )
        )
        // Builds the request with the app's standard headers.
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = spec.method
        // The spec path is appended to the base URL as plain text, and query pairs are then added
        // through the URL builder.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((name, value) in spec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        // Content-Type is set only when the spec has a body.
        spec.body?.let { requestBody ->
            builder.header("Content-Type", "application/json")
            builder.setBody(requestBody)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is added only when a cart token is stored.
        PreferenceUtils.getToken("cart_token")?.let { token ->
            builder.header("cart", token)
        }
        try {
            // Any exception from execute, including a ResponseException from the client, is
            // handled by the catch block below rather than by this status switch.
            val response = HttpStatement(builder, appService.client).execute()
            // Branches are checked in order, so 401 and 503 are handled before the ranges below.
            when (response.status.value) {
                // An unauthorized reply goes only to the listener, with a fallback when the body
                // has no parsable error; no event is fired, so the state does not change.
                401 -> {
                    val errorResponse = response.parseError() ?: ErrorResponse(BaseError(type = Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    return
                }

                503 -> {
                    appService.apiErrorListener
                        .onApiErrorReceived(ErrorResponse(BaseError(type = Type.MaintenanceMode)))
                    machine.transition(Event.ReceivedError)
                }

                in Int.MIN_VALUE until 403 -> {
                    // A 400 moves to ReceivedError, calling the error listener only for a 3DS check.
                    if (response.status.value == 400) {
                        val errorResponse = response.parseError()
                        if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                BaseError(
                                    type = Type.ThreeDSCheckNeeded,
                                    message = errorResponse.error.message,
                                )
                            ))
                        }
                        machine.transition(Event.ReceivedError)
                        return
                    }
                    if (!response.status.isSuccess()) {
                        machine.transition(Event.ReceivedError)
                        return
                    }
                    // The success body is read before the product is saved and the success event
                    // is fired.
                    val body = response.body<HttpResponse>()
                    interestsRepository?.addInterest(InterestedProduct(product))
                    machine.transition(Event.NotificationChanged)
                }

                else -> {
                    // Codes from 403 upward, except 503, report both the raw code and the parsed
                    // error, or Unknown if none can be parsed.
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val errorResponse = response.parseError()
                        ?: ErrorResponse(BaseError(type = Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    response.parseError()
                    machine.transition(Event.ReceivedError)
                }
            }
        } catch (throwable: Throwable) {
            // Cancellation is rethrown so the coroutine still stops; catching it as a Throwable
            // would otherwise fire ReceivedError.
            if (throwable is CancellationException) throw throwable
            throwable.printStackTrace()
            when (throwable) {
                is ResponseException -> {
                    // Inside the catch, any branch that does not return falls through to the
                    // shared ReceivedError transition at the end.
                    when (throwable.response.status.value) {
                        401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(throwable.response.status.value)
                            val errorResponse = throwable.response.parseError()
                                ?: ErrorResponse(BaseError(type = Type.Unauthorized))
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            // As in the normal path, a 401 leaves the state machine untouched.
                            return
                        }

                        503 -> {
                            appService.apiErrorListener
                                .onApiErrorReceived(ErrorResponse(BaseError(type = Type.MaintenanceMode)))
                        }

                        400 -> {
                            val errorResponse = throwable.response.parseError()
                            if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                    BaseError(
                                        type = Type.ThreeDSCheckNeeded,
                                        message = errorResponse.error.message,
                                    )
                                ))
                            }
                        }

                        in 403..Int.MAX_VALUE -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(throwable.response.status.value)
                            val errorResponse = throwable.response.parseError()
                                ?: ErrorResponse(BaseError(type = Type.Unknown))
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            throwable.response.parseError()
                        }

                        else -> return
                    }
                }

                else -> {
                    // A non-HTTP failure is reported as a network error only when the throwable
                    // has a message, but the ReceivedError event still fires either way.
                    throwable.message?.let {
                        appService.apiErrorListener
                            .onApiErrorReceived(ErrorResponse(BaseError(type = Type.Network)))
                    }
                }
            }
            // This is reached for 400, 503, 403 and above, and any non-response exception.
            machine.transition(Event.ReceivedError)
        }
    }

}
