/*
 * Maps EventType to and from its position for Room. Reordering the entries changes what stored
 * rows mean, and any value other than 0 or 1 throws.
 */
package com.ralnotec.sdk.storage.room

import androidx.room.TypeConverter

class EventTypeConverter {
    @TypeConverter
    fun fromStatus(status: EventType): Int {
        return status.ordinal
    }

    @TypeConverter
    fun toStatus(value: Int): EventType {
        return EventType.entries[value]
    }
}
