/*
 * Runs the review screen's network work and feeds each outcome back as an event to the inherited
 * state machine. handleState reads the request in each new ProductReviewState and launches one
 * coroutine under parentJob to load reviews, post a review or load the user's name. The two
 * network methods build the same Ktor request by hand from a RequestSpec, send it through
 * appService.client, and sort the reply by HTTP status. Failures are reported to
 * appService.apiErrorListener and to the machine as ReceivedError events. Success becomes
 * FetchedReviews or ReviewAdded.
 */
package sa.galretro.mobile.mpp.product

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.typeInfoImpl
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import product.ProductReviewState
import product.model.AddReviewRequest
import product.model.ProductReviewResponse
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.api.repo.UserRepository
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Starts from a default ProductReviewState. appService supplies the HTTP client, the version
 * header value and the error listener, and userRepository supplies the profile that the name comes
 * from.
 */
class ProductReviewViewModel(
    private val appService: AppService,
    private val userRepository: UserRepository
) : ViewModel<ProductReviewState, ProductReviewState.Event>(ProductReviewState()) {

    /**
     * Dispatches on newState.request only. Each non-null request starts a fresh coroutine tied to
     * parentJob, so cancelling that job stops any call still running. Two states carrying the same
     * request launch two separate calls.
     */
    override fun handleState(newState: ProductReviewState) {
        when (val request = newState.request) {
            is ProductReviewState.Request.FetchReviews -> coroutineScope().launch(parentJob) {
                productReviews(request.productId)
            }

            is ProductReviewState.Request.AddReview -> coroutineScope().launch(parentJob) {
                sendReview(request.body)
            }

            ProductReviewState.Request.FetchName -> coroutineScope().launch(parentJob) {
                getUser()
            }

            // A state without a pending request launches nothing.
            null -> {}
        }
    }

    /**
     * Passes on the profile name when the repository callback delivers it. A null profile gives
     * ReceivedName(null) rather than an error event.
     */
    suspend fun getUser() {
        userRepository.getProfileDetails {
            machine.transition(ProductReviewState.Event.ReceivedName(it?.name))
        }
    }

    /**
     * Loads the reviews for productId and turns the reply into FetchedReviews on success or
     * ReceivedError otherwise. The opt-in is needed for typeOf(...).javaType, which is used when
     * typing a body that is not OutgoingContent.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun productReviews(productId: String) {
        val requestSpec = RequestSpec.GetProductReviews(productId)
        val request = HttpRequestBuilder().apply {
            // The language is read each time a request is built, so a change of language applies
            // from the next request on.
            header("Accept-Language", PreferenceUtils.getCurrentLanguage())
            method = requestSpec.method
            // Base URL and path are joined by plain string concatenation, so exactly one of them
            // must supply the separating slash. For example, a base ending in a slash plus a path
            // without a leading slash gives a single slash.
            val urlBuilder = URLBuilder(Endpoint.getEndpoint().getUrl() + requestSpec.path)

            // Each query pair is appended, so a repeated name gives repeated parameters rather
            // than replacing the earlier value.
            requestSpec.query.forEach { queryParam ->
                urlBuilder.parameters.append(queryParam.first, queryParam.second)
            }
            url(urlBuilder.build())

            // Content-Type is set only when the spec has a body. A spec with a null body sends
            // neither the header nor a payload.
            requestSpec.body?.let {
                header("Content-Type", "application/json")
                when (it) {
                    is OutgoingContent -> {
                        // OutgoingContent is already encoded, so no type info is attached and it
                        // is sent as it is.
                        body = it
                        bodyType = null
                    }

                    else -> {
                        body = it
                        // Any other body gets the type info of Any, so a content serializer sees
                        // the declared type Any rather than the body's runtime class.
                        bodyType = typeInfoImpl(typeOf<Any>().javaType, Any::class, typeOf<Any>())
                    }
                }
            }
            // The version and device headers go on every request, whatever the spec.
            header("X-Accept-Version", appService.acceptVersion)
            header("X-Device-Type", "Android")
            header("X-App-Version", "2.37")
            // The cart header is added only when a cart token is stored. With none saved, the
            // request has no cart header.
            PreferenceUtils.getToken("cart_token")?.let { cartToken ->
                header("cart", cartToken)
            }
        }
        try {
            // execute() sends the built request on appService.client. Exceptions from sending or
            // from the client's response validation go to the catch block.
            val response = HttpStatement(request, appService.client).execute()
            val status = response.status
            // Branches match top-down, so their order settles overlaps. 503 takes its own branch
            // before the 403-and-above range, and 404 falls into that range. 400 is listed after
            // the range but is still reached, because 400 lies outside 403 to Int.MAX_VALUE.
            when (status.value) {
                // A 401 is reported to the listener, then ReceivedError(null) ends the loading.
                HttpStatusCode.Unauthorized.value -> {
                    // If the 401 body cannot be parsed, a generic Unauthorized error is reported
                    // instead, so the listener always gets a non-null ErrorResponse.
                    val serverError = parseError(response)
                    appService.apiErrorListener.onApiErrorReceived(
                        serverError ?: ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Unauthorized
                            )
                        )
                    )
                    machine.transition(ProductReviewState.Event.ReceivedError(null))
                }

                // 503 reports MaintenanceMode without reading the body, and the state machine gets
                // only a null error.
                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            BaseError(
                                type = BaseError.Type.MaintenanceMode
                            )
                        )
                    )
                    machine.transition(ProductReviewState.Event.ReceivedError(null))
                }

                in 403..Int.MAX_VALUE -> {
                    // The raw status code reaches the listener before the parsed or Unknown error,
                    // so the listener sees both for the same response.
                    appService.apiErrorListener.onApiErrorCodeReceived(status.value)
                    appService.apiErrorListener.onApiErrorReceived(
                        parseError(response) ?: ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Unknown
                            )
                        )
                    )
                    // The state event gets parseError's result directly. A body that does not
                    // parse therefore gives ReceivedError(null), not the Unknown fallback the
                    // listener received.
                    machine.transition(
                        ProductReviewState.Event.ReceivedError(
                            parseError(
                                response
                            )
                        )
                    )
                }

                // A 400 goes only to the state machine; the listener is not called.
                HttpStatusCode.BadRequest.value -> {
                    val parsedResponse = parseError(response)
                    val error = parsedResponse?.error
                    // The server code ThreeDSCheckNeededError maps to the ThreeDSCheckNeeded type
                    // and keeps the server's message. The null-safe check also covers a body that
                    // did not parse.
                    if (error?.code == "ThreeDSCheckNeededError") {
                        machine.transition(
                            ProductReviewState.Event.ReceivedError(
                                ErrorResponse(
                                    BaseError(
                                        message = error.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                )
                            )
                        )
                    } else {
                        // Any other 400, including a body that did not parse, passes the parsed
                        // value through, and that value may be null.
                        machine.transition(
                            ProductReviewState.Event.ReceivedError(
                                parsedResponse
                            )
                        )
                    }
                }

                else -> {
                    // Statuses below 403 other than 400 and 401 reach this branch, and the body is
                    // read as ProductReviewResponse. If the body fails to deserialize, the
                    // exception goes to the catch block and is handled as a non-response failure.
                    machine.transition(
                        ProductReviewState.Event.FetchedReviews(response.body<ProductReviewResponse>())
                    )
                }
            }
        } catch (throwable: Throwable) {
            // Cancellation is rethrown first, so cancelling parentJob ends the coroutine instead
            // of being reported as a network error.
            if (throwable is CancellationException) throw throwable
            throwable.printStackTrace()
            // A ResponseException carries the rejected response, so it is sorted by status much as
            // in the try block.
            if (throwable is ResponseException) {
                // Here the 401 branch also passes the raw code to the listener. This when has no
                // else branch, so a status that matches none of its branches gives no listener
                // call and no state event.
                when (throwable.response.status.value) {
                    HttpStatusCode.Unauthorized.value -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(throwable.response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(
                            parseError(throwable.response) ?: ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.Unauthorized
                                )
                            )
                        )
                        machine.transition(ProductReviewState.Event.ReceivedError(null))
                    }

                    503 -> {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.MaintenanceMode
                                )
                            )
                        )
                        machine.transition(ProductReviewState.Event.ReceivedError(null))
                    }

                    in 403..Int.MAX_VALUE -> {
                        // The order follows the try path: the code first, then the parsed error or
                        // the Unknown fallback, then the state event with the bare parse result.
                        appService.apiErrorListener.onApiErrorCodeReceived(throwable.response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(
                            parseError(throwable.response)
                                ?: ErrorResponse(
                                    BaseError(
                                        type = BaseError.Type.Unknown
                                    )
                                )
                        )
                        machine.transition(
                            ProductReviewState.Event.ReceivedError(
                                parseError(
                                    throwable.response
                                )
                            )
                        )
                    }

                    // 400 handling matches the try path, including the ThreeDSCheckNeeded mapping
                    // that keeps the server message.
                    HttpStatusCode.BadRequest.value -> {
                        val parsedResponse = parseError(throwable.response)
                        val error = parsedResponse?.error
                        if (error?.code == "ThreeDSCheckNeededError") {
                            machine.transition(
                                ProductReviewState.Event.ReceivedError(
                                    ErrorResponse(
                                        BaseError(
                                            message = error.message,
                                            type = BaseError.Type.ThreeDSCheckNeeded
                                        )
                                    )
                                )
                            )
                        } else {
                            machine.transition(
                                ProductReviewState.Event.ReceivedError(
                                    parsedResponse
                                )
                            )
                        }
                    }
                }
            } else {
                // Other throwables, such as connection failures or a body that fails to
                // deserialize, are reported as a Network error only when they carry a message. A
                // throwable without a message skips the listener.
                throwable.message?.let {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.Network))
                    )
                }
                // The state machine hears of the failure either way, with no error payload.
                machine.transition(ProductReviewState.Event.ReceivedError(null))
            }
        }
    }

    /**
     * Posts a review built from requestBody. Request building and status handling follow
     * productReviews, but success yields ReviewAdded, which carries no data.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun sendReview(requestBody: AddReviewRequest) {
        // requestBody goes into the spec, which decides the method, path, query and body used
        // below.
        val requestSpec = RequestSpec.AddReview(requestBody)
        val request = HttpRequestBuilder().apply {
            header("Accept-Language", PreferenceUtils.getCurrentLanguage())
            method = requestSpec.method
            val urlBuilder = URLBuilder(Endpoint.getEndpoint().getUrl() + requestSpec.path)

            requestSpec.query.forEach { queryParam ->
                urlBuilder.parameters.append(queryParam.first, queryParam.second)
            }
            url(urlBuilder.build())

            requestSpec.body?.let {
                header("Content-Type", "application/json")
                when (it) {
                    is OutgoingContent -> {
                        body = it
                        bodyType = null
                    }

                    else -> {
                        body = it
                        bodyType = typeInfoImpl(typeOf<Any>().javaType, Any::class, typeOf<Any>())
                    }
                }
            }
            header("X-Accept-Version", appService.acceptVersion)
            header("X-Device-Type", "Android")
            header("X-App-Version", "2.37")
            PreferenceUtils.getToken("cart_token")?.let { cartToken ->
                header("cart", cartToken)
            }
        }
        try {
            val response = HttpStatement(request, appService.client).execute()
            val status = response.status
            // Matching is top-down as in productReviews: 401, then 503, then 403 and above, then
            // 400. Every other status is treated as a successful post.
            when (status.value) {
                HttpStatusCode.Unauthorized.value -> {
                    val serverError = parseError(response)
                    appService.apiErrorListener.onApiErrorReceived(
                        serverError ?: ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Unauthorized
                            )
                        )
                    )
                    machine.transition(ProductReviewState.Event.ReceivedError(null))
                }

                503 -> {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            BaseError(
                                type = BaseError.Type.MaintenanceMode
                            )
                        )
                    )
                    machine.transition(ProductReviewState.Event.ReceivedError(null))
                }

                in 403..Int.MAX_VALUE -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(status.value)
                    appService.apiErrorListener.onApiErrorReceived(
                        parseError(response) ?: ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Unknown
                            )
                        )
                    )
                    machine.transition(
                        ProductReviewState.Event.ReceivedError(
                            parseError(
                                response
                            )
                        )
                    )
                }

                HttpStatusCode.BadRequest.value -> {
                    val parsedResponse = parseError(response)
                    val error = parsedResponse?.error
                    if (error?.code == "ThreeDSCheckNeededError") {
                        machine.transition(
                            ProductReviewState.Event.ReceivedError(
                                ErrorResponse(
                                    BaseError(
                                        message = error.message,
                                        type = BaseError.Type.ThreeDSCheckNeeded
                                    )
                                )
                            )
                        )
                    } else {
                        machine.transition(
                            ProductReviewState.Event.ReceivedError(
                                parsedResponse
                            )
                        )
                    }
                }

                else -> {
                    // The body is read as HttpResponse and the result is dropped, so the state
                    // learns only that the post succeeded.
                    response.body<HttpResponse>()
                    machine.transition(
                        ProductReviewState.Event.ReviewAdded
                    )
                }
            }
        } catch (throwable: Throwable) {
            // Rethrowing cancellation keeps a cancelled post from being shown as a network
            // failure.
            if (throwable is CancellationException) throw throwable
            throwable.printStackTrace()
            if (throwable is ResponseException) {
                // As in productReviews' catch, there is no else branch, so a status matching none
                // of these branches leaves the state without an event.
                when (throwable.response.status.value) {
                    HttpStatusCode.Unauthorized.value -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(throwable.response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(
                            parseError(throwable.response) ?: ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.Unauthorized
                                )
                            )
                        )
                        machine.transition(ProductReviewState.Event.ReceivedError(null))
                    }

                    503 -> {
                        appService.apiErrorListener.onApiErrorReceived(
                            ErrorResponse(
                                BaseError(
                                    type = BaseError.Type.MaintenanceMode
                                )
                            )
                        )
                        machine.transition(ProductReviewState.Event.ReceivedError(null))
                    }

                    in 403..Int.MAX_VALUE -> {
                        appService.apiErrorListener.onApiErrorCodeReceived(throwable.response.status.value)
                        appService.apiErrorListener.onApiErrorReceived(
                            parseError(throwable.response)
                                ?: ErrorResponse(
                                    BaseError(
                                        type = BaseError.Type.Unknown
                                    )
                                )
                        )
                        machine.transition(
                            ProductReviewState.Event.ReceivedError(
                                parseError(
                                    throwable.response
                                )
                            )
                        )
                    }

                    HttpStatusCode.BadRequest.value -> {
                        val parsedResponse = parseError(throwable.response)
                        val error = parsedResponse?.error
                        if (error?.code == "ThreeDSCheckNeededError") {
                            machine.transition(
                                ProductReviewState.Event.ReceivedError(
                                    ErrorResponse(
                                        BaseError(
                                            message = error.message,
                                            type = BaseError.Type.ThreeDSCheckNeeded
                                        )
                                    )
                                )
                            )
                        } else {
                            machine.transition(
                                ProductReviewState.Event.ReceivedError(
                                    parsedResponse
                                )
                            )
                        }
                    }
                }
            } else {
                // Only failures that carry a message are reported to the listener as Network
                // errors.
                throwable.message?.let {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.Network))
                    )
                }
                // ReceivedError(null) is sent regardless of the message, so the screen always gets
                // an error event on this path.
                machine.transition(ProductReviewState.Event.ReceivedError(null))
            }
        }
    }
}
