package com.miretix;

import android.app.Application;
import android.content.Context;

/**
 * Handles token-based initialization logic.
 * <p>
 * Once a token is available, this class registers the token and initializes
 * the remaining app components such as analytics tracking.
 */
public final class TokenInitHandler implements InitCallback {
    public final Context context;

    /**
     * Constructs a new {@code TokenInitHandler} with the specified context.
     *
     * @param context The Android {@link Context} used for setup and tracking operations.
     */
    public TokenInitHandler(Context context) {
        this.context = context;
    }

    /**
     * Called when the token initialization is completed.
     * <p>
     * If a valid token is available:
     * <ul>
     *     <li>Registers the token.</li>
     *     <li>Registers the application with {@link AppLifecycleRegistrar}.</li>
     *     <li>Sets the current activity context.</li>
     *     <li>Initializes analytics if enabled.</li>
     *     <li>Marks initialization as completed and starts the task manager.</li>
     * </ul>
     *
     * @param token The token received during initialization.
     */
    @Override
    public final void handleInitToken(String token) {
        try {
            Object mLock = CommonUtils.lock;
            // A null or empty token leaves every step undone and initCompleted unchanged.
            if (token != null && !token.isEmpty()) {
                mireTix.registerToken();
                // A failed cast or any other exception skips the remaining steps, so initCompleted
                // stays unset and the task manager never starts.
                AppLifecycleRegistrar.register((Application) mireTix.appContext.getApplicationContext());
                mireTix.setCurActivity(context);
                if (AnalyticsTracker.isAnalyticsEnabled()) {
                    //Firebase Events Track
                    mireTix.firebaseAnalyticsTrack = new AnalyticsTracker(mireTix.appContext);
                }
                // Set just before the task manager starts, so it is true by the time start runs.
                mireTix.initCompleted = true;
                mireTix.osTaskManager.start();
            }
        } catch (Exception exception) {
            CommonUtils.logException(mireTix.appContext, exception.toString(), "mireTix", "initToken");
        }
    }
}
