/*
 * Room queries over the xeno_events table, where every status argument is bound through
 * EventStatusConverter as a position.
 */
package com.ralnotec.sdk.storage.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface EventsDao {
    /**
     * REPLACE overwrites a row that has the same id, and an event whose id is left at 0 gets a
     * newly generated id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg events: XenoEvent)

    /**
     * Returns the oldest rows first, at most limit of them. Like the other non-insert queries it
     * is not suspending, so Room rejects calls on the main thread unless main-thread queries are
     * allowed.
     */
    @Query(
        "SELECT * FROM xeno_events WHERE event_status = :status ORDER BY created_at ASC LIMIT :limit"
    )
    fun getEvents(status: EventStatus, limit: Int = 10): List<XenoEvent>

    /**
     * Deletes every row in the given status, whatever its customer or type.
     */
    @Query("DELETE FROM xeno_events WHERE event_status = :status")
    fun deleteSynced(status: EventStatus)

    @Query("DELETE FROM xeno_events WHERE id in (:eventIds)")
    fun deleteById(eventIds: List<Long>)

    /**
     * Fills in the customer on explicit rows stored while customer_id was still 0. The converter
     * stores EventType's position, so EXPLICIT is 0.
     */
    @Query("UPDATE xeno_events SET customer_id = :customerId WHERE customer_id = 0 AND event_type = 0")
    fun updateCustomerId(customerId: Long)

    @Update
    fun update(event: XenoEvent)

    /**
     * Counts rows of both event types.
     */
    @Query("SELECT COUNT(*) FROM xeno_events WHERE customer_id = 0 AND event_status = :status")
    fun countMissingCustomerIdEvents(status: EventStatus): Int

}
