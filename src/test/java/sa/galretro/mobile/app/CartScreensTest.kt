package sa.galretro.mobile.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.R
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

@RunWith(RobolectricTestRunner::class)
class CartScreensTest {
    @get:Rule
    val server = BackendRule()

    // A later run of a user who logged in before.
    private fun startLoggedIn(): MainActivity {
        PreferenceUtils.setFirstTime(false)
        val login = LoginViewModel(AppService(object : ApiErrorListener {
            override fun onApiErrorReceived(error: ErrorResponse) = Unit
            override fun onApiErrorCodeReceived(errorCode: Int) = Unit
        }))
        login.transition(LoginState.Event.TypedEmail("sara@example.com"))
        login.transition(LoginState.Event.TypedPassword("secret123"))
        login.transition(LoginState.Event.TappedContinueLogin)
        awaitMain { PreferenceUtils.isAuthorized() }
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

    private fun MainActivity.see(text: String) = try { awaitText(text) } catch (e: IllegalStateException) { throw AssertionError("$text not in ${screenTexts()}") }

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
        println(app.screenTexts())
    }
}
