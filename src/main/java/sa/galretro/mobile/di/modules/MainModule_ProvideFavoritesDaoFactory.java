/*
 * Dagger factory for FavoritesDao. get() fetches the FavoritesDatabase from its provider and has
 * MainModule.provideFavoritesDao read the DAO off it.
 */
package sa.galretro.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.galretro.mobile.data.FavoritesDao;
import sa.galretro.mobile.data.FavoritesDatabase;

public final class MainModule_ProvideFavoritesDaoFactory implements Factory<FavoritesDao> {
  private final MainModule module;

  /**
   * The database binding is ActivityScope, so within one activity component this provider hands
   * back the cached database.
   */
  private final Provider<FavoritesDatabase> favoritesDatabaseProvider;

  public MainModule_ProvideFavoritesDaoFactory(MainModule module, Provider<FavoritesDatabase> favoritesDatabaseProvider) {
    this.module = module;
    this.favoritesDatabaseProvider = favoritesDatabaseProvider;
  }

  @Override
  public FavoritesDao get() {
    return provideFavoritesDao(module, favoritesDatabaseProvider.get());
  }

  public static MainModule_ProvideFavoritesDaoFactory create(MainModule module, Provider<FavoritesDatabase> favoritesDatabaseProvider) {
    return new MainModule_ProvideFavoritesDaoFactory(module, favoritesDatabaseProvider);
  }

  /**
   * checkNotNullFromProvides turns a null DAO into an immediate NullPointerException instead of a
   * later failure where the DAO is used.
   */
  public static FavoritesDao provideFavoritesDao(MainModule instance, FavoritesDatabase favoritesDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideFavoritesDao(favoritesDatabase));
  }
}
