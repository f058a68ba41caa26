package com.miretix;

import android.app.Activity;
import android.os.Bundle;

/**
 * The notification tap target from Android 12 on, which no longer lets a broadcast start an
 * activity: handles the tap as NotificationActionReceiver does, then closes.
 */
public class NotificationActionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationActionReceiver.handleClick(this, getIntent());
        finish();
    }
}
