/*
 * Fills an AddPaymentCardFragment's injected fields from three providers given at construction.
 * injectMembers takes one value from each provider per fragment and writes them in order: the
 * Android injector, navigation through the base fragment's injector, then the RxPermissions helper
 * from the RxPermissions library that this fragment declares.
 */
package sa.galretro.mobile.ui.more.settings.paymentCards;

import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

import sa.galretro.mobile.base.BaseFragment_MembersInjector;
import sa.galretro.mobile.base.Navigation;

/**
 * Stores providers only, so each fragment gets its RxPermissions from the provider when it is
 * injected.
 */
public final class AddPaymentCardFragment_MembersInjector implements MembersInjector<AddPaymentCardFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Navigation> navigationProvider;

  private final Provider<RxPermissions> rxPermissionsProvider;

  public AddPaymentCardFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<RxPermissions> rxPermissionsProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.navigationProvider = navigationProvider;
    this.rxPermissionsProvider = rxPermissionsProvider;
  }

  /**
   * Same as calling the constructor; the providers keep the same argument order.
   */
  public static MembersInjector<AddPaymentCardFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<RxPermissions> rxPermissionsProvider) {
    return new AddPaymentCardFragment_MembersInjector(androidInjectorProvider, navigationProvider, rxPermissionsProvider);
  }

  /**
   * Base-class fields come before rxPermissions, and each provider's get() is called once for this
   * instance.
   */
  @Override
  public void injectMembers(AddPaymentCardFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectNavigation(instance, navigationProvider.get());
    injectRxPermissions(instance, rxPermissionsProvider.get());
  }

  /**
   * Direct assignment, needing rxPermissions to be non-private and in this package; callable alone
   * to set just that field.
   */
  public static void injectRxPermissions(AddPaymentCardFragment instance, RxPermissions rxPermissions) {
    instance.rxPermissions = rxPermissions;
  }
}
