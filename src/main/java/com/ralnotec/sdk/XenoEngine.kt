/*
 * Implements the public plugin API over XenoCore and watches the activity lifecycle to record
 * implicit analytics events. Construction registers the lifecycle callbacks, subscribes a local
 * receiver for notification clicks, creates the notification channel and records an app-launch
 * event that carries any initial deeplink. Lifecycle hooks keep RoutingHelper's activity stack,
 * feed DeeplinkHelper and count started activities to derive foreground and background
 * transitions. Public methods log the call and forward to XenoCore or DeeplinkHelper.
 */
package com.ralnotec.sdk

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ralnotec.sdk.core.XenoCore
import com.ralnotec.sdk.interfaces.CompletionCallback
import com.ralnotec.sdk.interfaces.XenoDeepLinkListener
import com.ralnotec.sdk.interfaces.XenoPlugin
import com.ralnotec.sdk.logger.XenoLogger
import com.ralnotec.sdk.model.UserAuthRequest
import com.ralnotec.sdk.model.XenoConfig
import com.ralnotec.sdk.model.XenoDeeplink
import com.ralnotec.sdk.repository.CoreRepository
import com.ralnotec.sdk.storage.preference.CacheManager
import com.ralnotec.sdk.storage.room.EventType
import com.ralnotec.sdk.utils.deeplink.DeeplinkHelper
import com.ralnotec.sdk.utils.helper.RoutingHelper
import com.ralnotec.sdk.utils.helper.completeName
import com.ralnotec.sdk.utils.notification.NotificationViewHelper

import org.json.JSONException
import org.json.JSONObject

