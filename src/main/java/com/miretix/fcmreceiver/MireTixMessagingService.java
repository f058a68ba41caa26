/*
 * Turns each incoming push's data map into a Bundle and hands it to NotificationWorkScheduler, and
 * stores each refreshed token before registering it again through mireTix.
 */
package com.miretix.fcmreceiver;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.miretix.NotificationWorkScheduler;
import com.miretix.PreferenceUtil;
import com.miretix.mireTix;

import java.util.Map;

/**
 * Receives the FCM pushes (queued as work under their message id) and new FCM tokens (registered).
 */
public class MireTixMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        // Added after the data entries, so a data key named message_ids is overwritten by the
        // message id.
        bundle.putString("message_ids", message.getMessageId());
        NotificationWorkScheduler.enqueueNotificationWork(getApplicationContext(), bundle);
    }

    @Override
    public void onNewToken(String token) {
        PreferenceUtil.getInstance(this).setStringData("deviceToken", token);
        // The flag is cleared first because registerToken returns early while isTokenUpdated is
        // true, so a new token would otherwise never be sent.
        mireTix.setTokenHandling(false);
        mireTix.registerToken();
    }
}
