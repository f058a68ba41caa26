/*
 * Dagger factory that produces AppServiceFactory. Each get() first resolves an AppService through
 * its provider, then passes it to provideAppServiceFactory on the stored module.
 */
package sa.galretro.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.galretro.mobile.mpp.api.AppService;
import sa.galretro.mobile.viewmodel.AppServiceFactory;

public final class MainModule_ProvideAppServiceFactoryFactory implements Factory<AppServiceFactory> {
  private final MainModule module;

  /**
   * Because the AppService binding is unscoped, each get() here obtains a different AppService.
   */
  private final Provider<AppService> appServiceProvider;

  public MainModule_ProvideAppServiceFactoryFactory(MainModule module, Provider<AppService> appServiceProvider) {
    this.module = module;
    this.appServiceProvider = appServiceProvider;
  }

  @Override
  public AppServiceFactory get() {
    return provideAppServiceFactory(module, appServiceProvider.get());
  }

  public static MainModule_ProvideAppServiceFactoryFactory create(MainModule module, Provider<AppService> appServiceProvider) {
    return new MainModule_ProvideAppServiceFactoryFactory(module, appServiceProvider);
  }

  /**
   * A static path for callers that hold both arguments; a null from the module method raises
   * NullPointerException.
   */
  public static AppServiceFactory provideAppServiceFactory(MainModule instance, AppService appService) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppServiceFactory(appService));
  }
}
