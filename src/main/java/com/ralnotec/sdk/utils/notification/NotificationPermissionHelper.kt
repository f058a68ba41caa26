/*
 * Decides whether and how to ask for the notification permission on Android 13 and later, and
 * reports the outcome through a caller-supplied PermissionCallback. askNotificationPermission runs
 * on the UI thread and answers at once with false when the activity is finishing or destroyed. It
 * answers true when permission is already held or the runtime permission does not apply. Otherwise
 * requestRunTimePermission shows the callback's educational dialog and then either starts
 * NotificationPermissionActivity or calls openSetting. A launch count kept in the
 * "NotificationPermission" preferences limits direct prompts to two unless the system says a
 * rationale should be shown.
 */
package com.ralnotec.sdk.utils.notification

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ralnotec.sdk.activities.NotificationPermissionActivity
import com.ralnotec.sdk.delegate.NotificationPermissionDelegate

object NotificationPermissionHelper {

    private var callback: XenoNotificationHelper.PermissionCallback? = null

    /**
     * Reads how many prompt launches have been recorded, and gives 0 when none has been stored
     * yet.
     */
    private fun getAskedBefore(context: Context): Int {
        val preferences: SharedPreferences =
            context.getSharedPreferences("NotificationPermission", Context.MODE_PRIVATE)
        return preferences.getInt("hasBeenAskedBefore", 0)
    }

    private fun requestRunTimePermission(
        activity: Activity,
        callback: XenoNotificationHelper.PermissionCallback
    ) {
        // Decided once, before the dialog opens. For example, a stored count of 2 with no
        // rationale gives false, so the user is sent to settings instead of being prompted.
        val canRequest = ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            Manifest.permission.POST_NOTIFICATIONS
        ) || getAskedBefore(activity) < 2

        // When the dialog result is false, nothing further runs here and onPermissionResult is not
        // called on this path.
        callback.showEducationalDialog { result ->
            if (!result) return@showEducationalDialog

            Log.i(
                "NotificationPermissionHelper",
                "Asking for permission $canRequest"
            )

            if (canRequest) {
                // The count rises before each launch, so calls one and two go 0 to 1 and 1 to 2,
                // and a third call without a rationale falls to openSetting.
                setAskedBefore(activity)
                // The callback is put on NotificationPermissionDelegate before the activity is
                // started.
                NotificationPermissionDelegate.callback = callback

                val intent = Intent(activity, NotificationPermissionActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                val options = ActivityOptions.makeCustomAnimation(
                    activity,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )

                activity.startActivity(intent, options.toBundle())
            } else {
                callback.openSetting()
            }
        }
    }

    /**
     * Increments the stored count by one, and apply() writes the change to disk asynchronously.
     */
    internal fun setAskedBefore(context: Context) {
        val currentCount = getAskedBefore(context)
        val preferences: SharedPreferences =
            context.getSharedPreferences("NotificationPermission", Context.MODE_PRIVATE)
        preferences.edit().putInt("hasBeenAskedBefore", currentCount + 1).apply()
    }

    fun askNotificationPermission(
        activity: Activity,
        callback: XenoNotificationHelper.PermissionCallback
    ) {
        this.callback = callback

        // runOnUiThread runs the block at once when already on the UI thread, and otherwise posts
        // it, so every result is delivered on the UI thread.
        activity.runOnUiThread {
            if (activity.isFinishing || activity.isDestroyed) {
                callback.onPermissionResult(false)
                return@runOnUiThread
            }

            if (hasNotificationPermission(activity)) {
                callback.onPermissionResult(true)
                return@runOnUiThread
            }

            // Devices below API 33 have no runtime notification permission, so they are reported
            // as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestRunTimePermission(activity, callback)
            } else {
                callback.onPermissionResult(true)
            }
        }
    }

    /**
     * Returns true on any device below API 33. On newer devices it returns true only when
     * POST_NOTIFICATIONS is granted.
     */
    fun hasNotificationPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }
}
