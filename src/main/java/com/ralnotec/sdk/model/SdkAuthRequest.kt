/*
 * A request body holding only the API key, serialized under apiKey.
 */
package com.ralnotec.sdk.model

import com.google.gson.annotations.SerializedName

data class SdkAuthRequest(
    @SerializedName("apiKey") val apiKey: String
)
