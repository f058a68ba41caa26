/*
 * Sets a CartFragment's injected fields. injectMembers draws one value from each provider and
 * assigns them in a fixed order: the Android injector through the DaggerFragment injector,
 * navigation through the BaseFragment injector, then the fragment's own locationRepository.
 * Reusing the superclass injectors sets inherited fields exactly as for their own classes.
 */
package sa.galretro.mobile.ui.cart;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

import sa.galretro.mobile.base.BaseFragment_MembersInjector;
import sa.galretro.mobile.base.Navigation;
import sa.galretro.mobile.common.gps.LocationRepository;

public final class CartFragment_MembersInjector implements MembersInjector<CartFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Navigation> navigationProvider;

  private final Provider<LocationRepository> locationRepositoryProvider;

  public CartFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<LocationRepository> locationRepositoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.navigationProvider = navigationProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
  }

  public static MembersInjector<CartFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<LocationRepository> locationRepositoryProvider) {
    return new CartFragment_MembersInjector(androidInjectorProvider, navigationProvider, locationRepositoryProvider);
  }

  @Override
  public void injectMembers(CartFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectNavigation(instance, navigationProvider.get());
    // Providers are read on each injectMembers call, so a fragment injected again gets whatever
    // they return at that time.
    injectLocationRepository(instance, locationRepositoryProvider.get());
  }

  public static void injectLocationRepository(CartFragment instance, LocationRepository locationRepository) {
    // A direct field write, so locationRepository must not be private in CartFragment.
    instance.locationRepository = locationRepository;
  }
}
