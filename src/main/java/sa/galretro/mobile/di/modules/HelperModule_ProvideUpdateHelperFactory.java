/*
 * Dagger factory for UpdateHelper. It defers fetching MainActivity until get(), then calls
 * HelperModule.provideUpdateHelper, which returns an AppUpdateHelper over that activity.
 */
package sa.galretro.mobile.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import sa.galretro.mobile.MainActivity;
import sa.galretro.mobile.utils.flavorHelpers.UpdateHelper;

public final class HelperModule_ProvideUpdateHelperFactory implements Factory<UpdateHelper> {
  /**
   * Holds a Provider rather than the activity, so the activity is resolved only when an
   * UpdateHelper is requested.
   */
  private final Provider<MainActivity> mainActivityProvider;

  public HelperModule_ProvideUpdateHelperFactory(Provider<MainActivity> mainActivityProvider) {
    this.mainActivityProvider = mainActivityProvider;
  }

  @Override
  public UpdateHelper get() {
    return provideUpdateHelper(mainActivityProvider.get());
  }

  public static HelperModule_ProvideUpdateHelperFactory create(Provider<MainActivity> mainActivityProvider) {
    return new HelperModule_ProvideUpdateHelperFactory(mainActivityProvider);
  }

  /**
   * A static entry for callers that already hold the activity; a null result fails fast.
   */
  public static UpdateHelper provideUpdateHelper(MainActivity mainActivity) {
    return Preconditions.checkNotNullFromProvides(HelperModule.provideUpdateHelper(mainActivity));
  }
}
