/*
 * Drives the push SDK inside the app's Robolectric process against a local MireTixServer, whose
 * recorded posts, tokens, properties and sync messages the tests read back. The server is started
 * once per class, and its URL goes into a system property. Each setUp clears the recorded tokens
 * and posts, starts WorkManager by hand, and waits until the token and the /sync call have reached
 * the server. Pushes are fed straight into the messaging service. Tests then check the
 * notifications, started activities, log lines and /trk or /reg posts that result. The last test
 * answers the SDK's NTP query from a loopback UDP socket.
 */
package com.miretix

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import androidx.startup.AppInitializer
import androidx.work.WorkManagerInitializer
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.miretix.fcmreceiver.MireTixMessagingService
import miretixserver.MireTixServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.app.launchApp
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.ui.offers.OffersFragment
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.Calendar

/** The push SDK as SacoApp's start (setupNotification) sets it up, against the stand-in of its servers. */
@RunWith(RobolectricTestRunner::class)
class MireTixTest {
    companion object {
        // One stand-in for the class, so that the SDK's host setting names it before SacoApp starts;
        // once stopped, the setting names a closed port on this machine, as the pom's does.
        private lateinit var server: MireTixServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = MireTixServer().start()
            // server.url is read only after start(), and the property has to be in place before
            // the app of each test reads it.
            System.setProperty("miretix.api.host", server.url)
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * The app's own backend comes from BackendRule, while the host property above sends the push
     * SDK's calls to the MireTixServer.
     */
    @get:Rule
    val backend = BackendRule()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Reads the FirebaseMessaging token task's result directly, so it is only meaningful once that
     * task has completed; setUp waits for a recorded token first.
     */
    private val token get() = FirebaseMessaging.getInstance().token.result

    @Before
    fun setUp() {
        // nothing reaches the stand-in before the main looper runs the token's callback
        server.received.clear()
        // Both collections belong to the class-wide server, so clearing them leaves each test with
        // only the records of its own app start.
        server.tokens.clear()
        // the manifest's androidx.startup provider starts WorkManager on a device; Robolectric runs no
        // provider and names no process, which WorkManager needs to run work here
        app.applicationInfo.processName = app.packageName
        // Both the ApplicationInfo field and Robolectric's shadow are set, so a process-name
        // lookup by either route gives the package name.
        ShadowApplication.setProcessName(app.packageName)
        // Runs the WorkManager initializer by hand, after the process name is in place.
        AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer::class.java)
        // the sync follows TokenInitHandler's cast of SacoApp's (localized) application context
        awaitMain { server.tokens.isNotEmpty() && server.posts("/sync").isNotEmpty() }
    }

