/*
 * Dagger factory for AppService. get() takes the current MainActivity from its provider, calls
 * provideAppService on the held MainModule instance and fails if the result is null.
 */
package sa.galretro.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.galretro.mobile.MainActivity;
import sa.galretro.mobile.mpp.api.AppService;

public final class MainModule_ProvideAppServiceFactory implements Factory<AppService> {
  /**
   * A module instance is required because MainModule's provider methods are instance methods.
   */
  private final MainModule module;

  private final Provider<MainActivity> mainActivityProvider;

  public MainModule_ProvideAppServiceFactory(MainModule module, Provider<MainActivity> mainActivityProvider) {
    this.module = module;
    this.mainActivityProvider = mainActivityProvider;
  }

  @Override
  public AppService get() {
    // Because this binding has no scope, every get() constructs a new AppService.
    return provideAppService(module, mainActivityProvider.get());
  }

  public static MainModule_ProvideAppServiceFactory create(MainModule module, Provider<MainActivity> mainActivityProvider) {
    return new MainModule_ProvideAppServiceFactory(module, mainActivityProvider);
  }

  public static AppService provideAppService(MainModule instance, MainActivity mainActivity) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppService(mainActivity));
  }
}
