package sa.galretro.mobile.mpp.category

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import product.pickup.ProductStoresResponse
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.category.CategoryInnerState.Event
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class CategoryInnerViewModel : ViewModel<CategoryInnerState, CategoryInnerState.Event>() {

    private val appService: AppService?

    // Loads the stores that hold the product and reports request errors to the API error listener.
    private suspend fun fetchStoreAddresses(product: Product) {
        // Without a service nothing is sent and no transition happens.
        if (appService == null) return
        val spec: RequestSpec = RequestSpec.ProductStores(product.itemId)
        val request = HttpRequestBuilder().apply {
            header("Accept-Language", PreferenceUtils.getCurrentLanguage())
            method = spec.method
            // Query pairs go through the builder so they are encoded. The path is joined to the
            // base URL as plain text.
            val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
            for ((key, value) in spec.query) {
                urlBuilder.parameters.append(key, value)
            }
            url(urlBuilder.build())
            val requestBody: Any? = spec.body
            if (requestBody != null) {
                header("Content-Type", "application/json")
                setBody(requestBody)
            }
            header("X-Accept-Version", appService.acceptVersion)
            header("X-Device-Type", "Android")
            header("X-App-Version", "2.37")
            // The cart header is sent only when a cart token is stored.
            val cartToken = PreferenceUtils.getToken("cart_token")
            if (cartToken != null) {
                header("cart", cartToken)
            }
        }
        try {
            val response = HttpStatement(request, appService.client).execute()
            // A 401 only goes to the error listener, and the return skips any state transition.
            if (response.status.value == 401) {
                val error =
                    parseError(response = response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                appService.apiErrorListener.onApiErrorReceived(error)
                return
            }
            if (response.status.value == 503) {
                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                machine.transition(Event.ReceivedError)
                return
            }
            // This check must stay after the 503 check. 503 is also in this range, and the earlier
            // return keeps it reported as maintenance instead of as a status code plus an unknown
            // error.
            if (response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                appService.apiErrorListener.onApiErrorReceived(
                    parseError(response = response) ?: ErrorResponse(
                        BaseError(
                            type = BaseError.Type.Unknown,
                        )
                    )
                )
                parseError(response = response)
                machine.transition(Event.ReceivedError)
                return
            }
            // A 400 moves to the error state without telling the error listener.
            if (response.status.value == 400) {
                val error = parseError(response)
                when (error?.error?.code) {
                    "ThreeDSCheckNeededError" -> ErrorResponse(
                        BaseError(
                            type = BaseError.Type.ThreeDSCheckNeeded,
                            message = error?.error?.message
                        )
                    )
                }
                machine.transition(Event.ReceivedError)
                return
            }
            // Any status below 403 other than 400 and 401 is decoded here as a store list.
            val result = response.body<ProductStoresResponse>()
            machine.transition(Event.ReceivedStores(result.stores, product))
        } catch (e: Throwable) {
            e.printStackTrace()
            // ResponseException codes with no branch below return without any state change. A 503,
            // a 400, or anything from 403 up falls through to the ReceivedError transition at the
            // end.
            when (e) {
                is ResponseException -> when (e.response.status.value) {
                    // This returns before the final error transition, as the 401 path above does,
                    // so the listener is told but the state stays as it was.
                    401 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(
                            parseError(response = e.response) ?: ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.Unauthorized,
                                )
                            )
                        )
                        return
                    }

                    // The when takes the first branch that matches, so a 503 is reported only as
                    // maintenance and never reaches the 403-and-up branch.
                    503 -> {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                    }

                    in 403..Int.MAX_VALUE -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(
                            parseError(response = e.response)
                                ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                        )
                        parseError(e.response)
                    }
                    400 -> {
                        val error = parseError(response = e.response)
                        when (error?.error?.code) {
                            "ThreeDSCheckNeededError" -> ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.ThreeDSCheckNeeded,
                                    message = error?.error?.message
                                )
                            )
                        }
                    }
                    else -> return
                }
                else -> if (e.message != null) {
                    // Failures with a null message are not reported to the listener, but they
                    // still reach the error transition.
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Network)))

                }
            }
            machine.transition(Event.ReceivedError)
        }

    }

}
