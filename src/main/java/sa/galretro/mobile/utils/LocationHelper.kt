/*
 * Subscribes to high-accuracy location updates through RxLocation and stores each fix in the
 * shared LocationRepository. The subscription is added to the caller's CompositeDisposable, so
 * clearing that container stops the updates.
 */
package sa.galretro.mobile.utils

import com.google.android.gms.location.LocationRequest
import com.patloew.rxlocation.RxLocation

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import javax.inject.Inject

import sa.galretro.mobile.common.gps.LocationRepository
import sa.galretro.mobile.utils.extensions.drive
import sa.galretro.mobile.utils.flavorHelpers.LocHelper

class LocationHelper @Inject constructor(
    private val rxLocation: RxLocation,
    private val locationRepository: LocationRepository
) : LocHelper {

    override fun updateLocation(disposable: CompositeDisposable) {
        // The interval is in milliseconds, so a fix is requested about every five seconds.
        rxLocation.location().updates(
            LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5000)
        ).drive { location -> locationRepository.setLocation(location) }
            .addTo(disposable)
    }
}
