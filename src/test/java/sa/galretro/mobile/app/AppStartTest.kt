package sa.galretro.mobile.app

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import backend.Backend
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.R
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.launchApp
import sa.galretro.mobile.testing.screenTexts
import sa.galretro.mobile.ui.offers.OffersFragment

/** The app from its start, on a phone-sized screen; frames are drawn as the main looper's clock runs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppStartTest {
    @get:Rule
    val server = BackendRule()

    @Test
    fun firstRunGoesFromTheSplashThroughWelcomeAndOnboardingToHome() {
        val app = launchApp()
        app.awaitShown("Choose your language")
        app.chooseLanguage(R.id.welcome_en_language)
        app.awaitShown("Tools, home and garden in one place.")
        app.tapShown("Skip")
        app.tapShown("Skip")
        app.awaitShown("Tools")
    }

    @Test
    fun laterRunGoesFromTheSplashStraightToHome() {
        PreferenceUtils.setFirstTime(false)
        launchApp().awaitShown("Deals")
    }

    @Test
    fun switchingTabsAndBackKeepsEachTab() {
        PreferenceUtils.setFirstTime(false)
        val app = launchApp()
        app.awaitShown("Deals")
        app.bottomNavigation().selectedItemId = 1
        app.awaitShown("Power tools")
        app.bottomNavigation().selectedItemId = 0
        app.awaitShown("Deals")
    }

    @Test
    fun theOffersDeepLinkOpensOffers() {
        PreferenceUtils.setFirstTime(false)
        val notificationIntent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        val app = launchApp(notificationIntent.putExtra(MainActivity.DEEP_LINK, "shop://offers"))
        awaitMain { app.supportFragmentManager.fragments.any { it is OffersFragment && it.isVisible } }
        app.awaitShown("Offers")
    }

    @Test
    fun arabicChosenOnWelcomeIsSentAsAcceptLanguage() {
        val app = launchApp()
        app.awaitShown("Choose your language")
        app.chooseLanguage(R.id.welcome_ar_language)
        awaitRecreated(app).awaitShown("Tools, home and garden in one place.")
        assertEquals("ar", server.backend.lastHeaders["accept-language"])
    }

    @Test
    fun aServerErrorShowsTheErrorDialog() {
        val failing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        failing.createContext("/") { exchange ->
            val body = """{"error":{"type":"Known","code":"Internal","message":"The server is down."}}""".toByteArray()
            exchange.sendResponseHeaders(500, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        failing.start()
        Endpoint.Custom.setEndpoint("http://127.0.0.1:${failing.address.port}/api/")
        launchApp()
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        failing.stop(0)
        val dialogTexts = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assert("The server is down." in dialogTexts) { dialogTexts }
    }

    @Test
    fun theEndpointChooserRestartsTheAppOnACustomUrl() {
        val other = Backend().start()
        val app = launchApp()
        app.awaitShown("Choose your language")
        app.chooseLanguage(R.id.welcome_en_language)
        app.tapShown("Skip")
        app.awaitShown("Log in")
        app.findViewById<View>(R.id.intro_logo).performLongClick()
        val password = awaitDialog() as AlertDialog
        password.findViewById<EditText>(R.id.endpointDialog_password)!!.setText("ENDPOINT_PASSWORD_PLACEHOLDER")
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val customRow = findShown(awaitDialog().window!!.decorView, "Custom")!!.parent as View
        customRow.findViewById<EditText>(R.id.endpoint_custom_url).setText(other.url)
        customRow.findViewById<View>(R.id.endpoint_checkbox).performClick()
        assertTrue(app.isFinishing)
        launchApp(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).awaitShown("Tools")
        other.stop()
        assertEquals("Android", other.lastHeaders["x-device-type"])
    }

    /** The dialog on top, once its show listeners have run. */
    private fun awaitDialog(): Dialog {
        ShadowLooper.idleMainLooper()
        return ShadowDialog.getLatestDialog()
    }

    private fun MainActivity.chooseLanguage(option: Int) =
        findViewById<View>(option).findViewById<RadioButton>(R.id.saco_radiobutton).performClick()

    /** The activity Android puts in the place of [old] on a configuration change. */
    private fun awaitRecreated(old: MainActivity): MainActivity {
        var resumed: MainActivity? = null
        awaitMain {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            resumed = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                .filterIsInstance<MainActivity>().firstOrNull { it !== old }
            resumed != null
        }
        return resumed!!
    }

    private fun MainActivity.awaitShown(text: String) =
        awaitMain { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); text in screenTexts() }

    /** Taps the text as a finger does: the click goes to the innermost view that handles clicks. */
    private fun MainActivity.tapShown(text: String) {
        awaitShown(text)
        val label = findShown(window.decorView, text)!!
        generateSequence(label) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    private fun findShown(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findShown(view.getChildAt(it), text) }
        else -> null
    }

    private fun MainActivity.bottomNavigation(): BottomNavigationView = bottomNavigation(window.decorView)!!

    private fun bottomNavigation(view: View): BottomNavigationView? = view as? BottomNavigationView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { bottomNavigation(group.getChildAt(it)) } }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
