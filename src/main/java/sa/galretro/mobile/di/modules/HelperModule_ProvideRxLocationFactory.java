/*
 * Dagger factory for RxLocation. get() reads the current MainActivity from its provider and hands
 * it to HelperModule.provideRxLocation, which wraps it in a new RxLocation.
 */
package sa.galretro.mobile.di.modules;

import com.patloew.rxlocation.RxLocation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.galretro.mobile.MainActivity;

public final class HelperModule_ProvideRxLocationFactory implements Factory<RxLocation> {
  private final Provider<MainActivity> mainActivityProvider;

  public HelperModule_ProvideRxLocationFactory(Provider<MainActivity> mainActivityProvider) {
    this.mainActivityProvider = mainActivityProvider;
  }

  @Override
  public RxLocation get() {
    // There is no memoisation here, so two get() calls yield two RxLocation objects.
    return provideRxLocation(mainActivityProvider.get());
  }

  public static HelperModule_ProvideRxLocationFactory create(Provider<MainActivity> mainActivityProvider) {
    return new HelperModule_ProvideRxLocationFactory(mainActivityProvider);
  }

  /**
   * Throws NullPointerException if the module method returns null.
   */
  public static RxLocation provideRxLocation(MainActivity mainActivity) {
    return Preconditions.checkNotNullFromProvides(HelperModule.provideRxLocation(mainActivity));
  }
}
