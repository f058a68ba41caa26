/*
 * Drives a category screen through a lazily built state machine and sends a request that removes a
 * product notification subscription. Each state block maps incoming event classes to the next
 * state, and error events from most states lead to React, which keeps the state the error arose
 * in. unsubscribeFromNotifications builds a Ktor request by hand from a RequestSpec and sends it
 * through the injected AppService client. It reports failures by HTTP status to the service's
 * error listener and then feeds either ReceivedError or NotificationChanged back into the same
 * machine. When no AppService is bound, the call does nothing at all.
 */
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
import product.InterestsRepository
import product.api.NotificationType
import product.api.RemoveNotificationBody
import sa.galretro.mobile.mpp.StateMachine
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Shorthand for the Action1 type over this screen's event and state types, with Nothing? as the
 * middle type argument.
 */
internal typealias Action = Action1<CategoryInnerState.Event, Nothing?, CategoryInnerState>

class CategoryInnerViewModel : ViewModel<CategoryInnerState, CategoryInnerState.Event>() {
    companion object {
        /**
         * The elvis operator guards against a null simple name, which Kotlin reports for anonymous
         * classes, so the key always ends in ".main".
         */
        private val KEY = (CategoryInnerState::class.simpleName ?: "") + ".main"
    }

    // Built once, on first access, because of lazy. Each transition lambda receives the event,
    // with the current state as this, and returns the next state; returning this keeps the machine
    // where it is.
    override val machine: StateMachine<CategoryInnerState, CategoryInnerState.Event> by lazy {
        this.invoke {
            state<CategoryInnerState.Empty> {
                // Load leaves Empty unchanged.
                transition(CategoryInnerState.Event.Load::class) { event ->
                    this
                }
                transition(CategoryInnerState.Event.LoadProducts::class) {

                }
                // The new Loaded state is built from the event, its selectedAttributes are logged,
                // and run hands that same state back as the result.
                transition(CategoryInnerState.Event.LoadedProducts::class) { event ->
                    CategoryInnerState.Loaded(event).run {
                        Console.log(javaClass.simpleName + "  selectedAttributes  $selectedAttributes")
                        this
                    }
                }
                // AddAllProductsToCart moves Empty, Initial and Loaded alike into LoadingProduct.
                transition(CategoryInnerState.Event.AddAllProductsToCart::class) {
                    CategoryInnerState.LoadingProduct
                }
                transition(CategoryInnerState.Event.ReceivedCategoryResult::class) {

                }
                // React wraps the error event together with the state it came from, here Empty.
                transition(CategoryInnerState.Event.ReceivedError::class) {
                    CategoryInnerState.React(it, this)
                }
                onEntered {

                }
                onExited {

                }
            }
            state<CategoryInnerState.Initial> {
                transition(CategoryInnerState.Event.Load::class) {
                    this
                }
                transition(CategoryInnerState.Event.LoadProducts::class) {

                }
                transition(CategoryInnerState.Event.LoadedProducts::class) { event ->
                    CategoryInnerState.Loaded(event).run {
                        Console.log(javaClass.simpleName + "  selectedAttributes  $selectedAttributes")
                        this
                    }
                }
                transition(CategoryInnerState.Event.AddAllProductsToCart::class) {
                    CategoryInnerState.LoadingProduct
                }
                transition(CategoryInnerState.Event.ReceivedCategoryResult::class) {

                }
                transition(CategoryInnerState.Event.LoadingMoreProducts::class) {

                }
                transition(CategoryInnerState.Event.ReceivedMoreProducts::class) {

                }
                transition(CategoryInnerState.Event.ReceivedNoMoreProduct::class) {

                }
                transition(CategoryInnerState.Event.ReceivedError::class) {
                    CategoryInnerState.React(it, this)
                }
                // The new ProductsWithToken state is built from the prevState that the event
                // carries.
                transition(CategoryInnerState.Event.ProductsWithTokenList::class) { event ->
                    CategoryInnerState.ProductsWithToken(event.prevState)
                }
                onEntered {

                }
                onExited {

                }
            }
            state<CategoryInnerState.Loaded> {
                transition(CategoryInnerState.Event.Load::class) {

                }
                transition(CategoryInnerState.Event.LoadProducts::class) {

                }
                transition(CategoryInnerState.Event.LoadedProducts::class) { event ->
                    CategoryInnerState.Loaded(event).run {
                        Console.log(javaClass.simpleName + "  selectedAttributes  $selectedAttributes")
                        this
                    }
                }
                transition(CategoryInnerState.Event.AddAllProductsToCart::class) {
                    CategoryInnerState.LoadingProduct
                }
                transition(CategoryInnerState.Event.ReceivedCategoryResult::class) {

                }
                transition(CategoryInnerState.Event.LoadingMoreProducts::class) {

                }
                transition(CategoryInnerState.Event.ReceivedMoreProducts::class) {

                }
                // Running out of products while already Loaded keeps the current Loaded state as
                // it is.
                transition(CategoryInnerState.Event.ReceivedNoMoreProduct::class) {
                    this
                }
                transition(CategoryInnerState.Event.ReceivedError::class) {
                    CategoryInnerState.React(it, this)
                }
                onEntered {

                }
                onExited {

                }
            }
            state<CategoryInnerState.ReplenishmentList> {
                transition(CategoryInnerState.Event.Load::class) {
                    // Leaving the replenishment list on Load rebuilds Initial from its products,
                    // product details, filters, applied filters and sort options, passed in that
                    // order.
                    CategoryInnerState.Initial(
                        this.products,
                        this.productsWithDetails,
                        this.filters,
                        this.appliedFilters,
                        this.sortOptions
                    )
                }
                // The tab is copied from the event, so the tab in the new state is whatever the
                // event reported.
                transition(CategoryInnerState.Event.CurrentTab::class) { event ->
                    CategoryInnerState.CurrentTab(event.currentTab)
                }

            }
            // In React only a tab change or a further error is accepted; a further error wraps the
            // current React as its previous state, so errors can nest.
            state<CategoryInnerState.React> {
                transition(CategoryInnerState.Event.CurrentTab::class) { event ->
                    CategoryInnerState.CurrentTab(event.currentTab)
                }
                transition(CategoryInnerState.Event.ReceivedError::class) {
                    CategoryInnerState.React(it, this)
                }
                onEntered {

                }
                onExited {

                }
            }

            state<CategoryInnerState.ProductsWithToken> {
                // Load here reads prevState from the event, the same way ProductsWithTokenList
                // does below.
                transition(CategoryInnerState.Event.Load::class) { event ->
                    CategoryInnerState.ProductsWithToken(event.prevState)
                }
                transition(CategoryInnerState.Event.ProductsWithTokenList::class) { event ->
                    CategoryInnerState.ProductsWithToken(event.prevState)
                }
            }

            state<CategoryInnerState.LoadingProduct> {
                // A repeated LoadingProduct event keeps the existing loading state instead of
                // creating a new one.
                transition(CategoryInnerState.Event.LoadingProduct::class) {
                    this
                }
                transition(CategoryInnerState.Event.ReceivedError::class) {
                    CategoryInnerState.React(it, this)
                }
                transition(CategoryInnerState.Event.LoadedProducts::class) {
                    CategoryInnerState.Loaded(it)
                }
                onEntered {

                }
                onExited {

                }
            }
            // Paging results from this state all return to Loaded, while repeated loading events
            // leave the state unchanged.
            state<CategoryInnerState.LoadingMoreProducts> {
                transition(CategoryInnerState.Event.LoadingMoreProducts::class) {
                    this
                }
                transition(CategoryInnerState.Event.LoadProducts::class) {
                    this
                }
                transition(CategoryInnerState.Event.LoadedProducts::class) { event ->
                    CategoryInnerState.Loaded(event)
                }
                transition(CategoryInnerState.Event.ReceivedMoreProducts::class) {
                    CategoryInnerState.Loaded(CategoryInnerState.Event.LoadedProducts(this != null))
                }
                // With no more products, Loaded is built from a LoadedProducts event constructed
                // with false.
                transition(CategoryInnerState.Event.ReceivedNoMoreProduct::class) {
                    CategoryInnerState.Loaded(CategoryInnerState.Event.LoadedProducts(false))
                }
                transition(CategoryInnerState.Event.ReceivedError::class) {
                    CategoryInnerState.React(it, this)
                }
                onEntered {

                }
                onExited {

                }
            }
            state<CategoryInnerState.NotifyList> {
                transition(CategoryInnerState.Event.Load::class) {

                }

            }
        }

    }

