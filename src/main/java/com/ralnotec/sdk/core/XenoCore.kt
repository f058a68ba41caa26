/*
 * Coordinates the SDK's runtime work: authenticating the SDK and a user, recording events, and
 * reporting the device token and notification consent to the backend through CoreRepository.
 * Shared state lives mostly in CacheManager, which setUser, unsetUser and initSDK fill or clear.
 * The deviceToken and hasNotificationPermission fields are the other shared state, and
 * updateDeviceInfo reads them. setUser, unsetUser and updateDeviceInfo each run in a main-thread
 * coroutine under one Mutex, so their bodies execute one at a time. Events pass a whitelist check,
 * are stored in the Room database, and are then handed to EventScheduler for sending.
 */
package com.ralnotec.sdk.core

import android.app.Application
import android.os.Build

import com.ralnotec.sdk.XenoImplicitEvent
import com.ralnotec.sdk.interfaces.CompletionCallback
import com.ralnotec.sdk.logger.XenoLogger
import com.ralnotec.sdk.model.SdkAuthRequest
import com.ralnotec.sdk.model.UpdateDeviceInfoRequest
import com.ralnotec.sdk.model.UserAuthRequest
import com.ralnotec.sdk.model.XenoConfig
import com.ralnotec.sdk.repository.CoreRepository
import com.ralnotec.sdk.storage.preference.CacheManager
import com.ralnotec.sdk.storage.preference.PreferenceHelper
import com.ralnotec.sdk.storage.room.EventStatus
import com.ralnotec.sdk.storage.room.EventType
import com.ralnotec.sdk.storage.room.XenoDatabase
import com.ralnotec.sdk.storage.room.XenoEvent
import com.ralnotec.sdk.utils.Converter
import com.ralnotec.sdk.utils.DeviceHelper
import com.ralnotec.sdk.utils.notification.NotificationPermissionHelper
import com.ralnotec.sdk.utils.notification.NotificationViewHelper

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONException
import org.json.JSONObject

