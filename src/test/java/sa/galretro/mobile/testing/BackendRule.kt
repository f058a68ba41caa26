package sa.galretro.mobile.testing

import android.os.Looper
import backend.Backend
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sa.galretro.mobile.mpp.Preferences
import sa.galretro.mobile.mpp.utils.Endpoint

/** Starts the backend replacement and points the app's own endpoint setting at it. */
class BackendRule : ExternalResource() {
    lateinit var backend: Backend

    override fun before() {
        backend = Backend().start()
        Preferences.init(RuntimeEnvironment.getApplication())
        Endpoint.Custom.setEndpoint(backend.url)
    }

    override fun after() = backend.stop()
}

/** Runs the main looper until the condition holds, as the app's coroutines resume there. */
fun awaitMain(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}
