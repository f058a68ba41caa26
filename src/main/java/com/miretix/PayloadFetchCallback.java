/*
 * Handles the reply to a payload fetch request. onResponse stamps the payload's start and response
 * times and hands the parsed JSON to NotificationHelper.processPayload. onError adds a failure
 * event to AdMediator.adEvents. Both onError and a JSON parse failure end by calling
 * AdMediator.notifyAdResult with the result of resolveAdResult for this payload.
 */
package com.miretix;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class PayloadFetchCallback extends BaseSyncHandler {
    public final Payload payload;
    /**
     * Response time is the current time minus this value; a request started at 1000 ms and
     * answered at 1250 ms records 250.
     */
    public final long requestStartTime;

    public PayloadFetchCallback(Payload payload, long requestStartTime) {
        this.payload = payload;
        this.requestStartTime = requestStartTime;
    }

    @Override
    public void onResponse(String responseCallback) {
        super.onResponse(responseCallback);
        // A null response is ignored, and no ad result is reported for it.
        if (responseCallback != null) {
            try {
                payload.setStartTime(System.currentTimeMillis());
                DebugLogger.log(mireTix.appContext, responseCallback, "fetcherPayloadResponse");
                // nextValue is used only to find the top-level type. An object is processed as it
                // is, while an array is wrapped as the sole entry of a new JSONObject. Other
                // top-level values, such as a bare string, are neither processed nor reported.
                Object resolvedResponse = new JSONTokener(responseCallback).nextValue();
                if (resolvedResponse instanceof JSONObject) {
                    JSONObject inApp = new JSONObject(responseCallback);
                    payload.setResponseTime(System.currentTimeMillis() - requestStartTime);
                    NotificationHelper.processPayload(payload,inApp);
                } else if (resolvedResponse instanceof JSONArray) {
                    payload.setResponseTime(System.currentTimeMillis() - requestStartTime);
                    JSONArray jsonArray = new JSONArray(responseCallback);
                    JSONObject inApp = new JSONObject();
                    inApp.put("", jsonArray);
                    NotificationHelper.processPayload(payload,inApp);
                }
            } catch (JSONException e) {
                DebugLogger.log(mireTix.appContext, "Fetcher"+e + responseCallback, "[Log.e]->");
                AdMediator.notifyAdResult(AdMediator.resolveAdResult(payload), payload);
            }
        }
    }

    @Override
    public void onError(int throwableTimeoutMs, String responseCallback, Throwable error) {
        super.onError(throwableTimeoutMs, responseCallback, error);
        DebugLogger.log(mireTix.appContext, responseCallback, "fetcherPayloadResponse");
        try {
            JSONObject adObject = new JSONObject();
            adObject.put("b", -1);
            adObject.put("a", payload.getAdID());
            adObject.put("rb", -1);
            // Java evaluates && before ||, so "t" is -2 when the timeout argument is -1 and
            // time_out is non-zero, or when adTimeOut is non-zero. For example, an argument of 500
            // with time_out 3000 and adTimeOut 0 gives -1. Setting adTimeOut to 2000 gives -2
            // whatever the other two are.
            if (throwableTimeoutMs == -1 && payload.getTime_out() != 0 ||
                    payload.getAdTimeOut() != 0) {
                adObject.put("t", -2);
            } else {
                adObject.put("t", -1);
            }
            adObject.put("ln", "");
            adObject.put("ctr", "");
            AdMediator.adEvents.add(adObject);

        } catch (Exception e) {
            // A failure while building the event is only logged; the ad result below is still
            // reported.
            Log.v("ExceptionA", e.toString());
        }
        AdMediator.notifyAdResult(AdMediator.resolveAdResult(payload), payload);
    }
}
