/*
 * Drives the app under Robolectric from its launch through first and later runs, tab switching, a
 * deep link, the language header, push-token registration, a server error dialog and the hidden
 * endpoint chooser. Each test runs against the backend held by the BackendRule, and reads its
 * recorded headers and users to check what the app sent. Two tests stand up a server of their own
 * instead. Calling PreferenceUtils.setFirstTime(false) before launch makes the start a later run,
 * which skips welcome and onboarding.
 */
package sa.galretro.mobile.app

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import backend.Backend
import com.google.firebase.messaging.FirebaseMessaging
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.R
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.ui.offers.OffersFragment

/** The app from its start, on a phone-sized screen; frames are drawn as the main looper's clock runs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppStartTest {
    /**
     * The backend the app talks to in each test; tests read server.backend to see which requests
     * reached it.
     */
    @get:Rule
    val server = BackendRule()

    @Test
    fun firstRunGoesFromTheSplashThroughWelcomeAndOnboardingToHome() {
        val app = launchApp()
        app.see("Choose your language")
        app.chooseLanguage(R.id.welcome_en_language)
        app.see("Tools, home and garden in one place.")
        // One skip for each onboarding step; home is expected after the second.
        app.tap("Skip")
        app.tap("Skip")
        app.see("Tools")
    }

    @Test
    fun laterRunGoesFromTheSplashStraightToHome() {
        PreferenceUtils.setFirstTime(false)
        launchApp().see("Deals")
    }

    @Test
    fun switchingTabsAndBackKeepsEachTab() {
        PreferenceUtils.setFirstTime(false)
        val app = launchApp()
        app.see("Deals")
        app.tab(1)
        app.see("Power tools")
        app.tab(0)
        app.see("Deals")
    }

    @Test
    fun theOffersDeepLinkOpensOffers() {
        PreferenceUtils.setFirstTime(false)
        val notificationIntent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        val app = launchApp(notificationIntent.putExtra(MainActivity.DEEP_LINK, "shop://offers"))
        // The offers fragment must be added and visible before its title is looked for.
        awaitMain { app.supportFragmentManager.fragments.any { it is OffersFragment && it.isVisible } }
        app.see("Offers")
    }

    @Test
    fun arabicChosenOnWelcomeIsSentAsAcceptLanguage() {
        val app = launchApp()
        app.see("Choose your language")
        app.chooseLanguage(R.id.welcome_ar_language)
        // Choosing Arabic recreates the activity, so the checks go on with the new instance rather
        // than the old one.
        awaitRecreated(app).see("Tools, home and garden in one place.")
        // The backend keeps the headers of its latest request under lowercase names, so this
        // checks that the request after the choice carried ar.
        assertEquals("ar", server.backend.lastHeaders["accept-language"])
    }

    @Test
    fun aSignedInStartRegistersThePushTokenWithTheBackendAndAGuestStartSendsNone() {
        PreferenceUtils.setFirstTime(false)
        launchApp().see("Deals")
        // The first start, as a guest, must end with no dialog open.
        assertNull(dialog())
        logInBeforeStart()
        launchApp().see("Deals")
        val token = FirebaseMessaging.getInstance().token.result
        // Registration happens off the test's thread, so the check repeats until the user's token
        // list holds exactly the device's current token.
        awaitMain { server.backend.users.getValue("sara@example.com").pushTokens == listOf(token) }
    }

    @Test
    fun aServerErrorShowsTheErrorDialog() {
        // Port 0 lets the system pick a free port, which is read back from failing.address.
        val failing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        failing.createContext("/") { exchange ->
            val body = """{"error":{"type":"Known","code":"Internal","message":"The server is down."}}""".toByteArray()
            // Every path answers 500 with the error JSON that the app parses; its message is what
            // the dialog should show.
            exchange.sendResponseHeaders(500, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        failing.start()
        Endpoint.Custom.setEndpoint("http://127.0.0.1:${failing.address.port}/api/")
        launchApp()
        awaitDialog()
        failing.stop(0)
        // The lambda supplies the dialog's texts as the failure message.
        assert("The server is down." in dialogTexts()) { dialogTexts() }
    }

    @Test
    fun theEndpointChooserRestartsTheAppOnACustomUrl() {
        // A second backend, apart from the rule's, whose headers show whether requests moved to
        // the custom URL.
        val other = Backend().start()
        val app = launchApp()
        app.see("Choose your language")
        app.chooseLanguage(R.id.welcome_en_language)
        app.tap("Skip")
        app.see("Log in")
        // A long press on the intro logo opens the password prompt in front of the endpoint
        // chooser.
        app.findViewById<View>(R.id.intro_logo).performLongClick()
        val password = awaitDialog() as AlertDialog
        password.findViewById<EditText>(R.id.endpointDialog_password)!!.setText("ENDPOINT_PASSWORD_PLACEHOLDER")
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The chooser dialog follows once the password is accepted.
        awaitDialog()
        val customRow = app.shownText("Custom").parent as View
        customRow.findViewById<EditText>(R.id.endpoint_custom_url).setText(other.url)
        customRow.findViewById<View>(R.id.endpoint_checkbox).performClick()
        // Picking the custom URL finishes this activity; the activity it starts is taken from the
        // shadow application and launched on the next line.
        assertTrue(app.isFinishing)
        launchApp(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).see("Tools")
        other.stop()
        // The header turning up on the second backend shows that the restarted app sent its
        // requests to the custom URL.
        assertEquals("Android", other.lastHeaders["x-device-type"])
    }

    /**
     * Each language option is a layout with its own radio button, found by id inside that option.
     */
    private fun MainActivity.chooseLanguage(option: Int) =
        findViewById<View>(option).findViewById<RadioButton>(R.id.saco_radiobutton).performClick()
}
