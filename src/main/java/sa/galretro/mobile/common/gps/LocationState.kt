/*
 * Location status: one of three singleton states, or GotLocation carrying an Android Location.
 */
package sa.galretro.mobile.common.gps

import android.location.Location

sealed class LocationState {
    object NoGPS : LocationState()
    object GPSAvailable : LocationState()
    object NoPermission : LocationState()
    data class GotLocation(val location: Location) : LocationState()

}
