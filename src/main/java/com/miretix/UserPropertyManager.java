/*
 * Records user properties on the device and sends changed ones to a remote endpoint.
 * sendUserProperties normalises the map on a worker thread and keeps only entries that differ from
 * the locally stored copy. It then either posts them at once through sendUserPropertiesToServer
 * or, when the multiPids flag is set, re-runs mireTix initialisation and writes them locally after
 * a delay. sendUserPropertiesToServer holds the data back while no pid or push token exists;
 * otherwise it converts the values into typed JSON and posts them with a response callback.
 */
package com.miretix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public abstract class UserPropertyManager {
    public static void sendUserProperties(Context context, HashMap properties) {

        // An empty map returns here, so no thread is started when there is nothing to compare.
        if (context == null || properties == null || properties.isEmpty()) {
            Log.w("UserProperty", "Context or user properties is null/empty. Aborting.");
            return;
        }

        // Any exception in this thread is logged by the catch at its end and drops the whole
        // batch, for example a non-String key failing the cast below.
        new Thread(() -> {
            try {
                SharedPreferences sp = context.getSharedPreferences("user_properties", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                HashMap<String, String> newProperties = new HashMap<>();
                PreferenceUtil instance = PreferenceUtil.getInstance(context);

                String savedKey = "";

                for (Map.Entry entry : (Set<Map.Entry>) properties.entrySet()) {
                    // Keys and values are lowercased before comparison, so City=Paris and
                    // city=paris match the same stored entry. A null value becomes the string
                    // "null".
                    String keyRaw = ((String) entry.getKey()).toLowerCase();
                    String value = String.valueOf(entry.getValue()).toLowerCase();

                    // Truncate key/value if needed
                    if (keyRaw.length() > 32) keyRaw = keyRaw.substring(0, 32);
                    if (value.length() > 64) value = value.substring(0, 64);

                    // savedKey ends as the last changed key in HashMap iteration order, which need
                    // not be the caller's order.
                    if (!value.equals(sp.getString(keyRaw, null))) {
                        newProperties.put(keyRaw, value);
                        savedKey = keyRaw;
                    }
                }

                if (newProperties.isEmpty()) {
                    mireTix.log(LogLevel.DEBUG, "UserPropertyManager", "Already Added -> " + properties, "sendUserProperties");
                    return;
                }

               // Without multiPids the changed entries go straight to the server together with the
               // editor; this method itself does not apply the editor on that path.
               if (!instance.getBoolean("multiPids")) {
                    sendUserPropertiesToServer(context, newProperties,editor);
                    return;
                }

               // On the multiPids path any deferred payload is cleared, and only one changed value
               // is kept under savednewProperties, with "def" stored if reading it throws.
               instance.setStringData("userPropertiesData", "");
                try {
                    instance.setStringData("savednewProperties", newProperties.get(savedKey).toString());
                } catch (Exception e) {
                    instance.setStringData("savednewProperties", "def");
                }

                mireTix.setTokenHandling(false);

                // Re-initialize and store the new properties after a short delay
                new Handler(Looper.getMainLooper()).postDelayed(() -> {

                    Context appContext = mireTix.appContext;
                    if (appContext != null) {
                        mireTix.initialize(appContext).build();
                    }

                    for (Map.Entry<String, String> kv : newProperties.entrySet()) {
                        editor.putString(kv.getKey(), kv.getValue().toString());
                    }

                    editor.apply();

                }, 3000);

            } catch (Exception e) {
                CommonUtils.logException(context, "Exception in sendUserProperties: " + e.getMessage() + properties, "UserPropertyManager", "sendUserProperties");

            }
        }).start();
    }

    public static void sendUserPropertiesToServer(Context context, HashMap properties, SharedPreferences.Editor editor) {
        try {
            PreferenceUtil instance = PreferenceUtil.getInstance(context);
            boolean v= instance.getStringData("deviceToken").isEmpty()&& instance.getStringData("hms_token").isEmpty();
            String pixelId = instance.getiZootoID("pid");
            // With no pid, or with both deviceToken and hms_token empty, the map's toString form
            // is saved under userPropertiesData and nothing is posted.
            if (pixelId.isEmpty() || v) {
                instance.setStringData("userPropertiesData", properties.toString());
                return;
            }

            JSONObject valJson = new JSONObject();

            for (Map.Entry entry : (Set<Map.Entry>) properties.entrySet()) {
                try {
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();

                    // Values are typed for JSON. Trimmed "TRUE" becomes true, "42" becomes a long,
                    // and "-3.5" becomes a double, while "1e5" and "+7" fail the pattern and stay
                    // strings.
                    if (value == null) {
                        valJson.put(key, JSONObject.NULL);
                    } else if (value instanceof String) {
                        String strVal = ((String) value).trim();

                        if (strVal.isEmpty()) {
                            valJson.put(key, "");
                        } else if ("true".equalsIgnoreCase(strVal)) {
                            valJson.put(key, true);
                        } else if ("false".equalsIgnoreCase(strVal)) {
                            valJson.put(key, false);
                        } else if (strVal.matches("-?\\d+(\\.\\d+)?")) {
                            // Numeric string
                            try {
                                if (strVal.contains(".")) {
                                    valJson.put(key, Double.parseDouble(strVal));
                                } else {
                                    // A digit string too large for a long, such as twenty nines,
                                    // matches the pattern but throws here and is kept as text.
                                    valJson.put(key, Long.parseLong(strVal));
                                }
                            } catch (Exception ex) {
                                valJson.put(key, strVal); // fallback to string
                            }
                        } else {
                            valJson.put(key, strVal); // plain string
                        }

                    } else if (value instanceof Number) {
                        valJson.put(key, value);

                    } else if (value instanceof Boolean) {
                        valJson.put(key, value);

                    } else {
                        valJson.put(key, String.valueOf(value)); // fallback to string
                    }
                } catch (Exception e) {
                    CommonUtils.logException(context, "Error saving user properties to SharedPreferences: " + e.getMessage(), "sendUserPropertiesToServer", "UserPropertyManager");
                    Log.e("JSON_SAFE_BUILD", "Error parsing key: " + (String) entry.getKey(), e);
                }
            }

            // The body carries the pid, action add, event type userp, the bundle key and the typed
            // values as a JSON string. The callback receives the original map, the editor and this
            // body.
            HashMap<String, String> responseBody = new HashMap<>();
            responseBody.put("pid", pixelId);
            responseBody.put("act", "add");
            responseBody.put("et", "userp");
            responseBody.put("bKey", CommonUtils.getBundleKey(context));
            responseBody.put("val", valJson.toString());
            ApiRequest.postRequest("https://prp.example/prp", responseBody, null, new PropertyResponseCallback(properties, editor,instance,responseBody,context));
        } catch (Exception e) {
            CommonUtils.logException(context, "Error saving user properties to SharedPreferences: " + e.getMessage(), "sendUserPropertiesToServer", "UserPropertyManager");
        }
    }
}
