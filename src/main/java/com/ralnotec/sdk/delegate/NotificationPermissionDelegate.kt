/*
 * Holds one process-wide, settable permission callback, null until something assigns it.
 */
package com.ralnotec.sdk.delegate

import com.ralnotec.sdk.utils.notification.XenoNotificationHelper

internal object NotificationPermissionDelegate {
    var callback: XenoNotificationHelper.PermissionCallback? = null
}
