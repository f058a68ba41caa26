/*
 * Sends one click report for a notification. When run, it gathers the campaign, request and push
 * type given to the constructor, plus the stored pid and bundle key, into a parameter map. It logs
 * the map and posts it to the given URL, passing this task, the preference instance and the same
 * map to a ClickResponseCallback. Language, app id and timestamp are read from static fields of
 * NotificationActionReceiver, so those must be set before run.
 */
package com.miretix;

import android.content.Context;

import java.util.HashMap;

public final class ClickTrackingTask implements Runnable {
    public final Context context;
    public final String campaignId;
    public final String requestId;
    public final String pushType;
    public final int buttonId;
    public final String url;
    public final int sequence;

    public ClickTrackingTask(int btnId, int lpc, Context context, String campaignId, String requestId, String pushType, String url) {
        this.context = context;
        this.campaignId = campaignId;
        this.requestId = requestId;
        this.pushType = pushType;
        this.buttonId = btnId;
        this.url = url;
        this.sequence = lpc;
    }

    @Override
    public void run() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);

        HashMap<String, String> params = new HashMap<>();
        params.put("pid", preferenceUtil.getiZootoID("pid"));
        params.put("ver", "3.3.7");
        params.put("cid", campaignId);
        params.put("bKey", CommonUtils.getBundleKey(context));
        params.put("rid", requestId);
        params.put("push_type", pushType);
        params.put("op", "click");
        params.put("ln", NotificationActionReceiver.language);
        params.put("ap", NotificationActionReceiver.appId);
        params.put("ti", NotificationActionReceiver.timestamp);

        // A button id of zero sends no "btn" entry; any other id is sent as its decimal text, so 2
        // becomes "2".
        if (buttonId != 0) {
            params.put("btn", buttonId + "");
        }

        DebugLogger.log(context, params.toString(), "clickData");

        ApiRequest.post(url, params, null, new ClickResponseCallback(this, preferenceUtil, params));
    }
}
