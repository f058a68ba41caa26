/*
 * Builds SacoMessagingHelper objects for Dagger: each get() asks the AppService provider for an
 * instance and constructs a new helper around it.
 */
package sa.galretro.mobile.utils;

import dagger.internal.Factory;

import javax.inject.Provider;

import sa.galretro.mobile.mpp.api.AppService;

public final class SacoMessagingHelper_Factory implements Factory<SacoMessagingHelper> {
  private final Provider<AppService> appServiceProvider;

  public SacoMessagingHelper_Factory(Provider<AppService> appServiceProvider) {
    this.appServiceProvider = appServiceProvider;
  }

  @Override
  public SacoMessagingHelper get() {
    return newInstance(appServiceProvider.get());
  }

  public static SacoMessagingHelper_Factory create(Provider<AppService> appServiceProvider) {
    return new SacoMessagingHelper_Factory(appServiceProvider);
  }

  /**
   * Takes an AppService directly, so callers outside Dagger can build the helper without a
   * provider.
   */
  public static SacoMessagingHelper newInstance(AppService appService) {
    return new SacoMessagingHelper(appService);
  }
}
