package com.ralnotec.xeno_flutter_android.model

import com.ralnotec.sdk.model.XenoConfig

data class XenoConfigFlutter(
    val apiKey: String,
    val isDebug: Boolean =  false,
    val notificationSmallIcon: Int? =  null,
    val whiteListedImplicitEvents: List<XenoImplicitEventsFlutter>? = null
) {
    // Builds the native Android SDK configuration
    fun toXenoConfig(): XenoConfig {
        // Map the events to a native set, or null when none are given
        val nativeEvents = whiteListedImplicitEvents?.map { it.toXenoEnum() }?.toSet()

        // Arguments are positional, so the order must match XenoConfig: key, icon, debug flag,
        // events. toSet has already collapsed duplicate events.
        return XenoConfig(
            apiKey,
            notificationSmallIcon,
            isDebug,
            nativeEvents
        )
    }
}
