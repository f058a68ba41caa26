/*
 * Dagger factory for FavoritesRepoFactory. get() pulls an AppService and a FavoritesRepositoryImpl
 * from their providers and passes them with the stored MainModule to provideFavoritesRepoFactory,
 * which pairs them in a new FavoritesRepoFactory.
 */
package sa.galretro.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.galretro.mobile.data.FavoritesRepositoryImpl;
import sa.galretro.mobile.mpp.api.AppService;
import sa.galretro.mobile.viewmodel.FavoritesRepoFactory;

public final class MainModule_ProvideFavoritesRepoFactoryFactory implements Factory<FavoritesRepoFactory> {
  private final MainModule module;

  private final Provider<AppService> appServiceProvider;

  /**
   * Supplied through the FavoritesDao chain; within one activity component this repository is the
   * same instance the combined favorites-interests factory receives.
   */
  private final Provider<FavoritesRepositoryImpl> favoritesRepositoryProvider;

  public MainModule_ProvideFavoritesRepoFactoryFactory(MainModule module, Provider<AppService> appServiceProvider, Provider<FavoritesRepositoryImpl> favoritesRepositoryProvider) {
    this.module = module;
    this.appServiceProvider = appServiceProvider;
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
  }

  @Override
  public FavoritesRepoFactory get() {
    // The AppService obtained here is newly built, because that binding carries no scope.
    return provideFavoritesRepoFactory(module, appServiceProvider.get(), favoritesRepositoryProvider.get());
  }

  public static MainModule_ProvideFavoritesRepoFactoryFactory create(MainModule module, Provider<AppService> appServiceProvider, Provider<FavoritesRepositoryImpl> favoritesRepositoryProvider) {
    return new MainModule_ProvideFavoritesRepoFactoryFactory(module, appServiceProvider, favoritesRepositoryProvider);
  }

  /**
   * A static path; checkNotNullFromProvides throws NullPointerException if the module method
   * returns null.
   */
  public static FavoritesRepoFactory provideFavoritesRepoFactory(MainModule instance, AppService appService, FavoritesRepositoryImpl favoritesRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideFavoritesRepoFactory(appService, favoritesRepository));
  }
}
