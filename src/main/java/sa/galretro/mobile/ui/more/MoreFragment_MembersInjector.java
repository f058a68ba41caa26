/*
 * Fills a MoreFragment's injected fields from three providers given at construction. injectMembers
 * pulls one value from each provider per fragment and writes them in order: the Android injector,
 * then navigation through the base fragment's injector, then the favorites repo factory this
 * fragment declares.
 */
package sa.galretro.mobile.ui.more;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

import sa.galretro.mobile.base.BaseFragment_MembersInjector;
import sa.galretro.mobile.base.Navigation;
import sa.galretro.mobile.viewmodel.FavoritesRepoFactory;

/**
 * Keeps providers rather than values, so each injected fragment gets its values at the moment it
 * is injected.
 */
public final class MoreFragment_MembersInjector implements MembersInjector<MoreFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Navigation> navigationProvider;

  private final Provider<FavoritesRepoFactory> favoritesRepoFactoryProvider;

  public MoreFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<FavoritesRepoFactory> favoritesRepoFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.navigationProvider = navigationProvider;
    this.favoritesRepoFactoryProvider = favoritesRepoFactoryProvider;
  }

  /**
   * Same as calling the constructor; the providers keep the same argument order.
   */
  public static MembersInjector<MoreFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<FavoritesRepoFactory> favoritesRepoFactoryProvider) {
    return new MoreFragment_MembersInjector(androidInjectorProvider, navigationProvider, favoritesRepoFactoryProvider);
  }

  /**
   * Goes from the base classes down to this fragment's own field, calling each provider's get()
   * once for this instance.
   */
  @Override
  public void injectMembers(MoreFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectNavigation(instance, navigationProvider.get());
    injectFavoritesRepoFactory(instance, favoritesRepoFactoryProvider.get());
  }

  /**
   * Direct assignment, which needs favoritesRepoFactory to be non-private and in this package;
   * public and static, so it sets this field alone.
   */
  public static void injectFavoritesRepoFactory(MoreFragment instance, FavoritesRepoFactory favoritesRepoFactory) {
    instance.favoritesRepoFactory = favoritesRepoFactory;
  }
}
