/*
 * Defines two string constants that name notification-click intent actions.
 */
package com.ralnotec.sdk.utils.constants

object XenoConstants {
    const val NOTIF_CLICK_ACTION = "com.ralnotec.sdk.android.receivers.NOTIFICATION_CLICKED"
    const val PUSH_TRACKER_ACTION = "com.ralnotec.sdk.android.receivers.NOTIFICATION_CLICKED_PUSH_TRACKER"
}
