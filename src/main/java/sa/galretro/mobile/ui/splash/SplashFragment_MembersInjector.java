/*
 * Sets the injectable fields of a SplashFragment: the dagger-android injector and navigation from
 * its base classes, then its own AppService. Construction and create only store the providers.
 * Nothing is fetched until injectMembers runs, which calls each provider once and assigns in
 * base-to-subclass order.
 */
package sa.galretro.mobile.ui.splash;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

import sa.galretro.mobile.base.BaseFragment_MembersInjector;
import sa.galretro.mobile.base.Navigation;
import sa.galretro.mobile.mpp.api.AppService;

public final class SplashFragment_MembersInjector implements MembersInjector<SplashFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Navigation> navigationProvider;

  private final Provider<AppService> appServiceProvider;

  public SplashFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider, Provider<AppService> appServiceProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.navigationProvider = navigationProvider;
    this.appServiceProvider = appServiceProvider;
  }

  public static MembersInjector<SplashFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider, Provider<AppService> appServiceProvider) {
    return new SplashFragment_MembersInjector(androidInjectorProvider, navigationProvider, appServiceProvider);
  }

  /**
   * Calling this twice asks each provider again and overwrites all three fields with the new
   * values.
   */
  @Override
  public void injectMembers(SplashFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectNavigation(instance, navigationProvider.get());
    injectAppService(instance, appServiceProvider.get());
  }

  /**
   * Writes the package-visible field directly with no null check, so the field cannot be made
   * private.
   */
  public static void injectAppService(SplashFragment instance, AppService appService) {
    instance.appService = appService;
  }
}
