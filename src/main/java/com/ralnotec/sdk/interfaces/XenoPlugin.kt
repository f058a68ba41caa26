/*
 * Defines the SDK's public operations: identifying it, registering a device token, reading and
 * replacing configuration, observing deep links, handling incoming push payloads, attaching or
 * clearing user details, recording named events and reporting notification permission. Outcomes
 * come back through CompletionCallback or XenoDeepLinkListener.
 */
package com.ralnotec.sdk.interfaces

import com.ralnotec.sdk.model.XenoConfig
import com.ralnotec.sdk.model.XenoDeeplink
import org.json.JSONException
import org.json.JSONObject

interface XenoPlugin {

    fun ralnoTecIdentifier(): String
    fun updateDeviceToken(token: String)
    fun getConfig(): XenoConfig
    fun listenDeeplink(callback: XenoDeepLinkListener)
    fun getInitialDeeplink(): XenoDeeplink?
    @Throws(JSONException::class)
    fun onMessageReceived(remoteMessage: Any, showNotification: Boolean = true)
    /**
     * This overload takes a payload already parsed as JSON. Like the untyped overload, it shows a
     * notification unless false is passed.
     */
    fun onMessageReceived(remoteMessage: JSONObject, showNotification: Boolean = true)
    fun setConfig(xenoConfig: XenoConfig)
    fun setUser(
        country: String?,
        phone: String?,
        email: String?,
        name: String?,
        callback: CompletionCallback? = null
    )
    fun unsetUser(callback: CompletionCallback?)
    fun captureEvent(name: String, data: Map<String, Any>? = null)
    fun setNotificationPermission(hasPermission: Boolean)

}
