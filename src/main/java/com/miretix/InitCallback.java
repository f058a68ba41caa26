/*
 * Callback through which initialisation hands back a token string.
 */
package com.miretix;

public interface InitCallback {
    void handleInitToken(String token);
}
