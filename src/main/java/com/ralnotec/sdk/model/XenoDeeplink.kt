/*
 * Pairs a deeplink with its payload string and renders both as a map, a JSON string or readable
 * text.
 */
package com.ralnotec.sdk.model

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

/**
 * A deeplink together with its payload.
 */
data class XenoDeeplink(
    @SerializedName("deeplink") val deeplink: String,
    @SerializedName("payload") val payload: String
) {
    /**
     * Built from toMap, so the JSON keys always match the map keys.
     */
    fun toJsonString(): String {
        return JSONObject(this.toMap()).toString()
    }

    fun toMap(): Map<String, String> {
        return mapOf(
            "deeplink" to this.deeplink,
            "payload" to this.payload
        )
    }

    override fun toString(): String {
        return "XenoDeeplink(deeplink='$deeplink', payload='$payload')"
    }
}
