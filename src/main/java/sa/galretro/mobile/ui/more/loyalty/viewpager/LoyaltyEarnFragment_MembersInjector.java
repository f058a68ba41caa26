/*
 * Fills a LoyaltyEarnFragment's injected fields from two providers: the Android injector, then
 * navigation. Unlike most of these injectors, navigation is written through this class's own
 * static method, because the field is reached as LoyaltyEarnFragment's navigation.
 */
package sa.galretro.mobile.ui.more.loyalty.viewpager;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

import sa.galretro.mobile.base.Navigation;

/**
 * Holds just the two providers; values are fetched once per injected fragment.
 */
public final class LoyaltyEarnFragment_MembersInjector implements MembersInjector<LoyaltyEarnFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Navigation> navigationProvider;

  public LoyaltyEarnFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.navigationProvider = navigationProvider;
  }

  public static MembersInjector<LoyaltyEarnFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider) {
    return new LoyaltyEarnFragment_MembersInjector(androidInjectorProvider, navigationProvider);
  }

  /**
   * The Android injector is set before navigation, each from one get() call.
   */
  @Override
  public void injectMembers(LoyaltyEarnFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectNavigation(instance, navigationProvider.get());
  }

  /**
   * Assigns navigation directly on the fragment, which needs the field non-private and in this
   * package.
   */
  public static void injectNavigation(LoyaltyEarnFragment instance, Navigation navigation) {
    instance.navigation = navigation;
  }
}
