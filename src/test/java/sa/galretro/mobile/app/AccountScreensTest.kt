package sa.galretro.mobile.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.facebook.login.StandInFacebookAccount
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.R
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.ui.home.HomeFragment
import sa.galretro.mobile.ui.info.InfoFragment
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.appService
import sa.galretro.mobile.testing.logIn
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.awaitText
import sa.galretro.mobile.testing.launchApp
import sa.galretro.mobile.testing.screenTexts
import sa.galretro.mobile.ui.view.SacoEditText

/** A later run of the app (not the first), on the More tab. */
internal fun openMoreTab(): MainActivity = launchApp().apply {
    awaitMain { shownView(window.decorView) { it is BottomNavigationView } != null }
    (shownView(window.decorView) { it is BottomNavigationView } as BottomNavigationView).selectedItemId = 4
    awaitMain { shown(R.id.more_version) != null }
}

internal fun MainActivity.shown(id: Int): View? = shownView(window.decorView) { it.id == id }

internal fun MainActivity.tap(id: Int) {
    awaitMain { shown(id)?.isEnabled == true }
    shown(id)!!.performClick()
}

/** Types into the EditText [id], or the one inside the custom field [id]. */
internal fun MainActivity.type(id: Int, text: String) {
    awaitMain { shown(id) != null }
    (shownView(shown(id)!!) { it is EditText } as EditText).setText(text)
}

/** The screen on top of the current stack. */
internal fun MainActivity.top(): Fragment = supportFragmentManager.fragments.last { it.isVisible }

/** The texts of the dialog on top. */
internal fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.window?.decorView
    ?.let { decor -> generateSequence(listOf(decor)) { level -> level.flatMap { (it as? ViewGroup)?.children ?: emptySequence() } }
        .takeWhile { it.isNotEmpty() }.flatten().filterIsInstance<TextView>().map { it.text.toString() }.toList() }
    .orEmpty()

/** Logs in as the app does, through the LoginViewModel, before the app's start. */
internal fun logInBeforeStart() {
    PreferenceUtils.setFirstTime(false)
    logIn(appService(), "sara@example.com", "secret123")
}

internal fun shownView(view: View, match: (View) -> Boolean): View? = when {
    !view.isShown -> null
    match(view) -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shownView(view.getChildAt(it), match) }
    else -> null
}

/** Logs in through the More tab's log-in screens. */
internal fun MainActivity.logInThroughScreens(email: String = "sara@example.com", password: String = "secret123") {
    tap(R.id.more_login)
    tap(R.id.intro_login)
    type(R.id.login_email_input, email)
    type(R.id.login_password_input, password)
    tap(R.id.login)
}

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    @get:Rule
    val server = BackendRule()

    private fun start(): MainActivity {
        PreferenceUtils.setFirstTime(false)
        return openMoreTab()
    }

    @Test
    fun logInGoesHomeSignedIn() {
        val app = start().apply { logInThroughScreens() }
        awaitMain { PreferenceUtils.isAuthorized && app.top() is HomeFragment }
    }

    @Test
    fun wrongPasswordShowsTheBackendsMessage() {
        start().logInThroughScreens(password = "wrong")
        awaitMain { "The email or password is wrong." in dialogTexts() }
        assertFalse(PreferenceUtils.isAuthorized)
    }

    @Test
    fun signUpNeedsEveryFieldThenSignsIn() {
        val app = start().apply { tap(R.id.more_login); tap(R.id.intro_login) }
        app.awaitText("Sign up")
        (shownView(app.window.decorView) { it is TextView && it.text == "Sign up" }!!.parent as View).performClick()
        // Robolectric runs no RecyclerView smooth scroll: the page the tab chose is shown at once.
        (app.shown(R.id.loginRegister_viewpager) as ViewPager2).setCurrentItem(1, false)
        app.type(R.id.sign_up_email_input, "nora@example.com")
        app.type(R.id.sign_up_password_input, "pass1234")
        app.type(R.id.sign_up_name_input, "Nora")
        app.type(R.id.sign_up_surname_input, "Ali")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(app.shown(R.id.sign_up_continue)!!.isEnabled)
        app.type(R.id.sign_up_phone_input, "0500000002")
        app.tap(R.id.sign_up_continue)
        awaitMain { PreferenceUtils.isAuthorized && app.top() is HomeFragment }
        assertEquals("Nora", server.backend.users["nora@example.com"]!!.name)
    }

    @Test
    fun facebookLogInSignsInThroughTheSignInService() {
        StandInFacebookAccount.email = "fb@example.com"
        start().apply { tap(R.id.more_login); tap(R.id.intro_connect_fb) }
        awaitMain { PreferenceUtils.isAuthorized }
        assertEquals(server.backend.users["fb@example.com"], server.backend.userOf(
            mapOf("authorization" to PreferenceUtils.getToken(PreferenceUtils.ACCESS_TOKEN)!!)))
    }

    @Test
    fun forgottenPasswordSendsTheLinkAndSaysSo() {
        val app = start().apply { tap(R.id.more_login); tap(R.id.intro_login); tap(R.id.login_forgot_password) }
        app.type(R.id.reset_email_input, "sara@example.com")
        app.tap(R.id.reset_button)
        app.awaitText("We sent a link to reset your password to sara@example.com")
    }

    @Test
    fun changePasswordFromEditProfile() {
        logInBeforeStart()
        val app = openMoreTab().apply { tap(R.id.more_profile); tap(R.id.editProfile_changePassword) }
        // Opened without a reset token, the screen resets the password with the session's token.
        app.type(R.id.changePassword_current, "newpass456")
        app.type(R.id.changePassword_new, "newpass456")
        app.tap(R.id.changePassword_button)
        awaitMain { app.top() is InfoFragment }
        assertEquals("newpass456", server.backend.users["sara@example.com"]!!.password)
    }

    @Test
    fun changePasswordMismatchMarksTheRepeatedPassword() {
        logInBeforeStart()
        val app = openMoreTab().apply { tap(R.id.more_profile); tap(R.id.editProfile_changePassword) }
        app.type(R.id.changePassword_current, "newpass456")
        app.type(R.id.changePassword_new, "newpass457")
        app.tap(R.id.changePassword_button)
        awaitMain { (app.shown(R.id.changePassword_new) as SacoEditText).isError() }
        assertEquals("secret123", server.backend.users["sara@example.com"]!!.password)
    }

    @Test
    fun logOutDropsTheSessionAndGoesHome() {
        logInBeforeStart()
        val app = openMoreTab().apply { tap(R.id.more_logout) }
        awaitMain { !PreferenceUtils.isAuthorized && app.top() is HomeFragment }
    }

    @Test
    fun languageBottomSheetSwitchesToArabic() {
        start().apply { tap(R.id.more_login); tap(R.id.intro_language) }
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        shadowOf(Looper.getMainLooper()).idle()
        var row = shownView(ShadowDialog.getLatestDialog().window!!.decorView) { it is TextView && it.text == "العربية" }
        while (!row!!.isClickable) row = row.parent as View
        row.performClick()
        assertEquals("ar", PreferenceUtils.getCurrentLanguage())
    }
}
