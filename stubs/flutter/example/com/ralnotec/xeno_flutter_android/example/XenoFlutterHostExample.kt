/*
 * Example of the Flutter host's part, which a Flutter app's engine and Dart code do: configure the
 * SDK, attach XenoFlutterAndroidPlugin to an engine (the io.flutter stand-in under stubs/flutter/src)
 * and to an activity, call the plugin's method channel and listen on its deeplink event channel as
 * the plugin's Dart side would.
 */
package com.ralnotec.xeno_flutter_android.example

import android.app.Activity
import android.app.Application
import com.ralnotec.xeno_flutter_android.XenoFlutterAndroidPlugin
import com.ralnotec.xeno_flutter_android.XenoFlutterInitializer
import com.ralnotec.xeno_flutter_android.model.XenoConfigFlutter
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.PluginRegistry

class XenoFlutterHostExample(application: Application, config: XenoConfigFlutter, activity: Activity) {
    private val dartExecutor = DartExecutor()
    private val plugin = XenoFlutterAndroidPlugin()

    init {
        XenoFlutterInitializer.configure(application, config)
        plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(application, dartExecutor))
        plugin.onAttachedToActivity(object : ActivityPluginBinding {
            override fun getActivity() = activity
            override fun addActivityResultListener(listener: PluginRegistry.ActivityResultListener) = Unit
            override fun addOnNewIntentListener(listener: PluginRegistry.NewIntentListener) = Unit
        })
    }

    /**
     * Calls a method on the plugin's method channel. onReply gets the reply envelope: [result],
     * [code, message, details] for an error, null when the method is not implemented.
     */
    fun invokeMethod(method: String, arguments: Map<String, Any?>?, onReply: (List<*>?) -> Unit) {
        dartExecutor.sendFromDart(plugin.methodChannelName, MethodCall(method, arguments)) { onReply(it as List<*>?) }
    }

    /** Listens on the deeplink event channel: each deeplink JSON the plugin emits goes to onDeeplink. */
    fun listenDeeplinks(onDeeplink: (String) -> Unit) {
        dartExecutor.setDartMessageHandler(plugin.deeplinkEventChannelName) { event, _ ->
            (event as List<*>?)?.let { onDeeplink(it[0] as String) }
        }
        dartExecutor.sendFromDart(plugin.deeplinkEventChannelName, MethodCall("listen", null), null)
    }
}
