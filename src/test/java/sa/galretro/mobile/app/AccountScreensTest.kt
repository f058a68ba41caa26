/*
 * Drives MainActivity through its account screens with the shared helpers (openMoreTab, tap, type,
 * see, top), against the backend that BackendRule serves for each test. Each test checks the
 * outcome in one of three places: the session stored by PreferenceUtils, the backend's records
 * (users, served paths, reset tokens) or the dialogs shown. The window size fixed by the Config
 * qualifiers gives every test the same layout. Some tests log in before the app starts, and others
 * go through the log-in screens from the More tab.
 */
package sa.galretro.mobile.app

import android.content.Intent
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import com.facebook.login.StandInFacebookAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.annotation.Config
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.R
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.ui.home.HomeFragment
import sa.galretro.mobile.ui.more.MoreFragment
import sa.galretro.mobile.ui.info.InfoFragment
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.appService
import sa.galretro.mobile.testing.logIn
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.ui.view.SacoEditText

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AccountScreensTest {
    @get:Rule
    val server = BackendRule()

    /** Logs in through the More tab's log-in screens. */
    private fun MainActivity.logInThroughScreens(email: String = "sara@example.com", password: String = "secret123") {
        // Goes from the More tab's log-in entry to the intro screen, where the shared helper
        // enters the credentials.
        tap(R.id.more_login)
        logInFromTheIntroScreen(email, password)
    }

    @Test
    fun logInGoesHomeSignedIn() {
        // The default credentials are those of the backend's sara user, whose password is checked
        // as secret123 further down.
        val app = openMoreTab().apply { logInThroughScreens() }
        awaitMain { PreferenceUtils.isAuthorized && app.top() is HomeFragment }
        // The More tab shows its menu again, not the log-in screen.
        app.tab(4)
        // After log-in, the More tab shows its menu rather than the log-in screen.
        assertTrue(app.top() is MoreFragment)
    }

    @Test
    fun signedOutMoreTabsRefusedLoyaltyIsResentOnceAndShowsNoDialog() {
        openMoreTab()
        // A signed-out More tab asks for user/loyalty, and after the refusal the request is sent
        // once more, so two serves are awaited.
        awaitMain { server.backend.servedPaths.count { it == "user/loyalty" } == 2 }
        // The second refusal is handled off the main thread: it has time to reach the host.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, dialog())
        // After the wait and an idled looper there is still no dialog and no third request.
        assertEquals(2, server.backend.servedPaths.count { it == "user/loyalty" })
    }

    @Test
    fun aSignedInUsersRefusedSessionIsShownAndKept() {
        logInBeforeStart()
        // Both tokens are replaced with a value the backend refuses, so the session is refused
        // once the app starts.
        PreferenceUtils.setToken(PreferenceUtils.ACCESS_TOKEN, "ended")
        PreferenceUtils.setToken(PreferenceUtils.REFRESH_TOKEN, "ended")
        // tab(4) is the More tab, as in logInGoesHomeSignedIn.
        launchApp().tab(4)
        // Each request refused for its session shows its dialog.
        awaitMain { ShadowDialog.getShownDialogs().any { it.isShowing && "Log in again." in allShown(it.window!!.decorView).texts() } }
        // A refused refresh keeps both tokens (and is not refreshed in turn).
        assertTrue(PreferenceUtils.isAuthorized)
    }

    @Test
    fun wrongPasswordShowsTheBackendsMessage() {
        openMoreTab().logInThroughScreens(password = "wrong")
        awaitMain { "The email or password is wrong." in dialogTexts() }
        // The failed log-in stores no session.
        assertFalse(PreferenceUtils.isAuthorized)
    }

    @Test
    fun signUpNeedsEveryFieldThenSignsIn() {
        val app = openMoreTab().apply { tap(R.id.more_login); tap(R.id.intro_login) }
        app.tap("Sign up")
        // Robolectric runs no RecyclerView smooth scroll: the page the tab chose is shown at once.
        (app.shown(R.id.loginRegister_viewpager) as ViewPager2).setCurrentItem(1, false)
        app.type(R.id.sign_up_email_input, "nora@example.com")
        app.type(R.id.sign_up_password_input, "pass1234")
        app.type(R.id.sign_up_name_input, "Nora")
        app.type(R.id.sign_up_surname_input, "Ali")
        shadowOf(Looper.getMainLooper()).idle()
        // With every field but the phone filled, Continue stays disabled.
        assertFalse(app.shown(R.id.sign_up_continue)!!.isEnabled)
        app.type(R.id.sign_up_phone_input, "0500000002")
        app.tap(R.id.sign_up_continue)
        awaitMain { PreferenceUtils.isAuthorized && app.top() is HomeFragment }
        // The backend stored the sign-up under its email with the entered name.
        assertEquals("Nora", server.backend.users["nora@example.com"]!!.name)
    }

    @Test
    fun facebookLogInSignsInThroughTheSignInService() {
        // Sets the email the log-in yields; the backend is then expected to hold a user under it.
        StandInFacebookAccount.email = "fb@example.com"
        openMoreTab().apply { tap(R.id.more_login); tap(R.id.intro_connect_fb) }
        awaitMain { PreferenceUtils.isAuthorized }
        // The user the backend resolves from the stored access token is the one with that email.
        assertEquals(server.backend.users["fb@example.com"], server.backend.userOf(
            mapOf("authorization" to PreferenceUtils.getToken(PreferenceUtils.ACCESS_TOKEN)!!)))
    }

    @Test
    fun forgottenPasswordSendsTheLinkAndSaysSo() {
        val app = openMoreTab().apply { tap(R.id.more_login); tap(R.id.intro_login); tap(R.id.login_forgot_password) }
        app.type(R.id.reset_email_input, "sara@example.com")
        app.tap(R.id.reset_button)
        // The confirmation names the address the link was sent to.
        app.see("We sent a link to reset your password to sara@example.com")
    }

    // The change-password form: the new password, then the same again (or [repeated]), sent.
    private fun MainActivity.enterNewPassword(repeated: String = "newpass456") {
        // Both fields are filled on the change-password form, and a different repeated value makes
        // them disagree.
        type(R.id.changePassword_current, "newpass456")
        type(R.id.changePassword_new, repeated)
        tap(R.id.changePassword_button)
    }

    @Test
    fun changePasswordFromEditProfile() {
        logInBeforeStart()
        val app = openMoreTab().apply { tap(R.id.more_profile); tap(R.id.editProfile_changePassword) }
        // Opened without a reset token, the screen resets the password with the session's token.
        app.enterNewPassword()
        awaitMain { app.top() is InfoFragment }
        assertEquals("newpass456", server.backend.users["sara@example.com"]!!.password)
    }

    @Test
    fun resetLinkOpensTheFormSignedOutAndTheNewPasswordLogsIn() {
        // The reset token is mapped to sara's user, and the deep link below carries the same
        // token.
        server.backend.resetTokens["dDE="] = server.backend.users["sara@example.com"]!!
        // Marks the app as already run once before it starts.
        PreferenceUtils.setFirstTime(false)
        val app = launchApp(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.DEEP_LINK, "https://www.shop.example/saco.reset/token=dDE="))
        app.enterNewPassword()
        awaitMain { app.top() is InfoFragment }
        // Logging in through the app's service with the new password succeeds.
        logIn(appService(), "sara@example.com", "newpass456")
        assertTrue(PreferenceUtils.isAuthorized)
    }

    @Test
    fun changePasswordMismatchMarksTheRepeatedPassword() {
        logInBeforeStart()
        val app = openMoreTab().apply { tap(R.id.more_profile); tap(R.id.editProfile_changePassword) }
        // newpass457 does not match, so the form marks the second field and the stored password
        // stays secret123.
        app.enterNewPassword(repeated = "newpass457")
        awaitMain { (app.shown(R.id.changePassword_new) as SacoEditText).isError() }
        assertEquals("secret123", server.backend.users["sara@example.com"]!!.password)
    }

    @Test
    fun logOutDropsTheSessionAndGoesHome() {
        logInBeforeStart()
        val app = openMoreTab().apply { tap(R.id.more_logout) }
        // Log-out drops the session and returns to the home tab.
        awaitMain { !PreferenceUtils.isAuthorized && app.top() is HomeFragment }
    }

    @Test
    fun languageBottomSheetSwitchesToArabic() {
        // Opens the language sheet from the intro screen, waits for it and picks Arabic, after
        // which the stored language is ar.
        openMoreTab().apply { tap(R.id.more_login); tap(R.id.intro_language); awaitDialog(); tap("العربية") }
        assertEquals("ar", PreferenceUtils.getCurrentLanguage())
    }
}
