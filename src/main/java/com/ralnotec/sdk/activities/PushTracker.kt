package com.ralnotec.sdk.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralnotec.sdk.utils.constants.XenoConstants
import com.ralnotec.sdk.utils.helper.RoutingHelper
import com.ralnotec.sdk.utils.helper.XenoHelpers

/**
 * Opened by a tap on a notification that NotificationViewHelper showed. Hands the click's extras
 * (xenoDeeplink, xenoPayload, xenoImage) to XenoEngine's receiver, opens the app's launcher
 * activity with them when it is not running (it then reads them as the initial deeplink), and closes.
 */
class PushTracker : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras ?: Bundle()
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent(XenoConstants.NOTIF_CLICK_ACTION).putExtras(extras))
        if (!RoutingHelper.isInStack(XenoHelpers.getLauncherActivityName(this) ?: "")) {
            packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it.putExtras(extras)) }
        }
        finish()
    }
}
