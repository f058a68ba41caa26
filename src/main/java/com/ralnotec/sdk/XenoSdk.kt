package com.ralnotec.sdk

import android.app.Application

import com.ralnotec.sdk.interfaces.XenoPlugin
import com.ralnotec.sdk.model.XenoConfig

/**
 * Xeno SDK for integrating app deeplinking and push notifications.
 *
 * Provides functionality for handling deeplinks, handling push messages,
 * and tracking user events. Holds a single XenoPlugin instance.
 */
class XenoSdk private constructor() {

    companion object {

        private var xenoPlugin: XenoPlugin? = null

        /**
         * Configures the Xeno SDK with the provided application context and configuration.
         *
         * The first call initializes the SDK; subsequent calls return the existing instance.
         *
         * @param application The application context
         * @param config The configuration settings for the SDK
         * @return The initialized XenoPlugin instance
         */
        fun configure(application: Application, config: XenoConfig): XenoPlugin {
            // Only the first call builds the engine. Later calls ignore their application and
            // config and return the existing instance.
            if (xenoPlugin == null) {
                // Set before construction so it is already available while the engine's
                // constructor runs.
                XenoEngine.applicationInstance = application
                this.xenoPlugin = XenoEngine(
                    application = application,
                    config = config
                )
            } else {
                println("Xeno already initialised")
            }
            // Both branches leave xenoPlugin non-null here.
            return xenoPlugin!!
        }

        /**
         * Gets the current XenoPlugin instance.
         *
         * @return The current XenoPlugin instance
         */
        fun getInstance(): XenoPlugin? {
            // Returns null until configure has been called.
            return xenoPlugin
        }
    }

}
