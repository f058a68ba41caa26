package sa.galretro.mobile.mpp.category

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.URLBuilder
import more.favorites.AddFavoriteRequestBody
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.product.FavoritesRepository
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

// Adding a product to favorites and loading the favorites list, including handling of API error responses.
class CategoryInnerViewModel constructor(
    private val appService: AppService?,
    private val favoritesRepository: FavoritesRepository?,
) : ViewModel<CategoryInnerState, CategoryInnerState.Event>() {

    private suspend fun addFavorite(productId: String) {
        // Without a service, nothing is sent and no error is reported.
        appService ?: return

        val addFavorite = RequestSpec.AddFavorite(AddFavoriteRequestBody(productId))
        val requestBuilder = HttpRequestBuilder().apply {
            header("Accept-Language", PreferenceUtils.getCurrentLanguage())
            method = addFavorite.method
            url(URLBuilder(Endpoint.endpoint.url + addFavorite.path).apply {
                for ((name, value) in addFavorite.query) {
                    parameters.append(name, value)
                }
            }.build())
            // Content-Type is set only when the spec has a body.
            addFavorite.body?.let {
                header("Content-Type", "application/json")
                setBody(it)
            }
            header("X-Accept-Version", appService.acceptVersion)
            header("X-Device-Type", "Android")
            header("X-App-Version", "2.37")
            // The cart header is sent only when a cart token is stored.
            PreferenceUtils.getToken("cart_token")?.let { header("cart", it) }
        }
        // Failures thrown while handling the response are also caught here, so they go through the
        // error path too.
        try {
            val response = appService.client.request(requestBuilder)
            handleAddFavoriteResponse(appService, response)
        } catch (t: Throwable) {
            handleAddFavoriteError(appService, t)
        }
    }

    private suspend fun handleAddFavoriteResponse(appService: AppService, response: HttpResponse) {
        when {
            response.status.value == 401 -> {
                // Falls back to a plain Unauthorized error when the body cannot be parsed.
                val errorResponse = parseError(response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
            }
            response.status.value == 503 -> appService.apiErrorListener.onApiErrorReceived(
                ErrorResponse(
                    BaseError(type = BaseError.Type.MaintenanceMode)
                )
            )
            // 503 is matched above so that maintenance mode does not fall into this general branch
            // for every status from 403 up. 402 and other non-400 codes below 403 fall through to
            // else.
            response.status.value >= 403 -> {
                appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                val errorResponse = parseError(response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                appService.apiErrorListener.onApiErrorReceived(errorResponse)
                parseError(response)
            }
            response.status.value == 400 -> {
                val errorResponse = parseError(response)
                if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                    ErrorResponse(
                        BaseError(
                            type = BaseError.Type.ThreeDSCheckNeeded,
                            reason = errorResponse.error?.message
                        )
                    )
                }
            }
            else -> response.body<HttpResponse>()
        }
    }

    /**
     * Logs the stack trace, then maps response exceptions by status and other failures to a
     * network error.
     */
    private suspend fun handleAddFavoriteError(appService: AppService, throwable: Throwable) {
        throwable.printStackTrace()

        if (throwable is ResponseException) {
            val response = throwable.response

            when {
                // Unlike the response path, a 401 here also reports the raw status code before the
                // error.
                response.status.value == 401 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val errorResponse = parseError(response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                }

                response.status.value == 503 -> appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(
                        BaseError(type = BaseError.Type.MaintenanceMode)
                    )
                )
                response.status.value == 400 -> {
                    val errorResponse = parseError(response)
                    if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                        ErrorResponse(
                            BaseError(
                                type = BaseError.Type.ThreeDSCheckNeeded,
                                reason = errorResponse.error?.message
                            )
                        )
                    }
                }
                // 503 is matched earlier, so this branch covers 403 and up, except 503, with the
                // status code plus a parsed or Unknown error.
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    val errorResponse = parseError(response) ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    parseError(response)
                }
            }
        } else {
            // A non-response failure is reported as Network only when it carries a message.
            // Otherwise nothing reaches the listener.
            if (throwable.message != null) {
                appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(BaseError(type = BaseError.Type.Network))
                )
            }
        }
    }

    private suspend fun fetchFavorites() {
        // Without a repository, this returns at once. Otherwise collect suspends until the flow
        // completes.
        val flow = favoritesRepository?.getFavorites() ?: return
        flow.collect(FavoritesCollector(this))
    }
}
