/*
 * Fills a WishListFragment's injected fields from three providers passed in at construction. Each
 * injectMembers call takes one value from each provider and writes them in order: the Android
 * injector, navigation through the base fragment's injector, then the favorites repo factory this
 * fragment declares.
 */
package sa.galretro.mobile.ui.more.favorites;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

import sa.galretro.mobile.base.BaseFragment_MembersInjector;
import sa.galretro.mobile.base.Navigation;
import sa.galretro.mobile.viewmodel.FavoritesRepoFactory;

/**
 * Holds no fetched values, only providers, so one injector can fill every WishListFragment
 * instance.
 */
public final class WishListFragment_MembersInjector implements MembersInjector<WishListFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Navigation> navigationProvider;

  private final Provider<FavoritesRepoFactory> favoritesRepoFactoryProvider;

  public WishListFragment_MembersInjector(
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
  public static MembersInjector<WishListFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<FavoritesRepoFactory> favoritesRepoFactoryProvider) {
    return new WishListFragment_MembersInjector(androidInjectorProvider, navigationProvider, favoritesRepoFactoryProvider);
  }

  /**
   * Fields from the base classes come before this fragment's own favoritesRepoFactory, and every
   * provider is asked exactly once per call.
   */
  @Override
  public void injectMembers(WishListFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectNavigation(instance, navigationProvider.get());
    injectFavoritesRepoFactory(instance, favoritesRepoFactoryProvider.get());
  }

  /**
   * Sets the field by direct assignment, which needs it non-private and in this package; as a
   * public static method it can set the factory without the other providers.
   */
  public static void injectFavoritesRepoFactory(WishListFragment instance, FavoritesRepoFactory favoritesRepoFactory) {
    instance.favoritesRepoFactory = favoritesRepoFactory;
  }
}
