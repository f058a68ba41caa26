/*
 * Builds an explicit Intent to NotificationActionReceiver marked DISMISS, with the notification id
 * and the payload's id as extras. The private constructor leaves only the static method.
 */
package com.miretix;

import android.content.Intent;

/**
 * The broadcast of a sticky notification's dismiss button.
 */
public final class ActionIntentBuilder {
    private ActionIntentBuilder() {}

    public static Intent build(Payload payload, int notificationId) {
        return new Intent(mireTix.appContext, NotificationActionReceiver.class)
                .putExtra("actionType", NotificationActionReceiver.DISMISS)
                .putExtra("notificationId", notificationId)
                .putExtra("cid", payload.getId());
    }
}
