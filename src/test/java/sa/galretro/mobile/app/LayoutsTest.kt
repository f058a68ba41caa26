/*
 * Inflates every layout file found in the module's layout resource folder, in the app's normal
 * theme and measured against an unattached FrameLayout parent. Each failure becomes one line
 * naming the layout and its innermost cause, so a failing assertion prints all broken layouts at
 * once.
 */
package sa.galretro.mobile.app

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sa.galretro.mobile.R

/** Every layout of the app inflates, in the app's theme, into a parent as the screens inflate them. */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest {
    @Test
    fun everyLayoutInflates() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.NormalTheme)
        val inflater = LayoutInflater.from(context)
        // The path is relative to the working directory, so the test must run from the module
        // folder; if the folder is missing, list() returns null and the !! throws.
        val names = File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }.sorted()
        val failures = names.mapNotNull { name ->
            val id = context.resources.getIdentifier(name, "layout", context.packageName)
            // generateSequence follows cause links until one is null, so last() is the deepest
            // exception rather than its wrapper.
            runCatching { inflater.inflate(id, FrameLayout(context), false) }.exceptionOrNull()
                ?.let { "$name: ${generateSequence(it) { cause -> cause.cause }.last()}" }
        }
        assertEquals("", failures.joinToString("\n"))
    }
}
