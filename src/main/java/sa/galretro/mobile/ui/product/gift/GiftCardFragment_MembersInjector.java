/*
 * Fills the injectable fields of a GiftCardFragment for Dagger once the fragment exists. The
 * constructor and create only keep the three providers. injectMembers then takes one value from
 * each provider and writes the fields in a fixed order: first the dagger-android injector, then
 * the navigation field from the base fragment, then the fragment's own repo factory. The static
 * inject helper sets that last field alone, without building this class.
 */
package sa.galretro.mobile.ui.product.gift;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

import sa.galretro.mobile.base.BaseFragment_MembersInjector;
import sa.galretro.mobile.base.Navigation;
import sa.galretro.mobile.viewmodel.FavoritesInterestsRepoFactory;

public final class GiftCardFragment_MembersInjector implements MembersInjector<GiftCardFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Navigation> navigationProvider;

  private final Provider<FavoritesInterestsRepoFactory> favoritesInterestsRepoFactoryProvider;

  public GiftCardFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<FavoritesInterestsRepoFactory> favoritesInterestsRepoFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.navigationProvider = navigationProvider;
    this.favoritesInterestsRepoFactoryProvider = favoritesInterestsRepoFactoryProvider;
  }

  public static MembersInjector<GiftCardFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Navigation> navigationProvider,
      Provider<FavoritesInterestsRepoFactory> favoritesInterestsRepoFactoryProvider) {
    return new GiftCardFragment_MembersInjector(androidInjectorProvider, navigationProvider, favoritesInterestsRepoFactoryProvider);
  }

  /**
   * Each call asks every provider again, so whether the fragment gets a shared or a fresh object
   * depends on the binding behind the provider, not on this class. Base-class fields are set
   * before the subclass's own field.
   */
  @Override
  public void injectMembers(GiftCardFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    BaseFragment_MembersInjector.injectNavigation(instance, navigationProvider.get());
    injectFavoritesInterestsRepoFactory(instance, favoritesInterestsRepoFactoryProvider.get());
  }

  /**
   * Assigns straight to the field, so the field must stay visible to this package; making it
   * private would break this line. A null value is stored as given.
   */
  public static void injectFavoritesInterestsRepoFactory(GiftCardFragment instance,
      FavoritesInterestsRepoFactory favoritesInterestsRepoFactory) {
    instance.favoritesInterestsRepoFactory = favoritesInterestsRepoFactory;
  }
}
