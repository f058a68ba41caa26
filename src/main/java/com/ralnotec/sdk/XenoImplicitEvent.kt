/*
 * Each constant pairs an implicit event with the name it is recorded under; XenoEngine records the
 * launch, foreground, background and screen events.
 */
package com.ralnotec.sdk

/**
 * Default events to track user actions
 */
enum class XenoImplicitEvent(val eventName: String) {
    APP_LAUNCHED("app_launched"),
    APP_FOREGROUNDED("app_foregrounded"),
    APP_BACKGROUNDED("app_backgrounded"),
    SCREEN_VIEWED("app_screen_viewed"),
    SCREEN_CLOSED("app_screen_closed"),
    BUTTON_CLICKED("app_button_clicked"),
    FORM_SUBMITTED("app_form_submitted"),
    ON_MESSAGE_RECEIVED("app_on_message_received")
}
