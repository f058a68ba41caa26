/*
 * On success, writes each property as a string through the given editor and applies it, clears the
 * parked userPropertiesData, and logs the body. On failure, BaseSyncHandler logs the error and the
 * properties are parked in their toString form.
 */
package com.miretix;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer to a user-property post: sent properties are saved in user_properties, so unchanged
 * ones are not sent again; unsent ones are parked in userPropertiesData.
 */
public final class PropertyResponseCallback extends BaseSyncHandler {
    public final HashMap properties;
    public final SharedPreferences.Editor editor;
    public final PreferenceUtil preferenceUtil;
    public final HashMap<String, String> body;
    public final Context context;

    public PropertyResponseCallback(HashMap properties, SharedPreferences.Editor editor, PreferenceUtil preferenceUtil, HashMap<String, String> body, Context context) {
        this.properties = properties;
        this.editor = editor;
        this.preferenceUtil = preferenceUtil;
        this.body = body;
        this.context = context;
    }

    @Override
    public void onSuccess(String response) {
        for (Object entry : properties.entrySet()) {
            Map.Entry property = (Map.Entry) entry;
            // Values pass through String.valueOf, so 5 is stored as "5" and a null value as
            // "null".
            editor.putString((String) property.getKey(), String.valueOf(property.getValue()));
        }
        editor.apply();
        // Parked data is cleared only after a success, so it survives until some later send
        // succeeds.
        preferenceUtil.setStringData("userPropertiesData", "");
        mireTix.log(LogLevel.DEBUG, "UserPropertyManager", "sent " + body, "sendUserPropertiesToServer");
    }

    @Override
    public void onFailure(int statusCode, String response, Throwable throwable) {
        super.onFailure(statusCode, response, throwable);
        // Stores the HashMap's toString form, e.g. {age=30}, not JSON; each failure overwrites any
        // value parked before it.
        preferenceUtil.setStringData("userPropertiesData", properties.toString());
    }
}
