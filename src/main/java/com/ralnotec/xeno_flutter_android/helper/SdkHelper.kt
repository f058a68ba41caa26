package com.ralnotec.xeno_flutter_android.helper

import android.graphics.Color

object SdkHelper {

    val DEFAULT_NOTIFICATION_IMG = "https://cdn.example/10009/notification-consent-img.webp"

    /**
     * Converts a hex string (#RRGGBB or #AARRGGBB) to Android Color Int.
     * Returns a fallback color if the string is blank, has another length or parsing fails.
     */
    fun colorFromHex(hex: String?, fallbackColor: Int): Int {
        if (hex.isNullOrBlank()) return fallbackColor
        return try {
            // Every '#' is removed, not only a leading one, so "#12#3456" is read as "123456".
            val cleaned = hex.trim().replace("#", "").uppercase()
            when (cleaned.length) {
                // Six digits get opaque alpha: "ff8800" becomes "#FFFF8800".
                6 -> Color.parseColor("#FF$cleaned") // RRGGBB
                8 -> Color.parseColor("#$cleaned")   // AARRGGBB
                else -> fallbackColor
            }
        } catch (_: IllegalArgumentException) {
            fallbackColor
        }
    }
}
