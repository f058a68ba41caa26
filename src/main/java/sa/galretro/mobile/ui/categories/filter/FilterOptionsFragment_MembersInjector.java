/*
 * Fills a FilterOptionsFragment's injected fields from three providers passed in at construction.
 * injectMembers calls each provider once per fragment and writes the results in order: the Android
 * injector, the navigation field through the base fragment's injector, and last the
 * favorites-and-interests repo factory that this fragment declares.
 */
package sa.galretro.mobile.ui.categories.filter;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

import sa.galretro.mobile.base.BaseFragment_MembersInjector;
import sa.galretro.mobile.base.Navigation;
import sa.galretro.mobile.viewmodel.FavoritesInterestsRepoFactory;

/**
 * Holds providers, not values, so nothing is created until a fragment is injected and the same
 * injector serves every fragment instance.
 */
public final class FilterOptionsFragment_MembersInjector implements MembersInjector<FilterOptionsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Navigation> navigationProvider;

  private final Provider<FavoritesInterestsRepoFactory> favoritesInterestsRepoFactoryProvider;

  public FilterOptionsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<FavoritesInterestsRepoFactory> favoritesInterestsRepoFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.navigationProvider = navigationProvider;
    this.favoritesInterestsRepoFactoryProvider = favoritesInterestsRepoFactoryProvider;
  }

  /**
   * Same as calling the constructor; the providers keep the same argument order.
   */
  public static MembersInjector<FilterOptionsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<FavoritesInterestsRepoFactory> favoritesInterestsRepoFactoryProvider) {
    return new FilterOptionsFragment_MembersInjector(androidInjectorProvider, navigationProvider, favoritesInterestsRepoFactoryProvider);
  }

  /**
   * The order runs from the outermost base class down to this fragment's own field, and each get()
   * call yields whatever instance the provider supplies at that moment.
   */
  @Override
  public void injectMembers(FilterOptionsFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectNavigation(instance, navigationProvider.get());
    injectFavoritesInterestsRepoFactory(instance, favoritesInterestsRepoFactoryProvider.get());
  }

  /**
   * Assigns straight to the field, which needs the field to be non-private and in this package; it
   * is public and static, so the factory can be set on its own without a full injection.
   */
  public static void injectFavoritesInterestsRepoFactory(FilterOptionsFragment instance, FavoritesInterestsRepoFactory favoritesInterestsRepoFactory) {
    instance.favoritesInterestsRepoFactory = favoritesInterestsRepoFactory;
  }
}
