/*
 * Dagger factory for LocationRepository, which needs only the module. get() calls
 * MainModule.provideLocationRepository and gets a new LocationRepository each time; per-activity
 * caching comes from the binding's scope, not from this class.
 */
package sa.galretro.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import sa.galretro.mobile.common.gps.LocationRepository;

public final class MainModule_ProvideLocationRepositoryFactory implements Factory<LocationRepository> {
  private final MainModule module;

  /**
   * Takes no providers because the module method has no parameters.
   */
  public MainModule_ProvideLocationRepositoryFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public LocationRepository get() {
    return provideLocationRepository(module);
  }

  public static MainModule_ProvideLocationRepositoryFactory create(MainModule module) {
    return new MainModule_ProvideLocationRepositoryFactory(module);
  }

  public static LocationRepository provideLocationRepository(MainModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideLocationRepository());
  }
}
