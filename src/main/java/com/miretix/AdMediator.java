package com.miretix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Picks the content of a push that carries ads: each ad answer is a bid record
 * {b: bid, a: adID, t: ms, rb: -1, ln: link, ctr: ""}; the highest bid with a valid title is shown,
 * else the push's own content (the fallback).
 */
public final class AdMediator {
    public static final ArrayList<JSONObject> bidResults = new ArrayList<>();
    public static final List<JSONObject> adEvents = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> responses = Collections.synchronizedList(new ArrayList<>());
    public static final List<Payload> payloads = new ArrayList<>();
    public static final List<Payload> passivePayloads = new ArrayList<>();
    public static final List<JSONObject> pendingResults = new ArrayList<>();
    public static final List<Payload> pendingPayloads = new ArrayList<>();
    public static PreferenceUtil preferences;
    public static final AtomicInteger responseCount = new AtomicInteger();
    public static int expectedCount;
    public static boolean isFinished;

    private AdMediator() {}

    /** Records the bid of an answer; format 4 shows the first valid answer at once. */
    public static void processPayload(Payload payload, JSONObject response, int format) {
        JSONObject ad = response.has("") ? response.optJSONArray("").optJSONObject(0) : response;
        try {
            JSONObject bid = new JSONObject().put("b", ad == null ? -1 : ad.optDouble("b", -1)).put("a", payload.getAdID())
                    .put("t", payload.getResponseTime()).put("rb", -1).put("ln", ad == null ? "" : ad.optString("link")).put("ctr", "");
            bidResults.add(bid);
            if (ad != null && isValidTitle(ad.optString("title"))) {
                pendingResults.add(ad);
                pendingPayloads.add(payload);
                if (format == 4) {
                    notifyAdResult(ad, payload);
                }
            } else if (format == 4) {
                showFallback(getFallback(payload), payload);
            }
        } catch (Exception e) {
            CommonUtils.logException(mireTix.appContext, e.toString(), "AdMediation", "processPayload");
        }
    }

    /** A passive ad is shown as it comes, when its title is valid. */
    public static void processPassivePayload(Payload payload, JSONObject response) {
        JSONObject ad = response.has("") ? response.optJSONArray("").optJSONObject(0) : response;
        if (ad != null && isValidTitle(ad.optString("title"))) {
            notifyAdResult(ad, payload);
        } else {
            showFallback(getFallback(payload), payload);
        }
    }

    public static void showPassivePayload(Payload payload) {
        new NotificationDisplayTask(payload).run();
    }

    public static Payload getFallback(Payload payload) {
        return payload;
    }

    public static void showFallback(Payload fallback, Payload payload) {
        if (fallback != null && isValidTitle(fallback.getTitle())) {
            new NotificationDisplayTask(fallback).run();
        }
    }

    /** The pending answer with the highest bid, or null. */
    public static JSONObject resolveAdResult(Payload payload) {
        JSONObject best = null;
        for (JSONObject result : pendingResults) {
            if (best == null || result.optDouble("b", -1) > best.optDouble("b", -1)) {
                best = result;
            }
        }
        return best;
    }

    public static void notifyAdResult(JSONObject result, Payload payload) {
        if (result == null) {
            showFallback(getFallback(payload), payload);
            return;
        }
        payload.setTitle(result.optString("title"));
        payload.setMessage(result.optString("message", payload.getMessage()));
        payload.setLink(result.optString("link", payload.getLink()));
        new NotificationDisplayTask(payload).run();
    }

    public static void handleFailure(Payload payload, int statusCode) {
        mireTix.log(LogLevel.ERROR, "AdMediation", "status " + statusCode + " for " + payload.getAdID(), "handleFailure");
    }

    public static boolean isValidTitle(String title) {
        return !StringUtils.isBlank(title) && !"null".equals(title);
    }

    /** All answers are in: the best one is shown, else the fallback. */
    public static void completeMediation() {
        if (!payloads.isEmpty()) {
            notifyAdResult(resolveAdResult(payloads.get(0)), payloads.get(0));
        }
    }
}
