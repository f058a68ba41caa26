/*
 * Contract for starting a location update, given the caller's CompositeDisposable.
 */
package sa.galretro.mobile.utils.flavorHelpers

import io.reactivex.disposables.CompositeDisposable

interface LocHelper {
    fun updateLocation(disposable: CompositeDisposable)
}
