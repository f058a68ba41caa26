package sa.galretro.mobile.mpp.product

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import io.ktor.http.content.OutgoingContent
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfoImpl
import kotlin.reflect.KType
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.delay
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class ProductViewModel(
    private val appService: AppService
) : ViewModel<ProductState, ProductState.Event>() {

    @OptIn(InternalAPI::class, ExperimentalStdlibApi::class)
    private suspend fun removeFavorite(productId: String) {
        val spec: RequestSpec = RequestSpec.RemoveFavorite(productId)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = spec.method
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        // Query parameters go through URLBuilder so they are encoded, while the path is joined to
        // the base URL as a plain string.
        for ((name, value) in spec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        if (body != null) {
            builder.header("Content-Type", "application/json")
            // Content that is already an OutgoingContent is sent as is, so no type info is
            // attached; any other body gets type info for Any so the client can serialize it.
            if (body is OutgoingContent) {
                builder.body = body
                builder.bodyType = null
            } else {
                builder.body = body
                val type: KType = typeOf<Any>()
                builder.bodyType = typeInfoImpl(type.javaType, Any::class, type)
            }
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is added only when a cart token is stored; without one the request goes
        // out without it.
        val token = PreferenceUtils.getToken("cart_token")
        if (token != null) {
            builder.header("cart", token)
        }
        try {
            val response = HttpStatement(builder, appService.client).execute()
            val status = response.status.value
            if (status == 401) {
                // If the error body can't be parsed, a plain Unauthorized error is reported
                // instead.
                val errorResponse = parseError(response)
                    ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
            } else if (status == 503) {
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                )
            } else if (status >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(status)
                val errorResponse = parseError(response)
                    ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
                parseError(response)
            } else if (status == 400) {
                val error = parseError(response)?.error
                // A 3-D Secure challenge is recognized only by this error code string.
                if (error != null && error.code == "ThreeDSCheckNeededError") {
                    ErrorResponse(
                        BaseError(message = error.message, type = BaseError.Type.ThreeDSCheckNeeded)
                    )
                }
            } else {
                response.body<HttpResponse>()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // The same status mapping is repeated here for when the client throws on an error
            // status instead of returning the response.
            if (e is ResponseException) {
                val status = e.response.status.value
                if (status == 401) {
                    appService.apiErrorListener.onApiErrorCodeReceived(status)
                    val errorResponse = parseError(e.response)
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                } else if (status == 503) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                } else if (status >= 403) {
                    appService.apiErrorListener.onApiErrorCodeReceived(status)
                    val errorResponse = parseError(e.response)
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    parseError(e.response)
                } else if (status == 400) {
                    val error = parseError(e.response)?.error
                    if (error != null && error.code == "ThreeDSCheckNeededError") {
                        ErrorResponse(
                            BaseError(message = error.message, type = BaseError.Type.ThreeDSCheckNeeded)
                        )
                    }
                }
            } else if (e.message != null) {
                // Failures without an HTTP response are reported as network errors
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(BaseError(type = BaseError.Type.Network))
                )
            }
        }
    }

    private suspend fun startTimer(timeMillis: Long) {
        // delay can be cancelled, so if the coroutine is cancelled while waiting, TimerEnded is
        // never sent.
        delay(timeMillis)
        machine.transition(ProductState.Event.TimerEnded)
    }
}
