/*
 * Fills the injectable fields of a ProductReviewsFragment from three providers that create or the
 * constructor stores. Each injectMembers call takes one value from every provider and writes it
 * in. The Android injector and the navigation go through the setters of the fragment's base
 * classes, superclass first. Only the repository factory is written by this class itself.
 */
package sa.galretro.mobile.ui.product;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

import sa.galretro.mobile.base.BaseFragment_MembersInjector;
import sa.galretro.mobile.base.Navigation;
import sa.galretro.mobile.viewmodel.AppServiceUserRepoFactory;

public final class ProductReviewsFragment_MembersInjector implements MembersInjector<ProductReviewsFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Navigation> navigationProvider;

  private final Provider<AppServiceUserRepoFactory> userRepoFactoryProvider;

  public ProductReviewsFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<AppServiceUserRepoFactory> userRepoFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.navigationProvider = navigationProvider;
    this.userRepoFactoryProvider = userRepoFactoryProvider;
  }

  public static MembersInjector<ProductReviewsFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<AppServiceUserRepoFactory> userRepoFactoryProvider) {
    return new ProductReviewsFragment_MembersInjector(androidInjectorProvider, navigationProvider, userRepoFactoryProvider);
  }

  @Override
  public void injectMembers(ProductReviewsFragment instance) {
    // Superclass fields are set first, so the base fragment types hold their values before this
    // class's own field is filled.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectNavigation(instance, navigationProvider.get());
    // get() is asked again on every injection; whether two fragments share one factory depends on
    // how that provider is scoped.
    injectUserRepoFactory(instance, userRepoFactoryProvider.get());
  }

  public static void injectUserRepoFactory(ProductReviewsFragment instance, AppServiceUserRepoFactory userRepoFactory) {
    // A plain field write, so userRepoFactory cannot be private on the fragment; being static, the
    // component can call it without an injector instance.
    instance.userRepoFactory = userRepoFactory;
  }
}
