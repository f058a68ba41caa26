package com.ralnotec.sdk

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralnotec.sdk.storage.preference.CacheManager
import com.ralnotec.sdk.storage.preference.PreferenceHelper
import com.ralnotec.sdk.storage.room.XenoDatabase
import org.junit.rules.ExternalResource
import xenoserver.XenoServer

/**
 * Starts the events SDK's server replacement once, points the SDK's base URL setting at it, and
 * clears the SDK's process-wide singletons, which each test's new Application must not inherit.
 */
class XenoSdkRule : ExternalResource() {
    val server: XenoServer get() = sharedServer

    override fun before() {
        server.customers.clear()
        server.events.clear()
        (clear(XenoDatabase::class.java, "INSTANCE") as XenoDatabase?)?.close()
        clear(XenoSdk::class.java, "xenoPlugin")
        clear(PreferenceHelper::class.java, "instance")
        clear(LocalBroadcastManager::class.java, "mInstance")
        CacheManager.setUserAuthRequest(null)
        CacheManager.setUserAuthData(null)
    }

    private fun clear(type: Class<*>, field: String): Any? =
        type.getDeclaredField(field).run { isAccessible = true; get(null).also { set(null, null) } }

    companion object {
        const val API_KEY = "test-api-key"

        private val sharedServer by lazy {
            XenoServer(setOf(API_KEY)).start().also { System.setProperty("com.ralnotec.sdk.baseUrl", it.url) }
        }
    }
}