    /**
     * Messages logged under one tag, in order, taken from ShadowLog; the tests count
     * NotificationReceived, LandingURL and NotificationOpened lines with it.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * Drains Robolectric's queue of started activity intents: nextStartedActivity removes and
     * returns the oldest, and the sequence ends at the first null, so calling this also empties
     * the queue before a step whose starts are checked.
     */
    private fun startedActivities() = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    @Test
    fun initRegistersTheTokenOnceAndAsksForThePermission() {
        // The server keys tokens by "saco/" plus the bundle key, the same device key the property
        // test uses.
        assertEquals(token, server.tokens["saco/" + CommonUtils.getBundleKey(app)])
        assertTrue(mireTix.initCompleted)
        awaitMain { PreferenceUtil.getInstance(app).getBoolean("isTokenUpdated") }
        // A second registerToken after isTokenUpdated is set; the sleep gives any extra /reg post
        // time to arrive, and the count must still be one.
        mireTix.registerToken()
        Thread.sleep(200)
        assertEquals(1, server.posts("/reg").size)
        // a Huawei token registers the device again
        Robolectric.setupService(HmsMessagingService::class.java).onNewToken("hms-1")
        awaitMain { server.posts("/reg").size == 2 }
        // The second registration's body carries the new token under hms_token.
        assertEquals("hms-1", server.posts("/reg")[1]["hms_token"])

        // The permission prompt was started during app start and is still first in the
        // started-activity queue.
        val prompt = shadowOf(app).nextStartedActivity
        assertEquals(NotificationPermissionActivity::class.java.name, prompt.component!!.className)
        val activity = Robolectric.buildActivity(NotificationPermissionActivity::class.java, prompt).create().get()
        // Creating the prompt activity requests exactly one permission, POST_NOTIFICATIONS.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    /**
     * Builds a RemoteMessage from a Bundle holding the id under google.message_id and each data
     * pair as a string extra, and hands it to a fresh MireTixMessagingService, as a delivery
     * would.
     */
    private fun push(id: String, vararg data: Pair<String, String>) {
        val bundle = Bundle().apply {
            putString("google.message_id", id)
            data.forEach { (key, value) -> putString(key, value) }
        }
        Robolectric.setupService(MireTixMessagingService::class.java).onMessageReceived(RemoteMessage(bundle))
    }

    @Test
    fun aPushIsShownOnceAndItsTapIsTrackedAndOpensTheOffers() {
        // act1name ends in a tilde that the shown action title lacks, act2 has no link, and
        // actionType 0 with an offers link in additionalData is the case that opens the app on the
        // offers tab.
        val data = arrayOf("id" to "77", "rid" to "9", "title" to "Summer sale", "message" to "Up to 50% off",
            "link" to "https://shop.example/offers", "act1name" to "Shop~", "act1link" to "https://shop.example/offers/1",
            "act2name" to "Later", "actionType" to "0", "additionalData" to "saco://offers/12", "cfg" to "516",
            "makeStickyNotification" to "1")
        // The same message id is pushed twice; the asserts below expect one notification and one
        // NotificationReceived line.
        push("m1", *data)
        push("m1", *data)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        awaitMain { "Summer sale" in logs("NotificationReceived") }
        // Waits past the first log line so that a second notification, had the duplicate produced
        // one, would be counted.
        Thread.sleep(300)
        assertEquals(1, notifications.allNotifications.size)
        val notification = notifications.allNotifications.single()
        assertEquals("Summer sale", shadowOf(notification).contentTitle)
        assertEquals("Up to 50% off", shadowOf(notification).contentText)
        // The actions are act1, then act2, then a Dismiss that the sticky push adds.
        assertEquals(listOf("Shop", "Later", "Dismiss"), notification.actions.map { it.title.toString() })
        assertEquals(listOf("Summer sale"), logs("NotificationReceived"))
        // cfg 516 = binary 1000000100: the priority flag (third from the end) is set, so the delivery is recorded
        awaitMain { server.posts("/trk").any { it["op"] == "view" && it["cid"] == "77" } }

        // the content tap, then the dismiss button of the sticky push, which only removes it
        startedActivities()
        val tap = shadowOf(notification.contentIntent).savedIntent
        Robolectric.buildActivity(NotificationActionActivity::class.java, tap).create()
        // single() holds because the startedActivities() call above emptied the queue; the content
        // tap starts MainActivity with additionalData as its deep link.
        val opened = startedActivities().single()
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertEquals("saco://offers/12", opened.getStringExtra(MainActivity.DEEP_LINK))
        assertEquals(listOf("https://shop.example/offers"), logs("LandingURL"))
        // actions[2] is Dismiss; delivering its broadcast intent straight to the receiver removes
        // the notification.
        NotificationActionReceiver().onReceive(app, shadowOf(notification.actions[2].actionIntent).savedIntent)
        assertEquals(0, notifications.allNotifications.size)
        awaitMain { server.posts("/trk").any { it["op"] == "click" } }
        Thread.sleep(200)
        val click = server.posts("/trk").single { it["op"] == "click" }
        // The click carries the push's id and rid and the pid saco, but no btn, because it came
        // from the content tap rather than an action button.
        assertEquals(listOf("77", "9", "saco", null), listOf(click["cid"], click["rid"], click["pid"], click["btn"]))
        assertEquals(1, logs("NotificationOpened").size)

        // a later run: MainActivity opens home, which hands the link on to the offers tab
        PreferenceUtils.isFirstTime = false
        // launchApp starts MainActivity with the intent the tap produced, so its DEEP_LINK extra
        // drives the navigation.
        val main = launchApp(opened)
        awaitMain { main.supportFragmentManager.fragments.any { it is OffersFragment && it.isVisible } }
    }

    @Test
    fun onlyActionTypeZeroOpensTheAppAndOnlyWithAnOffersLink() {
        startedActivities()
        // The listener takes the opened push's JSON and is called directly here, with no
        // notification involved.
        val listener = mireTix.notificationHelperListener
        listener.onNotificationOpened("""{"actionType":"1","additionalData":"saco://offers/12"}""")
        // actionType 1 starts nothing, even with an offers link.
        assertEquals(emptyList<Intent>(), startedActivities())
        listener.onNotificationOpened("""{"actionType":"0","additionalData":"saco://p/5"}""")
        // actionType 0 with a non-offers link opens the app but passes no DEEP_LINK extra.
        assertEquals(false, startedActivities().single().hasExtra(MainActivity.DEEP_LINK))
    }

    @Test
    fun userPropertiesAreSentTypedAndOnlyWhenChanged() {
        // Keys and string values are lower-cased and numbers typed: "Tier" to "Gold" is stored as
        // tier = gold, and "120" as the long 120.
        UserPropertyManager.sendUserProperties(app, hashMapOf("Tier" to "Gold", "points" to "120"))
        awaitMain { server.posts("/prp").size == 1 }
        val device = "saco/" + CommonUtils.getBundleKey(app)
        assertEquals(listOf<Any>("gold", 120L), server.properties[device]!!.let { listOf(it.get("tier"), it.getLong("points")) })
        // Waits until the sent values are saved locally, since the later sends are compared
        // against them.
        awaitMain { app.getSharedPreferences("user_properties", Context.MODE_PRIVATE).contains("tier") }

        UserPropertyManager.sendUserProperties(app, hashMapOf("Tier" to "Gold", "points" to "120"))
        // The first repeat equals the saved values and sends nothing; the second changes only
        // points, so the second /prp post holds just that key, with 130.5 kept as a decimal.
        UserPropertyManager.sendUserProperties(app, hashMapOf("points" to "130.5"))
        awaitMain { server.posts("/prp").size == 2 }
        Thread.sleep(200)
        // The sleep gives a third post time to arrive, had the unchanged repeat produced one.
        assertEquals(2, server.posts("/prp").size)
        assertEquals("""{"points":130.5}""", server.posts("/prp")[1]["val"])
    }

    @Test
    fun theAccountsWebSyncMessageIsShownOverTheCurrentActivity() {
        // The server holds one sync message for the saco account.
        server.syncMessages["saco"] = mutableMapOf("welcome" to "<p>Welcome back</p>")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The SDK tracks the resumed activity as curActivity, the one the dialog is shown over.
        assertEquals(activity, mireTix.curActivity)
        mireTix.osTaskManager.start()
        // Starting the task manager fetches the sync message, and the dialog appears once the main
        // looper has processed it.
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        val webView = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        // The message HTML is loaded unchanged into the dialog's WebView as data.
        assertEquals("<p>Welcome back</p>", shadowOf(webView).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun registrationAgeAndNetworkTimeAreComputed() {
        // Registered 1 year, 2 months and 3 days ago: yearsElapsed is 1, and monthsElapsed counts
        // all whole months, 12 + 2 = 14.
        val registered = Calendar.getInstance().apply { add(Calendar.YEAR, -1); add(Calendar.MONTH, -2); add(Calendar.DAY_OF_MONTH, -3) }
        PreferenceUtil.getInstance(app).setLongData("deviceRegistrationTimeStamp", registered.timeInMillis)
        val age = RegistrationAge(app)
        assertEquals(listOf(1, 14), listOf(age.yearsElapsed, age.monthsElapsed))

        // a local SNTP responder whose clock runs one hour ahead
        val socket = DatagramSocket(0, InetAddress.getLoopbackAddress())
        val responder = Thread {
            // The thread receives one 48-byte SNTP packet, answers it once and ends.
            val packet = DatagramPacket(ByteArray(48), 48)
            socket.receive(packet)
            val reply = ByteArray(48)
            packet.data.copyInto(reply, 24, 40, 48) // originate time = the request's transmit time
            val seconds = (System.currentTimeMillis() + 3_600_000) / 1000 + 2208988800L
            // Writes the seconds as a big-endian 32-bit value into the receive and transmit
            // timestamps at 32 and 40: for i = 0 the shift is 24 (top byte), and for i = 3 it is
            // 0. The fraction bytes stay zero.
            for (offset in listOf(32, 40)) for (i in 0..3) reply[offset + i] = (seconds shr (24 - 8 * i)).toByte()
            socket.send(DatagramPacket(reply, 48, packet.socketAddress))
        }.apply { start() }
        // The host and port properties are set before NtpClock is built.
        System.setProperty("miretix.ntp.host", "127.0.0.1")
        System.setProperty("miretix.ntp.port", socket.localPort.toString())
        val clock = NtpClock()
        // queryNtp returns true once the reply is read; join then waits for the responder to
        // finish before the socket is closed.
        assertTrue(clock.queryNtp())
        responder.join()
        socket.close()
        // the estimate is the server time at the reply; Robolectric's clock may add a few seconds of delay
        assertEquals(System.currentTimeMillis() + 3_600_000.0, clock.clockOffset.toDouble(), 10_000.0)
    }
}
