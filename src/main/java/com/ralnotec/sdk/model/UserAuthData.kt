/*
 * Holds a user's token, customer id and anonymous flag, mapped to JSON field names through Gson
 * annotations.
 */
package com.ralnotec.sdk.model

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

/**
 * This class is only used internally in the SDK.
 */
internal data class UserAuthData(
    @SerializedName("userToken") val token: String,
    @SerializedName("customerId") val customerId: Long,
    @SerializedName("isAnonymous") val isAnonymous: Boolean,
) {
    /**
     * Builds JSON with customerId and isAnonymous only, so the token is never included.
     */
    fun toCmmJson(): String {
        val json = JSONObject()
        json.put("customerId", customerId)
        json.put("isAnonymous", isAnonymous)
        return json.toString()
    }
}
