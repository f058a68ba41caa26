/*
 * Stand-in for Huawei Mobile Services' push HmsMessageService (com.huawei.hms:push, served from
 * Huawei's repository only, and needing HMS Core on the device): a plain Service whose onNewToken
 * the caller calls.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
