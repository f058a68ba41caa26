/*
 * Supplies RxPermissions to the dependency graph: get takes a MainActivity from its provider on
 * each call and passes it to the module's provideRxPermissions, with no caching of its own.
 */
package sa.galretro.mobile.di.modules;

import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.galretro.mobile.MainActivity;

public final class MainModule_ProvideRxPermissionsFactory implements Factory<RxPermissions> {
  private final MainModule module;

  private final Provider<MainActivity> mainActivityProvider;

  public MainModule_ProvideRxPermissionsFactory(MainModule module, Provider<MainActivity> mainActivityProvider) {
    this.module = module;
    this.mainActivityProvider = mainActivityProvider;
  }

  @Override
  public RxPermissions get() {
    return provideRxPermissions(module, mainActivityProvider.get());
  }

  public static MainModule_ProvideRxPermissionsFactory create(MainModule module, Provider<MainActivity> mainActivityProvider) {
    return new MainModule_ProvideRxPermissionsFactory(module, mainActivityProvider);
  }

  public static RxPermissions provideRxPermissions(MainModule instance, MainActivity mainActivity) {
    // A null from the module makes checkNotNullFromProvides throw, so no dependant ever receives a
    // null RxPermissions.
    return Preconditions.checkNotNullFromProvides(instance.provideRxPermissions(mainActivity));
  }
}
