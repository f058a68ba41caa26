package com.miretix;

import android.content.Context;

/**
 * Firebase Analytics events of the pushes, kept only when the host app carries Firebase Analytics
 * (this app does not).
 */
public final class AnalyticsTracker {
    public final Context context;

    public AnalyticsTracker(Context context) {
        this.context = context;
    }

    public static boolean isAnalyticsEnabled() {
        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
