/*
 * Builds MainActivity's object graph: navigation, permissions and location, the remote AppService,
 * and local favorites and interests stores, plus view-model factories that combine AppService with
 * those repositories. Every binding except AppService is ActivityScope, so each exists once per
 * activity component. AppService is unscoped, so each consumer gets a fresh one built from the
 * activity. Each store's dependencies chain through parameters, from database to DAO to repository
 * to repo factory.
 */
package sa.galretro.mobile.di.modules

import com.tbruyelle.rxpermissions2.RxPermissions
import dagger.Module
import dagger.Provides
import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.base.Navigation
import sa.galretro.mobile.common.gps.LocationRepository
import sa.galretro.mobile.data.FavoritesDao
import sa.galretro.mobile.data.FavoritesDatabase
import sa.galretro.mobile.data.FavoritesRepositoryImpl
import sa.galretro.mobile.data.InterestsDao
import sa.galretro.mobile.data.InterestsDatabase
import sa.galretro.mobile.data.InterestsRepositoryImpl
import sa.galretro.mobile.di.scopes.ActivityScope
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.repo.UserRepository
import sa.galretro.mobile.viewmodel.AppServiceFactory
import sa.galretro.mobile.viewmodel.AppServiceUserRepoFactory
import sa.galretro.mobile.viewmodel.FavoritesInterestsRepoFactory
import sa.galretro.mobile.viewmodel.FavoritesRepoFactory
import sa.galretro.mobile.viewmodel.InterestsRepoFactory

/**
 * MainModule is a class rather than an object, so Dagger calls these methods on a module instance
 * that the component must hold.
 */
@Module
class MainModule {

    @Provides
    @ActivityScope
    fun provideNavigation(mainActivity: MainActivity): Navigation = Navigation(mainActivity)

    @Provides
    @ActivityScope
    fun provideRxPermissions(mainActivity: MainActivity): RxPermissions = RxPermissions(mainActivity)

    @Provides
    @ActivityScope
    fun provideLocationRepository(): LocationRepository = LocationRepository()

    /**
     * This binding has no scope. Every injection of AppService, including each dependency of the
     * factories below, calls this method again, so those consumers each hold their own AppService.
     */
    @Provides
    fun provideAppService(mainActivity: MainActivity): AppService = AppService(mainActivity)

    @Provides
    @ActivityScope
    fun provideAppServiceFactory(appService: AppService): AppServiceFactory = AppServiceFactory(appService)

    @Provides
    @ActivityScope
    fun provideUserRepository(appService: AppService): UserRepository = UserRepository(appService)

    @Provides
    @ActivityScope
    fun provideAppServiceUserRepoFactory(appService: AppService, userRepository: UserRepository): AppServiceUserRepoFactory =
        AppServiceUserRepoFactory(appService, userRepository)

    /**
     * The database comes from FavoritesDatabase.getInstance with the activity, and the scope
     * caches the returned reference per activity component.
     */
    @Provides
    @ActivityScope
    fun provideFavoritesDatabase(mainActivity: MainActivity): FavoritesDatabase = FavoritesDatabase.getInstance(mainActivity)

    /**
     * The DAO is read from the scoped database and is itself scoped, so every favorites consumer
     * in one activity component shares it.
     */
    @Provides
    @ActivityScope
    fun provideFavoritesDao(favoritesDatabase: FavoritesDatabase): FavoritesDao = favoritesDatabase.favoritesDao()

    @Provides
    @ActivityScope
    fun provideFavoritesRepository(favoritesDao: FavoritesDao): FavoritesRepositoryImpl = FavoritesRepositoryImpl(favoritesDao)

    @Provides
    @ActivityScope
    fun provideFavoritesRepoFactory(appService: AppService, favoritesRepository: FavoritesRepositoryImpl): FavoritesRepoFactory =
        FavoritesRepoFactory(appService, favoritesRepository)

    @Provides
    @ActivityScope
    fun provideInterestsDatabase(mainActivity: MainActivity): InterestsDatabase = InterestsDatabase.getInstance(mainActivity)

    @Provides
    @ActivityScope
    fun provideInterestsDao(interestsDatabase: InterestsDatabase): InterestsDao = interestsDatabase.interestsDao()

    @Provides
    @ActivityScope
    fun provideInterestsRepository(interestsDao: InterestsDao): InterestsRepositoryImpl = InterestsRepositoryImpl(interestsDao)

    /**
     * Receives the same scoped repositories that the single-store factories get, so within one
     * activity component both kinds of factory work on shared instances.
     */
    @Provides
    @ActivityScope
    fun provideFavoritesInterestsRepoFactory(
        appService: AppService,
        favoritesRepository: FavoritesRepositoryImpl,
        interestsRepository: InterestsRepositoryImpl
    ): FavoritesInterestsRepoFactory = FavoritesInterestsRepoFactory(appService, favoritesRepository, interestsRepository)

    @Provides
    @ActivityScope
    fun provideInterestsRepoFactory(appService: AppService, interestsRepository: InterestsRepositoryImpl): InterestsRepoFactory =
        InterestsRepoFactory(appService, interestsRepository)
}
