/*
 * Creates ViewModels by reflection for NativeViewModelProvider. Each new instance gets this
 * factory's AppService and InterestsRepository, so every ViewModel it builds shares both objects.
 */
package sa.galretro.mobile.viewmodel

import product.InterestsRepository

import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService

class InterestsRepoFactory(
    private val appService: AppService,
    private val interestsRepository: InterestsRepository
) :
    NativeViewModelProvider.Factory {
    override fun <T : ViewModel<*, *>> create(modelClass: Class<T>): T {
        return try {
            // The target class needs a public constructor of exactly (AppService,
            // InterestsRepository), in that order, and the arguments below match it.
            modelClass.getConstructor(
                AppService::class.java,
                InterestsRepository::class.java
            )
                .newInstance(appService, interestsRepository)
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }
}
