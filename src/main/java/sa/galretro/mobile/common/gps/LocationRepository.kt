/*
 * Holds the latest device location as a SacoLocation and replays the most recent one to each new
 * subscriber.
 */
package sa.galretro.mobile.common.gps

import android.location.Location

import cart.SacoLocation

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class LocationRepository {

    private val _currentLocation = BehaviorSubject.create<SacoLocation>()
    /**
     * hide() keeps callers from casting back to the subject and pushing values themselves.
     */
    val currentLocation: Observable<SacoLocation> = _currentLocation.hide()

    fun setLocation(location: Location){
        _currentLocation.onNext(SacoLocation(location.latitude, location.longitude))
    }
}
