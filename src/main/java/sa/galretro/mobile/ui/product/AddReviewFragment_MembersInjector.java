/*
 * Fills an AddReviewFragment's injected fields from three providers passed in at construction. On
 * each injectMembers call, one value per provider is written in order: the Android injector,
 * navigation through the base fragment's injector, then the user repo factory this fragment
 * declares.
 */
package sa.galretro.mobile.ui.product;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

import sa.galretro.mobile.base.BaseFragment_MembersInjector;
import sa.galretro.mobile.base.Navigation;
import sa.galretro.mobile.viewmodel.AppServiceUserRepoFactory;

/**
 * Keeps providers rather than values, so one injector can serve any number of AddReviewFragment
 * instances.
 */
public final class AddReviewFragment_MembersInjector implements MembersInjector<AddReviewFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Navigation> navigationProvider;

  private final Provider<AppServiceUserRepoFactory> userRepoFactoryProvider;

  public AddReviewFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<AppServiceUserRepoFactory> userRepoFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.navigationProvider = navigationProvider;
    this.userRepoFactoryProvider = userRepoFactoryProvider;
  }

  /**
   * Same as calling the constructor; the providers keep the same argument order.
   */
  public static MembersInjector<AddReviewFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<AppServiceUserRepoFactory> userRepoFactoryProvider) {
    return new AddReviewFragment_MembersInjector(androidInjectorProvider, navigationProvider, userRepoFactoryProvider);
  }

  /**
   * Fills the base classes' fields before userRepoFactory, with one get() call per provider.
   */
  @Override
  public void injectMembers(AddReviewFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectNavigation(instance, navigationProvider.get());
    injectUserRepoFactory(instance, userRepoFactoryProvider.get());
  }

  /**
   * Writes userRepoFactory directly, which needs it non-private and in this package; public and
   * static, so it can set this field alone.
   */
  public static void injectUserRepoFactory(AddReviewFragment instance, AppServiceUserRepoFactory userRepoFactory) {
    instance.userRepoFactory = userRepoFactory;
  }
}
