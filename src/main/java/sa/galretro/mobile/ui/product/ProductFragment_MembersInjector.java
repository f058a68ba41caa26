/*
 * Fills a ProductFragment's injected fields from four providers handed over at construction.
 * injectMembers takes one value from each provider per fragment and writes them in a fixed order:
 * the Android injector, then navigation through the base fragment's injector, then the two fields
 * this fragment declares, the favorites-and-interests repo factory and then the location
 * repository.
 */
package sa.galretro.mobile.ui.product;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

import sa.galretro.mobile.base.BaseFragment_MembersInjector;
import sa.galretro.mobile.base.Navigation;
import sa.galretro.mobile.common.gps.LocationRepository;
import sa.galretro.mobile.viewmodel.FavoritesInterestsRepoFactory;

/**
 * Stores the four providers only; no value is fetched until a fragment is injected, so one
 * injector can fill many instances.
 */
public final class ProductFragment_MembersInjector implements MembersInjector<ProductFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Navigation> navigationProvider;

  private final Provider<FavoritesInterestsRepoFactory> favoritesInterestsRepoFactoryProvider;

  private final Provider<LocationRepository> locationRepositoryProvider;

  public ProductFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<FavoritesInterestsRepoFactory> favoritesInterestsRepoFactoryProvider,
      Provider<LocationRepository> locationRepositoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.navigationProvider = navigationProvider;
    this.favoritesInterestsRepoFactoryProvider = favoritesInterestsRepoFactoryProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
  }

  /**
   * Same as calling the constructor, with the four providers in the same order; swapping the two
   * repository providers would not compile, since their types differ.
   */
  public static MembersInjector<ProductFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<FavoritesInterestsRepoFactory> favoritesInterestsRepoFactoryProvider,
      Provider<LocationRepository> locationRepositoryProvider) {
    return new ProductFragment_MembersInjector(androidInjectorProvider, navigationProvider, favoritesInterestsRepoFactoryProvider, locationRepositoryProvider);
  }

  /**
   * Base-class fields are set first, then this fragment's two fields; the factory is written
   * before the repository, and each provider's get() is called exactly once for the given
   * instance.
   */
  @Override
  public void injectMembers(ProductFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectNavigation(instance, navigationProvider.get());
    injectFavoritesInterestsRepoFactory(instance, favoritesInterestsRepoFactoryProvider.get());
    injectLocationRepository(instance, locationRepositoryProvider.get());
  }

  /**
   * Direct assignment to a non-private field in this package; as a public static method it sets
   * the factory without touching the other fields.
   */
  public static void injectFavoritesInterestsRepoFactory(ProductFragment instance, FavoritesInterestsRepoFactory favoritesInterestsRepoFactory) {
    instance.favoritesInterestsRepoFactory = favoritesInterestsRepoFactory;
  }

  /**
   * Sets only locationRepository, by the same direct write, which needs the field non-private and
   * in this package.
   */
  public static void injectLocationRepository(ProductFragment instance, LocationRepository locationRepository) {
    instance.locationRepository = locationRepository;
  }
}
