/*
 * Fills a BaseFragment's two injected values: the Android injector, set through DaggerFragment's
 * own injector, and navigation, set directly on its field. The providers are kept at creation and
 * are asked for their values only when injectMembers runs, in that order.
 */
package sa.galretro.mobile.base;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Navigation> navigationProvider;

  public BaseFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.navigationProvider = navigationProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider) {
    return new BaseFragment_MembersInjector(androidInjectorProvider, navigationProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // Set first, through the superclass injector, because that field belongs to DaggerFragment.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectNavigation(instance, navigationProvider.get());
  }

  /**
   * Public and static so navigation can be set on its own; it stores the value with no null check.
   */
  public static void injectNavigation(BaseFragment instance, Navigation navigation) {
    instance.navigation = navigation;
  }
}
