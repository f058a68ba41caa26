/*
 * Creates ViewModels by reflection for NativeViewModelProvider and hands each new instance the
 * AppService this factory holds.
 */
package sa.galretro.mobile.viewmodel

import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService

class AppServiceFactory(
    private val appService: AppService
) : NativeViewModelProvider.Factory {
    override fun <T : ViewModel<*, *>> create(modelClass: Class<T>): T {
        return try {
            // The class needs a public constructor taking only AppService, and every call builds a
            // fresh instance.
            modelClass.getConstructor(AppService::class.java).newInstance(appService)
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }
}
