/*
 * Describes the content and styling of a consent popup, plus two optional click handlers that the
 * caller attaches after construction. defaultConfig supplies a ready-made notification-permission
 * prompt.
 */
package com.ralnotec.sdk.model

import android.graphics.Color

class PopupConfig(
    var imageUrl: String? = null,
    var title: String,
    var body: String,
    var primaryButtonText: String,
    var primaryButtonRadius: Int,
    var secondaryButtonText: String,
    var decoration: PopupDecoration
) {
    /**
     * Both handlers stay null until addClickCallbacks runs, so callers have to null-check them
     * before invoking.
     */
    var onPrimaryClick: (() -> Unit)? = null
    var onSecondaryClick: (() -> Unit)? = null

    // Add a method to set click listeners
    fun addClickCallbacks(
        primaryClick: () -> Unit,
        secondaryClick: () -> Unit
    ) {
        onPrimaryClick = primaryClick
        onSecondaryClick = secondaryClick
    }

    companion object {
        /**
         * Builds a new instance on each call, so changing the mutable fields of one default config
         * does not affect another.
         */
        fun defaultConfig() = PopupConfig(
            imageUrl = "https://cdn.example/10009/notification-consent-img.webp",
            title = "Stay in the know!",
            body = "Enable push notifications and never miss a thing.",
            primaryButtonText = "Enable Notifications",
            primaryButtonRadius = 6,
            secondaryButtonText = "Not Now",
            decoration = PopupDecoration(
                radius = 8,
                backgroundColor = Color.WHITE,
                primaryColor = Color.BLUE,
                secondaryColor = Color.LTGRAY
            )
        )
    }
}
