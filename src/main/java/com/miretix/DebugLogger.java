package com.miretix;

import android.content.Context;
import android.util.Log;

/**
 * Logs SDK traces under the given tag.
 */
public final class DebugLogger {
    private DebugLogger() {}

    public static void log(Context context, String message, String tag) {
        Log.d("mireTix", tag + ": " + message);
    }
}
