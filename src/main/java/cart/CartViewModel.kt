/*
 * Turns the request held by each new cart state into HTTP calls and feeds the answers back to the
 * machine as events. handleState launches answer in a coroutine under parentJob, and answer
 * branches on the request type. Every network step goes through call, which builds the URL and
 * headers from a RequestSpec and decodes the body as T; an error status or thrown
 * ResponseException goes to failed, which informs apiErrorListener before the event. Requests with
 * several steps chain these calls and stop at the first null, so a later step runs only when the
 * earlier ones succeeded. setDeliveryType writes selectedDeliveryMethodId straight into
 * machine.state.
 */
package cart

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
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import more.digitalwallet.DigitalWalletBalanceResponse
import more.loyalty.LoyaltyCurrentTierResponse
import more.settings.addresses.AddressesResponse
import more.settings.addresses.addOrEditAddress.GUEST_USER_ADDRESS_ID
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.api.repo.UserRepository
import sa.galretro.mobile.mpp.cart.CartOrderDetails
import sa.galretro.mobile.mpp.cart.CartSizeResponse
import sa.galretro.mobile.mpp.cart.CartState
import sa.galretro.mobile.mpp.cart.CartState.Event
import sa.galretro.mobile.mpp.cart.CartState.Request
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.more.loyalty.LoyaltyPointsResponse
import sa.galretro.mobile.mpp.more.rewards.RegisterAnnexBody
import sa.galretro.mobile.mpp.orders.DeliveryType
import sa.galretro.mobile.mpp.orders.OrderDetails
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Answers each CartState.Request with the cart, checkout and payment endpoints and reports every
 * outcome to the state machine as an Event; a failure comes back as ReceivedError for the same
 * request. It is singleton-scoped, so every screen that sends it events reaches the same cart.
 */