    // instanceOrNull yields null when Kodein has no binding, which is why every use of the service
    // is null-guarded.
    private val appService: AppService? by kodein.instanceOrNull()

    // Optional as well; the local removal step on success is skipped when no repository is bound.
    private val interestsRepository: InterestsRepository? by kodein.instanceOrNull()

    // Sends the RemoveNotifyMe request for one product and notification type, then signals the
    // outcome to the machine: NotificationChanged on success, ReceivedError on most failures, and
    // nothing for 401.
    private suspend fun unsubscribeFromNotifications(
        productId: String,
        notificationType: NotificationType,
    ) {
        appService?.let { appService ->
            val body = RemoveNotificationBody(productId, notificationType)
            val spec: RequestSpec = RequestSpec.RemoveNotifyMe(body)
            val builder = HttpRequestBuilder()
            // Sends the language stored in preferences, so the response matches the user's chosen
            // locale.
            builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
            builder.method = spec.method
            val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
            for ((name, value) in spec.query) {
                urlBuilder.parameters.append(name, value)
            }
            builder.url(urlBuilder.build())
            val requestBody = spec.body
            // The JSON content type is declared only when the spec carries a body, so a bodiless
            // request sends no Content-Type.
            if (requestBody != null) {
                builder.header("Content-Type", "application/json")
                builder.setBody(requestBody)
            }
            builder.header("X-Accept-Version", appService.acceptVersion)
            builder.header("X-Device-Type", "Android")
            builder.header("X-App-Version", "2.37")
            // The cart header is added only when a cart token has been stored.
            val token = PreferenceUtils.getToken("cart_token")
            if (token != null) {
                builder.header("cart", token)
            }
            try {
                // Non-success statuses are handled by the value checks below, and any
                // ResponseException thrown by the client is mapped again in the catch block.
                val response = HttpStatement(builder, appService.client).execute()

                // A 401 reports the parsed error, or Unauthorized when none can be parsed, and
                // returns without sending any event, so the machine stays where it is.
                if (response.status.value == 401) {
                    appService.apiErrorListener.onApiErrorReceived(
                        response.parseError() ?: ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Unauthorized
                            )
                        )
                    )
                    return@let
                }
                // A 503 is checked before the 403-and-above branch; otherwise that branch would
                // catch it and report it as an Unknown error.
                if (response.status.value == 503) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                    )
                    machine.transition(CategoryInnerState.Event.ReceivedError)
                    return@let
                }
                // Every status from 403 upward, apart from 503, reports its numeric code and then
                // the parsed error, falling back to Unknown. For example, a 404 reports code 404
                // and then ReceivedError.
                if (response.status.value >= 403) {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(
                        response.parseError() ?: ErrorResponse(
                            BaseError(
                                type = BaseError.Type.Unknown
                            )
                        )
                    )
                    response.parseError()
                    machine.transition(CategoryInnerState.Event.ReceivedError)
                    return@let
                }
                // A 400 is forwarded to the listener only when its error code is
                // ThreeDSCheckNeededError; any other 400 only sends ReceivedError.
                if (response.status.value == 400) {
                    val error = response.parseError()?.error

                    if (error != null && error.code == "ThreeDSCheckNeededError") {
                        appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                            BaseError(
                                message = error.message,
                                type = BaseError.Type.ThreeDSCheckNeeded
                            )
                        ))
                    }
                    machine.transition(CategoryInnerState.Event.ReceivedError)
                    return@let
                }

                val info: HttpResponse = response.body()
                // On success the product is also removed from the local interests repository,
                // keeping it consistent with the server.
                interestsRepository?.removeInterestedProduct(productId)


                // Signals the machine that the subscription changed.
                machine.transition(CategoryInnerState.Event.NotificationChanged)
            } catch (cause: Throwable) {

                // The stack trace is printed for every failure before it is mapped to an error
                // type.
                cause.printStackTrace()

                // Statuses carried by a ResponseException are mapped like the checks above. In
                // Kotlin's when, the first matching branch wins, so 503 is taken before the
                // 403-to-Int.MAX_VALUE range.
                when (cause) {
                    is ResponseException -> when (cause.response.status.value) {
                        // As in the success path, a 401 returns early and sends no ReceivedError,
                        // but here it also reports the numeric code.
                        401 -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(cause.response.status.value)
                            appService.apiErrorListener.onApiErrorReceived(
                                cause.response.parseError() ?: ErrorResponse(
                                    BaseError(
                                        type = BaseError.Type.Unauthorized
                                    )
                                )
                            )
                            return@let
                        }
                        // Maintenance mode is reported, and execution then falls through to the
                        // ReceivedError transition below.
                        503 -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
                            )
                        }

                        in 403..Int.MAX_VALUE -> {
                            appService.apiErrorListener.onApiErrorCodeReceived(cause.response.status.value)
                            appService.apiErrorListener.onApiErrorReceived(
                                cause.response.parseError() ?: ErrorResponse(
                                    BaseError(
                                        type = BaseError.Type.Unknown
                                    )
                                )
                            )
                            cause.response.parseError()
                        }

                        // Only ThreeDSCheckNeededError is forwarded; any other 400 error code just
                        // reaches ReceivedError.
                        400 -> {
                            val error = cause.response.parseError()?.error

                            if (error != null) when (error.code) {
                                "ThreeDSCheckNeededError" -> {
                                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                                        BaseError(
                                            message = error.message,
                                            type = BaseError.Type.ThreeDSCheckNeeded
                                        )
                                    ))

                                }
                                else -> null
                            }
                        }

                        else -> return@let

                    }

                    else -> {
                        // A failure without a response is reported as a Network error, but only if
                        // it carries a message; ReceivedError is sent either way.
                        if (cause.message != null) {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(BaseError(type = BaseError.Type.Network))
                            )
                        }
                    }
                }

                // Reached for 503, for 400, for 403 and above, and for failures without a
                // response. 401 and any other status returned earlier without an event.
                machine.transition(CategoryInnerState.Event.ReceivedError)

                return@let
            }
        }
    }

}
