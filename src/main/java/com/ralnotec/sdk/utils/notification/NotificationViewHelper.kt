/*
 * Turns a push message held as JSON, with a "notification" object and an optional "data" object,
 * into a posted Android notification. showNotificationAndHandleDelivery is the entry point. When a
 * notification object is present, display is enabled and permission is held, showNotification
 * builds a tap intent to PushTracker carrying the data fields as extras. It also resolves and
 * downloads an image, then posts on the "default" channel from the main thread. Otherwise only the
 * image bytes are fetched in the background. Network work runs in one shared IO scope, and
 * setupNotificationChannel must have created the "default" channel for posts to appear on API 26
 * and later.
 */
package com.ralnotec.sdk.utils.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.ralnotec.sdk.XenoSdk
import com.ralnotec.sdk.activities.PushTracker
import com.ralnotec.sdk.logger.XenoLogger
import com.ralnotec.sdk.utils.Converter
import java.net.HttpURLConnection
import java.net.URL
import kotlin.io.readBytes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object NotificationViewHelper {

    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and each launch also
     * catches its own exceptions.
     */
    private val notificationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private const val DEFAULT_NOTIFICATION_CHANNEL_ID = "default"
    private const val DEFAULT_NOTIFICATION_CHANNEL_NAME = "High Importance Channel"

    /**
     * The debug flag is read once, on first use, so a missing SDK instance or config at that
     * moment turns logging off for the life of the object.
     */
    internal val logger: XenoLogger by lazy {
        val showLogs = XenoSdk.getInstance()?.getConfig()?.isDebug ?: false
        XenoLogger.instance(NotificationViewHelper::class, showLogs)
    }

    /**
     * This is a blocking network call, so it belongs off the main thread, and showNotification
     * runs it on the IO dispatcher. It returns null for an empty URL, on any exception, or when
     * BitmapFactory cannot decode the stream.
     */
    internal fun getBitmapFromUrl(imageUrl: String?): Bitmap? {
        if (imageUrl.isNullOrEmpty()) {
            logger.warning("Image URL is null or empty")
            return null
        }

        return try {
            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.doInput = true
            // The inner finally disconnects even when decoding throws, and the outer catch then
            // turns that failure into null.
            try {
                connection.connect()

                connection.inputStream.use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            logger.error("Failed to download image: ${e.message}", e.toString())
            null
        }
    }

    /**
     * Always returns a String, and gives "" when no source has an image URL.
     */
    internal fun getImageUrlFromNotification(remoteMessage: JSONObject): String {
        val notificationObj = remoteMessage.optJSONObject("notification")
        val dataObj = remoteMessage.optJSONObject("data")

        val androidImage = notificationObj?.optJSONObject("android")
            ?.optString("imageUrl")

        val genericImage = notificationObj?.optString("image")

        val xenoImage = dataObj?.optString("xenoImage", "")

        // Order is android imageUrl, then notification image, then data xenoImage. optString
        // returns "" for a missing key, so a source is skipped when its parent object is
        // absent or its value is empty.
        val resolvedImage = androidImage?.takeIf { it.isNotEmpty() }
            ?: genericImage?.takeIf { it.isNotEmpty() } ?: xenoImage

        // For example, {"data":{"image":"x"}} has no notification object, so both notification
        // sources are null and xenoImage is "". resolvedImage is therefore "", and the fallback
        // returns "x". resolvedImage can also be null when "data" is absent, and isNullOrEmpty
        // covers that case.
        return if (!resolvedImage.isNullOrEmpty()) {
            resolvedImage
        } else {
            logger.warning("Image URL is null or empty in notification object, accessing from data object")
            remoteMessage.optJSONObject("data")?.optString("image") ?: ""
        }
    }


    /**
     * Used as the small icon when the SDK config supplies none.
     */
    private fun getLauncherIcon(context: Context): Int {
        return context.applicationInfo.icon
    }


    /**
     * A missing notification object, title or body throws a JSONException. The catch below logs
     * it, and no notification is posted.
     */
    private fun showNotification(context: Context, remoteMessage: JSONObject, smallIconResId: Int) {
        notificationScope.launch {
            try {
                val intent = Intent(context, PushTracker::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                    action = "com.ralnotec.sdk.android.receivers.NOTIFICATION_CLICKED_PUSH_TRACKER"

                    // put changes the data object inside remoteMessage itself, so the caller's
                    // JSON gains a notificationTitle field. getJSONObject("notification") throws
                    // when that object is absent.
                    if (remoteMessage.has("data")) {
                        val dataObject: JSONObject = remoteMessage.getJSONObject("data")
                        dataObject.put(
                            "notificationTitle", remoteMessage.getJSONObject("notification").getString("title")
                        )
                        putExtras(Converter.jsonToBundle(dataObject))
                    }
                }

                // The request code comes from the current millis truncated to Int, so intents
                // created in different milliseconds stay separate. Two intents made in the same
                // millisecond share a slot, and FLAG_UPDATE_CURRENT then overwrites the earlier
                // extras.
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    System.currentTimeMillis().toInt(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                val notification = remoteMessage.getJSONObject("notification")
                val title = notification.getString("title")
                val body = notification.getString("body")

                // The download finishes before the switch to Main, so the UI thread never waits on
                // the network. When the result is null, the notification is posted without a big
                // picture.
                val imageUrl = getImageUrlFromNotification(remoteMessage)
                val imageBitmap = getBitmapFromUrl(imageUrl)

                withContext(Dispatchers.Main) {
                    val builder = NotificationCompat.Builder(context, DEFAULT_NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(smallIconResId)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)

                    if (imageBitmap != null) {
                        builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(imageBitmap))
                    }

                    // The remainder is in 0 until Int.MAX_VALUE, so toInt cannot overflow. Two
                    // posts in the same millisecond get the same id, and the later one replaces
                    // the earlier.
                    val uniqueId = (System.currentTimeMillis() % Int.MAX_VALUE).toInt()
                    val notificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.notify(uniqueId, builder.build())
                }
            } catch (e: Exception) {
                logger.error("Error showing notification ", e.toString())
            }
        }
    }


    fun setupNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                DEFAULT_NOTIFICATION_CHANNEL_ID,
                DEFAULT_NOTIFICATION_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            )

            val manager = context.getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(channel)
        }
    }

    fun showNotificationAndHandleDelivery(
        context: Context,
        remoteMessage: JSONObject,
        showNotification: Boolean
    ) {
        // Both a notification payload and the showNotification flag are required, and the
        // permission check follows.
        if (remoteMessage.has("notification") && showNotification) {
            if (NotificationPermissionHelper.hasNotificationPermission(context)) {
                logger.info("Notification will be displayed: $remoteMessage")
                // The small icon configured in the SDK takes precedence, and the app's launcher
                // icon is used when the instance, config or icon is null.
                val smallIconResId =
                    XenoSdk.getInstance()?.getConfig()?.notificationSmallIcon ?: getLauncherIcon(
                        context
                    )
                showNotification(context, remoteMessage, smallIconResId)
            } else {
                logger.warning("Notification permission not granted, skipping notification display")
            }
        } else {
            logger.info("Message received (no notification payload or display disabled): $remoteMessage")
            // Preload image if available
            notificationScope.launch {
                try {
                    val imageUrl = getImageUrlFromNotification(remoteMessage)
                    if (imageUrl.isNotEmpty()) {
                        // readBytes is Kotlin's URL extension, and it reads the whole response
                        // into memory.
                        URL(imageUrl).readBytes()
                    } else {
                        logger.warning("No image URL provided for preload.")
                    }
                } catch (e: Exception) {
                    logger.error("Error preloading image: ${e.localizedMessage}", e.toString())
                }
            }
        }
    }
}
