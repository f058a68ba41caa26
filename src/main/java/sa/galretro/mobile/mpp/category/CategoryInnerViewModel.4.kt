package sa.galretro.mobile.mpp.category

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class CategoryInnerViewModel(initialState: CategoryInnerState) : ViewModel<CategoryInnerState, CategoryInnerState.Event>(initialState) {
    private val appService: AppService? = null

    /**
     * Loads the filters for a category, a brand or a category search and moves the
     * state machine to the fetched filters or to an error.
     */
    private suspend fun getFilters(id: String, query: String?, isBrand: Boolean) {
        // A query takes priority over isBrand, so a brand search with a query still asks for
        // category-with-query filters.
        val request = if (query != null) {
            RequestSpec.GetFiltersForCategoryWithQuery(
                id = id,
                query = query
            )
        } else if (isBrand) {
            RequestSpec.GetFiltersForBrand(
                id = id
            )
        } else {
            RequestSpec.GetFiltersForCategory(
                id = id
            )
        }
        // Without a service, this returns before any request and the state machine is left where
        // it was.
        val appService = this.appService ?: return
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = request.method
        // The request path is joined to the base URL as plain text, and query pairs are appended,
        // so a repeated key is sent twice.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + request.path)
        for ((key, value) in request.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = request.body
        // Content-Type is only set when there is a body to send.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        val cartToken = PreferenceUtils.getToken("cart_token")
        // The cart header is only sent when a cart token is stored.
        if (cartToken != null) {
            builder.header("cart", cartToken)
        }
        try {
            val response = HttpStatement(builder, appService.client).execute()

            // A 401 only notifies the listener and returns without a state transition.
            if (response.status.value == 401) {
                val errorResponse = response.parseError()
                appService.apiErrorListener.onApiErrorReceived(
                    errorResponse ?: ErrorResponse(
                        BaseError(type = BaseError.Type.Unauthorized)
                    )
                )
                return
            } else if (response.status.value == 503) {
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(
                        BaseError(type = BaseError.Type.MaintenanceMode)
                    )
                )
                machine.transition(
                    CategoryInnerState.Event.ReceivedError
                )
                return
            } else if (response.status.value >= 403) {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                val errorResponse = response.parseError()
                appService.apiErrorListener.onApiErrorReceived(
                    errorResponse ?: ErrorResponse(
                        BaseError(type = BaseError.Type.Unknown)
                    )
                )
                response.parseError()
                machine.transition(
                    CategoryInnerState.Event.ReceivedError
                )
                return
            } else if (response.status.value == 400) {
                val errorResponse = response.parseError()
                if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                    ErrorResponse(
                        BaseError(
                            message = errorResponse?.error?.message,
                            type = BaseError.Type.ThreeDSCheckNeeded
                        )
                    )
                }
                machine.transition(
                    CategoryInnerState.Event.ReceivedError
                )
                return
            }
            // Any status not handled above, including 402, is read as a filters body.
            machine.transition(
                CategoryInnerState.Event.FetchedFilters(response.body(), id)
            )
            return
        } catch (e: Throwable) {
            e.printStackTrace()
            // A 503, 400 or status of 403 and above falls out of this block to the ReceivedError
            // transition at the end.
            if (e is ResponseException) {

                // As in the normal path, a 401 returns without a state transition.
                if (e.response.status.value == 401) {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val errorResponse = e.response.parseError()
                    appService.apiErrorListener.onApiErrorReceived(
                        errorResponse ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    )
                    return
                } else if (e.response.status.value == 503) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                } else if (e.response.status.value >= 403) {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val errorResponse = e.response.parseError()
                    appService.apiErrorListener.onApiErrorReceived(
                        errorResponse ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    )
                    e.response.parseError()
                } else if (e.response.status.value == 400) {
                    val errorResponse = e.response.parseError()
                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        ErrorResponse(
                            BaseError(
                                message = errorResponse?.error?.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        )
                    }
                } else return
            } else if (e.message != null)
                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Network)))
        }
        machine.transition(
            CategoryInnerState.Event.ReceivedError
        )
    }
}
