/*
 * Drives XenoFlutterHostExample by method name, as a Flutter channel would, against the XenoServer
 * of XenoSdkRule. The host is built lazily from the test's application, the shared API key, an
 * empty white list and a set-up Activity. call() turns its reply callback into a value. One test
 * walks every method and checks what reached the server or the activity. The other checks that a
 * tapped notification's deeplink reaches the listener registered through listenDeeplinks.
 */
package com.ralnotec.xeno_flutter_android

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.provider.Settings
import com.ralnotec.sdk.XenoSdkRule
import com.ralnotec.sdk.XenoSdkTest
import com.ralnotec.sdk.activities.PushTracker
import com.ralnotec.xeno_flutter_android.example.XenoFlutterHostExample
import com.ralnotec.xeno_flutter_android.model.XenoConfigFlutter
import kotlinx.serialization.json.jsonPrimitive
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sa.galretro.mobile.testing.awaitMain

@RunWith(RobolectricTestRunner::class)
class XenoFlutterHostExampleTest {

    @get:Rule
    val rule = XenoSdkRule()

    private val app get() = RuntimeEnvironment.getApplication()
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private val host by lazy { XenoFlutterHostExample(app, XenoConfigFlutter(XenoSdkRule.API_KEY, whiteListedImplicitEvents = emptyList()), activity) }

    /**
     * listOf("no reply") marks that no answer has come yet, so a null reply, as for an unknown
     * method, can still be told apart and returned.
     */
    private fun call(method: String, arguments: Map<String, Any?>? = null): List<*>? {
        var reply: List<*>? = listOf("no reply")
        host.invokeMethod(method, arguments) { reply = it }
        awaitMain { reply != listOf("no reply") }
        return reply
    }

    @Test
    fun eachMethodCallReachesTheSdkAndAnswers() {
        val user = mapOf("phone" to "500000002", "countryCode" to "966", "email" to null, "name" to "Sara")
        // Arguments follow the Flutter map: phone and countryCode are separate entries, and email
        // may be null.
        assertEquals(listOf(true), call("user-authenticate", user))
        awaitMain { rule.server.customers.any { it.signedIn } }
        assertEquals(listOf(true), call("update-device-token", mapOf("deviceToken" to "fcm-2")))
        val customer = rule.server.customers.single()
        awaitMain { customer.deviceInfo != null }
        assertEquals("fcm-2", customer.deviceInfo!!["deviceToken"]!!.jsonPrimitive.content)
        // POST_NOTIFICATIONS is not granted in this test, so the answer is false.
        assertEquals(listOf(false), call("has-notification-permission"))

        val popup = mapOf("title" to "Stay", "body" to "Enable", "primaryButtonText" to "Enable", "secondaryButtonText" to "Not now", "imageUrl" to rule.server.url + "consent.png")
        assertEquals(listOf(true), call("request-notification-permission", popup))
        // The request answers true and leaves the educational dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(listOf(true), call("on-message-received", mapOf("payload" to XenoSdkTest.MESSAGE, "show_notification" to false)))
        assertEquals(listOf(true), call("open-app-setting"))
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // With no deeplink opened, the answer is an empty string.
        assertEquals(listOf(""), call("initial-deeplink"))
        assertEquals(listOf(true), call("unset-user"))
        assertFalse(customer.signedIn)
        // An unknown method name gets a null reply.
        assertNull(call("no-such-method"))
    }

    @Test
    fun aNotificationClickArrivesOnTheDeeplinkEventChannel() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val deeplinks = mutableListOf<String>()
        // Each deeplink arrives as a JSON string and is collected here.
        host.listenDeeplinks { deeplinks += it }
        assertEquals(listOf(true), call("on-message-received", mapOf("payload" to XenoSdkTest.MESSAGE, "show_notification" to true)))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        awaitMain { notifications.allNotifications.isNotEmpty() }

        Robolectric.buildActivity(PushTracker::class.java, shadowOf(notifications.allNotifications.single().contentIntent).savedIntent).create()
        awaitMain { deeplinks.isNotEmpty() }
        // The string's deeplink field holds MESSAGE's xenoDeeplink.
        assertEquals("saco://offers/7", JSONObject(deeplinks.single()).getString("deeplink"))
    }
}
