/*
 * Lists the kinds of event. The converter stores each entry's position rather than its code, and
 * the two differ here.
 */
package com.ralnotec.sdk.storage.room

enum class EventType(code: Int) {
    EXPLICIT(1),
    IMPLICIT(0),
}
