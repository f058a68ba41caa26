package sa.galretro.mobile.mpp.product

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.header
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.ApiErrorListener
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.product.model.ProductRelatedItemsResponse
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class ProductViewModel(
    private val appService: AppService,
) : ViewModel<ProductState, ProductState.Event>() {

    // Loads the items related to a product and passes them, or the error, to the state machine.
    private suspend fun relatedItems(productId: String) {
        val requestSpec: RequestSpec = RequestSpec.GetProductRelatedItems(productId)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = requestSpec.method
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + requestSpec.path)
        // append keeps repeated names as separate query parameters instead of replacing earlier
        // values.
        for ((name, value) in requestSpec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        val body = requestSpec.body
        // Content-Type is set only when there is a body, so bodiless requests send no Content-Type
        // header.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        val token = PreferenceUtils.getToken("cart_token")
        // The cart header is sent only when a cart token has been stored.
        if (token != null) {
            builder.header("cart", token)
        }
        try {
            val response = HttpStatement(builder, appService.client).execute()
            val streamReader = response.status.value
            // Branch order matters: 503 must be tested before the 403..Int.MAX_VALUE range,
            // because `when` takes the first match. Codes below 400 other than 401, and 402, match
            // no branch and fall through to body parsing.
            when (streamReader) {
                // On 401 only the listener is told: the state machine gets no event. Unlike the
                // 401 branch in the catch, onApiErrorCodeReceived is not called here.
                401 -> {
                    val error = response.parseError()
                    if (error == null) {
                        val error1 =
                            BaseError(type = BaseError.Type.Unauthorized)
                        val errorResponse = ErrorResponse(error1)
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    } else {
                        appService.apiErrorListener.onApiErrorReceived(error)
                    }
                    return
                }
                503 -> {
                    val apiErrorListener: ApiErrorListener = appService.apiErrorListener
                    val error = BaseError(
                        type = BaseError.Type.MaintenanceMode
                    )
                    val errorResponse = ErrorResponse(error)
                    apiErrorListener.onApiErrorReceived(errorResponse)
                    // Maintenance mode carries no ErrorResponse in the event; the listener gets
                    // the MaintenanceMode error instead.
                    machine.transition(
                        ProductState.Event.ReceivedError(
                            null
                        )
                    )
                    return
                }
                in 403..Int.MAX_VALUE -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(streamReader)
                    val error = response.parseError()
                    if (error == null) {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                        )
                    } else {
                        appService.apiErrorListener.onApiErrorReceived(error)
                    }
                    // The body is parsed a second time for the event rather than reusing `error`.
                    machine.transition(
                        ProductState.Event.ReceivedError(
                            response.parseError()
                        )
                    )
                    return
                }
                400 -> {
                    val error = response.parseError()
                    // A non-null code implies error.error is non-null, which lets
                    // error.error.message be read below without a safe call.
                    if (error != null && error.error?.code == "ThreeDSCheckNeededError") {
                        val value = BaseError(
                            type = BaseError.Type.ThreeDSCheckNeeded,
                            message = error.error.message
                        )
                        machine.transition(
                            ProductState.Event.ReceivedError(
                                ErrorResponse(value)
                            )
                        )
                    } else {
                        machine.transition(
                            ProductState.Event.ReceivedError(
                                error
                            )
                        )
                    }
                    return
                }
            }
            // This is reached for any status not handled above, including 402 and 1xx–3xx, so
            // deserialization runs on those bodies too. A body that cannot be decoded as
            // ProductRelatedItemsResponse throws into the catch below.
            val data = response.body<ProductRelatedItemsResponse>()
            machine.transition(ProductState.Event.ReceivedRelatedItems(data.windowSection))
        } catch (e: Throwable) {
            e.printStackTrace()
            // Exceptions without an HTTP response, such as I/O failures, always end in
            // ReceivedError(null). The Network error reaches the listener only when the exception
            // has a message.
            if (e !is ResponseException) {
                if (e.message != null) {
                    val value = BaseError(
                        type = BaseError.Type.Network
                    )
                    val errorResponse = ErrorResponse(value)
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                }
                machine.transition(ProductState.Event.ReceivedError(null))
                return
            }
            // This mirrors the status handling above for failures thrown as ResponseException.
            // Here 401 also reports the status code to the listener.
            when (e.response.status.value) {
                401 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val error = e.response.parseError()
                    if (error == null) {
                        val error =
                            BaseError(type = BaseError.Type.Unauthorized)
                        val errorResponse = ErrorResponse(error)
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    } else {
                        appService.apiErrorListener.onApiErrorReceived(error)
                    }
                    return
                }
                503 -> {
                    val apiErrorListener: ApiErrorListener = appService.apiErrorListener
                    val error = BaseError(
                        type = BaseError.Type.MaintenanceMode
                    )
                    val errorResponse = ErrorResponse(error)
                    apiErrorListener.onApiErrorReceived(errorResponse)
                    machine.transition(
                        ProductState.Event.ReceivedError(
                            null
                        )
                    )
                    return
                }
                in 403..Int.MAX_VALUE -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val error = e.response.parseError()
                    if (error == null) {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                        )
                    } else {
                        appService.apiErrorListener.onApiErrorReceived(error)
                    }
                    machine.transition(
                        ProductState.Event.ReceivedError(
                            e.response.parseError()
                        )
                    )
                    return
                }
                400 -> {
                    val error = e.response.parseError()
                    if (error != null && error.error?.code == "ThreeDSCheckNeededError") {
                        val value = BaseError(
                            type = BaseError.Type.ThreeDSCheckNeeded,
                            message = error.error.message
                        )
                        machine.transition(
                            ProductState.Event.ReceivedError(
                                ErrorResponse(value)
                            )
                        )
                    } else {
                        machine.transition(
                            ProductState.Event.ReceivedError(
                                error
                            )
                        )
                    }
                    return
                }
                else -> {

                }
            }
        }
    }

}
