/*
 * Creates ViewModels by reflection for NativeViewModelProvider. Each new instance gets the
 * AppService and LocationRepository held here, so every ViewModel built by one factory shares
 * these two objects.
 */
package sa.galretro.mobile.viewmodel

import sa.galretro.mobile.common.gps.LocationRepository
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService

class AppServiceLocationRepoFactory(
    private val appService: AppService,
    private val locationRepository: LocationRepository
) :
    NativeViewModelProvider.Factory {
    override fun <T : ViewModel<*, *>> create(modelClass: Class<T>): T {
        return try {
            // Parameter types must match the constructor exactly and in this order: AppService,
            // then LocationRepository. The arguments below follow the same order.
            modelClass.getConstructor(
                AppService::class.java,
                LocationRepository::class.java
            )
                .newInstance(appService, locationRepository)
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }
}
