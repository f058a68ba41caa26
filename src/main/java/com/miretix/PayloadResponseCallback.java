/*
 * Handles the reply to one ad payload request in a mediation round whose state lives in
 * AdMediator's static fields. A JSON object or array reply is timed, its response time is stored
 * under "start" in preferences, and the payload is tagged with placementIndex and passed to
 * processPayload with the format code. Any other reply, a JSONException or a network failure
 * instead appends a placeholder entry to AdMediator.bidResults. Format 4 shows the fallback at
 * once on such a miss. A fallback is also shown once bidResults matches the payload count and
 * nothing is pending. Every onSuccess call, and each format 6 failure, increments responseCount
 * under the AdMediator class lock, and the first to reach expectedCount sets isFinished and calls
 * completeMediation.
 */
package com.miretix;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Handles the network callbacks of an ad payload request.
 */
public final class PayloadResponseCallback extends BaseSyncHandler {

    public final Payload payload;
    public final long startTime;
    public final int placementIndex;
    public final int format;

    /**
     * Instantiates a new Payload response callback.
     *
     * @param payload        the requested ad payload
     * @param startTime      time in milliseconds when the request was started
     * @param placementIndex index stored on the payload
     * @param format         ad format code
     */
    public PayloadResponseCallback(Payload payload, long startTime, int placementIndex, int format) {
        this.payload = payload;
        this.startTime = startTime;
        this.placementIndex = placementIndex;
        this.format = format;
    }

    /**
     * Called when the network request succeeds.
     */
    @Override
    public final void onSuccess(String response) {
        super.onSuccess(response);
        Object json;
        // A null response skips parsing and logging but still counts toward responseCount at the
        // end of this method.
        if (response != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                Log.e("Response", response);
                // Each non-null raw response is appended to AdMediator.responses before parsing,
                // so replies that later fail to parse are kept as well.
                AdMediator.responses.add(response);
                json = new JSONTokener(response).nextValue();
                if (json != null) {
                    if (json instanceof JSONObject) {
                        jsonObject = new JSONObject(response);
                        payload.setResponseTime(System.currentTimeMillis() - startTime);
                        AdMediator.preferences.setLongData("start", payload.getResponseTime());
                        payload.setIndex(placementIndex);
                        AdMediator.processPayload(payload, jsonObject, format);
                    } else if (json instanceof JSONArray) {
                        JSONArray jsonArray = new JSONArray(response);
                        // An array reply is wrapped under the key "" in the object created above,
                        // so processPayload always receives a JSONObject.
                        jsonObject.put("", jsonArray);
                        payload.setResponseTime(System.currentTimeMillis() - startTime);
                        AdMediator.preferences.setLongData("start", payload.getResponseTime());
                        payload.setIndex(placementIndex);
                        AdMediator.processPayload(payload, jsonObject, format);
                    } else {
                        // Neither an object nor an array: record an empty bid result
                        jsonObject.put("b", -1);
                        jsonObject.put("a", payload.getAdID());
                        // Here "t" holds elapsed milliseconds, while the failure path stores -1 or
                        // -2 in it.
                        jsonObject.put("t", System.currentTimeMillis() - startTime);
                        jsonObject.put("rb", -1);
                        jsonObject.put("ln", "");
                        jsonObject.put("ctr", "");
                        AdMediator.bidResults.add(jsonObject);

                        // Format 4 does not wait for other results and shows its fallback right
                        // away.
                        if (format == 4) {
                            AdMediator.showFallback(AdMediator.getFallback(payload), payload);
                        }
                    }
                }
            } catch (JSONException e) {
                // Only JSONException is caught here, so any other exception thrown while
                // processing leaves onSuccess before responseCount is updated.
                try {
                    AdMediator.preferences.getStringData("tp");
                    jsonObject = new JSONObject();
                    jsonObject.put("b", -1);
                    jsonObject.put("a", this.payload.getAdID());
                    jsonObject.put("t", System.currentTimeMillis() - this.startTime);
                    jsonObject.put("rb", -1);
                    jsonObject.put("ln", "");
                    jsonObject.put("ctr", "");
                    ArrayList<JSONObject> results = AdMediator.bidResults;
                    results.add(jsonObject);

                    if (this.format == 4) {
                        AdMediator.showFallback(AdMediator.getFallback(this.payload), this.payload);
                    }

                    // Subtracting 1 on both sides leaves a plain size comparison. With 3 payloads,
                    // the third recorded result triggers the check; it only logs if pendingResults
                    // still has entries, and otherwise shows the fallback.
                    if (results.size() - 1 == AdMediator.payloads.size() - 1) {
                        if (!AdMediator.pendingResults.isEmpty()) {
                            Log.v("mireTix", "data");
                        } else {
                            AdMediator.showFallback(AdMediator.getFallback(this.payload), this.payload);
                        }
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(mireTix.appContext, ex.toString(), "AdMediation", "processPayload");
                }
            }
            mireTix.log(LogLevel.DEBUG, "AdMediation", "-success: ".concat(response), "PayloadResponse");
        }
        // Holding the class lock joins the increment, the threshold test and the isFinished check
        // into one step, so two callbacks that take this lock cannot both call completeMediation.
        synchronized (AdMediator.class) {
            if (AdMediator.responseCount.incrementAndGet() >= AdMediator.expectedCount && !AdMediator.isFinished) {
                AdMediator.isFinished = true;
                AdMediator.completeMediation();
            }
        }
    }

    /**
     * Called when the network request fails.
     */
    @Override
    public final void onFailure(int statusCode, String response, Throwable throwable) {
        super.onFailure(statusCode, response, throwable);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("b", -1);
            jsonObject.put("a", this.payload.getAdID());
            jsonObject.put("rb", -1);
            // "t" becomes -2 when statusCode is -1 with a nonzero getTime_out, or whenever
            // getAdTimeOut is nonzero; for example, status 500 with getAdTimeOut 0 records -1.
            if ((statusCode == -1 && payload.getTime_out() != 0) || (payload.getAdTimeOut() != 0)) {
                jsonObject.put("t", -2);
            } else {
                jsonObject.put("t", -1);
            }
            jsonObject.put("ln", "");
            jsonObject.put("ctr", "");
            AdMediator.bidResults.add(jsonObject);

            // The fallback is shown only when every payload has a recorded result and both
            // pendingResults and pendingPayloads are empty.
            if (AdMediator.bidResults.size() == AdMediator.payloads.size() && AdMediator.pendingResults.isEmpty() && AdMediator.pendingPayloads.isEmpty()) {
                AdMediator.showFallback(AdMediator.getFallback(this.payload), this.payload);
            }

            // Only format 6 failures call handleFailure and advance responseCount; failures of
            // other formats leave the count unchanged.
            if (this.format == 6) {
                AdMediator.handleFailure(this.payload, statusCode);
                synchronized (AdMediator.class) {
                    if (AdMediator.responseCount.incrementAndGet() >= AdMediator.expectedCount && !AdMediator.isFinished) {
                        AdMediator.isFinished = true;
                        AdMediator.completeMediation();
                    }
                }
            }
            // For format 4 this may show the fallback a second time if the all-results check above
            // also fired.
            if (this.format == 4) {
                AdMediator.showFallback(AdMediator.getFallback(this.payload), this.payload);
            }
            mireTix.log(LogLevel.ERROR, "AdMediation", "-failure: " + response, "PayloadResponse");

        } catch (Exception e) {
            CommonUtils.logException(mireTix.appContext, e.toString(), "AdMediation", "processPayload -failure");
        }
    }

}
