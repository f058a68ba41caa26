/*
 * Exercises the events SDK in a plain Application against the XenoServer that XenoSdkRule starts
 * and resets before each test. Each test configures the SDK with the shared API key or another
 * one. It then checks the effect at the server (customers, their device info and sign-in state,
 * received events) or in the SDK's local event table. done() turns callback-based calls into
 * values by waiting on the main looper until the callback fires. Notification tests feed a JSON
 * message to the SDK and open the resulting content intent through PushTracker. The permission
 * test clicks the educational dialog's buttons, found by their text.
 */
package com.ralnotec.sdk

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.ralnotec.sdk.activities.NotificationPermissionActivity
import com.ralnotec.sdk.activities.PushTracker
import com.ralnotec.sdk.interfaces.CompletionCallback
import com.ralnotec.sdk.interfaces.XenoDeepLinkListener
import com.ralnotec.sdk.interfaces.XenoPlugin
import com.ralnotec.sdk.model.PopupConfig
import com.ralnotec.sdk.model.PopupDecoration
import com.ralnotec.sdk.model.XenoConfig
import com.ralnotec.sdk.model.XenoDeeplink
import com.ralnotec.sdk.storage.room.EventStatus
import com.ralnotec.sdk.storage.room.XenoDatabase
import com.ralnotec.sdk.storage.room.XenoEvent
import com.ralnotec.sdk.utils.notification.XenoNotificationHelper
import com.ralnotec.xeno_flutter_android.NotificationPermissionCallBackHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sa.galretro.mobile.testing.awaitMain

