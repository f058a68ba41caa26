package sa.galretro.mobile.testing

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import sa.galretro.mobile.MainActivity

/**
 * Starts the launcher activity as Android does (the application, SacoApp, is already up), with an
 * optional launch intent such as a notification's deep link.
 */
fun launchApp(intent: Intent? = null): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

/** The texts a person sees: every visible TextView under the window, in view order. */
fun MainActivity.screenTexts(): List<String> = visibleTexts(window.decorView)

private fun visibleTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Waits, running the main looper, until the text shows on screen. */
fun MainActivity.awaitText(text: String) = awaitMain { text in screenTexts() }

/** Taps the shown view whose text is [text]. */
fun MainActivity.tapText(text: String) {
    awaitText(text)
    findShown(window.decorView) { it is TextView && it.text.toString() == text }!!.performClick()
}

private fun findShown(view: View, match: (View) -> Boolean): View? = when {
    !view.isShown -> null
    match(view) -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findShown(view.getChildAt(it), match) }
    else -> null
}
