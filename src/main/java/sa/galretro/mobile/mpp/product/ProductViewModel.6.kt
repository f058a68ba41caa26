/*
 * Drives a product screen through a state machine. Events such as fetching a product, adding to
 * the cart or wish list, changing a cart quantity or toggling a reminder move the model between
 * Idle, Loading, Success, Added, AddedToWishList, DiscountApplied and Error. Most moves into
 * Loading carry a Request that describes the network work to run. Results come back as further
 * events that Loading turns into a state holding the returned data. removeFromCart builds a Ktor
 * request by hand from a RequestSpec, the Endpoint base URL and stored preferences, runs it on
 * AppService's client, and maps the status or any thrown exception to error-listener calls and
 * machine events.
 */
package sa.galretro.mobile.mpp.product

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import sa.galretro.mobile.mpp.StateMachine
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.cart.CartOrderDetails
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class ProductViewModel: ViewModel<ProductState, ProductState.Event>() {
    /**
     * The machine reads this same value through initialState, so both start in Idle.
     */
    override val initialState: ProductState = ProductState.Idle

    /**
     * AppService supplies the HTTP client, the accept-version header and the error listener that
     * removeFromCart uses.
     */
    private val appService = AppService

    /**
     * Each state block lists the events it accepts, and an event with no on<> block in the current
     * state has no transition declared here. For example, Loading declares no Fetch handler, so a
     * second fetch sent while one is running has no handler in this table.
     */
    override val machine =
        StateMachine.create<ProductState, ProductState.Event, ProductState.Request> {
            initialState(initialState)
            state<ProductState.Idle> {
                // The second argument of transitionTo is the Request carried with the move into
                // Loading.
                on<ProductState.Event.Fetch> {
                     //Fetch
                    transitionTo(ProductState.Loading, ProductState.Request.Fetch(it.sku))
                }
                on<ProductState.Event.AddToCart> {
                    // From Idle, cart and wish-list actions move to Loading while the request runs,
                    // so their results are handled.
                    transitionTo(ProductState.Loading, ProductState.Request.AddToCart(it.sku,it.price,it.name,it.image,it.seller,it.qty))
                }
                on<ProductState.Event.AddToWishList> {
                    transitionTo(ProductState.Loading, ProductState.Request.AddToWishList(it.sku))
                }
            }
            // Loading only reacts to result events and picks a state that holds the returned data.
            state<ProductState.Loading> {
                on<ProductState.Event.ReceivedError> {
                    transitionTo(ProductState.Error(_error = it.cause, details =it.details))
                }
                on<ProductState.Event.ReceivedSpartProductResponse> {
                    // The safe cast gives null instead of throwing when extra is null, lacks the
                    // "sabTamaraCO" key, or holds a non-String value under it.
                    transitionTo(ProductState.Success(spartProduct = it.data ,_effect = it.effect
                        , sabTamaraCO = it.extra?.get("sabTamaraCO") as? String
                    ))
                }
                on<ProductState.Event.AddedToCart> {
                    transitionTo(ProductState.Added(cartItems = it.cartItems))
                }
                on<ProductState.Event.AddedToWishList> {
                    transitionTo(ProductState.AddedToWishList)
                }
                on<ProductState.Event.DiscountApplied> {
                    // No request is attached here, so the discount and total price come straight
                    // from the event.
                    transitionTo(ProductState.DiscountApplied(discount = it.discount,
                        totalPrice = it.totalPrice))
                }
            }
            // Success is the hub for product actions: every event here except DiscountApplied goes
            // back through Loading with a matching request.
            state<ProductState.Success> {
                on<ProductState.Event.Fetch> {

                    transitionTo(
                        ProductState.Loading
                        ,  ProductState.Request.Fetch(it.sku))
                }
                on<ProductState.Event.AddToCart> {
                    transitionTo(ProductState.Loading,  ProductState.Request.AddToCart(it.sku,it.price,it.name,it.image,it.seller,it.qty))
                }

                on<ProductState.Event.AddToWishList> {
                    transitionTo(
                        ProductState.Loading,
                        ProductState.Request.AddToWishList(it.sku))
                }
                on<ProductState.Event.ChangeInCart> {

                    transitionTo(ProductState.Loading,  ProductState.Request.ChangeInCart(it.cartItemIndex,it.quantity))
                }

                on<ProductState.Event.ReminderToggle> {

                    // The reminder request keeps the SKU, and the event's type is passed by name.
                    transitionTo(
                        ProductState.Loading,
                        ProductState.Request.Reminder(it.sku ,type = it.type)
                    )
                }

                on<ProductState.Event.DiscountApplied> {
                    transitionTo(ProductState.DiscountApplied(discount = it.discount,
                        totalPrice = it.totalPrice))
                }
            }

            // From DiscountApplied, as from Error below, a new Fetch is the only declared way out.
            state<ProductState.DiscountApplied> {
                on<ProductState.Event.Fetch> {

                    transitionTo(
                        ProductState.Loading,
                        ProductState.Request.Fetch(it.sku))
                }

            }
            state<ProductState.Error> {
                on<ProductState.Event.Fetch> {

                    transitionTo(
                        ProductState.Loading,
                        ProductState.Request.Fetch(it.sku))
                }

            }
            // Added keeps the cart items delivered by AddedToCart.
            state<ProductState.Added> {
                on<ProductState.Event.ChangeInCart> {

                    transitionTo(ProductState.Loading,  ProductState.Request.ChangeInCart(it.cartItemIndex,it.quantity))
                }
                on<ProductState.Event.CheckoutRequested> {
                    // The checkout request reads its cart items from the current state through
                    // this, not from the event.
                    transitionTo(
                        ProductState.Loading,
                        ProductState.Request.CheckOutRequested(cartItems = this.cartItems)
                    )
                }
                on<ProductState.Event.DiscountApplied> {
                    transitionTo(ProductState.DiscountApplied(discount = it.discount,
                        totalPrice = it.totalPrice))
                }

                on<ProductState.Event.AddToWishList> {
                    transitionTo(
                        ProductState.Loading,
                        ProductState.Request.AddToWishList(it.sku))
                }

            }
            // After a wish-list add, the only declared way out is adding the product to the cart.
            state<ProductState.AddedToWishList> {
                on<ProductState.Event.AddToCart> {
                    transitionTo(ProductState.Loading,  ProductState.Request.AddToCart(it.sku,it.price,it.name,it.image,it.seller,it.qty))
                }
            }

        }

    /**
     * The body is empty, so a FetchFromSpartCredentials request makes no network call and sends no
     * event here.
     */
    override fun fetchFromCredentials(request: ProductState.Request.FetchFromSpartCredentials) {

    }

    /**
     * The callback parameter is ignored, and loading is handed to fetchSingleItem with the
     * request's product identifier.
     */
    override suspend fun fetchFromSku(request: ProductState.Request.FetchFromSku, callback: ((String) -> Unit)?) {
        return fetchSingleItem(request.productIdentifier)
    }

    /**
     * Sends the removal described by RequestSpec.RemoveProductFromCart for the given cart item
     * index and reports the outcome as machine events. The request's quantity is not used here.
     */
    private suspend fun removeFromCart(request: ProductState.Request.ChangeInCart) {

        val spec = RequestSpec.RemoveProductFromCart(cartItemIndex = request.cartItemIndex)
        val builder = HttpRequestBuilder()
        builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
        builder.method = spec.method
        // The spec path is appended to the shared base URL, then each query pair is added to
        // URLBuilder's parameters, which encodes it.
        val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
        for ((name, value) in spec.query) {
            urlBuilder.parameters.append(name, value)
        }
        builder.url(urlBuilder.build())
        // Content-Type is set only when the spec has a body, so a request without a body sends no
        // JSON header.
        spec.body?.let {
            builder.header("Content-Type", "application/json")
            builder.setBody(it)
        }
        builder.header("X-Accept-Version", appService.acceptVersion)
        builder.header("X-Device-Type", "Android")
        builder.header("X-App-Version", "2.37")
        // The cart header is added only when a cart token is stored.
        PreferenceUtils.getToken("cart_token")?.let {
            builder.header("cart", it)
        }
        try {
            // A status that reaches the when below is sorted there. If the client throws a
            // ResponseException instead, the catch sorts the same codes again.
            val fetchSingleItemRequest = HttpStatement(builder, appService.client).execute()
            // Branch order matters: 401 and 503 are matched before the 403-and-up range, so a 503
            // gives MaintenanceMode rather than Unknown. A 404 falls into the range and a 400 gets
            // its own branch. Codes not listed, such as 200 or 402, reach else.
            when (fetchSingleItemRequest.status.value) {
                // A 401 goes only to the listener, as Unauthorized when the body has no parsable
                // error. No machine event is sent.
                401 -> {
                    val error = fetchSingleItemRequest.parseError() ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(error)
                }
                503 -> {
                    val error = ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    // The maintenance error reaches only the listener, and the machine gets
                    // ReceivedError with a null cause.
                    machine.transition(ProductState.Event.ReceivedError(null, false))
                }

                in 403..Int.MAX_VALUE -> {
                    appService.apiErrorListener.onApiErrorCodeReceived(fetchSingleItemRequest.status.value)
                    val error = fetchSingleItemRequest.parseError() ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    // The listener gets the Unknown fallback, but the machine event gets the raw
                    // parse result, which may be null.
                    machine.transition(ProductState.Event.ReceivedError(fetchSingleItemRequest.parseError(), false))
                }
                400 -> {
                    val error = fetchSingleItemRequest.parseError()
                    // A 3-D Secure check is reported with its own error type
                    if (error?.error?.code == "ThreeDSCheckNeededError") {
                        val threeDSError = ErrorResponse(BaseError(message = error?.error?.message, type = BaseError.Type.ThreeDSCheckNeeded))
                        machine.transition(ProductState.Event.ReceivedError(threeDSError, false))
                    } else {
                        machine.transition(ProductState.Event.ReceivedError(error, false))
                    }
                }
                else -> {
                    // The remaining statuses are read again as an HttpResponse through body().
                    // Only a 200 is then decoded as CartOrderDetails.
                    val res: HttpResponse = fetchSingleItemRequest.call.body()
                    if (res.status == HttpStatusCode.OK) {
                        val cartItems: CartOrderDetails = res.call.body()
                        // Reports the size of the returned cart details. The early return skips
                        // the event below, which reports 0 for any other status in this branch.
                        machine.transition(ProductState.Event.RemovedFromCart(cartItems.size))
                        return
                    }
                    machine.transition(ProductState.Event.RemovedFromCart(0))
                }
            }
        } catch (error: Throwable) {
            error.printStackTrace()
            // ResponseException statuses follow the branches above. An exception whose status is
            // not listed, such as 402, leads to no listener call and no event.
            when (error) {
                is ResponseException -> {

                    when (error.response.status.value) {
                        // Unlike the 401 branch in the try, this one also passes the numeric code
                        // to the listener before the error.
                        401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(error.response.status.value) //return code
                            val errorResponse = error.response.parseError()?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            return
                        }
                        503 -> {
                            val errorResponse = ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            machine.transition(ProductState.Event.ReceivedError(null, false))
                        }

                        in 403..Int.MAX_VALUE-> {
                            appService.apiErrorListener.onApiErrorCodeReceived(error.response.status.value) //return code
                            val errorResponse = error.response.parseError()?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
                            appService.apiErrorListener.onApiErrorReceived(errorResponse)
                            // As above, the listener gets the Unknown fallback while the machine
                            // gets the raw parse result.
                            machine.transition(ProductState.Event.ReceivedError(error.response.parseError(), false))
                            return
                        }
                        400 -> {
                            val errorResponse = error.response.parseError()
                            // A 3-D Secure check is reported with its own error type
                            if (errorResponse?.error?.code == "ThreeDSCheckNeededError") {
                                val threeDSError = ErrorResponse(BaseError(message = errorResponse?.error?.message, type = BaseError.Type.ThreeDSCheckNeeded))
                                machine.transition(ProductState.Event.ReceivedError(threeDSError, false))
                            } else {
                                machine.transition(ProductState.Event.ReceivedError(errorResponse, false))
                            }
                            return
                        }
                    }
                }
                else -> {
                    // A Network error goes to the listener only when the throwable has a message.
                    // The machine receives ReceivedError with a null cause either way.
                    if (error.message != null) {
                        val errorResponse = ErrorResponse(BaseError(type = BaseError.Type.Network))
                        appService.apiErrorListener.onApiErrorReceived(errorResponse)
                    }
                    machine.transition(ProductState.Event.ReceivedError(null, false))
                }
            }
        }
    }
}
