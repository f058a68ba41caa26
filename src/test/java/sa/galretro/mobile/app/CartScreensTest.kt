/*
 * Exercises the cart and checkout screens against the rule's backend, from adding products through
 * totals, addresses, cards, instalments, coupons and other deductions to a placed order. Setup
 * logs a user in through appService and can add a default address by request before the app
 * starts, so the cart sees that state on its first load. The private helpers chain the checkout
 * steps: add to cart, step through the cart to payment, save a card, pass the web page, then read
 * the order dialog. The tap(Int) overload waits on the CartViewModel's machine state, so taps are
 * not lost while the cart is still loading.
 */
package sa.galretro.mobile.app

import android.view.View
import android.webkit.WebView
import java.net.URL
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import more.settings.addresses.addOrEditAddress.NewAddressModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.robolectric.annotation.Config
import sa.galretro.mobile.mpp.api.RequestSpec
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.R
import cart.CartViewModel
import sa.galretro.mobile.mpp.more.settings.addresses.addOrEditAddress.AddressViewModel
import sa.galretro.mobile.mpp.cart.AddToCartRequest
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.ui.intro.LogInOrRegisterFragment
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.logIn
import sa.galretro.mobile.testing.appService
import sa.galretro.mobile.testing.send

// A tall screen, so that the cart's whole list is laid out at once.
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class CartScreensTest {
    /**
     * The backend the app and appService both talk to; tests read its orders and stored codes.
     */
    @get:Rule
    val server = BackendRule()

    /**
     * Sends requests straight to the backend, outside the UI, to set up users, addresses and cart
     * lines.
     */
    private val appService = appService()

    // A later run of a user who logged in before (and kept a primary address in More).
    private fun startLoggedIn(withAddress: Boolean = false): MainActivity {
        // The login happens before startApp, so the app opens already signed in.
        logIn(appService, "sara@example.com", "secret123")
        // isDefault makes this the address that the shipping step shows first.
        if (withAddress) appService.send(RequestSpec.AddNewUserAddress(NewAddressModel("Sara", "Saleh", "King Fahd Road 10", isDefault = true)))
        return startApp()
    }

    // The product page, opened as a home tile does, and its add to cart.
    private fun MainActivity.addToCart(productId: String) {
        tab(0)
        // Opens the product page directly rather than by tapping a tile.
        navigation.product(productId)
        tap("Add to cart")
        // Waits for the confirmation, so the next step starts only once the line is in the cart.
        see("Added to cart")
    }

    @Test
    fun productsAddedFromTheProductPageAreListedWithTotals() {
        // Expected total: 399 for the drill plus 59 for the hammer plus 25 delivery gives 483.00.
        val app = startLoggedIn()
        app.addToCart("p1")
        app.addToCart("p5")
        app.tab(3)
        app.see("Hammer 16oz")
        // 399 + 59 and 25 for delivery
        assertTrue(listOf("Cordless drill 18V", "399.00", "59.00", "483.00").all { it in app.texts() })
    }

    /**
     * Looks up the CartViewModel with VmScope.Singleton through NativeViewModelProvider; the waits
     * below read its machine state.
     */
    private val MainActivity.cart get() = NativeViewModelProvider.of(this, appServiceUserRepoFactory).get(CartViewModel::class.java, VmScope.Singleton)


    // From the cart tab's overview to the payment step.
    private fun MainActivity.toPayment() {
        tab(3)
        see("Cordless drill 18V")
        // Each continue tap must bring up the next step's title before the next tap: shipping,
        // payment methods, then the card choice.
        listOf("Shipping address", "Select payment methods", "Choose payment card").forEach { tap(R.id.cart_continue); see(it) }
    }

    private fun MainActivity.addNewCard() {
        // Expands the new-card form inside the payment step.
        tap(R.id.cart_payment_expanded_layout)
        type(R.id.newCard_number, "4111 1111 1111 1111")
        type(R.id.newCard_expiryDate, "12/27")
        type(R.id.newCard_cvv, "123")
        tap(R.id.newCard_save)
        // A saved card is listed by its last four digits, here 1111.
        see("**** 1111")
    }

    // The browser's part of the 3-D Secure page: the replacement's page sends it on to the URL the app waits for.
    private fun MainActivity.threeDSecure() {
        // The web view appears only after the payment request returns, so the clock keeps running
        // until it is shown.
        awaitWithClock { findViewById<View>(R.id.web_view)?.isShown == true }
        val web = findViewById<WebView>(R.id.web_view)
        // Fetches over HTTP the page that the web view was told to load, since no real browser
        // runs here.
        val page = URL(shadowOf(web).lastLoadedUrl).readText()
        // The capture stops at the first double quote, so it takes the url= value out of the
        // page's markup; handing it to onPageFinished acts as if the browser had been sent on to
        // that URL.
        web.webViewClient.onPageFinished(web, Regex("url=([^\"]+)").find(page)!!.groupValues[1])
    }

    // The order placed: the thank-you dialog with its number, then the confirmation.
    private fun MainActivity.orderPlaced(): String {
        // The thank-you dialog comes only after the payment result is handled.
        val dialog = awaitDialog()
        // A person reads it before closing it; the page has stepped back to the cart meanwhile.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val orderId = dialog.findViewById<TextView>(R.id.order_number).text.toString()
        dialog.findViewById<View>(R.id.image_view_close).performClick()
        // The confirmation must quote the number that the dialog showed.
        see("Your order number is $orderId")
        return orderId
    }

    // A tap once the cart has done loading.
    private fun MainActivity.tap(id: Int) {
        // Taps made while the cart is still loading could be missed, so this waits until the
        // continue step is no longer loading.
        awaitWithClock { !cart.machine.state.isLoadingContinue }
        // Hands over to the general tap with the id and 0.
        tap(id, 0)
    }

    @Test
    fun aNewCardPaysThroughThreeDSecureAndPlacesTheOrder() {
        val app = startLoggedIn(withAddress = true)
        app.addToCart("p1")
        app.toPayment()
        app.addNewCard()
        app.tap(R.id.cart_continue)
        app.threeDSecure()
        val orderId = app.orderPlaced()
        // Closing the confirmation should leave an empty cart, since the order took its lines.
        app.tap("Close")
        app.see("Your cart is empty")
        app.tab(4)
        app.navigation.moreOrders()
        // The new order is listed in More by its number with a leading hash.
        app.see("#$orderId")
    }

    @Test
    fun instalmentsArePaidByTheCardOnceTheirTermsAreAgreed() {
        val app = startLoggedIn(withAddress = true)
        app.addToCart("p1")
        app.toPayment()
        app.addNewCard()
        // Opening the three-month row loads the instalment terms; the checkbox is tapped only
        // after that update ends.
        app.inRow("For 3 months", R.id.installment_main_container).performClick()
        awaitWithClock { !app.cart.machine.state.isUpdatingPaymentOptions }
        app.inRow("For 3 months", R.id.saco_checkbox).performClick()
        app.tap(R.id.cart_continue)
        app.threeDSecure()
        app.orderPlaced()
        // The backend's last record for order 1001 must carry the chosen instalments as a
        // name-value pair with value 3.
        assertTrue(server.backend.orders["1001"]!!.last().toString().contains("{\"name\":\"instalments\",\"value\":\"3\"}"))
    }

    @Test
    fun aGuestChecksOutAfterGivingAnEmail() {
        val app = startApp()
        app.addToCart("p5")
        app.tab(3)
        app.see("Hammer 16oz")
        // Checkout asks a guest to log in or go on as a guest.
        app.tap(R.id.cart_continue)
        // A guest is offered log in or guest checkout; this takes the guest path.
        app.tap(R.id.intro_continue_as_guest)
        app.type(R.id.guestLogin_email_input, "guest@example.com")
        // The email is entered twice, once into the confirmation field.
        app.type(R.id.guestLogin_email_confirm_input, "guest@example.com")
        app.tap(R.id.guestLogin_button)
        // Back in the cart's checkout, with no address yet.
        app.see("Shipping address")
        // Giving the email marks the app as a guest user in preferences.
        assertTrue(PreferenceUtils.isGuestUser())
        app.addAddress()
        listOf("Select payment methods", "Choose payment card").forEach { app.tap(R.id.cart_continue); app.see(it) }
        app.addNewCard()
        app.tap(R.id.cart_continue)
        app.threeDSecure()
        // A guest goes straight to the confirmation.
        awaitWithClock { app.texts().any { it.startsWith("Your order number is") } }
    }

    @Test
    fun aGuestWhoLogsInAtCheckoutKeepsTheCartMergedWithTheUsersOwn() {
        val app = startLoggedIn()
        app.addToCart("p1")
        // After logging out, p5 goes into a guest cart, apart from the user's p1.
        app.logout()
        app.addToCart("p5")
        app.tab(3)
        app.tap(R.id.cart_continue)
        app.logInFromTheIntroScreen()
        // Logging in is asynchronous; the check waits for the authorized flag before looking at
        // the cart.
        awaitMain { PreferenceUtils.isAuthorized }
        app.tab(0)
        // Leaving the cart tab and returning shows the cart again after the login, with both the
        // guest's and the user's lines.
        app.tab(3)
        app.see("Hammer 16oz")
        app.see("Cordless drill 18V")
    }

    @Test
    fun aBundleIsRemovedFromTheCart() {
        val app = startLoggedIn()
        app.addToCart("p5")
        app.navigation.product("p1")
        // The bundle adds the drill and a second item, so the badge goes from 1 to 3.
        app.tap("Buy together for 853.20")
        awaitMain { app.cartBadge() == 3 }
        app.tab(3)
        app.inRow("Cordless drill 18V", R.id.item_bundle_trash).performClick()
        // the hammer and the delivery
        app.see("84.00")
        assertTrue("Cordless drill 18V" !in app.texts())
    }

    @Test
    fun homeDeliveryAndAPickUpInOneCartGoByTheShippingMethodChosen() {
        val app = startLoggedIn(withAddress = true)
        app.addToCart("p1")
        // A hammer reserved earlier for pick-up in a store.
        appService.send(RequestSpec.AddToCart(AddToCartRequest("p5", 1, "s1")))
        app.tab(3)
        // The pick-up line shows its store by name.
        app.see("Riyadh Olaya")
        app.tap(R.id.cart_continue)
        app.tap("Express delivery")
        // 399 + 59 and 50 for the express delivery
        app.see("508.00")
        app.tap(R.id.cart_continue)
        app.see("Select payment methods")
        // less the 150 the wallet pays
        app.see("358.00")
    }

    @Test
    fun thePrimaryAddressIsShownAndAnotherAddedFromTheCart() {
        val app = startLoggedIn(withAddress = true)
        app.addToCart("p1")
        app.tab(3)
        app.see("Cordless drill 18V")
        app.tap(R.id.cart_continue)
        // The primary address added in setup is the one the shipping step shows.
        app.see("King Fahd Road 10")
        app.addAddress()
    }

    // A new address from the cart, through the address form.
    private fun MainActivity.addAddress() {
        tap("Add new address")
        // Street, first name and surname typed in turn, each pair being field id and text.
        listOf(R.id.address_address to "Olaya Street 5", R.id.address_name to "Sara", R.id.address_surname to "Saleh").forEach { (id, text) -> type(id, text) }
        // The form done loading its cities and districts.
        awaitWithClock { !NativeViewModelProvider.of(this).get(AddressViewModel::class.java, VmScope.Singleton).machine.state.isLoading }
        tap(R.id.address_city)
        tap("Riyadh")
        tap(R.id.address_district)
        tap("Al Olaya")
        // Saves the address; the wait below holds until its row appears in the cart.
        tap(R.id.address_change)
        awaitWithClock { texts().any { it.startsWith("Olaya Street 5") } }
    }

    @Test
    fun quantityChangedAndProductsRemovedUntilTheCartIsEmpty() {
        val app = startLoggedIn()
        app.addToCart("p1")
        app.addToCart("p5")
        app.tab(3)
        app.inRow("Hammer 16oz", R.id.cartProduct_plus).performClick()
        // The plus makes two hammers: 399 + 118 + 25 = 542.00.
        app.see("542.00")
        app.inRow("Cordless drill 18V", R.id.cartProduct_trash).performClick()
        // two hammers and the delivery
        app.see("143.00")
        app.inRow("Hammer 16oz", R.id.cartProduct_minus).performClick()
        // One hammer again: 59 + 25 = 84.00.
        app.see("84.00")
        app.inRow("Hammer 16oz", R.id.cartProduct_trash).performClick()
        // Removing the last product empties the cart.
        app.see("Your cart is empty")
    }

    @Test
    fun tamaraPaysThroughItsCheckoutPage() {
        val app = startLoggedIn(withAddress = true)
        app.addToCart("p1")
        app.toPayment()
        // The first tap picks the payment method, the second its option row.
        app.tap(R.id.tamara_root)
        app.tap(R.id.tamaraSelection_root)
        app.tap(R.id.cart_continue)
        awaitWithClock { app.findViewById<View>(R.id.web_view)?.isShown == true }
        val web = app.findViewById<WebView>(R.id.web_view)
        val page = URL(shadowOf(web).lastLoadedUrl).readText()
        // This path is handled by request interception, not page-finish, so the captured URL goes
        // to shouldInterceptRequest.
        web.webViewClient.shouldInterceptRequest(web, Regex("url=([^\"]+)").find(page)!!.groupValues[1])
        app.orderPlaced()
    }

    @Test
    fun ordersRequireALogIn() {
        val app = startApp()
        app.tab(4)
        app.navigation.moreOrders()
        // A guest opening orders must end with the log-in screen visible on top of the fragment
        // stack.
        awaitWithClock { app.supportFragmentManager.fragments.lastOrNull()?.let { it is LogInOrRegisterFragment && it.isVisible } == true }
    }

    @Test
    fun aCouponIsAppliedAndAnUnknownOneRefused() {
        val app = startLoggedIn(withAddress = true)
        app.addToCart("p1")
        app.tab(3)
        app.see("Cordless drill 18V")
        listOf("Shipping address", "Select payment methods").forEach { app.tap(R.id.cart_continue); app.see(it) }
        app.tap(R.id.item_cartCoupon_checkbox_layout)
        app.type(R.id.item_cartCoupon_editText, "SAVE10")
        app.tap(R.id.item_cartCoupon_apply)
        // 10% of 399 off; the wallet pays 150 of the rest
        app.see("39.90")
        // 399 + 25 - 39.90 - 150 = 234.10.
        app.see("234.10")
        // The applied coupon's row closed again: it is opened for another code.
        app.tap(R.id.item_cartCoupon_checkbox_layout)
        app.type(R.id.item_cartCoupon_editText, "NOPE")
        app.tap(R.id.item_cartCoupon_apply)
        // The refused code shows the backend's message in a dialog, and the total stays as it was.
        assertEquals("This coupon is not valid.", awaitDialog().findViewById<TextView>(android.R.id.message).text.toString())
        app.see("234.10")
    }

    @Test
    fun giftCardQitafLoyaltyWalletAndMeritCardAreTakenOff() {
        val app = startLoggedIn(withAddress = true)
        app.addToCart("p1")
        app.tab(3)
        app.see("Cordless drill 18V")
        listOf("Shipping address", "Select payment methods").forEach { app.tap(R.id.cart_continue); app.see(it) }
        // The wallet's share is applied before any other deduction is entered.
        app.see("150.00 paid from your digital wallet")
        app.tap(R.id.item_cartGiftCard_checkbox_layout)
        app.type(R.id.item_cartGiftCard_editText_number, "6000111122223333")
        app.type(R.id.item_cartGiftCard_editText_pin, "1234")
        app.tap(R.id.item_cartGiftCard_apply)
        app.tap(R.id.item_cartQitaf_checkbox_layout)
        app.type(R.id.item_cartQitaf_editText_number, "0500000001")
        app.tap(R.id.item_cartQitaf_otp_get)
        // The code the phone receives by SMS.
        awaitWithClock { server.backend.cartStore.qitafOtps["0500000001"] != null && app.findViewById<View>(R.id.item_cartQitaf_editText_otp)?.isShown == true }
        app.type(R.id.item_cartQitaf_editText_otp, server.backend.cartStore.qitafOtps["0500000001"]!!)
        // Redeems 40 against the order.
        app.type(R.id.item_cartQitaf_editText_amount, "40")
        app.tap(R.id.item_cartQitaf_redeem)
        app.tap(R.id.item_cartLoyalty_checkbox_layout)
        app.type(R.id.item_cartLoyalty_editText, "100")
        app.tap(R.id.item_cartLoyalty_apply)
        app.type(R.id.item_cartMerit_input, "MERIT50")
        app.tap(R.id.item_cartMerit_apply)
        // 399 + 25 delivery - 100 - 40 - 10 - 150 - 50
        app.see("74.00")
        // the loyalty row, bound again with the points applied, shows them
        app.tap(R.id.item_cartLoyalty_checkbox_layout)
        // The reopened loyalty field shows the applied points as money: 100 points give 10.00.
        awaitMain { (app.shown(R.id.item_cartLoyalty_editText) as? TextView)?.text.toString() == "10.00" }
    }
}
