/*
 * Drives CartViewModel end to end against a local backend started by the BackendRule, checking
 * totals, discounts, delivery, payment and guest checkout. Each test logs in or stays a guest,
 * fills the cart through direct add-to-cart requests, then sends events to the view model and
 * waits on the main thread until the state shows the work is done. Commands from every state
 * update are collected in order, so tests read the last one to learn what the screen was told. The
 * card payment helper also walks through the gateway and the verification page that the app would
 * show.
 */
package cart

import guestLogin.GuestLoginState
import io.ktor.client.call.body
import kotlinx.coroutines.runBlocking
import more.settings.addPaymentCard.CreditCard
import more.settings.addresses.addOrEditAddress.NewAddressModel
import more.settings.paymentCards.PaymentCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import orders.OrderState
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import sa.galretro.mobile.mpp.StateListener
import sa.galretro.mobile.mpp.api.PayFortApi
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.repo.UserRepository
import sa.galretro.mobile.mpp.cart.AddToCartRequest
import sa.galretro.mobile.mpp.cart.CartSizeResponse
import sa.galretro.mobile.mpp.cart.CartState
import sa.galretro.mobile.mpp.cart.CartState.CartScreenState
import sa.galretro.mobile.mpp.cart.CartState.Command
import sa.galretro.mobile.mpp.cart.CartState.Event
import sa.galretro.mobile.mpp.guestLogin.GuestLoginViewModel
import sa.galretro.mobile.mpp.orders.OrdersViewModel
import sa.galretro.mobile.mpp.product.ProductState
import sa.galretro.mobile.mpp.product.ProductViewModel
import sa.galretro.mobile.data.FavoritesDatabase
import sa.galretro.mobile.data.FavoritesRepositoryImpl
import sa.galretro.mobile.data.InterestsDatabase
import sa.galretro.mobile.data.InterestsRepositoryImpl
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.awaitMain
import java.net.URL
import sa.galretro.mobile.testing.logIn
import sa.galretro.mobile.testing.appService
import sa.galretro.mobile.testing.send

@RunWith(RobolectricTestRunner::class)
class CartViewModelTest {

    /**
     * The rule's backend is also read directly, for one-time codes, issued gift cards, users and
     * orders.
     */
    @get:Rule
    val server = BackendRule()

    private val appService = appService()
    /**
     * The cart and its user repository use the same appService that logIn and add send through.
     */
    private val cart = CartViewModel(appService, UserRepository(appService))
    private val commands = mutableListOf<Command>()

    init {
        cart.addListener(object : StateListener<CartState, Event> {
            override fun onStateUpdated(oldState: CartState?, newState: CartState) {
                // Every update that carries a command appends it, so commands.last() is the latest
                // one the screen would act on.
                newState.command?.let { commands += it }
            }
        })
    }

    /**
     * Getters rather than stored values: the machine replaces its state on each change, so every
     * read must go back to it. price throws while details is still null.
     */
    private val state get() = cart.machine.state
    private val price get() = state.details!!.summary.price

    // As the product screens do: a guest keeps the cart code that the first addition gives.
    private fun add(id: String, amount: Int, storeId: String? = null) {
        // The item goes straight to the backend, and the cart view model is not told of it.
        val size: CartSizeResponse = runBlocking { appService.send(RequestSpec.AddToCart(AddToCartRequest(id, amount, storeId))).body() }
        if (PreferenceUtils.isGuestUser()) PreferenceUtils.setToken("cart_token", size.cartCode)
    }

    private fun logIn() {
        logIn(appService, "sara@example.com", "secret123")
    }

    private fun addAddress(spec: (NewAddressModel) -> RequestSpec) {
        appService.send(spec(NewAddressModel("Sara", "Saleh", "King Fahd Road 10", isDefault = true)))
        cart.transition(Event.AddedNewAddress)
        // Waits until the new address is selected and the delivery-type update it sets off has
        // finished.
        awaitMain { state.selectedUserAddress != null && !state.isUpdatingDeliveryType }
    }

    private fun await(event: Event, condition: () -> Boolean) {
        cart.transition(event)
        // The event is sent first; then the main thread is awaited until the condition holds.
        awaitMain(condition = condition)
    }

