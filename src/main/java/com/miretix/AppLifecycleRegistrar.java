/*
 * Registers one lifecycle listener per Application so that mireTix.curActivity follows the resumed
 * activity and is cleared when that same activity is destroyed.
 */
package com.miretix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps mireTix.curActivity on the activity in front.
 */
public final class AppLifecycleRegistrar implements Application.ActivityLifecycleCallbacks {
    private static Application registered;

    /**
     * Passing the same Application again does nothing; a different Application replaces the
     * remembered one and gets its own listener, while the earlier listener stays on the earlier
     * Application.
     */
    public static synchronized void register(Application application) {
        if (registered != application) {
            registered = application;
            application.registerActivityLifecycleCallbacks(new AppLifecycleRegistrar());
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityResumed(Activity activity) { mireTix.setCurActivity(activity); }
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is still the current one, so destroying a
        // background activity keeps the foreground reference.
        if (mireTix.curActivity == activity) {
            mireTix.curActivity = null;
        }
    }
}
