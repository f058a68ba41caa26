// Stand-in for play-services-location's LocationRequest (fused location needs Google Play services,
// which cannot be had here): the members that LocationHelper calls; the rxlocation stand-in reads it.
package com.google.android.gms.location

class LocationRequest private constructor() {
    internal var priority = PRIORITY_BALANCED_POWER_ACCURACY
    internal var interval = 3_600_000L

    fun setPriority(priority: Int) = apply { this.priority = priority }

    fun setInterval(millis: Long) = apply { interval = millis }

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102

        @JvmStatic
        fun create() = LocationRequest()
    }
}