    /**
     * Ready once details are in and neither the cart details nor the addresses are still loading.
     */
    private fun openCart() = await(Event.OpenedCart(true)) { state.details != null && !state.isFetchingCartDetails && !state.isFetchingUserAddresses }

    private fun continueTo(screen: CartScreenState) = await(Event.TappedContinue) {
        // Reaching the screen is not enough: the delivery type, wallet and payment option updates
        // must also be done before the next step reads the state.
        state.screenState == screen && !state.isUpdatingDeliveryType && !state.isUpdatingDigitalWallet && !state.isFetchingPaymentOptions
    }

    // From Payment: the card goes to the gateway, the cart pays through the 3-D Secure page and the
    // order placed is reported back.
    private fun payByCard(installmentMonths: String? = null): Command.OpenPaymentSucceeded {
        val card = CreditCard("4111111111111111", "2712", "123")
        var tokenized = false
        // runBlocking waits for the tokenizing call. Only its success callback sets the flag
        // checked next, and the failure callback does nothing.
        runBlocking { PayFortApi.tokenize(state.paymentReference!!, card, { tokenized = true }, { }) }
        assertTrue(tokenized)
        // The bin given here is also the key that the installment lookup below uses.
        await(Event.AddedCard(PaymentCard("c1", null, "411111******1111", "12/27", "", true, PaymentCard.Type.Private, bin = "411111"))) {
            !state.isFetchingCartDetails
        }
        installmentMonths?.let { months ->
            val installment = state.installments["411111"]!!.first { it.numberOfMonths == months }
            await(Event.SelectedInstallment(installment)) { !state.isUpdatingPaymentOptions }
            // The terms are checked only after the chosen installment's payment options have
            // updated.
            cart.transition(Event.CheckedTermsConditions(installment, true))
        }
        // Continue starts the card payment, and the command it yields carries the verification
        // page's URL.
        await(Event.TappedContinue) { commands.lastOrNull() is Command.OpenThreeDSVerification }
        // The web view's part: the page pays and sends it on to the URL that the app waits for.
        val page = URL((commands.last() as Command.OpenThreeDSVerification).url).readText()
        // The fetched page must point back to the return path that the app watches for.
        assertTrue(page.contains("saco/payfort3dsresponse"))
        // The finished event is what the app sends once that return path is reached, and it ends
        // in the success command.
        await(Event.ReceivedThreeDSFinished) { commands.lastOrNull() is Command.OpenPaymentSucceeded }
        return commands.last() as Command.OpenPaymentSucceeded
    }

    @Test
    fun productsAddedChangedAndRemovedKeepTheTotalsRight() {
        logIn()
        add("p1", 1)
        add("p5", 2)
        openCart()
        // p1 plus two p5 make 517.00. With p1 at 399.00, each p5 costs 59.00.
        assertEquals("517.00", price.subtotal)
        val drill = state.details!!.orderedGroupsProducts.single().orderedProducts.first { it.product.itemId == "p1" }
        val glue = state.details!!.orderedGroupsProducts.single().orderedProducts.first { it.product.itemId == "p5" }

        await(Event.TappedUpdateProductQuantity(glue.entryNumber, 3)) { !state.isUpdatingProducts }
        // Three p5 instead of two add one 59.00 unit: 517.00 + 59.00 = 576.00.
        assertEquals("576.00", price.subtotal)
        await(Event.TappedRemoveProduct(drill)) { !state.isUpdatingProducts }
        // Without p1, only 3 × 59.00 = 177.00 is left, and the cart size counts those three units.
        assertEquals("177.00", price.subtotal)
        assertEquals(3, state.cartSize)

        // More than the stock holds is lowered to the stock, and the screen is told so.
        await(Event.TappedUpdateProductQuantity(glue.entryNumber, 100)) { !state.isUpdatingProducts }
        // 2360.00 / 59.00 = 40, so the stock lowers the request of 100 to 40 units.
        assertEquals("2360.00", price.subtotal)
        assertEquals(Command.ToggleLowerQuantityNotification(true), commands.last())
    }

