/*
 * Shared helpers for showing and reporting pushes. They build tap intents, pick icons and colours,
 * and report a delivery to the tracking host. They also store payloads for a hybrid host, trim
 * shown notifications, and fill a payload from fetched content before handing it to
 * NotificationDisplayTask. The public static fields are mutable state shared by every caller.
 */
package com.miretix;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NotificationHelper {
    public static String priorityFlag = "0";
    public static int badgeColor;
    public static int badgeCount;
    public static String hybridPayload;

    private NotificationHelper() {}

    public static void setBadgeCount(int count) {
        badgeCount = count;
    }

    /**
     * Blank or unparseable colours give 0 instead of an exception; for example "#FF0000" parses to
     * 0xFFFF0000.
     */
    public static int parseColor(String color) {
        try {
            return StringUtils.isBlank(color) ? 0 : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * The tap of the content (button 0) or of a button: an activity intent from Android 12 on, a
     * broadcast to NotificationActionReceiver below.
     */
    public static Intent buildIntent(Payload payload, String link, String actionType, String buttonFlag, String priorityFlag, int notificationId, int buttonNumber) {
        // Android 12 blocks starting activities from a notification's broadcast, so from S on the
        // tap opens NotificationActionActivity; NEW_TASK is required when starting from the
        // application context.
        Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new Intent(mireTix.appContext, NotificationActionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                : new Intent(mireTix.appContext, NotificationActionReceiver.class);
        // These extra names must match what NotificationActionReceiver.handleClick reads: cid,
        // rid, pushType, link, actionType, notificationId, btn, payloadActionType and
        // additionalData.
        return intent.putExtra("cid", payload.getId())
                .putExtra("rid", payload.getRid())
                .putExtra("pushType", payload.getPushType())
                .putExtra("link", link)
                .putExtra("actionType", actionType)
                .putExtra("buttonFlag", buttonFlag)
                .putExtra("priorityFlag", priorityFlag)
                .putExtra("notificationId", notificationId)
                .putExtra("btn", buttonNumber)
                .putExtra("payloadActionType", payload.getActionType())
                .putExtra("additionalData", payload.getAdditionalData());
    }

    /** A button without a link only dismisses the notification. */
    public static String getActionType(String link) {
        // Any non-blank link yields "NO", which is not DISMISS, so the receiver goes on to track
        // the click and open the link.
        return StringUtils.isBlank(link) ? NotificationActionReceiver.DISMISS : "NO";
    }

    public static int getSmallIcon() {
        int icon = mireTix.appContext.getApplicationInfo().icon;
        // An app without an icon falls back to the platform info icon so the notification still
        // has a valid small icon.
        return icon != 0 ? icon : android.R.drawable.ic_dialog_info;
    }

    /** Reports the delivery of a push to the tracking host (op "view"). */
    public static void recordNotification(Payload payload, String priorityFlag, String deliveredFlag, String debugFlag) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(mireTix.appContext);
        // The post runs on its own thread, and its outcome only reaches BaseSyncHandler's default
        // handling, which logs failures.
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", preferenceUtil.getiZootoID("pid"));
        params.put("ver", "3.3.7");
        params.put("cid", payload.getId());
        params.put("rid", payload.getRid());
        params.put("bKey", CommonUtils.getBundleKey(mireTix.appContext));
        params.put("push_type", payload.getPushType());
        params.put("op", "view");
        ApiRequest.post(mireTix.TRACKING_URL, params, null, new BaseSyncHandler());
        // Only the exact string "1" enables the debug trace.
        if ("1".equals(debugFlag)) {
            DebugLogger.log(mireTix.appContext, params.toString(), "viewData");
        }
    }

    /** Adds the payload to the stored JSON array that a hybrid host reads. */
    public static void handleHybrid(Context context, Payload payload) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
        try {
            String stored = preferenceUtil.getStringData("payloadJsonArray");
            // An unset key reads as "" and starts a fresh array; a corrupt stored value throws and
            // is logged, leaving the stored array as it was. Each call adds one entry with no size
            // limit here.
            JSONArray array = stored.isEmpty() ? new JSONArray() : new JSONArray(stored);
            array.put(new JSONObject().put("title", payload.getTitle()).put("message", payload.getMessage())
                    .put("link", payload.getLink()).put("actionType", payload.getActionType())
                    .put("additionalData", payload.getAdditionalData()));
            preferenceUtil.setStringData("payloadJsonArray", array.toString());
        } catch (Exception e) {
            CommonUtils.logException(context, e.toString(), "NotificationHelper", "handleHybrid");
        }
    }

    /** Cancels the oldest shown notifications beyond max. */
    public static void trimNotifications(Context context, int max) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] active = manager.getActiveNotifications();
        // Ascending post time puts the oldest first, so the loop cancels exactly active.length -
        // max of them; e.g. 7 active with max 5 cancels the two oldest, and max at or above the
        // count cancels none.
        Arrays.sort(active, Comparator.comparingLong(StatusBarNotification::getPostTime));
        for (int i = 0; i < active.length - max; i++) {
            manager.cancel(active[i].getTag(), active[i].getId());
        }
    }

    /** Shows the push with the title, message and link of the fetched content. */
    public static void processPayload(Payload payload, JSONObject response) {
        JSONObject content = response.has("") ? response.optJSONArray("").optJSONObject(0) : response;
        // Without content, or with a title AdMediator rejects, the ad result is reported instead
        // and nothing is shown.
        if (content == null || !AdMediator.isValidTitle(content.optString("title"))) {
            AdMediator.notifyAdResult(AdMediator.resolveAdResult(payload), payload);
            return;
        }
        payload.setTitle(content.optString("title"));
        // Message and link keep the payload's earlier values when the content lacks those keys,
        // while the title is always replaced.
        payload.setMessage(content.optString("message", payload.getMessage()));
        payload.setLink(content.optString("link", payload.getLink()));
        // The display task runs on the current thread.
        new NotificationDisplayTask(payload).run();
    }
}
