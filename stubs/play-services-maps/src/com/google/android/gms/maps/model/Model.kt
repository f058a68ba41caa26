// Stand-in for Google Maps' model classes (play-services-maps): the members StoreDetailsFragment calls.
package com.google.android.gms.maps.model

import androidx.annotation.DrawableRes

/**
 * Kept as given here, unlike Maps' LatLng, which clamps latitude and wraps longitude.
 */
data class LatLng(val latitude: Double, val longitude: Double)

class BitmapDescriptor internal constructor(val resourceId: Int)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromResource(@DrawableRes resourceId: Int) = BitmapDescriptor(resourceId)
}

class MarkerOptions {
    var position: LatLng? = null
        private set
    var icon: BitmapDescriptor? = null
        private set

    fun position(latLng: LatLng) = apply { position = latLng }

    fun icon(descriptor: BitmapDescriptor?) = apply { icon = descriptor }
}

class Marker internal constructor(val position: LatLng?)

