// Stand-in for com.patloew.rxlocation (its fused location needs Google Play services, which cannot be
// had here): the members that LocationHelper and the Dagger code call. Fixes come from the platform's
// LocationManager (GPS for high accuracy, else network), which Robolectric's location shadow feeds.
package com.patloew.rxlocation

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable

class RxLocation(private val context: Context) {

    fun location() = FusedLocation(context)
}

class FusedLocation internal constructor(private val context: Context) {

    /** The last known fix first, if any, then each new one; a missing permission ends it in an error. */
    @SuppressLint("MissingPermission")
    fun updates(request: LocationRequest): Observable<Location> = Observable.create { emitter ->
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val provider = if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY) LocationManager.GPS_PROVIDER
        else LocationManager.NETWORK_PROVIDER
        val listener = LocationListener { emitter.onNext(it) }
        manager.getLastKnownLocation(provider)?.let { emitter.onNext(it) }
        manager.requestLocationUpdates(provider, request.interval, 0f, listener, Looper.getMainLooper())
        emitter.setCancellable { manager.removeUpdates(listener) }
    }
}
