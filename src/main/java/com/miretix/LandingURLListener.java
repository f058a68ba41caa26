package com.miretix;

/**
 * Receives the landing URL of an opened push instead of the SDK opening it in a browser.
 */
public interface LandingURLListener {
    void onHandleLandingURL(String url);
}