class XenoEngine(
    application: Application,
    private var config: XenoConfig
) : XenoPlugin, Application.ActivityLifecycleCallbacks {

    private val coreRepository by lazy { CoreRepository() }

    /**
     * Lazy, so isDebug is read on first use, which happens during construction when the receiver
     * registration logs; a later setConfig does not change it.
     */
    private val logger by lazy { XenoLogger.instance(this::class, this.config.isDebug) }

    private val deeplinkHelper by lazy { DeeplinkHelper.instance(this.config.isDebug) }

    /**
     * Counts activities started but not yet stopped; together with isInForeground it turns
     * per-activity callbacks into single app-level transitions.
     */
    private var foregroundActivityCount: Int = 0
    private var isInForeground: Boolean = false

    /**
     * Initializers run in declaration order, so xenoCore exists before init records the launch
     * event; it gets the config passed to the constructor, not one set later.
     */
    private val xenoCore: XenoCore = XenoCore(application, this.config, coreRepository)

    private lateinit var localReceiver: BroadcastReceiver

    init {
        application.registerActivityLifecycleCallbacks(this)
        localReceiver = registerDeeplinkReceiverBroadcast(application)
        NotificationViewHelper.setupNotificationChannel(application)
        // This is the base launch payload; with +=, a deeplink key equal to an existing one
        // replaces it, e.g. a deeplink map holding "platform" overrides "android", and no deeplink
        // or a null map leaves just these two entries.
        var appLaunchedParams = mapOf<String, Any>(
            "platform" to "android",
            "package_name" to CacheManager.getPackageName()
        )
        deeplinkHelper.getInitialDeeplinkValue()?.let { xenoDeeplink ->
            xenoDeeplink.toMap()?.let { map ->
                appLaunchedParams += map
            }
        }
        xenoCore.captureEvent(
            XenoImplicitEvent.APP_LAUNCHED.eventName,
            EventType.IMPLICIT,
            appLaunchedParams,
        )
    }

    /**
     * Holds a reference to the application instance.
     */
    companion object {
        /**
         * Set by XenoSdk.configure before the engine is built; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        internal lateinit var applicationInstance: Application  // Hold a reference to Application
    }

    /**
     * Called only from onActivityStopped when the started count reaches 0.
     */
    private fun onAppEnteredBackground() {
        logger.info("App entered background")
        xenoCore.captureEvent(XenoImplicitEvent.APP_BACKGROUNDED.eventName, EventType.IMPLICIT, null)
    }

    /**
     * Called only from onActivityStarted when the started count reaches 1.
     */
    private fun onAppEnteredForeground() {
        logger.info("App entered foreground")
        xenoCore.captureEvent(XenoImplicitEvent.APP_FOREGROUNDED.eventName, EventType.IMPLICIT, null)
    }

    /**
     * Only intents for the notification-click action sent through LocalBroadcastManager in this
     * process reach the receiver, which hands each one unchanged to deeplinkHelper; the instance
     * is returned so the same object can be unregistered.
     */
    private fun registerDeeplinkReceiverBroadcast(application: Application): BroadcastReceiver {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.ralnotec.sdk.android.receivers.NOTIFICATION_CLICKED")
        val localReceiver: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                deeplinkHelper.broadcastDeeplink(intent)
                logger.info("onReceive: " + intent.extras)
            }
        }
        LocalBroadcastManager.getInstance(application).registerReceiver(localReceiver, intentFilter)
        logger.info("registerDeeplinkReceiverBroadcast")
        return localReceiver
    }

    private fun unregisterDeeplinkReceiverBroadcast(application: Application) {
        try {
            if (RoutingHelper.isEmpty) {
                LocalBroadcastManager.getInstance(application).unregisterReceiver(localReceiver)
                application.unregisterActivityLifecycleCallbacks(this)
                logger.info("unregisterDeeplinkReceiverBroadcast && unregisterActivityLifecycleCallbacks")
            }
        } catch (e: Exception) {
            logger.error("unregisterDeeplinkReceiverBroadcast: ${e.localizedMessage}")
        }
    }

    /**
     * Caller events are tagged EXPLICIT, unlike the IMPLICIT lifecycle events; data may be null.
     */
    override fun captureEvent(name: String, data: Map<String, Any>?) {
        logger.info("called captureEvent: $name, data: $data")
        xenoCore.captureEvent(name, EventType.EXPLICIT, data)
    }

    override fun getConfig(): XenoConfig = config

    override fun setConfig(xenoConfig: XenoConfig) {
        // Only this field changes; xenoCore, logger and deeplinkHelper were all built during
        // construction from the earlier config.
        config = xenoConfig
    }

    override fun getInitialDeeplink(): XenoDeeplink? {
        logger.info("called getInitialDeeplink")
        return deeplinkHelper.getInitialDeeplink()
    }

    override fun ralnoTecIdentifier(): String {
        return CacheManager.getUniqueDeviceId()
    }

    override fun listenDeeplink(callback: XenoDeepLinkListener) {
        logger.info("called listenDeeplink")
        deeplinkHelper.listedDeeplink(callback)
    }

    /**
     * Pushed here and popped in onActivityDestroyed, so RoutingHelper's stack follows live
     * activities.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        logger.info("onActivityCreated: ${activity.completeName}")
        RoutingHelper.push(activity)
        deeplinkHelper.onActivityCreated(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        RoutingHelper.pop(activity)
        logger.info("onActivityDestroyed: ${activity.completeName}")
        // Recorded on destroy rather than stop, so going to background does not emit it, while
        // each recreation on a configuration change does.
        xenoCore.captureEvent(
            XenoImplicitEvent.SCREEN_CLOSED.eventName,
            EventType.IMPLICIT,
            mapOf("screen_name" to activity.completeName)
        )
    }

    override fun onActivityPaused(activity: Activity) {
        logger.info("onActivityPaused: ${activity.completeName}")
    }

    override fun onActivityPostPaused(activity: Activity) {
        super.onActivityPostPaused(activity)
        logger.info("onActivityPostPaused: ${activity.completeName}")
    }

    override fun onActivityPostResumed(activity: Activity) {
        super.onActivityPostResumed(activity)
        logger.info("onActivityPostResumed: ${activity.completeName}")
    }

    override fun onActivityResumed(activity: Activity) {
        logger.info("onActivityResumed: ${activity.completeName}")
        deeplinkHelper.broadcastDeeplinkOnResumed(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        logger.info("onActivitySaveInstanceState: ${activity.completeName}")
    }

    override fun onActivityStarted(activity: Activity) {
        logger.info("onActivityStarted: ${activity.completeName}")
        // Recorded on every start before the foreground check, so returning from background yields
        // app_screen_viewed ahead of app_foregrounded.
        xenoCore.captureEvent(
            XenoImplicitEvent.SCREEN_VIEWED.eventName,
            EventType.IMPLICIT,
            mapOf("screen_name" to activity.completeName)
        )
        // Example: A starts (1, foreground event), B starts (2), A stops (1), B stops (0,
        // background event); a configuration change stops then restarts the activity, giving 1, 0,
        // 1 and a background/foreground pair.
        foregroundActivityCount++
        if (!isInForeground && foregroundActivityCount == 1) {
            isInForeground = true
            onAppEnteredForeground()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        logger.info("onActivityStopped: ${activity.completeName}")
        deeplinkHelper.onActivityStopped(activity)
        // Mirrors the increment in onActivityStarted; the isInForeground check keeps one
        // background event per transition.
        foregroundActivityCount--
        if (isInForeground && foregroundActivityCount == 0) {
            isInForeground = false
            onAppEnteredBackground()
        }
    }

    /**
     * A JSONObject argument resolves to this overload; other types go to the Any overload, and
     * both forward the flag to xenoCore.
     */
    override fun onMessageReceived(remoteMessage: JSONObject, showNotification: Boolean) {
        logger.info("called onMessageReceived: $remoteMessage")
        xenoCore.onMessageReceived(remoteMessage, showNotification)
    }

    override fun setNotificationPermission(hasPermission: Boolean) {
        logger.info("called setNotificationPermission: $hasPermission")
        xenoCore.checkAndUpdateNotificationPermission()
    }

    override fun setUser(
        country: String?,
        phone: String?,
        email: String?,
        name: String?,
        callback: CompletionCallback?
    ) {
        logger.info(
            "called setUser with country: $country, phone: $phone, email: $email, name: $name"
        )
        // The country becomes countryCode; all four fields may be null.
        val userAuthRequest = UserAuthRequest(
            countryCode = country,
            phone = phone,
            email = email,
            name = name
        )
        xenoCore.setUser(userAuthRequest, callback)
    }

    override fun unsetUser(callback: CompletionCallback?) {
        logger.info("called unsetUser")
        xenoCore.unsetUser(callback)
    }

    override fun updateDeviceToken(token: String) {
        logger.info("called updateDeviceToken : $token")
        xenoCore.updateDeviceToken(token)
    }

    /**
     * Declares JSONException for Java callers, since Kotlin has no checked exceptions.
     */
    @Throws(JSONException::class)
    override fun onMessageReceived(remoteMessage: Any, showNotification: Boolean) {
        logger.info("called onMessageReceived: $remoteMessage")
        xenoCore.onMessageReceived(remoteMessage, showNotification)
    }
}
