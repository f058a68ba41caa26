/*
 * Asks for the notification permission behind a fade-in and closes with a fade-out as soon as any
 * answer arrives, granted or not.
 */
package com.miretix;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

/**
 * A transparent activity that asks for the notification permission, then fades out.
 */
public class NotificationPermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.miretix_notification_permission_fade_in, 0);
        // Request code 1 is not checked in the result, so any result finishes the activity.
        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Calling overridePendingTransition right after finish sets the animation of this closing.
        finish();
        overridePendingTransition(0, R.anim.miretix_notification_permission_fade_out);
    }
}