    @Test
    fun aValidCouponTakesItsShareAndAnUnknownOneIsRefused() {
        logIn()
        add("p1", 1)
        openCart()
        // SAVE10 takes 10% of 399.00, which is 39.90.
        await(Event.TappedApplyDiscount("SAVE10")) { !state.isUpdatingCouponCode }
        assertEquals("SAVE10", state.details!!.summary.discountCode?.code)
        // 399 - 39.90 + 25 delivery
        assertEquals("384.10", price.total)

        // The refused code leaves SAVE10 in force, as the unchanged total below shows.
        await(Event.TappedApplyDiscount("NOPE")) { !state.isUpdatingCouponCode }
        val error = commands.last() as Command.ShowErrorDialog
        assertEquals(CartState.CartErrorType.WrongCoupon, error.errorType)
        assertEquals("WrongCoupon", error.error?.error?.code)
        assertEquals("384.10", price.total)
    }

    @Test
    fun giftCardQitafPointsWalletAndMeritCardAreTakenOff() {
        logIn()
        add("p1", 1)
        openCart()
        await(Event.TappedApplyGiftCard("6000111122223333", "1234")) { !state.isUpdatingGiftCard }
        await(Event.TappedGetQitafOtp("0500000001")) { state.isQitafOtpSent }
        // The one-time code is read straight from the backend's store, keyed by the phone number
        // the code was sent to.
        cart.transition(Event.EnteredQitafOtp(server.backend.cartStore.qitafOtps["0500000001"]!!))
        await(Event.TappedApplyQitaf("40")) { !state.isUpdatingQitafPoints }
        // 100 points against a 300.0 balance; the summary shows them as 10.00.
        await(Event.TappedApplyLoyalty("100", 300.0)) { !state.isUpdatingLoyaltyPoints }
        await(Event.CheckedDigitalWallet(true)) { !state.isUpdatingDigitalWallet }
        await(Event.TappedApplyMerit("MERIT50", 0)) { !state.isUpdatingMerit }
        // Merit cards are addressed by index, and the one at index 0 must now be marked applied.
        assertTrue(state.meritCards[0].isApplied)
        val summary = state.details!!.summary
        // Gift card, points, loyalty and wallet amounts in that order; they add up to 100 + 40 +
        // 10 + 150 = 300.00.
        assertEquals(listOf("100.00", "40.00", "10.00", "150.00"),
            listOf(summary.giftCard, summary.qitafPoints, summary.loyaltyPoints, summary.digitalWalletDiscountAmount).map { it?.amount })
        // 399 + 25 delivery - 350
        assertEquals("74.00", price.total)

        // Points beyond the balance are refused before any request.
        await(Event.TappedApplyLoyalty("400", 300.0)) { true }
        // The condition above holds from the start, so this check relies on the refusal being
        // recorded by the transition itself.
        assertEquals(CartState.CartErrorType.NotEnoughLoyaltyPoints, (commands.last() as Command.ShowErrorDialog).errorType)
    }

    @Test
    fun homeDeliveryGoesToTheAddressByTheChosenMethod() {
        logIn()
        add("p1", 1)
        openCart()
        addAddress(RequestSpec::AddNewUserAddress)
        continueTo(CartScreenState.Shipping)
        // Choosing a method refetches the cart details, which is where the new delivery cost shows
        // up.
        await(Event.SelectedShippingMethod(DeliveryMethod("express", "Express delivery", "Next day", "50.00"))) { !state.isFetchingCartDetails }
        continueTo(CartScreenState.Discounts)
        // 50.00 is the cost of the express method chosen above.
        assertEquals("50.00", price.deliveryCost)
        // The delivery id ties the method id to the selected address's id and the delivery type.
        assertEquals(DeliveryMethodId("express", state.selectedUserAddress!!.id, sa.galretro.mobile.mpp.orders.DeliveryType.Delivery), state.details!!.deliveryId)
        // The wallet is applied by the time Discounts is reached, without any event from the test.
        assertTrue(state.isDigitalWalletApplied)
    }

