/*
 * Dagger factory for the MessagingHelper binding. get() pulls an AppService from its provider at
 * call time, passes it to HelperModule.provideMessagingHelper and rejects a null result.
 */
package sa.galretro.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.galretro.mobile.mpp.api.AppService;
import sa.galretro.mobile.utils.flavorHelpers.MessagingHelper;

public final class HelperModule_ProvideMessagingHelperFactory implements Factory<MessagingHelper> {
  private final Provider<AppService> appServiceProvider;

  public HelperModule_ProvideMessagingHelperFactory(Provider<AppService> appServiceProvider) {
    this.appServiceProvider = appServiceProvider;
  }

  @Override
  public MessagingHelper get() {
    // Each call builds a new SacoMessagingHelper, because this class does no caching itself.
    return provideMessagingHelper(appServiceProvider.get());
  }

  public static HelperModule_ProvideMessagingHelperFactory create(Provider<AppService> appServiceProvider) {
    return new HelperModule_ProvideMessagingHelperFactory(appServiceProvider);
  }

  /**
   * Can be called directly with a ready AppService. checkNotNullFromProvides throws
   * NullPointerException if the module method returns null.
   */
  public static MessagingHelper provideMessagingHelper(AppService appService) {
    return Preconditions.checkNotNullFromProvides(HelperModule.provideMessagingHelper(appService));
  }
}
