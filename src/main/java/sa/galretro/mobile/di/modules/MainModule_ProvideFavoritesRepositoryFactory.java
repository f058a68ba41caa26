/*
 * Dagger factory for FavoritesRepositoryImpl. get() resolves the FavoritesDao through its provider
 * and passes it to MainModule.provideFavoritesRepository, which wraps it in a new repository.
 */
package sa.galretro.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.galretro.mobile.data.FavoritesDao;
import sa.galretro.mobile.data.FavoritesRepositoryImpl;

public final class MainModule_ProvideFavoritesRepositoryFactory implements Factory<FavoritesRepositoryImpl> {
  private final MainModule module;

  /**
   * The DAO provider depends in turn on the database provider, so the first get() here also
   * triggers creation of the database binding if it does not exist yet.
   */
  private final Provider<FavoritesDao> favoritesDaoProvider;

  public MainModule_ProvideFavoritesRepositoryFactory(MainModule module, Provider<FavoritesDao> favoritesDaoProvider) {
    this.module = module;
    this.favoritesDaoProvider = favoritesDaoProvider;
  }

  @Override
  public FavoritesRepositoryImpl get() {
    return provideFavoritesRepository(module, favoritesDaoProvider.get());
  }

  public static MainModule_ProvideFavoritesRepositoryFactory create(MainModule module, Provider<FavoritesDao> favoritesDaoProvider) {
    return new MainModule_ProvideFavoritesRepositoryFactory(module, favoritesDaoProvider);
  }

  /**
   * Fails with NullPointerException on a null repository.
   */
  public static FavoritesRepositoryImpl provideFavoritesRepository(MainModule instance, FavoritesDao favoritesDao) {
    return Preconditions.checkNotNullFromProvides(instance.provideFavoritesRepository(favoritesDao));
  }
}
