/*
 * Fills a StoreFinderFragment's injected fields from three providers given at construction.
 * injectMembers takes one value from each provider per fragment and writes them in order: the
 * Android injector, then navigation through the base fragment's injector, then the location
 * repository this fragment declares.
 */
package sa.galretro.mobile.ui.more;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

import sa.galretro.mobile.base.BaseFragment_MembersInjector;
import sa.galretro.mobile.base.Navigation;
import sa.galretro.mobile.common.gps.LocationRepository;

/**
 * Stores providers only, so the location repository and the rest are obtained at injection time
 * rather than when this injector is built.
 */
public final class StoreFinderFragment_MembersInjector implements MembersInjector<StoreFinderFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Navigation> navigationProvider;

  private final Provider<LocationRepository> locationRepositoryProvider;

  public StoreFinderFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<LocationRepository> locationRepositoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.navigationProvider = navigationProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
  }

  /**
   * Same as calling the constructor; the providers keep the same argument order.
   */
  public static MembersInjector<StoreFinderFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<LocationRepository> locationRepositoryProvider) {
    return new StoreFinderFragment_MembersInjector(androidInjectorProvider, navigationProvider, locationRepositoryProvider);
  }

  /**
   * Base-class fields are filled before locationRepository, with one get() call per provider for
   * the given fragment.
   */
  @Override
  public void injectMembers(StoreFinderFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectNavigation(instance, navigationProvider.get());
    injectLocationRepository(instance, locationRepositoryProvider.get());
  }

  /**
   * Writes the field directly, relying on it being non-private and in this package; can be called
   * alone to set only the repository.
   */
  public static void injectLocationRepository(StoreFinderFragment instance, LocationRepository locationRepository) {
    instance.locationRepository = locationRepository;
  }
}
