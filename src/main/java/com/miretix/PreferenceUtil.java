/*
 * Wraps the private SharedPreferences file named mireTix behind one shared instance. Reads return
 * a default ("" for strings, false, 0) for unset keys, so getStringData never returns null for
 * them. Writes use apply, which updates memory at once and persists to disk in the background.
 */
package com.miretix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences (ids, tokens, flags and timestamps).
 */
public final class PreferenceUtil {
    private static PreferenceUtil instance;
    private final Context context;
    private final SharedPreferences preferences;

    private PreferenceUtil(Context context) {
        this.context = context.getApplicationContext();
        preferences = context.getApplicationContext().getSharedPreferences("mireTix", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtil getInstance(Context context) {
        // The instance is rebuilt when the caller's application context differs from the stored
        // one; only the application context is kept, never an activity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PreferenceUtil(context);
        }
        return instance;
    }

    /** An account id such as pid, "" when unset. */
    public String getiZootoID(String key) {
        // Plain alias of getStringData, so an unset id reads as "".
        return getStringData(key);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBooleanData(String key, boolean value) {
        // apply returns at once; later reads already see the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getStringData(String key) {
        return preferences.getString(key, "");
    }

    public void setStringData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long getLongValue(String key) {
        return preferences.getLong(key, 0L);
    }

    public void setLongData(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