    @Test
    fun aPickUpCartSkipsShippingAndPaysByCardThroughThreeDSecure() {
        logIn()
        // With a store id, Continue below skips the Shipping step.
        add("p5", 2, storeId = "s1")
        openCart()
        addAddress(RequestSpec::AddNewUserAddress)
        // Continue goes from the cart straight to BillingAddress, and no delivery cost is charged.
        continueTo(CartScreenState.BillingAddress)
        assertEquals("0.00", price.deliveryCost)
        continueTo(CartScreenState.Discounts)
        // With the wallet off, the full 118.00 (two p5 at 59.00, no delivery) is left for the
        // card.
        await(Event.CheckedDigitalWallet(false)) { !state.isUpdatingDigitalWallet }
        continueTo(CartScreenState.Payment)

        val succeeded = payByCard()
        assertEquals(sa.galretro.mobile.mpp.orders.DeliveryType.PickUp, succeeded.orderDetails!!.deliveryType)
        assertEquals("118.00", succeeded.orderDetails!!.summary.orderPrice.total)
        // A fresh orders view model on the same service must list the new order first, with the
        // same id and price.
        val orders = OrdersViewModel(appService)
        orders.transition(OrderState.Event.ViewCreated)
        awaitMain { !orders.machine.state.isLoading }
        assertEquals(succeeded.orderDetails!!.id to "118.00", orders.machine.state.orders.first().let { it.id to it.price })
    }

    @Test
    fun aGiftCardBoughtOnTheProductPageIsIssuedAtCheckoutWithItsBalance() {
        logIn()
        val application = RuntimeEnvironment.getApplication()
        val product = ProductViewModel(appService, FavoritesRepositoryImpl(FavoritesDatabase.getInstance(application).favoritesDao()),
            InterestsRepositoryImpl(InterestsDatabase.getInstance(application).interestsDao()))
        // Gift card products load as the view model starts, and one is chosen only after they
        // arrive.
        awaitMain { product.machine.state.giftCards.isNotEmpty() }
        product.transition(ProductState.Event.ReceivedProductId(null, null, null, null, null))
        // The item giftcard-250 is the one whose issued balance is checked at the end.
        product.transition(ProductState.Event.SelectedGiftCard(product.machine.state.giftCards.first { it.itemId == "giftcard-250" }))
        listOf(ProductState.Event.TypedName("Nora"), ProductState.Event.TypedEmail("nora@example.com"),
            ProductState.Event.TypedPhone("0500000002"), ProductState.Event.TypedMessage("Happy birthday")).forEach(product::transition)
        product.transition(ProductState.Event.AddToCartClicked)
        // The gift card reaches the cart through the product view model; the cart is opened only
        // once that request has finished.
        awaitMain { !product.machine.state.isCartLoading }
        openCart()
        addAddress(RequestSpec::AddNewUserAddress)
        continueTo(CartScreenState.Shipping)
        continueTo(CartScreenState.Discounts)
        continueTo(CartScreenState.Payment)
        // Gift card numbers are recorded before paying, so the single new one afterwards is the
        // card this order issued.
        val issued = server.backend.giftCards.keys.toSet()
        payByCard()

        val card = server.backend.giftCards.values.single { it.number !in issued }
        // The balance check runs through the product view model's own flow, using the new card's
        // number and pin.
        product.transition(ProductState.Event.TappedGiftCardCheckBalance)
        product.transition(ProductState.Event.EnteredGiftCardCode(card.number))
        product.transition(ProductState.Event.EnteredGiftCardPinCode(card.pin))
        awaitMain { !product.machine.state.isFetchingGiftCardBalance }
        // The issued card holds the full 250.00 of the item bought.
        assertEquals("250.00", product.machine.state.giftCardRemainingBalance)
    }

    @Test
    fun instalmentsArePaidByTheCardAfterTheTermsAreChecked() {
        logIn()
        add("p2", 1)
        openCart()
        addAddress(RequestSpec::AddNewUserAddress)
        continueTo(CartScreenState.Shipping)
        continueTo(CartScreenState.Discounts)
        continueTo(CartScreenState.Payment)
        // The cart changes elsewhere before Tamara is paid: the change is shown, and the card added then pays.
        val instalments = state.tamaraOptions!!.supportedInstalments.first()
        // The first plan offered is chosen.
        cart.transition(Event.TappedTamara(instalments.name, instalments.instalments))
        // Added without the cart view model knowing, so its copy of the cart is out of date when
        // Continue is tapped.
        add("p1", 1)
        await(Event.TappedContinue) { commands.lastOrNull() is Command.ShowCartChangedError }
        // Once the change has been reported, paying by card over 3 months still goes through.
        val succeeded = payByCard(installmentMonths = "3")
        // The order records the months as a delivery info entry named instalments.
        assertTrue(succeeded.orderDetails!!.deliveryInfo.any { it.name == "instalments" && it.value == "3" })
    }