internal class XenoCore(
    val application: Application,
    var config: XenoConfig,
    val repository: CoreRepository
) {
    /**
     * Preference key for the authenticated user's cmm JSON; it is written after setUser gets data
     * back, and removed on unsetUser or when authentication returns no data.
     */
    private val cmmInfoJsonKey = "com.ralnotec.sdk.cmm_profile_key"

    /**
     * These lazy values read config.isDebug only on first use, so replacing config afterwards does
     * not change the debug setting of the logger or the scheduler.
     */
    private val logger: XenoLogger by lazy { XenoLogger.instance(this::class, this.config.isDebug) }
    private val eventsDao = XenoDatabase.getInstance(application).eventDao()
    /**
     * Built when the first event passes the filter in logAndSendEvents, not at construction.
     */
    private val eventScheduler: EventScheduler by lazy {
        EventScheduler(application, repository, config.isDebug)
    }

    /**
     * The init block forces this value through CacheManager.setSdkAuthRequest, so it is built from
     * the API key held at construction.
     */
    val sdkAuthRequest: SdkAuthRequest by lazy {
        SdkAuthRequest(config.sanitisedApiKey())
    }

    /**
     * With the Main dispatcher, callbacks from setUser and unsetUser are delivered on the main
     * thread; blocking repository work is moved off it with withContext.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Shared by setUser, unsetUser and updateDeviceInfo. The lock is not reentrant, so an
     * updateDeviceInfo started inside setUser's locked block runs as a separate coroutine and
     * waits until setUser releases the lock.
     */
    private val mutex = Mutex()

    init {
        // Cache common things
        CacheManager.setPackageName(DeviceHelper.getPackageName(application))
        CacheManager.setSdkAuthRequest(sdkAuthRequest)
        CacheManager.isProduction = config.isProductionApiKey()
        CacheManager.isDebug = config.isDebug

        // Only prints a message; construction carries on with the short key.
        if (config.apiKey.length < 4) {
            print("------------Invalid api key----------------")
        }
    }

    @Throws(JSONException::class)
    fun onMessageReceived(remoteMessage: Any, showNotification: Boolean) {
        // Compares the exact runtime class name as a string, so only an instance of that class
        // itself passes and subclasses are rejected.
        if (remoteMessage::class.qualifiedName != "com.google.firebase.messaging.RemoteMessage") {
            throw IllegalArgumentException("Invalid remote message class")
        }
        onMessageReceived(Converter.objectToRemoteMessageJson(remoteMessage), showNotification)
    }

    fun setUser(userInfo: UserAuthRequest, callback: CompletionCallback?) {
        logger.info("setUser called with userInfo: $userInfo")
        coroutineScope.launch {
            try {
                // withLock is inline, so each return@launch below leaves the coroutine, and the
                // lock is still released on the way out.
                mutex.withLock {
                    // Initialize SDK
                    if (!initSDK()) {
                        logger.error("Failed to initialize SDK")
                        callback?.onDone(false, "Failed to initialize SDK")
                        return@launch
                    }

                    // Example: a cached guest followed by a new guest ends here with success; a
                    // cached guest followed by a non-guest falls through and replaces the user;
                    // any cached non-guest is refused.
                    if (CacheManager.getUserAuthData() != null) {
                        // If already authenticated as guest and new user is also guest,
                        // skip re-authentication
                        if (CacheManager.getUserAuthReq()?.isGuest() == true && userInfo.isGuest()) {
                            callback?.onDone(true, "User already set for guest user")
                            return@launch
                        }
                        if (!CacheManager.getUserAuthReq()?.isGuest()!!) {
                            // Non-guest user already authenticated
                            callback?.onDone(false, "User already set. Logout before switching users.")
                            return@launch
                        }
                    }

                    // Cache user
                    CacheManager.setUserAuthRequest(userInfo)

                    // Authenticate user
                    val userAuthResult = withContext(Dispatchers.IO) {
                        repository.authenticateUser(userInfo)
                    }
                    // The callback reports success only when a non-empty token came back, whatever
                    // response.success says, and it fires before the cmm info below is saved or
                    // removed.
                    userAuthResult.let { response ->
                        logger.info("User auth success: ${response?.success}")
                        CacheManager.setUserAuthData(response?.data)
                        // Refreshes consent and queues a device info update, which waits for this
                        // lock and then relies on the user auth data just cached.
                        checkAndUpdateNotificationPermission()
                        callback?.onDone(!response?.data?.token.isNullOrEmpty(), "")

                        // Save Cmm Info
                        response?.data?.let {
                            PreferenceHelper.getInstance(application)
                                .set(cmmInfoJsonKey, it.toCmmJson())
                            logger.info("cmm info saved to cache : true")
                        } ?: run {
                            PreferenceHelper.getInstance(application).remove(cmmInfoJsonKey)
                            logger.info("cmm info saved to cache : false")
                        }
                    }
                }
            } catch (e: Exception) {
                // Failures in initSDK, authentication or caching all end here and report false
                // with the exception text.
                logger.error("Error occurred while setting user: ${e.localizedMessage}")
                callback?.onDone(false, "Error: ${e.localizedMessage}")
            }
        }
    }

    fun unsetUser(callback: CompletionCallback?) {
        coroutineScope.launch {
            mutex.withLock {
                // Checks only the SDK auth arguments; it does not check whether a user is
                // currently set.
                if (CacheManager.hasValidSdkAuthRequestArgs()) {
                    withContext(Dispatchers.IO) {
                        repository.unsetUser()
                    }
                    // Local user state is cleared only after the remote call has returned.
                    CacheManager.setUserAuthRequest(null)
                    CacheManager.setUserAuthData(null)
                    PreferenceHelper.getInstance(application).remove(cmmInfoJsonKey)
                    callback?.onDone(true, "success")
                } else {
                    logger.error("SDK not initialized, please initialize SDK first")
                    callback?.onDone(false, "SDK not initialized")
                }
            }
        }
    }

    fun updateDeviceToken(fcmToken: String) {
        if (fcmToken.isEmpty()) {
            logger.error("Device Token is empty.")
            return
        }
        // The token is kept for updateDeviceInfo, which sends it only once a user is also
        // authenticated.
        deviceToken = fcmToken
        checkAndUpdateNotificationPermission()
    }

    fun onMessageReceived(remoteMessage: JSONObject, showNotification: Boolean) {
        // Notification handling sees the JSON first; logAndSendEvents then adds event_type and
        // platform to this same object.
        NotificationViewHelper.showNotificationAndHandleDelivery(application.applicationContext, remoteMessage, showNotification)
        logAndSendEvents(
            XenoImplicitEvent.ON_MESSAGE_RECEIVED.eventName,
            EventType.IMPLICIT,
            remoteMessage
        )
    }

    fun captureEvent(name: String, type: EventType, eventData: Map<String, Any>? = null) {
        var data: JSONObject? = null
        if (eventData != null) {
            data = Converter.objectToJson(eventData)
        }
        // A missing map becomes an empty JSON object, so every event carries at least event_type
        // and platform.
        logAndSendEvents(name, type, data ?: JSONObject())
    }

    private suspend fun initSDK(): Boolean {
        if (!CacheManager.hasValidSdkAuthRequestArgs()) {
            logger.error("Invalid SDK Init Arguments, please check and try again")
            return false
        }

        // A non-empty session id counts as an earlier successful init, so repeat setUser calls
        // skip the ad id lookup and SDK authentication.
        if (CacheManager.getSessionId().isNotEmpty()) {
            // SDK already initialized
            logger.error("SDK already initialized")
            return true
        }

        logger.info("getting ad id " + Date())
        val adId = DeviceHelper.getAdvertisingId(application)
        logger.info("found ad-id " + Date() + " ### " + adId)
        CacheManager.setUniqueDeviceId(adId)

        val sdkAuthResult = withContext(Dispatchers.IO) {
            repository.authenticateSdk(sdkAuthRequest)
        }

        // SDK auth data is cached only when success is exactly true; a null result or a failure
        // logs the server message or a default text.
        return if (sdkAuthResult?.success == true) {
            CacheManager.setSdkAuthData(sdkAuthResult.data)
            true
        } else {
            val e = sdkAuthResult?.message ?: "SDK initialization failed."
            logger.error(e)
            false
        }
    }

    private fun logAndSendEvents(
        name: String,
        type: EventType,
        eventData: JSONObject
    ) {
        if (name.isEmpty()) {
            logger.info("Event name missing, ignored")
            return
        }

        // first filter out events based on type condition
        if (type == EventType.IMPLICIT) {
            // A null whitelist allows every implicit event and an empty one blocks all of them.
            // Otherwise the name must match a XenoImplicitEvent whose entry is listed. Explicit
            // events skip this filter.
            val whiteListedImplicitEvents = config.whiteListedImplicitEvents
            if (whiteListedImplicitEvents != null) {
                // agreed explicitly to use implicit events, check if
                // events supplied is whitelisted
                if (whiteListedImplicitEvents.isEmpty()) {
                    // safe side, allow nothing
                    logger.warning("Implicit events are disabled (empty whitelist)")
                    return
                }

                // check if event is whitelisted
                val event = XenoImplicitEvent.entries.firstOrNull { it.eventName == name }
                // Example: an implicit name that no enum entry uses is rejected even when the
                // whitelist is non-empty.
                if (event == null || !whiteListedImplicitEvents.contains(event)) {
                    logger.warning("Implicit event '$name' is not whitelisted")
                    return
                }
            }
        }

        // Each call starts its own IO scope, so storing and sending run off the caller's thread
        // and separate calls are not ordered against each other.
        CoroutineScope(Dispatchers.IO).launch{
            // add 'event_type' and 'platform' in the json
            if (!eventData.has("event_type")) {
                // Values already present in the data are kept; event_type defaults to the
                // lowercased enum name.
                eventData.put("event_type", type.name.lowercase())
            }
            if (!eventData.has("platform")) {
                eventData.put("platform", "android")
            }

            // Save to local DB first
            eventsDao.insert(
                XenoEvent(
                    cmmId = CacheManager.customerId,
                    name = name,
                    dataJson = eventData.toString(),
                    eventType = type,
                    status = EventStatus.LOCAL_ONLY,
                    createdAt = System.currentTimeMillis()
                )
            )

            // Fill in the customerId on events stored without one
            if (CacheManager.customerId > 0L) {
                // Explicit events stored while customerId was not yet positive, including the
                // one just inserted, get the id once it is known.
                val missingCount = eventsDao.countMissingCustomerIdEvents(EventStatus.LOCAL_ONLY)
                // When no events are counted, the update write is skipped.
                if (missingCount > 0) {
                    eventsDao.updateCustomerId(CacheManager.customerId)
                }
            }

            // Attempt batch send
            eventScheduler.tryFlush()
        }
    }

    /**
     * Null until checkAndUpdateNotificationPermission first runs; updateDeviceInfo refuses to send
     * while it is null.
     */
    var hasNotificationPermission: Boolean? = null
    /**
     * Stays empty until updateDeviceToken receives a non-empty token.
     */
    var deviceToken: String = ""

    private fun updateDeviceInfo() {
        // Launch a coroutine to handle the suspend function
        coroutineScope.launch {
            mutex.withLock {
                // All three guards must pass. Each guard that fails just logs and ends, and
                // nothing is retried later.
                if (!CacheManager.hasValidUserAuthRequestArgs()) {
                    logger.error("User not authenticated, please authenticate user first and try updating device token or notification consent again")
                    return@launch
                }

                if (deviceToken.isEmpty()) {
                    logger.error("Skipping device info update because Device Token is empty.")
                    return@launch
                }

                if (hasNotificationPermission == null) {
                    logger.error("Skipping device info update because Notification permission is null.")
                    return@launch
                }

                withContext(Dispatchers.IO) {
                    // The fields are read when the coroutine gets the lock, not when the update
                    // was requested. Consent true maps to opt_in and false to opt_out.
                    val req = UpdateDeviceInfoRequest(
                        deviceToken = deviceToken,
                        deviceModel = Build.MODEL,
                        manufacturer = Build.MANUFACTURER,
                        osVersion = Build.VERSION.RELEASE,
                        notificationConsent = if (hasNotificationPermission == true) "opt_in" else "opt_out"
                    )

                    logger.info("Device Information request: $req")

                    val response = repository.updateDeviceInfo(req)
                    // The response is only logged; nothing from it is cached.
                    logger.info("Device Information response: " + response?.success)
                }
            }
        }
    }

    /**
     * Called from setUser and updateDeviceToken, so the first device info request to pass all
     * guards goes out once both a user and a token are present.
     */
    fun checkAndUpdateNotificationPermission() {
        hasNotificationPermission = if (NotificationPermissionHelper.hasNotificationPermission(
                application.applicationContext
            )
        ) {
            true
        } else {
            false
        }
        logger.info("called checkAndUpdateNotificationPermission: $hasNotificationPermission")

        // Update device info
        updateDeviceInfo()
    }
}
