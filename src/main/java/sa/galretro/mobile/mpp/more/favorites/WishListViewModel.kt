/*
 * Keeps a wish list state in step with locally stored favorites and with the favorites API. On
 * creation it collects the repository's favorites flow and turns each emission into a
 * FetchedFavoritesFromStorage event. handleState reacts to the request carried by a new state:
 * RemoveFavorite deletes locally first and then calls the API, and FetchFavorites loads the list
 * from the API and writes it to the repository. Both network methods build their request by hand
 * with the same headers and map HTTP statuses, in the same order, to error-listener callbacks and
 * error events. All work runs in coroutines launched under getParentJob().
 */
package sa.galretro.mobile.mpp.more.favorites

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import more.favorites.FavoritesResponse
import more.favorites.WishListState
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.product.FavoritesRepository
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * WishList view model
 */
class WishListViewModel(
    private val appService: AppService,
    private val favoritesRepository: FavoritesRepository
) : ViewModel<WishListState, WishListState.Event>(
    initialState = WishListState()
) {

    init {
        // Keep view state updated with products from our storage repository
        coroutineScope().launch(getParentJob()) {
            // The flow comes from the repository, so this view model never reads local storage
            // directly and only reacts to what the flow emits.
            val productsFlow = favoritesRepository.getFavorites()

            // collect suspends for as long as the flow keeps emitting, so this coroutine stays
            // alive until its parent job is cancelled.
            productsFlow.collect {
                transition(WishListState.Event.FetchedFavoritesFromStorage(favorites = it))
            }
        }
    }

    /**
     * Only the request field of the incoming state decides what work starts. Each matching state
     * launches a fresh coroutine, and a null or any other request does nothing.
     */
    override fun handleState(newState: WishListState) {
        when (val request = newState.request) {
            is WishListState.Request.RemoveFavorite -> coroutineScope().launch(getParentJob()) {
                // 1. Ask our storage repository to remove favorite from local storage
                favoritesRepository.removeFavorite(
                    favoriteId = request.id
                )

                // 2. Request API to remove favorite from the wish list
                removeFavorite(
                    productId = request.id
                )
            }
            // FetchFavorites is matched by equality rather than with is, so it is a single value
            // with no payload.
            WishListState.Request.FetchFavorites -> coroutineScope().launch(getParentJob()) {
                fetchFavorites()
            }
            else -> Unit
        }
    }

    /**
     * Builds the favorites request from RequestSpec.GetFavorites, executes it, and turns every
     * outcome into exactly one of three things: a FetchedFavorites event, a ReceivedError event,
     * or no event (some thrown statuses).
     */
    private suspend fun fetchFavorites() {
        // Build the request from its spec with the common API headers
        val spec: RequestSpec = RequestSpec.GetFavorites
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = spec.method
        // The base URL and the spec path are joined as plain strings, so any slash between them
        // must come from one of the two values.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        // Each query pair is appended rather than set, so a repeated name produces repeated
        // parameters.
        for ((name, value) in spec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        // Content-Type is sent only when the spec has a body, so a request without one carries no
        // JSON header.
        val body = spec.body
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is added only when a cart token is stored; otherwise the request goes
        // out without it.
        val cartToken = PreferenceUtils.getToken("cart_token")
        if (cartToken != null) {
            builder.header("cart", cartToken)
        }

        try {
            // If the client is configured to validate responses, a failing status throws
            // ResponseException and is handled in the catch block below; otherwise the status
            // arrives here and is checked in the when.
            val response = HttpStatement(builder, appService.client).execute()

            // Branch order matters: 401 and 503 are tested before the range check at or above 403,
            // so 503 gets the maintenance handling and not the generic path. Any status not
            // matched, for example 200 or 402, falls to the body branch.
            when {
                // A 401 notifies the listener, then ReceivedError(null) ends the loading, as for
                // maintenance.
                response.status.value == 401 -> {
                    // If the error body cannot be parsed, a plain Unauthorized error is sent to
                    // the listener instead.
                    val authError = response.parseError()

                    // Our API error listener will deal with this error
                    appService.apiErrorListener.onApiErrorReceived(
                        authError ?: ErrorResponse(
                            error = BaseError(type = BaseError.Type.Unauthorized)
                        )
                    )
                    transition(WishListState.Event.ReceivedError(error = null))
                }
                response.status.value == 503 -> {
                    // Notify our API error listener about service not available
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.MaintenanceMode
                            )
                        )
                    )

                    transition(WishListState.Event.ReceivedError(error = null))
                }
                // Covers 403, 404, 500 and the like. The numeric code goes to the listener first
                // and the error object second, and the event then carries the parsed error, which
                // may be null.
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)

                    val authError = response.parseError()

                    appService.apiErrorListener.onApiErrorReceived(
                        authError ?: ErrorResponse(
                            error = BaseError(type = BaseError.Type.Unknown)
                        )
                    )

                    transition(WishListState.Event.ReceivedError(error = response.parseError()))
                }
                response.status.value == 400 -> {
                    val authError = response.parseError()

                    // A 400 whose code is ThreeDSCheckNeededError is rewrapped with the
                    // ThreeDSCheckNeeded type and its original message. Any other 400 passes the
                    // parsed error through unchanged, and no 400 notifies the listener.
                    if (authError?.error?.code == "ThreeDSCheckNeededError") {
                        transition(WishListState.Event.ReceivedError(
                            error = ErrorResponse(
                                error = BaseError(
                                    message = authError.error.message,
                                    type = BaseError.Type.ThreeDSCheckNeeded
                                )
                            )
                        ))
                    } else {
                        transition(WishListState.Event.ReceivedError(error = authError))
                    }
                }
                else -> {
                    // If deserializing into FavoritesResponse fails, the exception is not a
                    // ResponseException, so it ends in the network-error path of the catch block.
                    val favoritesResponse = response.body<FavoritesResponse>()

                    // The repository is updated before the event is sent, so storage already holds
                    // the API list when the state receives it.
                    favoritesRepository.setFavorites(favoritesResponse.products)

                    // Set api response
                    transition(event = WishListState.Event.FetchedFavorites(favoritesResponse.products))
                }
            }
        } catch (t: Throwable) {
            // Cancellation is rethrown so the coroutine stops normally instead of being reported
            // as a network error.
            if (t is CancellationException) throw t
            t.printStackTrace()

            // Mirrors the status mapping above for responses that were thrown. Here a 401 also
            // reports the numeric code through onApiErrorCodeReceived, and any status not matched
            // sends no event at all.
            if (t is ResponseException) {
                when {
                    t.response.status.value == 401 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)

                        val authError = t.response.parseError()

                        // Our API error listener will deal with this error
                        appService.apiErrorListener.onApiErrorReceived(
                            authError ?: ErrorResponse(
                                error = BaseError(type = BaseError.Type.Unauthorized)
                            )
                        )
                        transition(WishListState.Event.ReceivedError(error = null))
                    }
                    t.response.status.value == 503 -> {
                        // Notify our API error listener about service not available
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.MaintenanceMode
                                )
                            )
                        )

                        // Stop here
                        transition(WishListState.Event.ReceivedError(error = null))
                    }
                    t.response.status.value >= 403 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)

                        val authError = t.response.parseError()

                        appService.apiErrorListener.onApiErrorReceived(
                            authError ?: ErrorResponse(
                                error = BaseError(type = BaseError.Type.Unknown)
                            )
                        )

                        transition(WishListState.Event.ReceivedError(error = t.response.parseError()))
                    }
                    t.response.status.value == 400 -> {
                        val authError = t.response.parseError()

                        if (authError?.error?.code == "ThreeDSCheckNeededError") {
                            transition(WishListState.Event.ReceivedError(
                                error = ErrorResponse(
                                    error = BaseError(
                                        message = authError.error.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                )
                            ))
                        } else {
                            transition(WishListState.Event.ReceivedError(error = authError))
                        }
                    }
                    else -> Unit
                }
            } else {
                // Handle Http engine error

                if (t.message != null) {
                    // The listener hears of a network failure only when the throwable has a
                    // message, but the ReceivedError event is sent either way.
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.Network
                            )
                        )
                    )
                }

                transition(WishListState.Event.ReceivedError(error = null))
            }
        }
    }

    /**
     * Mirrors fetchFavorites for RequestSpec.RemoveFavorite. Every result event carries productId,
     * so the state can tell which removal succeeded or failed. It runs after the local removal in
     * handleState, so an API failure does not restore the local entry here.
     */
    private suspend fun removeFavorite(productId: String) {
        // Build the request from its spec with the common API headers
        val spec: RequestSpec = RequestSpec.RemoveFavorite(productId)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.currentLanguage)
        builder.method = spec.method
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((name, value) in spec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        val body = spec.body
        if (body != null) {
            builder.header("Content-Type", "application/json")
            builder.setBody(body)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        val cartToken = PreferenceUtils.getToken("cart_token")
        if (cartToken != null) {
            builder.header("cart", cartToken)
        }

        try {
            // The same header set and the same status handling as the fetch apply, because the
            // request is built with identical steps.
            val response = HttpStatement(builder, appService.client).execute()

            // Branches are tested in the same order as in fetchFavorites: 401, 503, at or above
            // 403, 400, then success.
            when {
                response.status.value == 401 -> {
                    val authError = response.parseError()

                    // Our API error listener will deal with this error
                    appService.apiErrorListener.onApiErrorReceived(
                        authError ?: ErrorResponse(
                            error = BaseError(type = BaseError.Type.Unauthorized)
                        )
                    )
                    // A null error signals that the listener has already handled the failure,
                    // matching the fetch path.
                    transition(WishListState.Event.ReceivedErrorRemovingFavorite(
                        productId = productId,
                        error = null
                    ))
                }
                response.status.value == 503 -> {
                    // Notify our API error listener about service not available
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.MaintenanceMode
                            )
                        )
                    )

                    transition(WishListState.Event.ReceivedErrorRemovingFavorite(
                        productId = productId,
                        error = null
                    ))
                }
                // The parsed error is passed on with productId, so a 404 for one product fails
                // only that removal in the state.
                response.status.value >= 403 -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)

                    val authError = response.parseError()

                    appService.apiErrorListener.onApiErrorReceived(
                        authError ?: ErrorResponse(
                            error = BaseError(type = BaseError.Type.Unknown)
                        )
                    )

                    transition(WishListState.Event.ReceivedErrorRemovingFavorite(
                        productId = productId,
                        error = response.parseError()
                    ))
                }
                // The 400 handling matches the fetch: only ThreeDSCheckNeededError is rewrapped,
                // and no listener call is made.
                response.status.value == 400 -> {
                    val authError = response.parseError()

                    if (authError?.error?.code == "ThreeDSCheckNeededError") {
                        transition(WishListState.Event.ReceivedErrorRemovingFavorite(
                            productId = productId,
                            error = ErrorResponse(
                                error = BaseError(
                                    message = authError.error.message,
                                    type = BaseError.Type.ThreeDSCheckNeeded
                                )
                            )
                        ))
                    } else {
                        transition(WishListState.Event.ReceivedErrorRemovingFavorite(
                            productId = productId,
                            error = authError
                        ))
                    }
                }
                else -> {
                    // The body is read as HttpResponse and discarded, so any non-error status
                    // counts as a successful removal.
                    response.body<HttpResponse>()

                    // RemovedFavorite is sent only after the body read returns; if that read
                    // throws, the catch block sends an error event instead.
                    transition(event = WishListState.Event.RemovedFavorite(productId = productId))
                }
            }
        } catch (t: Throwable) {
            // Rethrowing cancellation keeps a cancelled removal from being reported as
            // ReceivedErrorRemovingFavorite.
            if (t is CancellationException) throw t
            t.printStackTrace()

            // Thrown responses follow the same mapping, with a 401 also reporting its code; any
            // status not matched sends no event for this productId.
            if (t is ResponseException) {
                when {
                    t.response.status.value == 401 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)

                        val authError = t.response.parseError()

                        // Our API error listener will deal with this error
                        appService.apiErrorListener.onApiErrorReceived(
                            authError ?: ErrorResponse(
                                error = BaseError(type = BaseError.Type.Unauthorized)
                            )
                        )
                        transition(WishListState.Event.ReceivedErrorRemovingFavorite(
                            productId = productId,
                            error = null
                        ))
                    }
                    t.response.status.value == 503 -> {
                        // Notify our API error listener about service not available
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                error = BaseError(
                                    type = BaseError.Type.MaintenanceMode
                                )
                            )
                        )

                        // Stop here
                        transition(WishListState.Event.ReceivedErrorRemovingFavorite(
                            productId = productId,
                            error = null
                        ))
                    }
                    t.response.status.value >= 403 -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)

                        val authError = t.response.parseError()

                        appService.apiErrorListener.onApiErrorReceived(
                            authError ?: ErrorResponse(
                                error = BaseError(type = BaseError.Type.Unknown)
                            )
                        )

                        transition(WishListState.Event.ReceivedErrorRemovingFavorite(
                            productId = productId,
                            error = t.response.parseError()
                        ))
                    }
                    t.response.status.value == 400 -> {
                        val authError = t.response.parseError()

                        if (authError?.error?.code == "ThreeDSCheckNeededError") {
                            transition(WishListState.Event.ReceivedErrorRemovingFavorite(
                                productId = productId,
                                error = ErrorResponse(
                                    error = BaseError(
                                        message = authError.error.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                )
                            ))
                        } else {
                            transition(WishListState.Event.ReceivedErrorRemovingFavorite(
                                productId = productId,
                                error = authError
                            ))
                        }
                    }
                    else -> Unit
                }
            } else {
                // Handle Http engine error

                if (t.message != null) {
                    // As in the fetch, a Network error reaches the listener only when the
                    // throwable has a message.
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            error = BaseError(
                                type = BaseError.Type.Network
                            )
                        )
                    )
                }

                // The removal error event is always sent for a failure that is not a
                // ResponseException, with a null error, since the listener has already been told
                // where possible.
                transition(WishListState.Event.ReceivedErrorRemovingFavorite(
                    productId = productId,
                    error = null
                ))
            }
        }
    }
}
