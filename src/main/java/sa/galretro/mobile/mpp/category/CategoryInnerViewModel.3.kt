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
import kotlinx.coroutines.flow.update
import product.InterestsRepository
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

// Loads the interests list and removes a product from favorites,
// along with the error handling for those requests.
class CategoryInnerViewModel(
    private val interestsRepository: InterestsRepository? = null,
    private val appService: AppService? = null
) : ViewModel<CategoryInnerState, CategoryInnerState.Event>() {
    /**
     * Collects until the repository flow completes, so this suspends for as long as the flow keeps
     * emitting. Each emission replaces the whole interests list. A null repository makes this a
     * no-op.
     */
    private suspend fun fetchInterests() {
        interestsRepository?.getInterests()?.collect { interests ->
            state.update { it.copy(interests = interests) }
        }
    }

    private suspend fun removeFavorite(productId: String) {
        // Without a service no request is sent and no error is reported.
        val appService = this.appService ?: return
        val spec: RequestSpec = RequestSpec.RemoveFavorite(productId)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = spec.method
        // Base URL and path are joined as plain strings, so any separating slash must come from
        // the values themselves.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        // Append keeps repeated names, so a duplicate query name is sent as several parameters.
        for ((name, value) in spec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        // Content-Type is declared only when there is a body to send.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        val token = PreferenceUtils.getToken("cart_token")
        // The cart header is sent only when a cart token is stored.
        if (token != null) {
            builder.header("cart", token)
        }
        try {
            val response = HttpStatement(builder, appService.client).execute()
            when {
                response.status.value == 401 -> {
                    val error = response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(error)
                }
                // This must stay before the `>= 403` branch, or 503 would be reported as a generic
                // error rather than maintenance mode.
                response.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                }
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val error = response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    response.parseError()
                }
                response.status.value == 400 -> {
                    val error = response.parseError()
                    if (error?.error?.code == "ThreeDSCheckNeededError") {
                        ErrorResponse(
                            BaseError(
                                message = error?.error?.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        )
                    }
                }
                else -> response.body<HttpResponse>()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Failures without an HTTP response are reported as Network only when they carry a
            // message. Either way nothing further is handled.
            if (e !is ResponseException) {
                if (e.message != null) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.Network))
                    )
                }
                return
            }
            when {
                // Unlike the non-throwing path, a thrown 401 also reports its raw status code.
                e.response.status.value == 401 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val error = e.response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(error)
                }
                // Must precede `>= 403` for the same reason as the non-throwing path.
                e.response.status.value == 503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                }
                e.response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                    val error = e.response.parseError()
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    e.response.parseError()
                }
                e.response.status.value == 400 -> {
                    val error = e.response.parseError()
                    if (error?.error?.code == "ThreeDSCheckNeededError") {
                        ErrorResponse(
                            BaseError(
                                message = error?.error?.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        )
                    }
                }
            }
        }
    }
}