// Runs in a plain Application: the app's own start (SacoApp) is not part of this job.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class XenoSdkTest {

    /**
     * XenoSdkRule empties the server's customers and events and clears the SDK's static instances
     * before each test, so configure() starts from fresh state.
     */
    @get:Rule
    val rule = XenoSdkRule()

    /**
     * A getter, so each read returns the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * An empty white list lets no implicit event through; an apiKey other than the rule's makes
     * the server turn the SDK away.
     */
    private fun configure(whiteList: Set<XenoImplicitEvent> = emptySet(), apiKey: String = XenoSdkRule.API_KEY) =
        XenoSdk.configure(app, XenoConfig(apiKey, whiteListedImplicitEvents = whiteList))

    /**
     * Passes a callback to call, waits on the main looper until onDone has set the pair, and
     * returns success and message; a first setUser, for example, gives true to an empty message.
     */
    private fun done(call: (CompletionCallback) -> Unit): Pair<Boolean, String> {
        var result: Pair<Boolean, String>? = null
        call(object : CompletionCallback {
            override fun onDone(success: Boolean, message: String) {
                result = success to message
            }
        })
        awaitMain { result != null }
        return result!!
    }

    /**
     * Signs in with country code 966, the given number, no email and the name Ali.
     */
    private fun setUser(xeno: XenoPlugin, phone: String) = done { xeno.setUser("966", phone, null, "Ali", it) }

    /**
     * The server stores the phone with its country code prefixed, so "500000001" is found as
     * "966500000001"; single fails if no such customer exists.
     */
    private fun customer(phone: String) = rule.server.customers.single { it.phone == "966$phone" }

    /**
     * null until the SDK has sent device info for the customer.
     */
    private fun consent(phone: String) = customer(phone).deviceInfo?.get("notificationConsent")?.jsonPrimitive?.content

    @Test
    fun configureWithAKeyStartsCaptureWithAppLaunched() {
        // Only APP_LAUNCHED is white-listed, so the capture that configure starts sends that one
        // event.
        configure(setOf(XenoImplicitEvent.APP_LAUNCHED))
        awaitMain { rule.server.events.isNotEmpty() }
        val event = rule.server.events.single()
        assertEquals("app_launched", event.name)
        assertEquals(app.packageName, event.event["eventData"]!!.jsonObject["package_name"]!!.jsonPrimitive.content)
    }

    @Test
    fun setUserAuthenticatesAndRefusesASwitchUntilUnset() {
        val xeno = configure()
        assertEquals(true to "", setUser(xeno, "500000001"))
        assertEquals(true, customer("500000001").signedIn)
        // A second setUser while a user is set is refused with this message.
        assertEquals(false to "User already set. Logout before switching users.", setUser(xeno, "500000009"))
    }

    @Test
    fun eventsQueuedWithoutACustomerGetItOnceKnown() {
        val dao = XenoDatabase.getInstance(app).eventDao()
        // The DAO calls run on Dispatchers.IO, and runBlocking hands their result back to the test
        // thread.
        val queued = runBlocking(Dispatchers.IO) {
            dao.insert(XenoEvent(cmmId = 0, name = "product_viewed", dataJson = "{}", createdAt = 1))
            // The event stored with cmmId 0 receives the id 7 once updateCustomerId runs.
            dao.updateCustomerId(7)
            dao.getEvents(EventStatus.LOCAL_ONLY)
        }
        assertEquals(listOf(7L), queued.map { it.cmmId })
    }

    @Test
    fun anUnknownKeyFailsSetUserAndKeepsEventsQueued() {
        val xeno = configure(apiKey = "unknown-key")
        // With a key the server does not accept, setUser fails and no customer is created.
        assertEquals(false to "Failed to initialize SDK", setUser(xeno, "500000001"))
        assertEquals(0, rule.server.customers.size)

        xeno.captureEvent("product_viewed", null)
        val dao = XenoDatabase.getInstance(app).eventDao()
        // The captured event stays LOCAL_ONLY, and its attempts count reaches 1 after the failed
        // send.
        awaitMain { runBlocking(Dispatchers.IO) { dao.getEvents(EventStatus.LOCAL_ONLY) }.singleOrNull()?.attempts == 1 }
        assertEquals(0, rule.server.events.size)
    }

    @Test
    fun capturedEventsReachTheBulkEndpointAndAreMarkedSynced() {
        val xeno = configure()
        xeno.captureEvent("product_viewed", mapOf("sku" to "A1"))
        xeno.captureEvent("cart_added", mapOf("sku" to "A1", "quantity" to 2))
        val dao = XenoDatabase.getInstance(app).eventDao()
        // Both events are sent and then marked SYNCED in the local table; the wait ends once both
        // have that status.
        awaitMain { runBlocking(Dispatchers.IO) { dao.getEvents(EventStatus.SYNCED) }.size == 2 }
        assertEquals(setOf("product_viewed", "cart_added"), rule.server.events.map { it.name }.toSet())
    }

    @Test
    fun implicitEventsAreFilteredByTheWhiteList() {
        configure(setOf(XenoImplicitEvent.SCREEN_VIEWED))
        // setup() takes the activity through its start, which yields implicit events; only screen
        // views are white-listed.
        Robolectric.buildActivity(Activity::class.java).setup()
        awaitMain { rule.server.events.isNotEmpty() }
        // The sleep lets any event outside the white list arrive before the list is compared,
        // app_launched included.
        Thread.sleep(300)
        assertEquals(listOf("app_screen_viewed"), rule.server.events.map { it.name })
    }

    @Test
    fun deviceTokenAndUnsetUserReachTheServer() {
        val xeno = configure()
        setUser(xeno, "500000001")
        xeno.updateDeviceToken("fcm-token")
        // Waits until the token has reached the server as part of the customer's device info.
        awaitMain { customer("500000001").deviceInfo != null }
        val deviceInfo = customer("500000001").deviceInfo!!
        assertEquals("fcm-token", deviceInfo["deviceToken"]!!.jsonPrimitive.content)
        assertEquals(Build.MODEL, deviceInfo["deviceModel"]!!.jsonPrimitive.content)
        // The notification permission is not granted in this test, and consent reads opt_out.
        assertEquals("opt_out", consent("500000001"))

        // unsetUser answers success, signs the customer out on the server and lets the SDK accept
        // a different user.
        assertEquals(true to "success", done { xeno.unsetUser(it) })
        assertFalse(customer("500000001").signedIn)
        assertEquals(true to "", setUser(xeno, "500000009"))
    }

    @Test
    fun aReceivedMessageShowsANotificationWhoseClickDeliversTheDeeplink() {
        val xeno = configure()
        // Granted first, so the SDK is allowed to post the notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        var received: XenoDeeplink? = null
        xeno.listenDeeplink(object : XenoDeepLinkListener {
            override fun onDeepLinkReceived(deeplink: XenoDeeplink) {
                received = deeplink
            }
        })
        // The title comes from MESSAGE's notification block, and the deeplink and payload from its
        // data block.
        xeno.onMessageReceived(JSONObject(MESSAGE))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        awaitMain { notifications.allNotifications.isNotEmpty() }
        val notification = notifications.allNotifications.single()
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE))

        // Opening PushTracker with the content intent acts as the tap and hands the deeplink to
        // the listener.
        Robolectric.buildActivity(PushTracker::class.java, shadowOf(notification.contentIntent).savedIntent).create()
        awaitMain { received != null }
        assertEquals(XenoDeeplink("saco://offers/7", "{\"offer\":7}"), received)
    }

    @Test
    fun thePermissionRequestAsksOnlyAfterTheEducationalDialog() {
        val xeno = configure()
        setUser(xeno, "500000001")
        xeno.updateDeviceToken("fcm-token")
        awaitMain { consent("500000001") == "opt_out" }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val popup = PopupConfig(null, "Stay in the know", "Enable notifications", "Enable", 6, "Not now", PopupDecoration(8, Color.WHITE, Color.BLUE, Color.LTGRAY))
        val request = { button: String ->
            XenoNotificationHelper.requestNotificationPermission(activity, NotificationPermissionCallBackHandler(activity, popup))
            shadowOf(activity.mainLooper).idle()
            button(ShadowDialog.getLatestDialog().window!!.decorView, button).performClick()
            shadowOf(activity).nextStartedActivity
        }

        // Each request shows the dialog, idles the main looper so the dialog is laid out, clicks
        // the named button and returns the next started activity; "Not now" starts none.
        assertNull(request("Not now"))
        // Enable starts NotificationPermissionActivity.
        val intent = request("Enable")
        assertEquals(NotificationPermissionActivity::class.java.name, intent.component!!.className)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The result is delivered by hand with the permission granted, after which the SDK reports
        // opt_in for the customer.
        Robolectric.buildActivity(NotificationPermissionActivity::class.java, intent).setup().get()
            .onRequestPermissionsResult(1001, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        awaitMain { consent("500000001") == "opt_in" }
    }

    /**
     * Depth-first search of a view tree for a Button with the given text. A subtree without one
     * throws NoSuchElementException, which runCatching turns into null so firstNotNullOf moves on
     * to the next child. A group whose children all fail, an empty one included, throws in turn.
     */
    private fun button(view: View, text: String): Button = when {
        view is Button && view.text == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOf { runCatching { button(view.getChildAt(it), text) }.getOrNull() }
        else -> throw NoSuchElementException(text)
    }

    companion object {
        /**
         * Shared with XenoFlutterHostExampleTest; xenoPayload is itself a JSON string, so the
         * deeplink's payload arrives as the text {"offer":7}.
         */
        const val MESSAGE = """{"notification":{"title":"Sale","body":"Up to 50% off"},"data":{"xenoDeeplink":"saco://offers/7","xenoPayload":"{\"offer\":7}"}}"""
    }
}
