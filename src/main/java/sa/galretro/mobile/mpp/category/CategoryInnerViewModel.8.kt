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
import sa.galretro.mobile.mpp.category.CategoryInnerState.Event
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class CategoryInnerViewModel(
    private val appService: AppService?
): ViewModel<CategoryInnerState, CategoryInnerState.Event>() {
    // Requests one page of category or brand products and reports the success
    // or error outcome to the API error listener and the state machine.
    private suspend fun getPage(page: Int, id: String, filters: List<Pair<String, String>>, isBrand: Boolean) {
        val request = if (isBrand) RequestSpec.GetProductsForBrand(
            brandId = id,
            page = page,
            filters = filters
        ) else RequestSpec.GetProductsForCategory(
            category = id,
            page = page,
            filters = filters
        )

        // Without a service the call returns silently. The state machine is not moved and no
        // listener hears of it.
        val appService = this.appService ?: return

        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = request.method
        // The base endpoint and request path are joined as plain strings. Query pairs are then
        // appended, so repeated keys all go into the URL.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + request.path)
        for ((key, value) in request.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        // Content-Type is only set when the request carries a body. Plain GETs send no content
        // header.
        request.body?.let { body ->
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is only sent when a stored cart token exists.
        PreferenceUtils.getToken("cart_token")?.let { token ->
            builder.header("cart", token)
        }

        try {
            val client = appService.client
            val statement = HttpStatement(
                builder,
                client = client
            )

            val result = statement.execute()

            // Branch order matters: 503 must be checked before the 403..Int.MAX_VALUE range, which
            // would otherwise swallow it. 401 and 400 fall outside that range and get their own
            // branches.
            when (result.status.value) {
                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.MaintenanceMode
                            )
                        )
                    )
                    machine.transition(Event.ReceivedError)
                    return
                }

                401 -> {
                    val e = result.parseError() ?: ErrorResponse(
                        error = BaseError(
                            type = BaseError.Type.Unauthorized
                        )
                    )
                    appService.apiErrorListener.onApiErrorReceived(e)
                    // A 401 only notifies the error listener. The state machine gets no transition
                    // here.
                    return
                }

                in 403..Int.MAX_VALUE -> {
                    // The numeric status goes to the listener before the parsed error. When the
                    // body cannot be parsed, an Unknown error is used instead.
                    appService.apiErrorListener.onApiErrorCodeReceived(result.status.value)
                    val e = result.parseError() ?: ErrorResponse(
                        error = BaseError(
                            type = BaseError.Type.Unknown
                        )
                    )
                    appService.apiErrorListener.onApiErrorReceived(e)
                    result.parseError()
                    machine.transition(Event.ReceivedError)
                    return
                }

                400 -> {
                    val e = result.parseError()
                    when (e?.error?.code) {
                        "ThreeDSCheckNeededError" -> {
                            val e2 = ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.ThreeDSCheckNeeded,
                                    description = e.error.message
                                )
                            )

                            machine.transition(Event.ReceivedError)
                            return
                        }
                        else -> {
                            machine.transition(Event.ReceivedError)
                            return
                        }
                    }
                }

                else -> {
                    val data = result.body<CategoryPageResponse>()

                    // The page is tagged with the id it was requested for, so the state can match
                    // it to that category or brand.
                    machine.transition(Event.FetchedPage(data, id))
                    return
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // ResponseException repeats the status handling for a client that throws on error
            // statuses. The 400 and 503 branches and the range branch fall through to the
            // ReceivedError transition at the end. The 401 and else branches return without any
            // transition.
            when (e) {
                is ResponseException -> {
                    when (e.response.status.value) {
                        400 -> {
                            val e = e.response.parseError()
                            when (e?.error?.code) {
                                "ThreeDSCheckNeededError" -> {
                                    ErrorResponse(
                                        error = BaseError(
                                            type = BaseError.Type.ThreeDSCheckNeeded,
                                            description = e.error.message
                                        )
                                    )
                                }
                            }
                        }

                        401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                            val e = e.response.parseError() ?: ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.Unauthorized
                                )
                            )
                            appService.apiErrorListener.onApiErrorReceived(e)
                            return
                        }

                        503 -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(
                                    error = BaseError(
                                        type = BaseError.Type.MaintenanceMode
                                    )
                                )
                            )
                        }

                        in 403..Int.MAX_VALUE -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                            val response = e.response.parseError() ?: ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.Unknown
                                )
                            )
                            appService.apiErrorListener.onApiErrorReceived(response)
                            e.response.parseError()
                        }

                        else -> return
                    }
                }
                else -> {
                    // Non-HTTP failures are reported as Network only when the throwable has a
                    // message. ReceivedError is still sent either way.
                    e.message?.let {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.Network
                                )
                            )
                        )
                    }
                }
            }

            machine.transition(Event.ReceivedError)
            return
        }
    }
}
