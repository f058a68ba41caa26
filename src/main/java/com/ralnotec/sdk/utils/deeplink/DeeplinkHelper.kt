package com.ralnotec.sdk.utils.deeplink

import android.app.Activity
import android.content.Intent
import com.ralnotec.sdk.interfaces.XenoDeepLinkListener
import com.ralnotec.sdk.logger.XenoLogger
import com.ralnotec.sdk.model.XenoDeeplink
import com.ralnotec.sdk.utils.helper.XenoHelpers
import com.ralnotec.sdk.utils.helper.completeName
import java.net.HttpURLConnection
import java.net.URL

class DeeplinkHelper private constructor() {


    private var deeplinkListener: XenoDeepLinkListener? = null
    private var storedInitialDeeplink: XenoDeeplink? = null
    private val mapOfHandling = HashMap<String, String?>()
    internal lateinit var logger: XenoLogger

    companion object {
        fun instance(isDebug: Boolean = true): DeeplinkHelper {
            return DeeplinkHelper().apply {
                logger = XenoLogger.instance(DeeplinkHelper::class, isDebug)
            }
        }
    }

    /**
     * Extracts the deeplink and payload from the given intent.
     * Marks the notification as clicked by making a server call to the `imageUrl`.
     */
    private fun extractDeeplink(intent: Intent): XenoDeeplink? {
        logger.info("DeeplinkHelper", "Extracting deeplink from intent: ${intent.extras}")
        val deeplinkMap = intent.extras?.let { extras ->
            if (extras.containsKey("xenoDeeplink")) {
                XenoDeeplink(
                    deeplink = extras.getString("xenoDeeplink") ?: "",
                    payload = extras.getString("xenoPayload") ?: ""
                )
            } else null
        }

        val imageUrl = intent.extras?.let { extras ->
            if (extras.containsKey("xenoImage")) extras.getString("xenoImage") else null
        }

        logger.info("extractDeeplink", "Parsed deeplink: ${deeplinkMap?.deeplink}")

        // Trigger server call to mark notification as clicked
        markNotificationClicked(imageUrl)

        return deeplinkMap
    }

    /**
     * Makes a server call to the provided `imageUrl` to mark the notification as clicked.
     */
    private fun markNotificationClicked(imageUrl: String?) {
        if (imageUrl.isNullOrBlank()) {
            logger.info("notification-click-update", "No image URL provided")
            return
        }

        // Append the click status as a query parameter
        val clickTrackingUrl = if (imageUrl.contains("?")) {
            "$imageUrl&delivery_status=clicked"
        } else {
            "$imageUrl?delivery_status=clicked"
        }

        Thread {
            try {
                logger.info("notification-click-update", "Sending to: $clickTrackingUrl")

                val connection = URL(clickTrackingUrl).openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.connectTimeout = 5000
                connection.readTimeout = 5000

                val responseCode = connection.responseCode
                logger.info("notification-click-update", "Response code: $responseCode")

                if (responseCode in 200..299) {
                    connection.inputStream.close()
                } else {
                    connection.errorStream?.close()
                }

                connection.disconnect()
            } catch (e: Exception) {
                logger.error("notification-click-update", "Failed to update click status: ${e.message}")
            }
        }.start()
    }

    /**
        * Broadcasts the deeplink to the registered listener.
        * @param intent The intent containing the deeplink data.
    */
    fun broadcastDeeplink(intent: Intent) {
        val xenoDeeplink = extractDeeplink(intent)
        if (xenoDeeplink != null) {
            logger.info("broadcastDeeplink", "Deeplink received: ${xenoDeeplink.deeplink}")
            deeplinkListener?.onDeepLinkReceived(xenoDeeplink)
        }
    }

    /**
        * Broadcasts the deeplink received when the activity is resumed.
        * @param activity The activity that is resumed.
     */
    fun broadcastDeeplinkOnResumed(activity: Activity) {
        logger.info("broadcastDeeplinkOnResumed", activity.completeName)
        if (!XenoHelpers.isLauncherActivity(activity)) {
            logger.info("broadcastDeeplinkOnResumed", "Not handling deeplink: ${activity.completeName}")
            return
        }

        val extras = activity.intent.extras
        val handledKey = mapOfHandling[activity.completeName]
        val payloadKey = if (extras?.containsKey("xenoDeeplink") == true) {
            extras?.getString("xenoPayload") ?: ""
        } else null

        if (handledKey != payloadKey) {
            val xenoDeeplink = extractDeeplink(activity.intent)
            xenoDeeplink?.let { deeplink ->
                logger.info("broadcastDeeplinkOnResumed", "Deeplink received: ${deeplink.deeplink}")
                deeplinkListener?.onDeepLinkReceived(deeplink)
            } ?: logger.info("broadcastDeeplinkOnResumed", "Deeplink not found")
            mapOfHandling[activity.completeName] = payloadKey
        } else {
            logger.info("broadcastDeeplinkOnResumed", "Skipping duplicate deeplink")
        }
    }

    /**
     * Stored initial deeplink, given when the activity is created.
     * Once accessed, the stored deeplink is cleared.
     */
    fun getInitialDeeplink(): XenoDeeplink? {
        val deeplink = storedInitialDeeplink
        if (deeplink != null) {
            storedInitialDeeplink = null // Clear after retrieving
        }
        return deeplink
    }

    /**
     * Returns the stored initial deeplink value without clearing it.
     */
    fun getInitialDeeplinkValue(): XenoDeeplink? {
        return storedInitialDeeplink
    }

    /**
     * Registers a[XenoDeepLinkListener] to listen for deeplink events.
     */
    fun listedDeeplink(listener: XenoDeepLinkListener?) {
        deeplinkListener = listener
    }

    /**
     * Handles the activity creation and extracts the initial deeplink data.
     */
    fun onActivityCreated(activity: Activity) {
        logger.info("onActivityCreated", activity.completeName)
        if (!XenoHelpers.isLauncherActivity(activity)) {
            logger.info("onActivityCreated", "Not handling deeplink: ${activity.completeName}")
            return
        }

        val intent =  activity.intent

        logger.info(
            "DeeplinkHelper",
            "Intent received: ${intent.extras}, Action: ${intent.action}"
        )
        storedInitialDeeplink = extractDeeplink(intent)
        mapOfHandling[activity.completeName] = storedInitialDeeplink?.payload
        logger.info("Stored initial deeplink: ${storedInitialDeeplink?.deeplink}")
    }

    /**
        * Handles the activity being stopped.
        * @param activity The activity that is stopped.
     */
    fun onActivityStopped(activity: Activity) {
        logger.info("onActivityStopped", activity.completeName)
        XenoHelpers.isLauncherActivity(activity)
    }

}
