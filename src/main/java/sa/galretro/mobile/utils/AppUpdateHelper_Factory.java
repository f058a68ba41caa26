/*
 * Builds AppUpdateHelper objects for Dagger from an Activity provider; each get() fetches the
 * current Activity and constructs a new helper around it.
 */
package sa.galretro.mobile.utils;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppUpdateHelper_Factory implements Factory<AppUpdateHelper> {
  private final Provider<Activity> activityProvider;

  public AppUpdateHelper_Factory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public AppUpdateHelper get() {
    return newInstance(activityProvider.get());
  }

  public static AppUpdateHelper_Factory create(Provider<Activity> activityProvider) {
    return new AppUpdateHelper_Factory(activityProvider);
  }

  /**
   * Static path that skips the provider, for callers that already hold an Activity.
   */
  public static AppUpdateHelper newInstance(Activity activity) {
    return new AppUpdateHelper(activity);
  }
}
