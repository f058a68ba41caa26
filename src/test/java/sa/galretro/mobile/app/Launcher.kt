package sa.galretro.mobile.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.testing.BackendRule

/**
 * The start command (README, "Start the app"), run on its own with `-Dtest=Launcher`: the backend
 * replacement on 127.0.0.1 with Endpoint.Custom pointed at it, then the manifest's application and
 * launcher activity under Robolectric, with the `deep_link` extra a notification passes
 * (`-Ddeep_link=...`) and, with `-Dlater_run=true`, as a run after the first. Prints the screen reached
 * and draws it to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @get:Rule
    val server = BackendRule()

    @Test
    fun start() {
        println("Backend replacement at ${server.backend.url}")
        if (System.getProperty("later_run") == "true") PreferenceUtils.setFirstTime(false)
        val application = RuntimeEnvironment.getApplication()
        val intent = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        System.getProperty("deep_link")?.let { intent.putExtra(MainActivity.DEEP_LINK, it) }
        val launcher = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        val end = System.currentTimeMillis() + 4_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            Thread.sleep(16)
        }
        println("Screen reached: ${(activity as MainActivity).texts()}")
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
