/*
 * Creates ViewModels by reflection for NativeViewModelProvider. It injects the AppService,
 * FavoritesRepository and InterestsRepository held here, so every ViewModel built by one factory
 * shares those three objects. Only instantiation and access errors are wrapped in
 * RuntimeException, and the message names the class.
 */
package sa.galretro.mobile.viewmodel

import product.InterestsRepository

import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.product.FavoritesRepository

class FavoritesInterestsRepoFactory(
    private val appService: AppService,
    private val favoritesRepository: FavoritesRepository,
    private val interestsRepository: InterestsRepository
) :
    NativeViewModelProvider.Factory {
    override fun <T : ViewModel<*, *>> create(modelClass: Class<T>): T {
        return try {
            // The lookup uses exact parameter types in this order, so a constructor with the
            // repositories swapped or with extra parameters is not found.
            modelClass.getConstructor(
                AppService::class.java,
                FavoritesRepository::class.java,
                InterestsRepository::class.java
            )
                .newInstance(appService, favoritesRepository, interestsRepository)
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }
}
