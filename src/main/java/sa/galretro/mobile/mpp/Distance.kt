package sa.galretro.mobile.mpp

import cart.SacoLocation
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** The great-circle distance between two locations, in metres. */
fun distanceTo(from: SacoLocation, to: SacoLocation): Float {
    val dLat = Math.toRadians(to.latitude - from.latitude)
    val dLon = Math.toRadians(to.longitude - from.longitude)
    val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(from.latitude)) * cos(Math.toRadians(to.latitude)) * sin(dLon / 2) * sin(dLon / 2)
    return (2 * 6_371_000.0 * asin(sqrt(a))).toFloat()
}

@JvmName("distanceFrom")
fun SacoLocation.distanceTo(other: SacoLocation): Float = distanceTo(this, other)
