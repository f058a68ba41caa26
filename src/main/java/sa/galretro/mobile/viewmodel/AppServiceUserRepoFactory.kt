/*
 * Creates ViewModels by reflection for NativeViewModelProvider. Each new instance gets this
 * factory's AppService and UserRepository, so every ViewModel it builds shares the same two
 * objects.
 */
package sa.galretro.mobile.viewmodel

import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.repo.UserRepository

class AppServiceUserRepoFactory(
    private val appService: AppService,
    private val userRepository: UserRepository
) :
    NativeViewModelProvider.Factory {
    override fun <T : ViewModel<*, *>> create(modelClass: Class<T>): T {
        return try {
            // The target class must declare a public constructor of exactly (AppService,
            // UserRepository), and the argument order below follows it.
            modelClass.getConstructor(
                AppService::class.java,
                UserRepository::class.java
            )
                .newInstance(appService, userRepository)
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }
}
