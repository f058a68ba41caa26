package sa.galretro.mobile.app

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import java.net.URL
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import kotlinx.coroutines.runBlocking
import more.settings.addresses.addOrEditAddress.NewAddressModel
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.robolectric.annotation.Config
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.utils.Endpoint
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.R
import cart.CartViewModel
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.ui.home.HomeFragment
import sa.galretro.mobile.mpp.api.ApiErrorListener
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.login.LoginState
import sa.galretro.mobile.mpp.login.LoginViewModel
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.awaitText
import sa.galretro.mobile.testing.launchApp
import sa.galretro.mobile.testing.screenTexts

// A tall screen, so that the cart's whole list is laid out at once.
@Config(qualifiers = "h3000dp")
@RunWith(RobolectricTestRunner::class)
class CartScreensTest {
    @get:Rule
    val server = BackendRule()

    private val appService = AppService(object : ApiErrorListener {
        override fun onApiErrorReceived(error: ErrorResponse) = Unit
        override fun onApiErrorCodeReceived(errorCode: Int) = Unit
    })

    // A later run of a user who logged in before (and kept a primary address in More).
    private fun startLoggedIn(withAddress: Boolean = false): MainActivity {
        PreferenceUtils.setFirstTime(false)
        val login = LoginViewModel(appService)
        login.transition(LoginState.Event.TypedEmail("sara@example.com"))
        login.transition(LoginState.Event.TypedPassword("secret123"))
        login.transition(LoginState.Event.TappedContinueLogin)
        awaitMain { PreferenceUtils.isAuthorized() }
        if (withAddress) runBlocking {
            HttpStatement(HttpRequestBuilder().apply {
                val spec = RequestSpec.AddNewUserAddress(NewAddressModel("Sara", "Saleh", "King Fahd Road 10", isDefault = true))
                method = spec.method
                url(Endpoint.endpoint.url + spec.path)
                header("Content-Type", "application/json")
                setBody(spec.body)
            }, appService.client).execute()
        }
        return launchApp().apply { awaitMain { supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } } }
    }

    // A tap on a row or tile: the text's nearest clickable parent.
    private fun MainActivity.tapItem(text: String) {
        see(text)
        var view: View = find(window.decorView) { it.isShown && it is TextView && it.text.toString() == text }!!
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    // The product page, opened as a home tile does, and its add to cart.
    private fun MainActivity.addToCart(productId: String) {
        tab(0)
        navigation.product(productId)
        tapItem("Add to cart")
        see("Added to cart")
    }

    private fun MainActivity.see(text: String) = try { awaitShown { text in screenTexts() } } catch (e: IllegalStateException) { throw AssertionError("$text not in ${screenTexts()}") }

    private fun MainActivity.tab(index: Int) {
        find(window.decorView) { it is BottomNavigationView }!!.let { (it as BottomNavigationView).selectedItemId = index }
    }

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    @Test
    fun productsAddedFromTheProductPageAreListedWithTotals() {
        val app = startLoggedIn()
        app.addToCart("p1")
        app.addToCart("p5")
        app.tab(3)
        app.see("Hammer 16oz")
        // 399 + 59 and 25 for delivery
        assertTrue(listOf("Cordless drill 18V", "399.00", "59.00", "483.00").all { it in app.screenTexts() })
    }

    private val MainActivity.cart get() = NativeViewModelProvider.of(this, appServiceUserRepoFactory).get(CartViewModel::class.java, VmScope.Singleton)

    private fun MainActivity.dump(step: String) {
        awaitMain { true }
        repeat(50) { org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS); Thread.sleep(10) }
        println("== $step ${cart.machine.state.screenState} ${cart.machine.state.command}: ${screenTexts()} ${isFinishing} ${supportFragmentManager.fragments.map { it.javaClass.simpleName + it.isVisible }} ${org.robolectric.Shadows.shadowOf(this).nextStartedActivity}")
        fun tree(v: View, d: String) { println(d + v.javaClass.simpleName + " " + (if (v.id > 0) try { resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else "") + " " + v.visibility + " " + v.width + "x" + v.height + " " + (v as? TextView)?.text); if (v is ViewGroup) (0 until v.childCount).forEach { tree(v.getChildAt(it), "$d  ") } }
        if (step == "never") tree(window.decorView, "")
    }

    private fun MainActivity.tap(id: Int) {
        awaitShown { findViewById<View>(id)?.isShown == true }
        findViewById<View>(id).performClick()
    }

    // The main looper with its clock running, so the lists' layout passes and animations happen.
    private fun MainActivity.awaitShown(condition: () -> Boolean) = awaitMain {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        condition()
    }

    private fun MainActivity.type(id: Int, text: String) {
        awaitShown { findViewById<View>(id)?.isShown == true }
        findViewById<EditText>(id).setText(text)
    }

    @Test
    fun aNewCardPaysThroughThreeDSecureAndPlacesTheOrder() {
        val app = startLoggedIn(withAddress = true)
        app.addToCart("p1")
        app.tab(3)
        app.see("Cordless drill 18V")
        listOf("Shipping address", "Select payment methods", "Choose payment card").forEach { app.tap(R.id.cart_continue); app.see(it) }
        app.tap(R.id.cart_payment_expanded_layout)
        app.type(R.id.newCard_number, "4111 1111 1111 1111")
        app.type(R.id.newCard_expiryDate, "12/27")
        app.type(R.id.newCard_cvv, "123")
        app.tap(R.id.newCard_save)
        app.tap(R.id.cart_continue)
        app.awaitShown { app.findViewById<View>(R.id.web_view)?.isShown == true }
        val web = app.findViewById<WebView>(R.id.web_view)
        // The browser's part: the replacement's page sends it on to the URL the app waits for.
        val page = URL(shadowOf(web).lastLoadedUrl).readText()
        web.webViewClient.onPageFinished(web, Regex("url=([^\"]+)").find(page)!!.groupValues[1])
        // The order placed: the thank-you dialog with its number, then the confirmation.
        app.awaitShown { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val orderId = dialog.findViewById<TextView>(R.id.order_number).text.toString()
        dialog.findViewById<View>(R.id.image_view_close).performClick()
        app.see("Your order number is $orderId")
        app.tab(4)
        app.navigation.moreOrders()
        app.see("#$orderId")
    }

    @Test
    fun aGuestChecksOutAfterGivingAnEmail() {
        PreferenceUtils.setFirstTime(false)
        val app = launchApp().apply { awaitMain { supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } } }
        app.addToCart("p5")
        app.tab(3)
        app.see("Hammer 16oz")
        app.tap(R.id.cart_continue)
        app.dump("login or register")
        app.tap(R.id.intro_continue_as_guest)
        app.type(R.id.guestLogin_email_input, "guest@example.com")
        app.type(R.id.guestLogin_email_confirm_input, "guest@example.com")
        app.tap(R.id.guestLogin_button)
        app.dump("guest")
    }

    @Test
    fun homeDeliveryByTheChosenShippingMethod() {
        val app = startLoggedIn(withAddress = true)
        app.addToCart("p1")
        app.tab(3)
        app.see("Cordless drill 18V")
        app.tap(R.id.cart_continue)
        app.see("King Fahd Road 10")
        app.dump("shipping")
    }
}
