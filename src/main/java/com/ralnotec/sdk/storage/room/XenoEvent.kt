/*
 * One stored event row. The DAO queries treat customer_id 0 as a customer not yet known and order
 * rows by created_at.
 */
package com.ralnotec.sdk.storage.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "xeno_events")
data class XenoEvent(
    @PrimaryKey(autoGenerate = true)  @ColumnInfo(name = "id",) val id: Long = 0L,
    @ColumnInfo(name = "customer_id") val cmmId: Long,
    @ColumnInfo(name = "ref_name") val name: String,
    @ColumnInfo(name = "data") val dataJson: String,
    @ColumnInfo(name = "attempt_count",) val attempts: Int = 0,
    @ColumnInfo(name = "event_type") val eventType: EventType = EventType.EXPLICIT,
    @ColumnInfo(name = "event_status") val status: EventStatus = EventStatus.LOCAL_ONLY,
    @ColumnInfo(name = "created_at") val createdAt: Long,
)
