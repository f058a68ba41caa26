/*
 * Handles the reply to a passive payload request. A JSON object or array reply is timed and passed
 * to AdMediator.processPassivePayload. An array is first wrapped under an empty-string key. If
 * parsing or processing throws, or the request fails, it shows the stored passive payload at
 * placementIndex when that payload's title passes AdMediator.isValidTitle, and otherwise the
 * fallback for the requested payload.
 */
package com.miretix;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Handles the network callbacks of a passive ad payload request.
 */
public final class PassivePayloadCallback extends BaseSyncHandler {

    public final Payload payload;
    public final long startTime;
    public final int placementIndex;

    /**
     * Instantiates a new Passive payload callback.
     *
     * @param payload        the requested ad payload
     * @param startTime      time in milliseconds when the request was started
     * @param placementIndex index into the passive payload list, or -1
     */
    public PassivePayloadCallback(Payload payload, long startTime, int placementIndex) {
        this.payload = payload;
        this.startTime = startTime;
        this.placementIndex = placementIndex;
    }

    /**
     * Called when the passive network request succeeds.
     */
    @Override
    public final void onSuccess(String response) {
        super.onSuccess(response);
        Object json;
        // A null response does nothing here: there is no processing, no success log and no
        // fallback.
        if (response != null) {
            try {
                JSONObject jsonObject;
                json = new JSONTokener(response).nextValue();
                if (json instanceof JSONObject) {
                    jsonObject = new JSONObject(response);
                    // Response time runs from the constructor's startTime to now; a start of 1000
                    // and a reply at 1250 records 250 ms.
                    payload.setResponseTime(System.currentTimeMillis() - startTime);
                    AdMediator.processPassivePayload(payload, jsonObject);

                } else if (json instanceof JSONArray) {
                    // A top-level array is wrapped in a new object under the key "", so
                    // processPassivePayload always receives a JSONObject. A bare string or number
                    // matches neither branch, so it skips processing but is still logged as a
                    // success.
                    JSONArray jsonArray = new JSONArray(response);
                    jsonObject = new JSONObject();
                    jsonObject.put("", jsonArray);

                    payload.setResponseTime(System.currentTimeMillis() - startTime);
                    AdMediator.processPassivePayload(payload, jsonObject);
                }

                mireTix.log(LogLevel.DEBUG, "AdMediation", "-success: " + response, "passivePayload");

            } catch (Exception e) {
                CommonUtils.logException(mireTix.appContext, e.toString(), "AdMediation", "fetchPassiveAPI");
                // A placementIndex of -1 means there is no stored passive payload; the &&
                // short-circuits, so passivePayloads.get(-1) is never called.
                if (placementIndex != -1 && AdMediator.isValidTitle(AdMediator.passivePayloads.get(placementIndex).getTitle())) {
                    AdMediator.showPassivePayload(AdMediator.passivePayloads.get(placementIndex));
                } else {
                    AdMediator.showFallback(AdMediator.getFallback(payload), payload);
                }
            }
        }
    }

    /**
     * Called when the passive network request fails.
     */
    @Override
    public final void onFailure(int statusCode, String response, Throwable throwable) {
        super.onFailure(statusCode, response, throwable);
        mireTix.log(LogLevel.ERROR, "AdMediation", "-failure: " + response, "passivePayload");

        // Uses the same choice as the parse-error path: the stored passive payload if its title is
        // valid, otherwise the fallback.
        if (placementIndex != -1 && AdMediator.isValidTitle(AdMediator.passivePayloads.get(placementIndex).getTitle())) {
            AdMediator.showPassivePayload(AdMediator.passivePayloads.get(placementIndex));
        } else {
            AdMediator.showFallback(AdMediator.getFallback(payload), payload);
        }
    }

}
