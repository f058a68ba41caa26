/*
 * Bridges the SDK's notification-permission flow to an Activity. The permission result goes to the
 * SDK, settings open from the given activity, and the educational popup appears only when a
 * PopupConfig was supplied.
 */
package com.ralnotec.xeno_flutter_android

import android.app.Activity

import com.ralnotec.sdk.XenoSdk
import com.ralnotec.sdk.model.PopupConfig
import com.ralnotec.sdk.utils.notification.XenoNotificationHelper

class NotificationPermissionCallBackHandler(val activity : Activity, val popupConfig: PopupConfig? = null) :
    XenoNotificationHelper.PermissionCallback {
    override fun onPermissionResult(hasPermission: Boolean) {
        XenoSdk.getInstance()?.setNotificationPermission(hasPermission)
    }
    override fun openSetting() {
        XenoNotificationHelper.openNotificationSetting(activity)
    }
    override fun showEducationalDialog(dialogCallback: (Boolean) -> Unit) {
        val value = popupConfig

        // Without a config, no dialog appears and the flow continues as if the user had accepted.
        if(value == null) {
            dialogCallback.invoke(true)
            return
        }

        value.addClickCallbacks(primaryClick = {
            dialogCallback.invoke(true)
        }, secondaryClick = {
            dialogCallback.invoke(false)
        })

        XenoNotificationHelper.showEducationDialog(activity, value)
    }
}
