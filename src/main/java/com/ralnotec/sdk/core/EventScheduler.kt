/*
 * Reads the LOCAL_ONLY events from the DAO with their attempt counts raised by one, marks them
 * IN_PROGRESS, sends them as one XenoEventsReq with the cached customer id and writes each back
 * with its final status. The mutex lets one flush run at a time, so two overlapping calls cannot
 * pick up the same rows.
 */
package com.ralnotec.sdk.core

import android.app.Application
import com.ralnotec.sdk.logger.XenoLogger
import com.ralnotec.sdk.model.XenoEventsReq
import com.ralnotec.sdk.repository.CoreRepository
import com.ralnotec.sdk.storage.preference.CacheManager
import com.ralnotec.sdk.storage.room.EventStatus
import com.ralnotec.sdk.storage.room.XenoDatabase
import com.ralnotec.sdk.utils.Converter
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Sends the queued events in batches through CoreRepository.sendEvents and marks each by its
 * status: IN_PROGRESS while sent, SYNCED once the server took them, back to LOCAL_ONLY on a failure
 * and PERMANENTLY_FAILED after MAX_ATTEMPTS failures. Called on an IO thread.
 */
internal class EventScheduler(
    application: Application,
    private val repository: CoreRepository,
    isDebug: Boolean
) {
    private val logger = XenoLogger.instance(this::class, isDebug)
    private val eventsDao = XenoDatabase.getInstance(application).eventDao()
    private val mutex = Mutex()

    suspend fun tryFlush() = mutex.withLock {
        // The count is raised before sending: an event read with 2 attempts becomes 3 and on
        // failure reaches MAX_ATTEMPTS, so it is marked PERMANENTLY_FAILED, while one read with 0
        // goes back to LOCAL_ONLY with 1.
        val events = eventsDao.getEvents(EventStatus.LOCAL_ONLY).map { it.copy(attempts = it.attempts + 1) }
        if (events.isEmpty()) return@withLock
        // This write also stores the raised attempt count.
        events.forEach { eventsDao.update(it.copy(status = EventStatus.IN_PROGRESS)) }

        val request = XenoEventsReq(
            events = events.map {
                mapOf(
                    "eventName" to it.name,
                    "eventData" to Converter.jsonToMap(it.dataJson),
                    "customerId" to it.cmmId,
                    "createdAt" to it.createdAt
                )
            },
            customerData = mapOf("customerId" to CacheManager.customerId)
        )
        val sent = repository.sendEvents(request)
        logger.info("sent $request: $sent")
        events.forEach {
            val status = when {
                sent -> EventStatus.SYNCED
                it.attempts >= MAX_ATTEMPTS -> EventStatus.PERMANENTLY_FAILED
                else -> EventStatus.LOCAL_ONLY
            }
            eventsDao.update(it.copy(status = status))
        }
    }

    private companion object {
        const val MAX_ATTEMPTS = 3
    }
}
