/*
 * Cancels the notification named by the intent's id extra. Unless the action is DISMISS, it then
 * records locale, package and time in static fields and runs click tracking. Next it calls the
 * host's open listener, and finally it routes any link either to the landing URL listener or to an
 * ACTION_VIEW activity. The broadcast and the activity entry points share handleClick.
 */
package com.miretix;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Handles the tap of a notification or of one of its buttons (a broadcast below Android 12, through
 * NotificationActionActivity from then on): cancels it, tracks the click, tells the host app and
 * hands on the landing URL.
 */
public class NotificationActionReceiver extends BroadcastReceiver {
    public static final String DISMISS = "DISMISS";
    /**
     * Set by handleClick on each tap that is not a dismiss; never cleared here.
     */
    public static String language;
    public static String appId;
    public static String timestamp;

    @Override
    public void onReceive(Context context, Intent intent) {
        handleClick(context, intent);
    }

    public static void handleClick(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing id extra cancels notification 0.
        manager.cancel(intent.getIntExtra("notificationId", 0));
        // A dismiss button stops after the cancel: no click tracking, listener call or link.
        if (DISMISS.equals(intent.getStringExtra("actionType"))) {
            return;
        }
        language = Locale.getDefault().getLanguage();
        appId = context.getPackageName();
        timestamp = String.valueOf(System.currentTimeMillis());
        // run() is called directly, so tracking happens on the calling thread before the listener
        // and link steps; button 0 stands for the content tap.
        new ClickTrackingTask(intent.getIntExtra("btn", 0), 0, context, intent.getStringExtra("cid"), intent.getStringExtra("rid"),
                intent.getStringExtra("pushType"), mireTix.TRACKING_URL).run();
        try {
            // A JSON failure is only logged and does not stop the link handling below.
            if (mireTix.notificationHelperListener != null) {
                mireTix.notificationHelperListener.onNotificationOpened(new JSONObject()
                        .put("actionType", intent.getStringExtra("payloadActionType"))
                        .put("additionalData", intent.getStringExtra("additionalData")).toString());
            }
        } catch (Exception e) {
            CommonUtils.logException(context, e.toString(), "NotificationActionReceiver", "handleClick");
        }
        String link = intent.getStringExtra("link");
        if (!StringUtils.isBlank(link)) {
            if (mireTix.landingURLListener != null) {
                mireTix.landingURLListener.onHandleLandingURL(link);
            } else {
                // NEW_TASK is needed because the context may be a receiver or application context
                // rather than an activity.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
