package sa.galretro.mobile.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.shadows.ShadowDialog
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.launchApp

/*
 * How the catalogue and product tests see and touch the app: over the app's window and a dialog
 * or bottom sheet that shows on it, on a screen tall and wide enough (see the tests' @Config) that
 * lists lay out their rows.
 */

/** A later run: the splash goes on to home. */
fun startApp(): MainActivity {
    PreferenceUtils.setFirstTime(false)
    return launchApp().apply { see("Cordless drill 18V") }
}

fun MainActivity.roots(): List<View> =
    listOf(window.decorView) + listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)

fun allShown(view: View): List<View> = if (!view.isShown) emptyList() else
    listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allShown(group.getChildAt(it)) } } ?: emptyList())

fun MainActivity.shown() = roots().flatMap { allShown(it) }

fun MainActivity.texts() = shown().filterIsInstance<TextView>().map { it.text.toString() }

/** Waits for [text], swiping the shown horizontal lists along as a person looks for it. */
fun MainActivity.see(text: String) = try {
    awaitMain { text in texts() || swipeLists() }
} catch (e: IllegalStateException) {
    throw AssertionError("'$text' not in ${texts()}")
}

private fun MainActivity.swipeLists(): Boolean {
    shown().filterIsInstance<RecyclerView>().filter { it.layoutManager?.canScrollHorizontally() == true }
        .forEach { if (it.canScrollHorizontally(1)) it.scrollBy(it.width, 0) else it.scrollToPosition(0) }
    return false
}

/** Taps [text] as a finger does: the click goes to the nearest clickable view holding it. */
fun MainActivity.tap(text: String) {
    see(text)
    var view: View? = shown().first { it is TextView && it.text.toString() == text }
    while (view != null && !view.isClickable) view = view.parent as? View
    view!!.performClick()
}

/** Taps the [index]th shown view with [id], or its row where the row takes the tap. */
fun MainActivity.tapId(id: Int, index: Int = 0) {
    awaitMain { shown().count { it.id == id } > index }
    val view = shown().filter { it.id == id }[index]
    (if (view.isClickable) view else view.parent as View).performClick()
}


private fun MainActivity.bottomNav() = shown().first { it is BottomNavigationView } as BottomNavigationView

fun MainActivity.tab(index: Int) {
    bottomNav().selectedItemId = index
}

fun MainActivity.selectedTab() = bottomNav().selectedItemId

fun MainActivity.cartBadge() = bottomNav().getBadge(3)?.number

/** A person's pause, while the app's work goes on. */
fun pause(millis: Long) {
    val end = System.currentTimeMillis() + millis
    awaitMain { System.currentTimeMillis() > end }
}
