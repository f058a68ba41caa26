/*
 * Connects Dart code to the Xeno SDK over three channels: a method channel for commands, an event
 * channel that streams deeplinks, and a basic message channel that forwards analytics events. The
 * channels are created and bound in onAttachedToEngine and unbound on engine detach. The current
 * Activity is tracked separately through the ActivityAware callbacks, and the permission and
 * settings commands need it. Most commands first check XenoSdk.getInstance() and answer
 * VALIDATION_ERROR when it is null. Deeplinks and events share no state with method calls beyond
 * the SDK singleton.
 */
package com.ralnotec.xeno_flutter_android

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.util.Log

import com.ralnotec.sdk.XenoSdk
import com.ralnotec.sdk.interfaces.CompletionCallback
import com.ralnotec.sdk.interfaces.XenoDeepLinkListener
import com.ralnotec.sdk.model.PopupConfig
import com.ralnotec.sdk.model.PopupDecoration
import com.ralnotec.sdk.model.XenoDeeplink
import com.ralnotec.sdk.utils.notification.XenoNotificationHelper
import com.ralnotec.xeno_flutter_android.helper.SdkHelper

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.common.StandardMessageCodec

import org.json.JSONObject

class XenoFlutterAndroidPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware,
    PluginRegistry.ActivityResultListener, EventChannel.StreamHandler, PluginRegistry.NewIntentListener {

    val tag = "XenoFlutterAndroidPlugn"
    /**
     * Set on attach or reattach and cleared by both detach callbacks, so it is null between a
     * configuration-change detach and the reattach that follows it.
     */
    private var activity: Activity? = null
    /**
     * Sink of the deeplink event channel, present only between onListen and onCancel; deeplinks
     * arriving outside that window are not forwarded.
     */
    private var eventSync: EventChannel.EventSink?=null

    /**
     * These names must match the channel names used on the Dart side, or calls and messages never
     * reach this plugin.
     */
    val methodChannelName = "xeno_flutter_android/method_channel"
    val deeplinkEventChannelName = "xeno_flutter_android/deeplink_event_channel"
    val eventsBasicChannelName = "xeno_flutter_android/events_basic_channel"

    /**
     * Assigned only in onAttachedToEngine, so any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var methodChannel: MethodChannel
    private lateinit var eventChannel: EventChannel
    private lateinit var eventsBasicChannel: BasicMessageChannel<Any?>


    init{
        Log.i("XenoFlutterAndroidPlugn", "XenoFlutterAndroidPlugin: constructor")
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, methodChannelName)
        eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, deeplinkEventChannelName)
        // StandardMessageCodec decodes Dart maps into Java maps, which is the shape
        // handleEventsMessages expects.
        eventsBasicChannel = BasicMessageChannel(flutterPluginBinding.binaryMessenger, eventsBasicChannelName, StandardMessageCodec.INSTANCE)

        methodChannel.setMethodCallHandler(this)
        eventChannel.setStreamHandler(this)
        eventsBasicChannel.setMessageHandler { message, reply ->
            handleEventsMessages(message, reply)
        }
        Log.i(tag, "onAttachedToEngine")
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Removing the handlers stops Flutter from routing further messages to this instance once
        // the engine detaches.
        methodChannel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
        eventsBasicChannel.setMessageHandler(null)
        Log.i(tag, "onDetachedFromEngine")
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
        // A configuration change delivers a new binding, so the listeners are registered again
        // here as well as in onAttachedToActivity.
        binding.addActivityResultListener(this)
        binding.addOnNewIntentListener(this)
        Log.i(tag, "onReattachedToActivityForConfigChanges activity: ${activity?.javaClass?.simpleName}")
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        binding.addActivityResultListener(this)
        binding.addOnNewIntentListener(this)
        Log.i(tag, "onAttachedToActivity - activity: ${activity?.javaClass?.simpleName}")
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
        Log.i(tag, "onDetachedFromActivityForConfigChanges")
    }

    override fun onDetachedFromActivity() {
        activity = null
        Log.i(tag, "onDetachedFromActivity")
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ): Boolean {
        Log.i(tag, "onActivityResult : $requestCode")
        // Returning false reports the result as unhandled, so other registered listeners still
        // receive it.
        return false
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            if (call.method == "user-authenticate") {
                if (XenoSdk.getInstance() == null) {
                    result.error("VALIDATION_ERROR", "SDK is not initialized, please initialize SDK first and try again", null)
                    return
                }

                // Every field may be absent, and any nulls are passed to setUser unchanged.
                val phone = call.argument<String>("phone") ?: null
                val countryCode = call.argument<String>("countryCode") ?: null
                val email = call.argument<String>("email") ?: null
                val name = call.argument<String>("name") ?: null
                Log.i(tag, "Phone: $phone")
                Log.i(tag, "Country code: $countryCode")
                Log.i(tag, "Email: $email")
                Log.i(tag, "Name: $name")
                // Dart is answered with true right after setUser starts, whatever the SDK later
                // reports; the outcome is only logged.
                XenoSdk.getInstance()?.setUser(countryCode, phone, email, name, object : CompletionCallback {
                    override fun onDone(success: Boolean, message: String) {
                        Log.i(tag, "User authenticated : $success, error: $message")
                    }
                })
                result.success(true)
            } else if (call.method == "update-device-token") {
                if (XenoSdk.getInstance() == null) {
                    result.error("VALIDATION_ERROR", "SDK is not initialized, please initialize SDK first and try again", null)
                    return
                }

                // The cast throws when deviceToken is missing, and the catch at the end turns that
                // into an Error result.
                val deviceToken = call.argument<String>("deviceToken") as String
                Log.i(tag, "Device token: $deviceToken")
                XenoSdk.getInstance()?.updateDeviceToken(deviceToken)
                result.success(true)
            } else if (call.method == "has-notification-permission") {
                if (activity == null) {
                    Log.e(tag, "Activity is null")
                    result.error("VALIDATION_ERROR", "Activity is null", null)
                    return
                }

                if (XenoSdk.getInstance() == null) {
                    result.error("VALIDATION_ERROR", "SDK is not initialized, please initialize SDK first and try again", null)
                    return
                }

                // The null case of activity already returned above.
                val hasPermission = XenoNotificationHelper.hasNotificationPermission(activity!!)
                Log.i(tag, "HasPermission: $hasPermission")
                result.success(hasPermission)
            } else if(call.method == "request-notification-permission") {
                if (activity == null) {
                    Log.e(tag, "Activity is null")
                    result.error("Error", "Activity is null", null)
                    return
                }

                if (XenoSdk.getInstance() == null) {
                    result.error("VALIDATION_ERROR", "SDK is not initialized, please initialize SDK first and try again", null)
                    return
                }

                // Dart is answered before the prompt starts, so the permission outcome never
                // returns through this call. It reaches the SDK through
                // NotificationPermissionCallBackHandler.onPermissionResult instead.
                result.success(true)
                // A call without arguments is treated as an empty map, which leaves the
                // educational popup unset.
                handleRequestNotificationMethodCall(call.arguments ?: HashMap<Any, Any>())
                Log.e(tag, "handleRequestNotificationMethodCall call completed")
            } else if (call.method == "on-message-received") {
                if (XenoSdk.getInstance() == null) {
                    result.error("VALIDATION_ERROR", "SDK is not initialized, please initialize SDK first and try again", null)
                    return
                }

                // payload must be a JSON object string; a malformed one makes JSONObject throw,
                // and that is reported as an Error result.
                val payload = call.argument<String>("payload") as String
                val showNotification = call.argument<Boolean>("show_notification") as Boolean
                Log.i(tag, "Message received: $payload")
                XenoSdk.getInstance()?.onMessageReceived(JSONObject(payload), showNotification)
                result.success(true)
                Log.i(tag, "Message received: call-completed")
            } else if(call.method == "unset-user") {
                if (XenoSdk.getInstance() == null) {
                    result.error("VALIDATION_ERROR", "SDK is not initialized, please initialize SDK first and try again", null)
                    return
                }

                Log.i(tag, "Unset user")
                // Unlike the other commands, the reply waits for the SDK callback: true on
                // success, otherwise VALIDATION_ERROR carrying the SDK's message.
                XenoSdk.getInstance()?.unsetUser(object : CompletionCallback {
                    override fun onDone(success: Boolean, message: String) {
                        if (success) {
                            result.success(true)
                        } else {
                            result.error("VALIDATION_ERROR", message, null)
                        }
                        Log.i(tag, "unsetUser: $success, error: $message")
                    }
                })
            } else if(call.method == "open-app-setting"){
                Log.i(tag, call.method)
                // When no activity is attached, the !! throws and the catch below answers Error.
                XenoNotificationHelper.openNotificationSetting(activity!!)
                result.success(true)
            } else if(call.method == "initial-deeplink"){
                // If the SDK is not configured, the !! throws and the catch answers Error.
                // Otherwise the deeplink is returned as a JSON string, or an empty string when
                // there is none.
                val deeplink = XenoSdk.getInstance()!!.getInitialDeeplink()
                Log.i(tag, "initial-deeplink ${deeplink?.deeplink}")

                val deeplinkMap = if(deeplink != null) JSONObject(deeplink.toMap()).toString() else ""
                result.success(deeplinkMap)
            } else {
                result.notImplemented()
            }
        } catch (e: Exception) {
            // Only exceptions thrown synchronously inside the try reach this catch. The message is
            // prefixed with the method name, as in "update-device-token => ...".
            Log.e(tag, "${call.method} => Error: ${e.message}")
            result.error("Error", "${call.method} => ${e.message}", null)
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        // The sink is stored before the SDK listener is registered, so the listener can forward
        // deeplinks as soon as the SDK calls it.
        eventSync = events
        broadcastDeeplink()
    }

    override fun onCancel(arguments: Any?) {
        eventSync=null
    }

    private fun broadcastDeeplink() {
        try {
            Log.e(tag,"registered for eventSync-broadcast: event-sync = ${eventSync!=null}, sdk-instance = ${XenoSdk.getInstance() != null}")
            XenoSdk.getInstance()?.listenDeeplink(object : XenoDeepLinkListener {
                override fun onDeepLinkReceived(deeplink: XenoDeeplink) {
                    // Each deeplink is sent as a JSON string built from toMap(), the same format
                    // initial-deeplink returns, so Dart can decode both the same way.
                    val deeplinkMap = JSONObject(deeplink.toMap()).toString()
                    eventSync?.success(deeplinkMap)
                    Log.e(tag,"eventSync-broadcast: ${eventSync != null}")
                }
            })
        } catch (e: Exception) {
            Log.e(tag, "Error in onListen: ${e.message}")
            eventSync?.error("Error", "Error in onListen: ${e.message}", null)
        }
    }

    override fun onNewIntent(intent: Intent): Boolean {
        // Returning false leaves the intent to other listeners.
        return false
    }

    private fun handleRequestNotificationMethodCall(arguments: Any) {
        var notificationConfig: PopupConfig? = null
        try {
            // Arguments that are not a map fall back to an empty map, which produces no popup.
            val argMap = arguments as? Map<*, *> ?: HashMap<Any, Any>()

            val title = argMap["title"] as? String ?: null
            val message = argMap["body"] as? String ?: null
            val button1 = argMap["primaryButtonText"] as? String ?: null
            val button2 = argMap["secondaryButtonText"] as? String ?: null
            // The popup is built only when all four text fields are strings. Otherwise
            // notificationConfig stays null, and NotificationPermissionCallBackHandler skips the
            // educational dialog.
            if (title != null && message != null && button1 != null && button2 != null) {
                val imageUrl = argMap["imageUrl"] as? String
                    ?: SdkHelper.DEFAULT_NOTIFICATION_IMG
                // Dart ints arrive as Integer when they fit in 32 bits and as Long otherwise, and
                // only Integer passes this cast. For example, primaryButtonRadius 10 gives 10, an
                // absent key gives 6, and the popup radius likewise defaults to 8.
                val primaryBtnRadius = argMap["primaryButtonRadius"] as? Int ?: 6
                val popupRadius = argMap["radius"] as? Int ?: 8
                // Color.WHITE is passed to SdkHelper.colorFromHex as the fallback for each of the
                // three colours when the key is missing or not a string.
                val backgroundColor = SdkHelper.colorFromHex(
                    argMap["backgroundColor"] as? String ?: null,
                    Color.WHITE
                )
                val primaryColor = SdkHelper.colorFromHex(
                    argMap["primaryColor"] as? String ?: null,
                    Color.WHITE
                )
                val secondaryColor = SdkHelper.colorFromHex(
                    argMap["secondaryColor"] as? String ?: null,
                    Color.WHITE
                )
                val popupDecoration = PopupDecoration(
                    radius = popupRadius,
                    backgroundColor = backgroundColor,
                    primaryColor = primaryColor,
                    secondaryColor = secondaryColor
                )
                notificationConfig = PopupConfig(
                    imageUrl = imageUrl,
                    title = title,
                    body = message,
                    primaryButtonText = button1,
                    primaryButtonRadius = primaryBtnRadius,
                    secondaryButtonText = button2,
                    decoration = popupDecoration
                )
            }
        } catch (e: Exception) {
            Log.e("TAG", "handleRequestNotificationMethodCall: ", e)
            // Any failure while building the config switches to the SDK's default popup rather
            // than leaving it null.
            notificationConfig = PopupConfig.defaultConfig()
        }

        // Runs on every path; the same activity serves the permission request and the handler's
        // dialog and settings screen.
        XenoNotificationHelper.requestNotificationPermission(activity!!, NotificationPermissionCallBackHandler(activity!!, notificationConfig))
    }

    private fun handleEventsMessages(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        // The message is expected as {eventName: String, eventData: Map}. Entries without a String
        // key or with a null value are dropped, so {a: 1, b: null, 3: x} becomes {a: 1}.
        val msgHashMap = message as? Map<*, *>
        val eventName = msgHashMap?.get("eventName") as? String
        val eventDataMap = msgHashMap?.get("eventData") as? Map<*, *>

        val convertedMap = HashMap<String, Any>().apply {
            eventDataMap?.forEach { (key, value) ->
                if (key is String && value != null) {
                    put(key, value)
                }
            }
        }

        // A missing eventName is passed as the text "null", because toString() is called on the
        // nullable value.
        XenoSdk.getInstance()?.captureEvent(eventName.toString(), convertedMap)
        Log.i(tag, "eventName: $eventName, eventDataMap: $convertedMap")
    }
}
