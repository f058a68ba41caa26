package com.miretix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class CommonUtils {
    public static final Object lock = new Object();

    private CommonUtils() {}

    /** cfg is a number whose binary digits are the payload's flags. */
    public static String decodeCfg(String cfg) {
        if (StringUtils.isBlank(cfg)) {
            return "";
        }
        try {
            return Integer.toBinaryString(Integer.parseInt(cfg.trim()));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** A sticky push stays until its dismiss button is used. */
    public static boolean isOngoing(Payload payload) {
        return "1".equals(payload.getMakeStickyNotification());
    }

    /** time_out is in seconds; 0 keeps the notification until it is dismissed. */
    public static long getTimeout(Payload payload) {
        return payload.getTime_out() * 1000L;
    }

    /** The host app's colorAccent, or null without one. */
    public static BigInteger getAccentColor() {
        Context context = mireTix.appContext;
        int id = context.getResources().getIdentifier("colorAccent", "color", context.getPackageName());
        return id == 0 ? null : BigInteger.valueOf(context.getColor(id));
    }

    public static CharSequence getSummary(String title) {
        return title;
    }

    public static int toNotificationId(String tag) {
        return tag.hashCode();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The device's key at the account: its Android id. */
    public static String getBundleKey(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String bundleToJsonString(Context context, Bundle bundle) {
        JSONObject json = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            }
        } catch (Exception e) {
            logException(context, e.toString(), "CommonUtils", "bundleToJsonString");
        }
        return json.toString();
    }

    /** The sync host sends its JSON in Base64; null when it is not. */
    public static String decryptResponse(Context context, String response) {
        try {
            return new String(Base64.decode(response, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            logException(context, e.toString(), "CommonUtils", "decryptResponse");
            return null;
        }
    }

    /**
     * A WebSync item shows at most mExp times (0: no limit), only within cExp minutes of its first
     * showing (0: no limit) and at least cache minutes after its last one. A shown item is counted.
     */
    public static boolean shouldShowSyncItem(Context context, String key, int cache, int cExp, int mExp) {
        SharedPreferences preferences = context.getSharedPreferences("mireTix_sync", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        int count = preferences.getInt(key + "_count", 0);
        long first = preferences.getLong(key + "_first", now);
        long last = preferences.getLong(key + "_last", 0L);
        if ((mExp > 0 && count >= mExp) || (cExp > 0 && now - first > cExp * 60000L) || (count > 0 && now - last < cache * 60000L)) {
            return false;
        }
        preferences.edit().putInt(key + "_count", count + 1).putLong(key + "_first", first).putLong(key + "_last", now).apply();
        return true;
    }

    public static void logException(Context context, String message, String className, String method) {
        Log.e("mireTix", className + "." + method + ": " + message);
    }
}
