/*
 * Has no layout of its own; the permission request starts in onCreate and the activity lives only
 * until the system reports the answer.
 */
package com.ralnotec.sdk.activities

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.ralnotec.sdk.delegate.NotificationPermissionDelegate

/**
 * Started by NotificationPermissionHelper to ask for POST_NOTIFICATIONS; hands the answer to the
 * callback left in NotificationPermissionDelegate, then closes.
 */
class NotificationPermissionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as when the request is cancelled, counts as denied because firstOrNull
        // gives null.
        NotificationPermissionDelegate.callback?.onPermissionResult(
            grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
        )
        // Cleared so a later request cannot reach a callback from this one.
        NotificationPermissionDelegate.callback = null
        finish()
    }

    private companion object {
        const val REQUEST_CODE = 1001
    }
}
