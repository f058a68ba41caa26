/*
 * A generic response envelope with a success flag, an optional message and an optional typed
 * payload, read from JSON by Gson field names.
 */
package com.ralnotec.sdk.model

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("data") val data: T?
)
