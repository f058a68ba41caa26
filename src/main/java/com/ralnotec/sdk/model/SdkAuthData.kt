/*
 * Carries a merchant token and a session id, read from JSON by Gson names.
 */
package com.ralnotec.sdk.model

import com.google.gson.annotations.SerializedName

data class SdkAuthData(
    @SerializedName("merchantToken") val merchantToken: String,
    @SerializedName("sessionId") val sessionId: String
)
