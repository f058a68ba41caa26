package com.miretix;

import java.util.HashMap;

/**
 * The answer to a click post: a click that could not be sent is kept in "clickOffline" for the
 * record.
 */
public final class ClickResponseCallback extends BaseSyncHandler {
    public final ClickTrackingTask task;
    public final PreferenceUtil preferenceUtil;
    public final HashMap<String, String> params;

    public ClickResponseCallback(ClickTrackingTask task, PreferenceUtil preferenceUtil, HashMap<String, String> params) {
        this.task = task;
        this.preferenceUtil = preferenceUtil;
        this.params = params;
    }

    @Override
    public void onSuccess(String response) {
        DebugLogger.log(task.context, "click sent " + task.campaignId, "clickResponse");
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        super.onFailure(statusCode, response, throwable);
        preferenceUtil.setStringData("clickOffline", params.toString());
    }
}