class CartViewModel(
    private val appService: AppService,
    private val userRepository: UserRepository?
) : ViewModel<CartState, Event>(CartState()) {

    /**
     * Builds the model without a UserRepository, so FetchCartData then fetches no profile details,
     * because userRepository?. calls nothing when it is null.
     */
    constructor(appService: AppService) : this(appService, null)

    override fun handleState(newState: CartState) {
        // A state with no pending request needs no network work.
        val request = newState.request ?: return
        // Each request gets its own coroutine, so requests can overlap, and answer works on the
        // state as it was when this request was set.
        coroutineScope().launch(parentJob) { answer(request, newState) }
    }

    private suspend fun answer(request: Request, state: CartState) {
        when (request) {
            Request.FetchCartSize -> call<CartSizeResponse>(RequestSpec.GetCartSize, request)?.let {
                machine.transition(Event.ReceivedCartSize(it.size))
            }
            is Request.FetchCartDetails -> {
                // Asked for delivery with a method chosen, the delivery method is updated first. A
                // failed update ends the request without reloading the details.
                if (request.forDelivery && state.selectedDeliveryMethod != null) {
                    val methodId = DeliveryMethodId(state.selectedDeliveryMethod.id, state.addressId, DeliveryType.Delivery)
                    call<CartOrderDetails>(RequestSpec.UpdateDeliveryMethods(methodId), request) ?: return
                }
                fetchCartDetails(request)
            }
            Request.FetchCartData -> {
                // If the cart details fail, nothing else is loaded, and a guest stops after the
                // details.
                fetchCartDetails(request) ?: return
                if (PreferenceUtils.isGuestUser()) return
                // The four calls run one after another, and a failure reports its own
                // ReceivedError without stopping the next call.
                call<AddressesResponse>(RequestSpec.GetUserAddresses, request)?.let {
                    machine.transition(Event.FetchedUserAddresses(it.addresses))
                }
                call<DigitalWalletBalanceResponse>(RequestSpec.GetDigitalWalletBalance, request)?.let {
                    machine.transition(Event.ReceivedDigitalWalletBalance(it.digitalWalletBalance))
                }
                call<LoyaltyPointsResponse>(RequestSpec.GetLoyaltyPoints, request)?.let {
                    machine.transition(Event.ReceivedLoyaltyPoints(it.loyaltyPointsBalance))
                }
                call<LoyaltyCurrentTierResponse>(RequestSpec.GetLoyaltyTier, request)?.let {
                    machine.transition(Event.FetchedLoyaltyTier(it))
                }
                // Profile details come back through the repository's callback rather than through
                // call, so their failures never reach failed.
                userRepository?.getProfileDetails { machine.transition(Event.FetchedUserData(it)) }
            }
            Request.FetchUserAddresses -> call<AddressesResponse>(RequestSpec.GetUserAddresses, request)?.let {
                machine.transition(Event.FetchedUserAddresses(it.addresses))
            }
            Request.FetchDeliveryMethods -> call<List<DeliveryMethod>>(RequestSpec.GetDeliveryOptions, request)?.let {
                machine.transition(Event.FetchedDeliveryMethods(it))
            }
            is Request.SetDeliveryType -> setDeliveryType(request, request, state)
            is Request.SetDeliveryAndApplyDigitalWallet -> {
                // A bundled delivery type is set first, and a null result from any failed step in
                // setDeliveryType stops before the wallet is applied.
                request.setDeliveryType?.let { setDeliveryType(it, request, state) ?: return }
                call<CartOrderDetails>(RequestSpec.ApplyDigitalWallet, request)?.let {
                    // true matches the flag that ApplyDiscount sends when the discount type is
                    // DigitalWallet.
                    machine.transition(Event.AppliedDiscount(it, true))
                }
            }
            Request.FetchPaymentOptions -> call<List<PaymentOption>>(RequestSpec.GetPaymentOptions, request)?.let {
                machine.transition(Event.FetchedPaymentOptions(it))
            }
            is Request.SetTamaraType -> {
                val spec = RequestSpec.SetTamara(TamaraRequest(request.paymentModeName, request.installmentsAmount))
                call<TamaraResponse>(spec, request)?.let { machine.transition(Event.AppliedTamara(it)) }
            }
            // The decoded answer only marks success and its content is unused. The 3-D Secure case
            // arrives through failed instead.
            Request.SubmitOrder -> call<CartSizeResponse>(RequestSpec.SubmitOrder, request)?.let {
                machine.transition(Event.SubmittedOrder)
            }
            is Request.CheckOrderSuccess -> call<OrderDetails>(RequestSpec.GetOrderIDFromCart(request.cartId ?: ""), request)?.let {
                machine.transition(Event.CreatedOrder(it))
            }
            is Request.RemoveProductFromCart -> call<CartOrderDetails>(RequestSpec.RemoveProductFromCart(request.entryNumber), request)?.let {
                // A removal that leaves a cart of size 0 reports ReceivedEmptyCart instead of
                // RemovedProduct, the same rule that fetchCartDetails applies.
                machine.transition(if (it.size == 0) Event.ReceivedEmptyCart else Event.RemovedProduct(it))
            }
            is Request.RemoveBundleFromCart -> call<CartOrderDetails>(RequestSpec.RemoveBundleFromCart(request.groupNumber), request)?.let {
                machine.transition(if (it.size == 0) Event.ReceivedEmptyCart else Event.RemovedBundle(it))
            }
            is Request.UpdateProductAmount -> call<CartOrderDetails>(RequestSpec.UpdateCart(request.updateProductsBody), request)?.let { details ->
                // The server lowers a quantity that the stock cannot cover.
                val entry = details.orderedGroupsProducts.flatMap { it.orderedProducts }
                    .firstOrNull { it.entryNumber == request.updateProductsBody.entryNumber }
                // Example: asking for 5 when the returned entry holds 3 gives 3 < 5, so the flag
                // is true. An entry missing from the answer counts as 0 and also sets the flag.
                val wasLowerQuantityAdded = (entry?.amount ?: 0) < request.updateProductsBody.quantity
                machine.transition(Event.UpdatedProductQuantity(details, wasLowerQuantityAdded))
            }
            Request.StartLowerQuantityNotificationTimer -> {
                // Suspends only this request's coroutine for 3000 ms before reporting that the
                // timer ended.
                delay(LOWER_QUANTITY_NOTIFICATION_MILLIS)
                machine.transition(Event.LowerQuantityNotificationTimerEnded)
            }
            is Request.ApplyDiscount -> {
                // The when is exhaustive over DiscountType, so a new type must be mapped here
                // before the code compiles. Both Qitaf types send qitafBody, gift and coupon share
                // ApplyDiscount, and the wallet spec takes no argument.
                val spec = when (request.discountType) {
                    DiscountType.Loyalty -> RequestSpec.ApplyLoyaltyPoints(ApplyDiscountBody(request.code))
                    DiscountType.DigitalWallet -> RequestSpec.ApplyDigitalWallet
                    DiscountType.QitafPhoneNumber, DiscountType.QitafOtp -> RequestSpec.ApplyQitaf(request.qitafBody)
                    DiscountType.Merit -> RequestSpec.ApplyMerit(ApplyDiscountBody(request.code))
                    DiscountType.Gift, DiscountType.Coupon -> RequestSpec.ApplyDiscount(ApplyDiscountBody(request.code))
                }
                call<CartOrderDetails>(spec, request)?.let {
                    machine.transition(Event.AppliedDiscount(it, request.discountType == DiscountType.DigitalWallet))
                }
            }
            is Request.RemoveDiscount -> {
                // Removal groups the types differently from applying them: coupon and merit share
                // RemoveDiscount, and both Qitaf types share RemoveQitaf.
                val spec = when (request.discountType) {
                    DiscountType.Gift -> RequestSpec.RemoveGifts
                    DiscountType.Loyalty -> RequestSpec.RemoveLoyalty
                    DiscountType.QitafOtp, DiscountType.QitafPhoneNumber -> RequestSpec.RemoveQitaf
                    DiscountType.DigitalWallet -> RequestSpec.RemoveDigitalWallet
                    DiscountType.Coupon, DiscountType.Merit -> RequestSpec.RemoveDiscount
                }
                call<CartOrderDetails>(spec, request)?.let {
                    machine.transition(Event.RemovedDiscount(it, request.discountType == DiscountType.DigitalWallet))
                }
            }
            is Request.ApplyGiftCard -> call<CartOrderDetails>(RequestSpec.ApplyGiftCard(GiftCardRequest(request.cardNumber, request.cardPin)), request)?.let {
                // Gift cards use AppliedDiscount's default for the wallet flag.
                machine.transition(Event.AppliedDiscount(it))
            }
            is Request.ApplyMerit -> call<CartOrderDetails>(RequestSpec.ApplyMerit(ApplyDiscountBody(request.code)), request)?.let {
                machine.transition(Event.AppliedMeritCard(it))
            }
            is Request.RemoveMerit -> call<CartOrderDetails>(RequestSpec.RemoveMerit(request.code), request)?.let {
                machine.transition(Event.RemovedMeritCard(it))
            }
            is Request.SendQitafOtp -> call<CartSizeResponse>(RequestSpec.SetQitafPhoneNumber(SetQitafPhoneBody(request.phoneNumber)), request)?.let {
                // Only success matters here, and the decoded body is ignored.
                machine.transition(Event.SentQitafOtp)
            }
            is Request.SetPayByInstallments -> call<CartOrderDetails>(RequestSpec.SetInstallments(SetInstallmentBody(request.installment.numberOfMonths)), request)?.let {
                // Setting and removing installments both end in UpdatedPaymentMethod, and the
                // returned details are discarded.
                machine.transition(Event.UpdatedPaymentMethod)
            }
            Request.RemovePayByInstallments -> call<CartOrderDetails>(RequestSpec.DeleteInstallments, request)?.let {
                machine.transition(Event.UpdatedPaymentMethod)
            }
            Request.RegisterUserToAnnex -> {
                val profile = state.profile
                // Registering needs the profile from the state. Without it, ReceivedError is sent
                // with a null error and no call is made.
                if (profile == null) {
                    machine.transition(Event.ReceivedError(request, null))
                    return
                }
                call<LoyaltyCurrentTierResponse>(RequestSpec.RegisterAnnexUser(RegisterAnnexBody(profile, true)), request)?.let {
                    // The tier answer is unused, and on success only the profile's customerId is
                    // reported.
                    machine.transition(Event.UpdatedUserProfile(profile.customerId))
                }
            }
        }
    }

    // A guest's address (GUEST_USER_ADDRESS_ID) is the one attached to the cart: no id is sent for it.
    private val CartState.addressId get() = selectedUserAddress?.id?.takeIf { it != GUEST_USER_ADDRESS_ID }

    private suspend fun fetchCartDetails(request: Request): CartOrderDetails? {
        // Returns null on failure so that callers can end their chain of steps.
        val details = call<CartOrderDetails>(RequestSpec.GetCartInfo, request) ?: return null
        // A cart of size 0 reports ReceivedEmptyCart instead of its details.
        machine.transition(if (details.size == 0) Event.ReceivedEmptyCart else Event.FetchedCartDetails(details, details.size))
        return details
    }

    // Sends the delivery choice of the state (the selected method and address, pick-up for a cart
    // with nothing to deliver) and keeps it in selectedDeliveryMethodId.
    private suspend fun setDeliveryType(setDeliveryType: Request.SetDeliveryType, request: Request, state: CartState): Unit? {
        // True when any product lacks a deliveryId, or when no details exist yet. Example: two
        // products that both have deliveryIds give PickUp, and an empty product list gives PickUp
        // too.
        val hasDelivery = state.details?.orderedGroupsProducts?.flatMap { it.orderedProducts }?.any { it.deliveryId == null } ?: true
        val methodId = DeliveryMethodId(
            state.selectedDeliveryMethod?.id,
            state.addressId,
            if (hasDelivery) DeliveryType.Delivery else DeliveryType.PickUp
        )
        call<CartOrderDetails>(RequestSpec.UpdateShipping(methodId), request) ?: return null
        // The id is stored only after the server accepted it, and it is written directly rather
        // than through an event.
        machine.state.selectedDeliveryMethodId = methodId
        // A failed reload returns null before SetDeliveryType is reported, which also stops
        // SetDeliveryAndApplyDigitalWallet.
        if (setDeliveryType.shouldFetchDetails) fetchCartDetails(request) ?: return null
        machine.transition(Event.SetDeliveryType(setDeliveryType.shouldFetchDeliveryMethods))
        // Unit instead of null tells callers that every step succeeded.
        return Unit
    }

    /**
     * Sends the spec and decodes its answer. Any failure is reported as ReceivedError for the
     * request, except the 3-D Secure answer to SubmitOrder, which brings the page to open; either
     * way null is returned.
     */
    private suspend inline fun <reified T> call(spec: RequestSpec, request: Request): T? {
        val builder = HttpRequestBuilder().apply {
            header("Accept-Language", PreferenceUtils.getCurrentLanguage())
            method = spec.method
            // The spec's path is appended to the current endpoint URL, and each query pair is
            // added as a parameter.
            val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
            spec.query.forEach { (key, value) -> urlBuilder.parameters.append(key, value) }
            url(urlBuilder.build())
            // Content-Type is set only when the spec has a body.
            spec.body?.let {
                header("Content-Type", "application/json")
                setBody(it)
            }
            header("X-Accept-Version", appService.acceptVersion)
            header("X-Device-Type", "Android")
            header("X-App-Version", "2.37")
            // The cart header is sent only while a cart_token is stored.
            PreferenceUtils.getToken("cart_token")?.let { header("cart", it) }
        }
        return try {
            val response = HttpStatement(builder, appService.client).execute()
            // A status of 400 or more goes to failed even when the client does not throw. The
            // ResponseException branch covers a client that throws for such a status itself.
            if (response.status.value >= 400) {
                failed(response, request)
                null
            } else response.body<T>()
        } catch (e: ResponseException) {
            failed(e.response, request)
            null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Covers other failures, such as a failed connection or a body that does not decode as
            // T. The listener hears a Network error only when the throwable has a message, but
            // ReceivedError is sent either way.
            e.printStackTrace()
            if (e.message != null)
                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(error = BaseError(type = BaseError.Type.Network)))
            machine.transition(Event.ReceivedError(request, null))
            null
        }
    }

    private suspend fun failed(response: HttpResponse, request: Request) {
        val status = response.status.value
        // The body is parsed once and reused by every branch.
        val error = parseError(response)
        when {
            // Reports the parsed error, or an Unauthorized one when nothing parses.
            status == 401 -> {
                appService.apiErrorListener.onApiErrorReceived(error ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized)))
                machine.transition(Event.ReceivedError(request, error))
                return
            }
            // Sends ReceivedError without the parsed error.
            status == 503 -> {
                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode)))
                machine.transition(Event.ReceivedError(request, null))
                return
            }
            // Every status from 403 up except 503 informs the listener and then falls through to
            // ReceivedError below. Because the branches are tried in order, the 3-D Secure check
            // is reached only for statuses under 403 other than 401, such as 400.
            status >= 403 -> {
                appService.apiErrorListener.onApiErrorCodeReceived(status)
                appService.apiErrorListener.onApiErrorReceived(error ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown)))
            }
            // Only SubmitOrder turns this error code into Received3DSCheckURL, taking the URL from
            // the error message.
            error?.error?.code == "ThreeDSCheckNeededError" && request == Request.SubmitOrder -> {
                machine.transition(Event.Received3DSCheckURL(error.error?.message ?: ""))
                return
            }
        }
        // Reached by the 403-and-up branch and by any status that no branch matches.
        machine.transition(Event.ReceivedError(request, error))
    }

    companion object {
        private const val LOWER_QUANTITY_NOTIFICATION_MILLIS = 3000L
    }
}
