/*
 * SDK settings keyed by an API key whose "dev@" prefix marks a non-production key.
 */
package com.ralnotec.sdk.model

import com.ralnotec.sdk.XenoImplicitEvent

import kotlin.text.startsWith
import kotlin.text.replace

data class XenoConfig(
    val apiKey: String,
    val notificationSmallIcon: Int? = null,
    val isDebug: Boolean = false,
    val whiteListedImplicitEvents: Set<XenoImplicitEvent>? = null
) {
    internal fun isProductionApiKey(): Boolean {
        // A key of four characters or fewer is never production.
        return apiKey.length > 4 && !apiKey.startsWith("dev@")
    }

    /**
     * Removes every "dev@" in the key, not just a leading one.
     */
    internal fun sanitisedApiKey(): String {
        return apiKey.replace("dev@", "")
    }
}
