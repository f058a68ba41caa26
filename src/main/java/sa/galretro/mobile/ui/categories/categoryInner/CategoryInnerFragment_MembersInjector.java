/*
 * Fills a CategoryInnerFragment's injected fields from three providers given once at construction.
 * On each injectMembers call, each provider is asked for a value and the values are written in a
 * fixed order: the Android injector first, then the navigation field through the base fragment's
 * injector, then this fragment's favorites-and-interests repo factory.
 */
package sa.galretro.mobile.ui.categories.categoryInner;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

import sa.galretro.mobile.base.BaseFragment_MembersInjector;
import sa.galretro.mobile.base.Navigation;
import sa.galretro.mobile.viewmodel.FavoritesInterestsRepoFactory;

/**
 * Keeps only providers and no fetched values, so one injector can fill any number of fragment
 * instances.
 */
public final class CategoryInnerFragment_MembersInjector implements MembersInjector<CategoryInnerFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Navigation> navigationProvider;

  private final Provider<FavoritesInterestsRepoFactory> favoritesInterestsRepoFactoryProvider;

  public CategoryInnerFragment_MembersInjector(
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
  public static MembersInjector<CategoryInnerFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<FavoritesInterestsRepoFactory> favoritesInterestsRepoFactoryProvider) {
    return new CategoryInnerFragment_MembersInjector(androidInjectorProvider, navigationProvider, favoritesInterestsRepoFactoryProvider);
  }

  /**
   * Each get() runs once per fragment here, so a fragment gets whatever instance its provider
   * yields at that moment; fields set up by the base classes are filled before the one this
   * fragment declares.
   */
  @Override
  public void injectMembers(CategoryInnerFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectNavigation(instance, navigationProvider.get());
    injectFavoritesInterestsRepoFactory(instance, favoritesInterestsRepoFactoryProvider.get());
  }

  /**
   * Writes the field directly, which Java allows because the field is not private and this class
   * shares the fragment's package; being public and static, it can set the factory without the
   * other two providers.
   */
  public static void injectFavoritesInterestsRepoFactory(CategoryInnerFragment instance, FavoritesInterestsRepoFactory favoritesInterestsRepoFactory) {
    instance.favoritesInterestsRepoFactory = favoritesInterestsRepoFactory;
  }
}
