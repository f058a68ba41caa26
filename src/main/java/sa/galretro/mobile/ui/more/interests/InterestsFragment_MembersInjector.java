/*
 * Fills an InterestsFragment's injected fields from three providers given at construction.
 * injectMembers calls each provider once per fragment and writes the values in order: the Android
 * injector, navigation through the base fragment's injector, and last the interests repo factory
 * that this fragment declares.
 */
package sa.galretro.mobile.ui.more.interests;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

import sa.galretro.mobile.base.BaseFragment_MembersInjector;
import sa.galretro.mobile.base.Navigation;
import sa.galretro.mobile.viewmodel.InterestsRepoFactory;

/**
 * Stores the three providers only; values are fetched when a fragment is injected, not when the
 * injector is built.
 */
public final class InterestsFragment_MembersInjector implements MembersInjector<InterestsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Navigation> navigationProvider;

  private final Provider<InterestsRepoFactory> interestsRepoFactoryProvider;

  public InterestsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<InterestsRepoFactory> interestsRepoFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.navigationProvider = navigationProvider;
    this.interestsRepoFactoryProvider = interestsRepoFactoryProvider;
  }

  /**
   * Same as calling the constructor; the providers keep the same argument order.
   */
  public static MembersInjector<InterestsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<InterestsRepoFactory> interestsRepoFactoryProvider) {
    return new InterestsFragment_MembersInjector(androidInjectorProvider, navigationProvider, interestsRepoFactoryProvider);
  }

  /**
   * The base classes' fields are filled first, then interestsRepoFactory, each from a single get()
   * call on its provider.
   */
  @Override
  public void injectMembers(InterestsFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectNavigation(instance, navigationProvider.get());
    injectInterestsRepoFactory(instance, interestsRepoFactoryProvider.get());
  }

  /**
   * Direct write to a non-private field in this package; public and static, so this one field can
   * be set without a full injection.
   */
  public static void injectInterestsRepoFactory(InterestsFragment instance, InterestsRepoFactory interestsRepoFactory) {
    instance.interestsRepoFactory = interestsRepoFactory;
  }
}
