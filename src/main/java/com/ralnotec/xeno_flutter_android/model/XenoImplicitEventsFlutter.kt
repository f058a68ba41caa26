/*
 * Lists implicit event kinds on the plugin side and maps each one, one to one, to the native
 * XenoImplicitEvent of the same name.
 */
package com.ralnotec.xeno_flutter_android.model

import com.ralnotec.sdk.XenoImplicitEvent

enum class XenoImplicitEventsFlutter {
    APP_LAUNCHED,
    APP_FOREGROUNDED,
    APP_BACKGROUNDED,
    SCREEN_VIEWED,
    SCREEN_CLOSED,
    BUTTON_CLICKED,
    FORM_SUBMITTED,
    ON_MESSAGE_RECEIVED;

    // Helper function directly available on the enum to map to the native Xeno enum
    fun toXenoEnum(): XenoImplicitEvent {
        // This when has no else branch, so adding a constant to this enum fails to compile until
        // it is given a native mapping here.
        return when (this) {
            APP_LAUNCHED -> XenoImplicitEvent.APP_LAUNCHED
            APP_FOREGROUNDED -> XenoImplicitEvent.APP_FOREGROUNDED
            APP_BACKGROUNDED -> XenoImplicitEvent.APP_BACKGROUNDED
            SCREEN_VIEWED -> XenoImplicitEvent.SCREEN_VIEWED
            SCREEN_CLOSED -> XenoImplicitEvent.SCREEN_CLOSED
            BUTTON_CLICKED -> XenoImplicitEvent.BUTTON_CLICKED
            FORM_SUBMITTED -> XenoImplicitEvent.FORM_SUBMITTED
            ON_MESSAGE_RECEIVED -> XenoImplicitEvent.ON_MESSAGE_RECEIVED
        }
    }
}
