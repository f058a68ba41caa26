package sa.galretro.mobile.app

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.R
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.testing.appService
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.logIn

/*
 * How the screen tests see and touch the app: over the app's window and a dialog or bottom sheet
 * that shows on it (the one on top first), waiting with the main looper's clock running so that
 * lists lay out and animations and delayed work happen.
 */

/**
 * Starts the launcher activity as Android does (the application, SacoApp, is already up), with an
 * optional launch intent such as a notification's deep link.
 */
fun launchApp(intent: Intent? = null): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

/** A later run: the splash goes on to home. */
fun startApp(): MainActivity {
    PreferenceUtils.setFirstTime(false)
    return launchApp().apply { see("Cordless drill 18V") }
}

/**
 * A later run of the app (not the first), on the More tab; signed out, once the error dialog that
 * the refusal of its loyalty request shows has been closed.
 */
fun openMoreTab(): MainActivity {
    PreferenceUtils.setFirstTime(false)
    return launchApp().apply {
        tab(4)
        awaitMain { shown(R.id.more_version) != null }
    }
}

/** On the log-in-or-register screen: log in, then the email and password, sent. */
fun MainActivity.logInFromTheIntroScreen(email: String = "sara@example.com", password: String = "secret123") {
    tap(R.id.intro_login)
    type(R.id.login_email_input, email)
    type(R.id.login_password_input, password)
    tap(R.id.login)
}

/** Logs in as the app does, through the LoginViewModel, before the app's start. */
fun logInBeforeStart() {
    PreferenceUtils.setFirstTime(false)
    logIn(appService(), "sara@example.com", "secret123")
}

/** Waits with the main looper's clock running, so that layout passes, scrolls, animations and delayed work happen. */
fun awaitWithClock(condition: () -> Boolean) = awaitMain { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); condition() }

/** The activity Android puts in the place of [old] on a configuration change. */
fun awaitRecreated(old: MainActivity): MainActivity {
    var resumed: MainActivity? = null
    awaitWithClock {
        resumed = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
            .filterIsInstance<MainActivity>().firstOrNull { it !== old }
        resumed != null
    }
    return resumed!!
}

/** A person's pause, while the app's work goes on. */
fun pause(millis: Long) {
    val end = System.currentTimeMillis() + millis
    awaitMain { System.currentTimeMillis() > end }
}

/**
 * The dialog or bottom sheet showing on the app, if one is; not one that an earlier test's app shows late, as when
 * the request it waited for ended with that test's backend (each test has an application of its own).
 */
fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.context.applicationContext === RuntimeEnvironment.getApplication() }

/** The dialog on top, once it shows and its show listeners have run. */
fun awaitDialog(): Dialog {
    awaitWithClock { dialog() != null }
    ShadowLooper.idleMainLooper()
    return dialog()!!
}

/** Whether the view lies at least partly inside its window (an image that has not loaded has no size, but a place). */
private fun View.inWindow() = IntArray(2).also(::getLocationInWindow).let { (x, y) -> x < rootView.width && x + width >= 0 && y < rootView.height && y + height >= 0 }

/** The views shown on the screen: visible, and inside the window. */
fun allShown(view: View): List<View> = if (!view.isShown || !view.inWindow()) emptyList() else
    listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allShown(group.getChildAt(it)) } } ?: emptyList())

/** The views a person sees: a showing dialog's first, then the window's, in view order. */
fun MainActivity.shown() = (listOfNotNull(dialog()?.window?.decorView) + window.decorView).flatMap { allShown(it) }

fun MainActivity.shown(id: Int): View? = shown().firstOrNull { it.id == id }

fun MainActivity.shownText(text: String): View = shown().first { it is TextView && it.text.toString() == text }

fun List<View>.texts() = filterIsInstance<TextView>().map { it.text.toString() }

fun MainActivity.texts() = shown().texts()

fun dialogTexts() = dialog()?.window?.decorView?.let { allShown(it).texts() }.orEmpty()

/** The screen on top of the current stack. */
fun MainActivity.top(): Fragment = supportFragmentManager.fragments.last { it.isVisible }

/** Waits for [text], swiping the shown lists along (down, then back to the top) as a person looks for it. */
fun MainActivity.see(text: String) = try {
    awaitWithClock { text in texts() || swipeLists() }
} catch (e: IllegalStateException) {
    throw AssertionError("'$text' not in ${texts()}")
}

private fun MainActivity.swipeLists(): Boolean {
    val (rows, columns) = shown().filter { it is RecyclerView || it is ScrollView || it is NestedScrollView }
        .partition { (it as? RecyclerView)?.layoutManager?.canScrollHorizontally() == true }
    // The rows shown are looked through to their ends before the page moves on.
    if (rows.any { it.canScrollHorizontally(1) }) rows.forEach { it.scrollBy(it.width, 0) }
    else (rows.onEach { (it as RecyclerView).scrollToPosition(0) } + columns).filter { (it as? RecyclerView)?.layoutManager?.canScrollVertically() != false }
        .forEach { if (!it.canScrollVertically(1) || !it.scrolled(it.height / 2)) { if (it is RecyclerView) it.scrollToPosition(0) else it.scrollTo(0, 0) } }
    return false
}

/** Scrolls down by [dy]; false if nothing moved (a list's answer that it can scroll on is estimated from the rows laid out). */
private fun View.scrolled(dy: Int): Boolean {
    val first = (this as? RecyclerView)?.getChildAt(0)
    fun at() = first?.let { IntArray(2).also(it::getLocationInWindow)[1] } ?: scrollY
    val before = at()
    scrollBy(0, dy)
    return at() != before
}

/** Taps [text] as a finger does: the click goes to the nearest clickable view holding it. */
fun MainActivity.tap(text: String) {
    see(text)
    var view: View? = shownText(text)
    while (view != null && !view.isClickable) view = view.parent as? View
    view!!.performClick()
}

/** Taps the [index]th shown view with [id] once it is enabled (swiping the lists until it shows), or its row where the row takes the tap. */
fun MainActivity.tap(id: Int, index: Int = 0) {
    awaitWithClock { shown().filter { it.id == id }.getOrNull(index)?.isEnabled ?: swipeLists() }
    val view = shown().filter { it.id == id }[index]
    (if (view.isClickable) view else view.parent as View).performClick()
}

/** The view [id] in the row that shows [name]. */
fun MainActivity.inRow(name: String, id: Int): View {
    see(name)
    var row = shownText(name)
    while (row.findViewById<View>(id) == null) row = row.parent as View
    return row.findViewById(id)
}

/** Types into the EditText [id], or the one inside the custom field [id]. */
fun MainActivity.type(id: Int, text: String) {
    awaitWithClock { shown(id) != null || swipeLists() }
    (allShown(shown(id)!!).first { it is EditText } as EditText).setText(text)
}

private fun MainActivity.bottomNav() = shown().first { it is BottomNavigationView } as BottomNavigationView

/** Taps the tab [index] of the bottom bar, once the bar shows. */
fun MainActivity.tab(index: Int) {
    awaitMain { shown().any { it is BottomNavigationView } }
    bottomNav().selectedItemId = index
}

fun MainActivity.selectedTab() = bottomNav().selectedItemId

fun MainActivity.cartBadge() = bottomNav().getBadge(3)?.number
