package com.ralnotec.sdk.model

import com.google.gson.annotations.SerializedName

data class XenoEventsReq(
    @SerializedName("events") val events: List<Map<String, Any>>,
    @SerializedName("customerData") val customerData: Map<String, Long>
) {
    // Only the number of events is printed, not their contents
    override fun toString(): String {
        // customerData is still printed in full; only the events shrink to a count.
        return "XenoEventsReq(events=${events.size}, customerData=$customerData)"
    }
}
