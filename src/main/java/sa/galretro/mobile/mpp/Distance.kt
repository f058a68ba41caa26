/*
 * Great-circle distance in metres by the haversine formula on a sphere of mean Earth radius.
 */
package sa.galretro.mobile.mpp

import cart.SacoLocation
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

private const val EARTH_RADIUS_METERS = 6_371_000.0

/**
 * The great-circle distance between two locations, in metres.
 */
fun distanceTo(from: SacoLocation, to: SacoLocation): Float {
    val dLatitude = Math.toRadians(to.latitude - from.latitude)
    val dLongitude = Math.toRadians(to.longitude - from.longitude)
    val a = sin(dLatitude / 2).pow(2) +
            cos(Math.toRadians(from.latitude)) * cos(Math.toRadians(to.latitude)) * sin(dLongitude / 2).pow(2)
    // Two points one degree of latitude apart give about 111,195 m.
    return (2 * EARTH_RADIUS_METERS * asin(sqrt(a))).toFloat()
}

/**
 * Without the rename both functions would share one static JVM signature.
 */
@JvmName("distanceFrom")
fun SacoLocation.distanceTo(other: SacoLocation): Float = distanceTo(this, other)
