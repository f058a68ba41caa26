/*
 * Describes a device for a device-info update. It offers this both as a Gson-annotated object and
 * as a plain map with the same keys.
 */
package com.ralnotec.sdk.model

import com.google.gson.annotations.SerializedName

data class UpdateDeviceInfoRequest(
    @SerializedName("deviceToken") val deviceToken: String,
    @SerializedName("deviceModel") val deviceModel: String,
    @SerializedName("manufacturer") val manufacturer: String,
    @SerializedName("osVersion") val osVersion: String,
    @SerializedName("notificationConsent") val notificationConsent: String
) {

    /**
     * The keys repeat the SerializedName values, so the map and the Gson JSON carry identical
     * field names. notificationConsent stays a String here.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "deviceToken" to deviceToken,
            "deviceModel" to deviceModel,
            "manufacturer" to manufacturer,
            "osVersion" to osVersion,
            "notificationConsent" to notificationConsent
        )
    }

    /**
     * Prints every field in declaration order, with each value wrapped in single quotes.
     */
    override fun toString(): String {
        return "UpdateDeviceInfoRequest(" +
                "deviceToken='$deviceToken', " +
                "deviceModel='$deviceModel', " +
                "manufacturer='$manufacturer', " +
                "osVersion='$osVersion', " +
                "notificationConsent='$notificationConsent'" +
                ")"
    }
}
