/*
 * Drives the More screen's state. An init coroutine streams favorites from FavoritesRepository
 * into ReceivedFavorites events, and handleState starts a network call when a new state carries a
 * FetchMoreData or FetchLoyaltyPoints request. Both calls build a Ktor request by hand from a
 * RequestSpec, add language, version, device and optional cart headers, then send it through
 * appService.client. Error statuses, whether in a returned response or in a thrown
 * ResponseException, go to appService.apiErrorListener. Only morePageData also sends ReceivedError
 * to the state machine, while fetchLoyaltyPoints changes state only on success.
 */
package sa.galretro.mobile.mpp.more

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import io.ktor.http.content.OutgoingContent
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfo

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.more.loyalty.LoyaltyPointsResponse
import sa.galretro.mobile.mpp.product.FavoritesRepository
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Starts from a default MoreState. appService supplies the HTTP client, accept version and error
 * listener, and favoritesRepository supplies the favorites stream.
 */
class MoreViewModel(
    private val appService: AppService,
    private val favoritesRepository: FavoritesRepository
) : ViewModel<MoreState, MoreState.Event>(MoreState()) {


    /**
     * Runs once per instance as a child of getParentJob(). The collector stays suspended for as
     * long as the flow keeps emitting, and each favorites list becomes a ReceivedFavorites event.
     */
    init {
        (coroutineScope()).launch(getParentJob()) {
            favoritesRepository.getFavorites().collect {
                transition(MoreState.Event.ReceivedFavorites(it))
            }

        }
    }

    /**
     * Only the request field of each new state is inspected. Each FetchMoreData or
     * FetchLoyaltyPoints request launches a fresh coroutine, so two calls with the same request
     * start two concurrent fetches. Any other request, or a null one, does nothing.
     */
    override fun handleState(newState: MoreState) {
        when (newState.request) {
            is MoreState.Request.FetchMoreData -> (coroutineScope()).launch(getParentJob()) {
                morePageData()
            }
            is MoreState.Request.FetchLoyaltyPoints->{
                (coroutineScope()).launch(getParentJob()) {
                    fetchLoyaltyPoints()
                }
            }
            else -> {}
        }
    }


    /**
     * Fetches the loyalty balance and emits ReceivedLoyaltyPoints only on success. Every failure
     * path just notifies apiErrorListener or returns, leaving the state unchanged. The opt-in
     * covers assigning builder.body and bodyType directly, which Ktor marks as internal API.
     */
    @OptIn(InternalAPI::class)
    private suspend fun fetchLoyaltyPoints() {
        // The spec supplies method, path, query and body, and morePageData repeats the same
        // request-building steps with its own spec.
        val spec = RequestSpec.GetLoyaltyPoints
        // Request built from the spec: language, endpoint URL with query, JSON body and app headers
        val builder = HttpRequestBuilder()
        // The language is read at call time, so a language change applies from the next request
        // on.
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // Base URL and spec path are joined as plain strings with no separator added between them.
        val urlBuilder = URLBuilder(Endpoint.getEndpoint().url + spec.path)
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        // With no body in the spec, no Content-Type header is sent.
        if (body != null) {
            builder.header("Content-Type", "application/json")
            // Ready-made OutgoingContent is passed as is with no type info. Any other object is
            // tagged with typeInfo<Any>(), so the declared body type is Any rather than the
            // object's concrete class.
            if (body is OutgoingContent) {
                builder.body = body
                builder.bodyType = null
            } else {
                builder.body = body
                builder.bodyType = typeInfo<Any>()
            }
        }
        // acceptVersion comes from appService, while the device type and app version are fixed
        // strings.
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is added only when a cart_token is stored.
        PreferenceUtils.getToken("cart_token")?.let { builder.header("cart", it) }
        try {
            val response = HttpStatement(builder, appService.client).execute()
            // Branches are tested in order, so 401 and 503 are claimed before the >= 403 test. A
            // 404 lands in the >= 403 branch, while a 402 or any 2xx matches nothing and falls
            // through to body decoding.
            when {
                // A 401 whose body cannot be parsed still reports an Unauthorized error through
                // the ErrorResponse fallback.
                response.status.value == 401 -> {
                    ((parseError(response)
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))).let {
                        appService.apiErrorListener.onApiErrorReceived(
                            it
                        )
                    })
                    return
                }
                response.status.value == 503 -> {
                    // Maintenance mode is reported without reading the response body.
                    return appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.MaintenanceMode
                            )
                        )
                    )
                }
                response.status.value >= 403 -> {
                    // The raw status code reaches the listener before the parsed error. The parsed
                    // error falls back to Unknown when parseError yields null.
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    (parseError(response)
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown)))
                        .let { appService.apiErrorListener.onApiErrorReceived(it) }
                    parseError(response)
                    return
                }
                response.status.value == 400 -> {
                    (parseError(response))
                        .let {
                            // Only the ThreeDSCheckNeededError code is forwarded, carrying the
                            // server's message. Any other 400, or one without a parsable body,
                            // returns silently.
                            if (it?.error?.code == "ThreeDSCheckNeededError") {
                                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                    BaseError(
                                        type = BaseError.Type.ThreeDSCheckNeeded,
                                        message = it.error.message
                                    )
                                ))
                            }
                            return
                        }
                }
            }
            // Reached only for statuses not claimed above. A body that fails to decode throws into
            // the catch below.
            response.body<LoyaltyPointsResponse>().also {
                transition(MoreState.Event.ReceivedLoyaltyPoints(it.loyaltyPointsBalance))
            }

        } catch (e: Throwable) {
            // Cancellation is rethrown so a cancelled coroutine stops instead of being reported as
            // a Network error.
            if (e is CancellationException) throw e
            e.printStackTrace()
            when {
                // A ResponseException reaches this point only if the client raises one for the
                // status. Its branches follow the same order as the checks on a returned response,
                // except that 401 here also reports the raw code.
                e is ResponseException -> {
                    when {
                        e.response.status.value == 401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                            ((parseError(e.response)
                                ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))).let {
                                appService.apiErrorListener.onApiErrorReceived(
                                    it
                                )
                            })
                            return
                        }
                        e.response.status.value == 503 -> {
                            return appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(
                                    error = BaseError(
                                        type = BaseError.Type.MaintenanceMode
                                    )
                                )
                            )
                        }
                        e.response.status.value >= 403 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                            (parseError(e.response)
                                ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown)))
                                .let { appService.apiErrorListener.onApiErrorReceived(it) }
                            parseError(e.response)
                            return
                        }
                        e.response.status.value == 400 -> {
                            (parseError(e.response))
                                .let {
                                    if (it?.error?.code == "ThreeDSCheckNeededError") {
                                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                            BaseError(
                                                type = BaseError.Type.ThreeDSCheckNeeded,
                                                message = it.error.message
                                            )
                                        ))
                                    }
                                    return
                                }
                        }
                        else -> {
                            // Any other status, such as 402, ends with no listener call.
                            return
                        }

                    }
                }
                // Any other throwable, including a decoding failure, is reported as Network only
                // when it has a message. A throwable with no message is dropped silently.
                e.message != null -> {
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
    }

    /**
     * Loads the More page content. Unlike fetchLoyaltyPoints, its error paths also send
     * ReceivedError, so the state machine is told about the failure as well as the listener.
     */
    @OptIn(InternalAPI::class)
    private suspend fun morePageData() {
        val spec = RequestSpec.GetMorePageContent
        // Request built from the spec: language, endpoint URL with query, JSON body and app headers
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        val urlBuilder = URLBuilder(Endpoint.getEndpoint().url + spec.path)
        for ((key, value) in spec.query) {
            urlBuilder.parameters.append(key, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        if (body != null) {
            builder.header("Content-Type", "application/json")
            if (body is OutgoingContent) {
                builder.body = body
                builder.bodyType = null
            } else {
                builder.body = body
                builder.bodyType = typeInfo<Any>()
            }
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        PreferenceUtils.getToken("cart_token")?.let { builder.header("cart", it) }
        try {
            val response = HttpStatement(builder, appService.client).execute()

            // Same order as in fetchLoyaltyPoints, so a 503 goes to maintenance and a 404 to the
            // >= 403 branch.
            when {
                // A 401 from a returned response notifies the listener and, like the other error
                // statuses here, sends ReceivedError.
                response.status.value == 401 -> {
                    ((parseError(response)
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))).let {
                        appService.apiErrorListener.onApiErrorReceived(
                            it
                        )
                    })
                    machine.transition(MoreState.Event.ReceivedError)
                    return
                }
                response.status.value == 503 -> {
                    // The also block runs after the listener call, so ReceivedError follows the
                    // maintenance notice before the function returns.
                    return appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.MaintenanceMode
                            )
                        )
                    ).also { machine.transition(MoreState.Event.ReceivedError) }
                }
                // The raw code is reported first, then the parsed error or the Unknown fallback,
                // and ReceivedError comes last.
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    (parseError(response)
                        ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown)))
                        .let { appService.apiErrorListener.onApiErrorReceived(it) }
                    parseError(response)
                    machine.transition(MoreState.Event.ReceivedError)
                    return
                }
                response.status.value == 400 -> {
                    (parseError(response))
                        .let {
                            if (it?.error?.code == "ThreeDSCheckNeededError") {
                                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                    BaseError(
                                        type = BaseError.Type.ThreeDSCheckNeeded,
                                        message = it.error.message
                                    )
                                ))
                            }
                            // ReceivedError is sent for every 400, whether or not it was the 3DS
                            // case.
                            machine.transition(MoreState.Event.ReceivedError)

                        }
                    return
                }
            }
            // Any status not claimed above, including 2xx and 402, is decoded as MorePageData and
            // delivered in ReceivedMorePageData.
            response.body<MorePageData>().also {
                machine.transition(MoreState.Event.ReceivedMorePageData(it))
            }

        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            when {
                e is ResponseException -> {
                    when {
                        e.response.status.value == 401 -> {
                            // Here 401 also reports the raw status code, which the 401 branch for
                            // a returned response does not do.
                            appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                            (parseError(e.response)
                                ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized)))
                                .let { appService.apiErrorListener.onApiErrorReceived(it) }
                            machine.transition(MoreState.Event.ReceivedError)
                            return
                        }
                        e.response.status.value == 503 -> {

                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(
                                    error = BaseError(
                                        type = BaseError.Type.MaintenanceMode
                                    )
                                )
                            )
                        }
                        e.response.status.value >= 403 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(e.response.status.value)
                            (parseError(e.response)
                                ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown)))
                                .let { appService.apiErrorListener.onApiErrorReceived(it) }
                            parseError(e.response)
                        }
                        e.response.status.value == 400 -> {
                            (parseError(e.response))
                                .let {
                                    if (it?.error?.code == "ThreeDSCheckNeededError") {
                                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                            BaseError(
                                                type = BaseError.Type.ThreeDSCheckNeeded,
                                                message = it.error.message
                                            )
                                        ))
                                    }
                                    machine.transition(MoreState.Event.ReceivedError)

                                }
                            return
                        }
                        else -> {
                            // A status such as 402 returns with neither a listener call nor
                            // ReceivedError.
                            return
                        }

                    }
                }
                // A throwable with no message skips the listener but still gets the ReceivedError
                // below.
                e.message != null -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.Network
                            )
                        )
                    )
                }
            }

            // Reached after the 503 and >= 403 response branches and after any non-response
            // failure. The 401 and 400 branches send ReceivedError themselves and, like the other
            // response branches, return before this line.
            machine.transition(MoreState.Event.ReceivedError)
        }
    }


}
