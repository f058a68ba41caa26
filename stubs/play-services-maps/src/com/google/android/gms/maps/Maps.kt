// Stand-in for Google Maps (play-services-maps), whose map tiles and Play services cannot be had here:
// the members that StoreDetailsFragment calls. MapView draws no map; its GoogleMap keeps the camera
// position and the markers that the code sets, so they can be read back.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class MapView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val map = GoogleMap()

    fun onCreate(savedInstanceState: Bundle?) {}
    fun onResume() {}
    fun onPause() {}
    fun onDestroy() {}
    fun onLowMemory() {}

    /** Like the real map, the callback runs later on the main thread. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}

class CameraUpdate internal constructor(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}

class UiSettings {
    var isCompassEnabled = true
    var isMyLocationButtonEnabled = true
}

class GoogleMap internal constructor() {
    val uiSettings = UiSettings()
    val markers = ArrayList<Marker>()
    var cameraTarget: LatLng? = null
        private set
    var cameraZoom = 0f
        private set

    fun interface OnCameraMoveStartedListener {
        fun onCameraMoveStarted(reason: Int)
    }

    fun interface OnCameraMoveCanceledListener {
        fun onCameraMoveCanceled()
    }

    fun setOnCameraMoveStartedListener(listener: OnCameraMoveStartedListener?) {}

    fun setOnCameraMoveCanceledListener(listener: OnCameraMoveCanceledListener?) {}

    fun moveCamera(update: CameraUpdate) {
        cameraTarget = update.target
        cameraZoom = update.zoom
    }

    fun addMarker(options: MarkerOptions): Marker = Marker(options.position).also { markers.add(it) }

    fun clear() {
        markers.clear()
    }
}
