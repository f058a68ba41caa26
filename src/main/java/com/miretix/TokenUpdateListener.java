/*
 * Callback that receives each new push token string.
 */
package com.miretix;

public interface TokenUpdateListener {
    void onTokenReceived(String token);
}
