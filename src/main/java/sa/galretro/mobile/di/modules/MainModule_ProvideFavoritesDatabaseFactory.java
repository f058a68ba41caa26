/*
 * Dagger factory for FavoritesDatabase. get() reads the MainActivity from its provider and
 * delegates to MainModule.provideFavoritesDatabase, which calls FavoritesDatabase.getInstance with
 * it.
 */
package sa.galretro.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.galretro.mobile.MainActivity;
import sa.galretro.mobile.data.FavoritesDatabase;

public final class MainModule_ProvideFavoritesDatabaseFactory implements Factory<FavoritesDatabase> {
  private final MainModule module;

  private final Provider<MainActivity> mainActivityProvider;

  public MainModule_ProvideFavoritesDatabaseFactory(MainModule module, Provider<MainActivity> mainActivityProvider) {
    this.module = module;
    this.mainActivityProvider = mainActivityProvider;
  }

  @Override
  public FavoritesDatabase get() {
    // This class adds no caching; the ActivityScope on the binding is what limits creation to once
    // per activity component.
    return provideFavoritesDatabase(module, mainActivityProvider.get());
  }

  public static MainModule_ProvideFavoritesDatabaseFactory create(MainModule module, Provider<MainActivity> mainActivityProvider) {
    return new MainModule_ProvideFavoritesDatabaseFactory(module, mainActivityProvider);
  }

  /**
   * Rejects a null database with NullPointerException before it can reach the DAO binding.
   */
  public static FavoritesDatabase provideFavoritesDatabase(MainModule instance, MainActivity mainActivity) {
    return Preconditions.checkNotNullFromProvides(instance.provideFavoritesDatabase(mainActivity));
  }
}