    @Test
    fun tamaraPaysThroughItsCheckoutPage() {
        logIn()
        add("p1", 1)
        openCart()
        addAddress(RequestSpec::AddNewUserAddress)
        continueTo(CartScreenState.Shipping)
        continueTo(CartScreenState.Discounts)
        continueTo(CartScreenState.Payment)
        // Orders held under key 1001 are counted before paying, so exactly one more can be checked
        // afterwards.
        val placed = server.backend.orders["1001"]!!.size
        val instalments = state.tamaraOptions!!.supportedInstalments.first()
        cart.transition(Event.TappedTamara(instalments.name, instalments.instalments))
        await(Event.TappedContinue) { commands.lastOrNull() is Command.OpenTamaraVerification }
        // Loading the checkout page is the step that lets the backend place the order before the
        // finished event is sent.
        URL((commands.last() as Command.OpenTamaraVerification).tamaraResponse.tamaraCheckoutDetails.checkoutUrl).readText()
        await(Event.ReceivedThreeDSFinished) { commands.lastOrNull() is Command.OpenPaymentSucceeded }
        assertEquals(placed + 1, server.backend.orders["1001"]!!.size)
    }

    @Test
    fun aGuestChecksOutUnderTheEmailItGives() {
        // With no login, add stores the returned cart code as the guest's cart token.
        add("p5", 1)
        openCart()
        // A guest cannot continue; the cart asks for log-in or registration, and the condition
        // lets the check run at once.
        await(Event.TappedContinue) { true }
        assertEquals(Command.OpenLogInOrRegister, commands.last())

        val guest = GuestLoginViewModel(appService)
        guest.transition(GuestLoginState.Event.EnteredEmail("guest@example.com"))
        guest.transition(GuestLoginState.Event.EnteredConfirmationEmail("guest@example.com"))
        // Matching addresses let the guest login go through; after it, the cart is told LoggedIn.
        guest.transition(GuestLoginState.Event.TappedContinue)
        awaitMain { !guest.machine.state.isLoading }
        await(Event.LoggedIn) { !state.isFetchingUserAddresses }
        // A guest's address goes through the anonymous-cart request, after which the cart already
        // stands on Shipping.
        addAddress(RequestSpec::AddAnonymousCartDeliveryAddress)
        assertEquals(CartScreenState.Shipping, state.screenState)
        continueTo(CartScreenState.Discounts)
        continueTo(CartScreenState.Payment)

        val succeeded = payByCard()
        val guestId = server.backend.users["guest@example.com"]!!.customerId
        // The order must be the guest's only one. Its stored id is compared after the surrounding
        // quotes are trimmed from its string form.
        assertEquals(succeeded.orderDetails!!.id, server.backend.orders[guestId]!!.single()["id"]!!.toString().trim('"'))
        // The stored cart token is gone once the guest's order is placed.
        assertNull(PreferenceUtils.getToken("cart_token"))
    }

    @Test
    fun aGuestEmailThatHasAnAccountOpensTheLogInAndDifferentEmailsAreRefused() {
        val guest = GuestLoginViewModel(appService)
        val guestCommands = mutableListOf<GuestLoginState.Command>()
        // Commands are collected in the same way as for the cart, here for the guest login view
        // model.
        guest.addListener(object : StateListener<GuestLoginState, GuestLoginState.Event> {
            override fun onStateUpdated(oldState: GuestLoginState?, newState: GuestLoginState) {
                newState.command?.let { guestCommands += it }
            }
        })
        guest.transition(GuestLoginState.Event.EnteredEmail("sara@example.com"))
        guest.transition(GuestLoginState.Event.EnteredConfirmationEmail("sara@example.org"))
        guest.transition(GuestLoginState.Event.TappedContinue)
        // Mismatched emails are refused with no wait before the check, so the error comes from the
        // transition itself.
        assertEquals(GuestLoginState.Command.ShowError(null, true), guestCommands.last())
        guest.transition(GuestLoginState.Event.EnteredConfirmationEmail("sara@example.com"))
        guest.transition(GuestLoginState.Event.TappedContinue)
        awaitMain { !guest.machine.state.isLoading }
        // An email that already has an account leads to the log-in screen for that email, and no
        // access token is stored.
        assertEquals(GuestLoginState.Command.OpenLogin("sara@example.com"), guestCommands.last())
        assertNull(PreferenceUtils.getToken("access_token"))
    }
}
