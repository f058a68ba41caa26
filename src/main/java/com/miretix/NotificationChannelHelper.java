/*
 * Creates the SDK's notification channel on Android 8 and later only if it is absent, and returns
 * its id on every version.
 */
package com.miretix;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public final class NotificationChannelHelper {
    private NotificationChannelHelper() {}

    /** The SDK's one high-importance channel; its id is returned. */
    public static String createChannel(Context context, NotificationManager manager, Payload payload) {
        String channelId = context.getString(R.string.default_notification_channel_id);
        // Below Android O channels do not exist, so only the id is returned; an existing channel
        // keeps its settings untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, context.getString(R.string.miretix), NotificationManager.IMPORTANCE_HIGH));
        }
        return channelId;
    }
}
