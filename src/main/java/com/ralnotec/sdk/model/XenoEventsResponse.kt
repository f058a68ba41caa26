/*
 * List of event ids from the eventIds field, where entries can be null.
 */
package com.ralnotec.sdk.model

import com.google.gson.annotations.SerializedName

data class XenoEventsResponse(
    @SerializedName("eventIds") val eventIds: List<String?>,
)
