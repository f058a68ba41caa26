package com.miretix;

import android.content.Context;

/**
 * Handles Huawei Mobile Services (HMS) token updates.
 * Called when HMS generates or refreshes a push token.
 */
public final class HmsTokenHandler implements TokenUpdateListener {

    public final Context context;

    /**
     * Constructs a new {@code HmsTokenHandler}.
     *
     * @param context Context used for accessing preferences.
     */
    public HmsTokenHandler(Context context) {
        this.context = context;
    }

    /**
     * Called when a new HMS token is received.
     * Marks the HMS token as updated on first receipt and triggers token registration.
     *
     * @param token The HMS push token.
     */
    @Override
    public final void onTokenReceived(String token) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
        // Null or empty tokens are ignored and nothing is registered.
        if (token != null && !token.isEmpty()) {
            // Only the first token clears "isTokenUpdated"; every non-empty token still reaches
            // registerToken.
            if(!preferenceUtil.getBoolean("iz_hms_token_updated")) {
                preferenceUtil.setBooleanData("iz_hms_token_updated", true);
                preferenceUtil.setBooleanData("isTokenUpdated",false);
            }
            mireTix.registerToken();
        }
    }
}
