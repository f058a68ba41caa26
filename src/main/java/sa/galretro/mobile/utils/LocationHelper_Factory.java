/*
 * Builds LocationHelper objects for Dagger from an RxLocation provider and a LocationRepository
 * provider. Each get() fetches both dependencies in that order and passes them to newInstance.
 * Every call therefore creates a new helper, even when the providers return shared objects.
 */
package sa.galretro.mobile.utils;

import com.patloew.rxlocation.RxLocation;

import dagger.internal.Factory;

import javax.inject.Provider;

import sa.galretro.mobile.common.gps.LocationRepository;

public final class LocationHelper_Factory implements Factory<LocationHelper> {
  private final Provider<RxLocation> rxLocationProvider;

  private final Provider<LocationRepository> locationRepositoryProvider;

  public LocationHelper_Factory(Provider<RxLocation> rxLocationProvider,
      Provider<LocationRepository> locationRepositoryProvider) {
    this.rxLocationProvider = rxLocationProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
  }

  @Override
  public LocationHelper get() {
    return newInstance(rxLocationProvider.get(), locationRepositoryProvider.get());
  }

  public static LocationHelper_Factory create(Provider<RxLocation> rxLocationProvider,
      Provider<LocationRepository> locationRepositoryProvider) {
    return new LocationHelper_Factory(rxLocationProvider, locationRepositoryProvider);
  }

  /**
   * Argument order matches the LocationHelper constructor, and both values are passed on
   * unchanged.
   */
  public static LocationHelper newInstance(RxLocation rxLocation,
      LocationRepository locationRepository) {
    return new LocationHelper(rxLocation, locationRepository);
  }
}
