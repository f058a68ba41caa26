package com.miretix;

/**
 * The host app's callbacks: a push was shown, and a shown push was opened (a JSON string with
 * actionType and additionalData).
 */
public interface NotificationHelperListener {
    void onNotificationReceived(Payload payload);

    void onNotificationOpened(String data);
}
