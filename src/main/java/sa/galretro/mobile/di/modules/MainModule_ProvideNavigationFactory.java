/*
 * Supplies Navigation to the dependency graph. get draws the current MainActivity from its
 * provider on every call and hands it to the module's provideNavigation; the static
 * provideNavigation can also be called directly with an activity.
 */
package sa.galretro.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.galretro.mobile.MainActivity;
import sa.galretro.mobile.base.Navigation;

public final class MainModule_ProvideNavigationFactory implements Factory<Navigation> {
  private final MainModule module;

  private final Provider<MainActivity> mainActivityProvider;

  public MainModule_ProvideNavigationFactory(MainModule module, Provider<MainActivity> mainActivityProvider) {
    this.module = module;
    this.mainActivityProvider = mainActivityProvider;
  }

  @Override
  public Navigation get() {
    return provideNavigation(module, mainActivityProvider.get());
  }

  public static MainModule_ProvideNavigationFactory create(MainModule module, Provider<MainActivity> mainActivityProvider) {
    return new MainModule_ProvideNavigationFactory(module, mainActivityProvider);
  }

  public static Navigation provideNavigation(MainModule instance, MainActivity mainActivity) {
    // checkNotNullFromProvides throws when the module returns null, so a null Navigation fails
    // here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideNavigation(mainActivity));
  }
}
