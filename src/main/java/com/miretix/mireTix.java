/*
 * Holds the SDK's process-wide state in static fields and its set-up path: initialize returns a
 * Builder, and build() stores the application context, the listeners and the manifest's account
 * id, then fetches the FCM token asynchronously and passes it to TokenInitHandler. registerToken
 * posts the stored token to REGISTRATION_URL and marks it done in PreferenceUtil, and
 * setTokenHandling(false) reopens it, which is what a token refresh does. Incoming payloads reach
 * the host through notificationView, which calls the listener only when one was set.
 */
package com.miretix;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;

/**
 * The SDK's entry point: initialize(context)...build() fetches the push token and finishes the
 * set-up through TokenInitHandler; the host's listeners get the shown and opened pushes.
 */
public final class mireTix {
    /** The SDK's own hosts; the system property miretix.api.host points them elsewhere (see ApiRequest). */
    public static final String REGISTRATION_URL = "https://reg.example/reg";
    public static final String TRACKING_URL = "https://trk.example/trk";
    public static final String SYNC_URL = "https://sync.example/sync";

    /**
     * Null until build() runs or a notification worker fills it in; most static methods here read
     * it.
     */
    public static Context appContext;
    public static Activity curActivity;
    public static AnalyticsTracker firebaseAnalyticsTrack;
    public static boolean initCompleted;
    public static OSTaskManager osTaskManager = new OSTaskManager();
    public static NotificationHelperListener notificationHelperListener;
    public static LandingURLListener landingURLListener;
    /**
     * Starts as DEFAULT; setDefaultTemplate replaces it for the whole process.
     */
    public static PushTemplate pushTemplate = PushTemplate.DEFAULT;

    private mireTix() {}

    public static Builder initialize(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private NotificationHelperListener notificationHelperListener;
        private LandingURLListener landingURLListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationReceiveListener(NotificationHelperListener listener) {
            notificationHelperListener = listener;
            return this;
        }

        public Builder setLandingURLListener(LandingURLListener listener) {
            landingURLListener = listener;
            return this;
        }

        /** Keeps the listeners set before; the account id comes from the manifest's miretix_app_id. */
        public void build() {
            // The application context is kept rather than the given one, so the static field never
            // holds an activity passed to initialize.
            appContext = context.getApplicationContext();
            if (notificationHelperListener != null) {
                mireTix.notificationHelperListener = notificationHelperListener;
            }
            if (landingURLListener != null) {
                mireTix.landingURLListener = landingURLListener;
            }
            try {
                ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                // String.valueOf keeps a numeric manifest value as text, so a value 12345 is saved
                // as "12345".
                if (metaData != null && metaData.get("miretix_app_id") != null) {
                    PreferenceUtil.getInstance(appContext).setStringData("pid", String.valueOf(metaData.get("miretix_app_id")));
                }
            } catch (Exception e) {
                CommonUtils.logException(appContext, e.toString(), "mireTix", "build");
            }
            // The token arrives in a later callback, so build() returns before TokenInitHandler
            // runs; a failed fetch is only logged and nothing here retries it.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    PreferenceUtil.getInstance(appContext).setStringData("deviceToken", task.getResult());
                    new TokenInitHandler(appContext).handleInitToken(task.getResult());
                } else {
                    log(LogLevel.ERROR, "mireTix", "no token: " + task.getException(), "build");
                }
            });
        }
    }

    public static void setDefaultTemplate(PushTemplate template) {
        pushTemplate = template;
    }

    /** From Android 13 on, asks for the notification permission unless it is granted. */
    public static void promptForPushNotifications() {
        if (appContext == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || appContext.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Intent intent = new Intent(appContext, NotificationPermissionActivity.class);
        // Needed because the activity is started from the application context, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /** Registers the FCM or HMS token with the account once, until isTokenUpdated is cleared. */
    public static void registerToken() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(appContext);
        // An empty pid means no account id has been stored, so nothing is sent until one exists.
        if (preferenceUtil.getBoolean("isTokenUpdated") || preferenceUtil.getiZootoID("pid").isEmpty()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", preferenceUtil.getiZootoID("pid"));
        params.put("bKey", CommonUtils.getBundleKey(appContext));
        params.put("ver", "3.3.7");
        params.put("token", preferenceUtil.getStringData("deviceToken"));
        params.put("hms_token", preferenceUtil.getStringData("hms_token"));
        // The handler overrides only onSuccess, so a failed post leaves isTokenUpdated false and
        // the next call tries again.
        ApiRequest.post(REGISTRATION_URL, params, null, new BaseSyncHandler() {
            @Override
            public void onSuccess(String response) {
                preferenceUtil.setBooleanData("isTokenUpdated", true);
                // Zero means no registration time was stored yet, so the first success sets it and
                // later ones keep it.
                if (preferenceUtil.getLongValue("deviceRegistrationTimeStamp") == 0) {
                    preferenceUtil.setLongData("deviceRegistrationTimeStamp", System.currentTimeMillis());
                }
            }
        });
    }

    public static void setCurActivity(Context context) {
        if (context instanceof Activity) {
            // Any other context is ignored, so curActivity keeps the last activity passed in.
            curActivity = (Activity) context;
        }
    }

    /** false makes the next build() register the token again. */
    public static void setTokenHandling(boolean tokenUpdated) {
        PreferenceUtil.getInstance(appContext).setBooleanData("isTokenUpdated", tokenUpdated);
    }

    public static void notificationView(Payload payload) {
        if (notificationHelperListener != null) {
            // With no listener set, the payload is dropped here without notice.
            notificationHelperListener.onNotificationReceived(payload);
        }
    }

    /** The hybrid host reads the stored payloads (payloadJsonArray); the listener gets this one. */
    public static void notificationViewHybrid(String payloadJsonArray, Payload payload) {
        log(LogLevel.DEBUG, "mireTix", payloadJsonArray, "notificationViewHybrid");
        notificationView(payload);
    }

    public static void log(LogLevel level, String tag, String message, String method) {
        if (level == LogLevel.ERROR) {
            // The method name is put before the message, e.g. "build: no token: ..." for a failed
            // token fetch.
            Log.e(tag, method + ": " + message);
        } else {
            Log.d(tag, method + ": " + message);
        }
    }
}
