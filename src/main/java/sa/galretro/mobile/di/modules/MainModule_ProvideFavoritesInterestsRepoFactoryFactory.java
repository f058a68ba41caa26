/*
 * Dagger factory for FavoritesInterestsRepoFactory, the only MainModule binding that takes both
 * repositories together with the remote service. get() resolves AppService, then
 * FavoritesRepositoryImpl, then InterestsRepositoryImpl from their providers, and hands them with
 * the stored module to provideFavoritesInterestsRepoFactory.
 */
package sa.galretro.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.galretro.mobile.data.FavoritesRepositoryImpl;
import sa.galretro.mobile.data.InterestsRepositoryImpl;
import sa.galretro.mobile.mpp.api.AppService;
import sa.galretro.mobile.viewmodel.FavoritesInterestsRepoFactory;

public final class MainModule_ProvideFavoritesInterestsRepoFactoryFactory implements Factory<FavoritesInterestsRepoFactory> {
  private final MainModule module;

  private final Provider<AppService> appServiceProvider;

  /**
   * Each repository provider resolves its chain of database, DAO and repository on first use;
   * because these bindings are ActivityScope, later calls return the cached repository.
   */
  private final Provider<FavoritesRepositoryImpl> favoritesRepositoryProvider;

  private final Provider<InterestsRepositoryImpl> interestsRepositoryProvider;

  public MainModule_ProvideFavoritesInterestsRepoFactoryFactory(MainModule module, Provider<AppService> appServiceProvider, Provider<FavoritesRepositoryImpl> favoritesRepositoryProvider, Provider<InterestsRepositoryImpl> interestsRepositoryProvider) {
    this.module = module;
    this.appServiceProvider = appServiceProvider;
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
    this.interestsRepositoryProvider = interestsRepositoryProvider;
  }

  @Override
  public FavoritesInterestsRepoFactory get() {
    // A failure anywhere in those chains, such as a null from any module method, surfaces here as
    // an exception from get().
    return provideFavoritesInterestsRepoFactory(module, appServiceProvider.get(), favoritesRepositoryProvider.get(), interestsRepositoryProvider.get());
  }

  public static MainModule_ProvideFavoritesInterestsRepoFactoryFactory create(MainModule module, Provider<AppService> appServiceProvider, Provider<FavoritesRepositoryImpl> favoritesRepositoryProvider, Provider<InterestsRepositoryImpl> interestsRepositoryProvider) {
    return new MainModule_ProvideFavoritesInterestsRepoFactoryFactory(module, appServiceProvider, favoritesRepositoryProvider, interestsRepositoryProvider);
  }

  /**
   * A static variant for callers that already hold the three objects; it skips the providers but
   * still rejects a null result.
   */
  public static FavoritesInterestsRepoFactory provideFavoritesInterestsRepoFactory(MainModule instance, AppService appService, FavoritesRepositoryImpl favoritesRepository, InterestsRepositoryImpl interestsRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideFavoritesInterestsRepoFactory(appService, favoritesRepository, interestsRepository));
  }
}
