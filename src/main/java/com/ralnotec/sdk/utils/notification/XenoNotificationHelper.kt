package com.ralnotec.sdk.utils.notification

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.ralnotec.sdk.model.PopupConfig
import com.ralnotec.sdk.ui.EducationNotificationDialog

/**
 * The host app's entry to the notification permission: check it, request it (with the host's
 * educational dialog first), show the dialog and open the app's notification settings.
 */
object XenoNotificationHelper {

    /**
     * Implemented by the host: the grant result, the settings fallback once the system stops
     * asking, and the educational dialog whose answer (true to go on) decides whether to ask.
     */
    interface PermissionCallback {
        fun onPermissionResult(hasPermission: Boolean)
        fun openSetting()
        fun showEducationalDialog(dialogCallback: (Boolean) -> Unit)
    }

    fun hasNotificationPermission(context: Context): Boolean =
        NotificationPermissionHelper.hasNotificationPermission(context)

    fun requestNotificationPermission(activity: Activity, callback: PermissionCallback) {
        NotificationPermissionHelper.askNotificationPermission(activity, callback)
    }

    fun showEducationDialog(activity: Activity, popupConfig: PopupConfig) {
        EducationNotificationDialog(activity, popupConfig).show()
    }

    fun openNotificationSetting(activity: Activity) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        }
        activity.startActivity(intent)
    }
}
