/*
 * Room stores EventStatus by position, so reading a value outside 0 to 3 throws
 * IndexOutOfBoundsException.
 */
package com.ralnotec.sdk.storage.room

import androidx.room.TypeConverter

class EventStatusConverter {
    @TypeConverter
    fun fromStatus(status: EventStatus): Int {
        return status.ordinal
    }

    @TypeConverter
    fun toStatus(value: Int): EventStatus {
        return EventStatus.entries[value]
    }
}
