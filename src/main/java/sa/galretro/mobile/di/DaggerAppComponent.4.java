package sa.galretro.mobile.di;
import com.tbruyelle.rxpermissions2.RxPermissions;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

import sa.galretro.mobile.MainActivity;
import sa.galretro.mobile.MainActivity_MembersInjector;
import sa.galretro.mobile.base.BaseFragment_MembersInjector;
import sa.galretro.mobile.base.Navigation;
import sa.galretro.mobile.common.gps.LocationRepository;
import sa.galretro.mobile.di.builders.ActivityBuilder_ContributeMainActivity;
import sa.galretro.mobile.di.builders.FragmentBuilder_AddAddressFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_AddressFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_BarcodeScannerFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_BaseetaFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_BrandsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_CategoryMainFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_CitySearchFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_GiftCardFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ReturnsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_RootCartFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_StoreDetailsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_StoreFinder;
import sa.galretro.mobile.mpp.api.repo.UserRepository;
import sa.galretro.mobile.ui.cart.RootCartFragment;
import sa.galretro.mobile.ui.categories.main.CategoryMainFragment;
import sa.galretro.mobile.ui.home.brands.BrandsFragment;
import sa.galretro.mobile.ui.more.StoreFinderFragment;
import sa.galretro.mobile.ui.more.StoreFinderFragment_MembersInjector;
import sa.galretro.mobile.ui.more.returns.ReturnsFragment;
import sa.galretro.mobile.ui.more.settings.addresses.AddressFragment;
import sa.galretro.mobile.ui.more.settings.addresses.AddressSearchFragment;
import sa.galretro.mobile.ui.more.settings.addresses.AddressesFragment;
import sa.galretro.mobile.ui.product.baseeta.BaseetaFragment;
import sa.galretro.mobile.ui.product.gift.GiftCardFragment;
import sa.galretro.mobile.ui.product.gift.GiftCardFragment_MembersInjector;
import sa.galretro.mobile.ui.product.pickup.StoreDetailsFragment;
import sa.galretro.mobile.ui.search.BarcodeScannerFragment;
import sa.galretro.mobile.utils.flavorHelpers.MessagingHelper;
import sa.galretro.mobile.utils.flavorHelpers.UpdateHelper;
import sa.galretro.mobile.viewmodel.AppServiceFactory;
import sa.galretro.mobile.viewmodel.AppServiceUserRepoFactory;
import sa.galretro.mobile.viewmodel.FavoritesInterestsRepoFactory;
import sa.galretro.mobile.viewmodel.FavoritesRepoFactory;
import sa.galretro.mobile.viewmodel.InterestsRepoFactory;

/**
 * Root holder for the app's injection graph. MainActivitySubcomponentImpl owns the providers, and
 * every fragment subcomponent below draws its objects from it. None of the fragment subcomponents
 * declares providers of its own.
 */
public final class DaggerAppComponent {

  /**
   * Activity-level subcomponent. Its provider fields are read directly by the fragment
   * subcomponents, so renaming or retyping one of them breaks every fragment injector that uses
   * it.
   */
  private static final class MainActivitySubcomponentImpl implements ActivityBuilder_ContributeMainActivity.MainActivitySubcomponent {
    private Provider<AppServiceFactory> provideAppServiceFactoryProvider;
    private Provider<AppServiceUserRepoFactory> provideAppServiceUserRepoFactoryProvider;
    private Provider<FavoritesInterestsRepoFactory> provideFavoritesInterestsRepoFactoryProvider;
    private Provider<FavoritesRepoFactory> provideFavoritesRepoFactoryProvider;
    private Provider<InterestsRepoFactory> provideInterestsRepoFactoryProvider;
    private Provider<MessagingHelper> provideMessagingHelperProvider;
    private Provider<Navigation> provideNavigationProvider;
    private Provider<RxPermissions> provideRxPermissionsProvider;
    private Provider<UpdateHelper> provideUpdateHelperProvider;
    private Provider<UserRepository> provideUserRepositoryProvider;

    /**
     * Entry point used when MainActivity asks to be injected. It discards the return value of
     * injectMainActivity, which only exists so the helper can be chained.
     */
    @Override
    public void inject(MainActivity arg0) {
      injectMainActivity(arg0);
    }

    /**
     * Each get() runs at injection time, not when the subcomponent is built. If any provider
     * throws, the activity is left with only the fields assigned before that line.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      // The activity's own android injector is set from the same dispatching injector that the
      // fragment subcomponents below also receive. Fragments attached to this activity therefore
      // resolve through one shared injector.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      // MainActivity and every fragment below take Navigation from this one provider. Whether they
      // share a single instance depends on that provider's scope, not on this class.
      MainActivity_MembersInjector.injectNavigation(instance, provideNavigationProvider.get());
      MainActivity_MembersInjector.injectRxPermissions(instance, provideRxPermissionsProvider.get());
      // Unlike the neighbouring fields, LocationHelper and AppService come from methods on this
      // subcomponent rather than from provider fields. Their values are likewise computed at each
      // injection.
      MainActivity_MembersInjector.injectLocationHelper(instance, locationHelper());
      MainActivity_MembersInjector.injectMessagingHelper(instance, provideMessagingHelperProvider.get());
      MainActivity_MembersInjector.injectAppServiceFactory(instance, provideAppServiceFactoryProvider.get());
      MainActivity_MembersInjector.injectAppServiceUserRepoFactory(instance, provideAppServiceUserRepoFactoryProvider.get());
      MainActivity_MembersInjector.injectAppService(instance, appService());
      MainActivity_MembersInjector.injectFavoritesRepoFactory(instance, provideFavoritesRepoFactoryProvider.get());
      // GiftCardFragment reads this same provider, so changing its binding affects both the
      // activity and that fragment.
      MainActivity_MembersInjector.injectFavoritesInterestsRepoFactory(instance, provideFavoritesInterestsRepoFactoryProvider.get());
      MainActivity_MembersInjector.injectInterestsRepoFactory(instance, provideInterestsRepoFactoryProvider.get());
      MainActivity_MembersInjector.injectUserRepository(instance, provideUserRepositoryProvider.get());
      MainActivity_MembersInjector.injectUpdateHelper(instance, provideUpdateHelperProvider.get());
      return instance;
    }
  }

  /**
   * Fragment subcomponent that reuses the activity subcomponent's providers. It receives only the
   * android injector and Navigation.
   */
  private static final class BaseetaFragmentSubcomponentImpl implements FragmentBuilder_BaseetaFragment.BaseetaFragmentSubcomponent {
    private final BaseetaFragmentSubcomponentImpl baseetaFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    /**
     * The fragment passed at construction is not stored. Injection applies to whichever instance
     * is later handed to inject, so this object keeps no reference to a particular fragment.
     */
    private BaseetaFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, BaseetaFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(BaseetaFragment arg0) {
      injectBaseetaFragment(arg0);
    }

    /**
     * The android injector is set before Navigation, in the same order as the activity. Neither
     * step reads the other's field in this method.
     */
    private BaseetaFragment injectBaseetaFragment(BaseetaFragment instance) {
      // Passing the activity's dispatching injector lets child fragments of this fragment be
      // injected through the activity subcomponent's map.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      // Navigation is assigned through BaseFragment's injector. This works only while
      // BaseetaFragment extends BaseFragment, and the same holds for every fragment below that
      // makes this call.
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Barcode scanner screen: it receives only the base fragment fields. Permission handling comes
   * from RxPermissions, which is injected into MainActivity, not into this fragment.
   */
  private static final class BarcodeScannerFragmentSubcomponentImpl implements FragmentBuilder_BarcodeScannerFragment.BarcodeScannerFragmentSubcomponent {
    private final BarcodeScannerFragmentSubcomponentImpl barcodeScannerFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private BarcodeScannerFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, BarcodeScannerFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(BarcodeScannerFragment arg0) {
      injectBarcodeScannerFragment(arg0);
    }

    private BarcodeScannerFragment injectBarcodeScannerFragment(BarcodeScannerFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  private static final class ReturnsFragmentSubcomponentImpl implements FragmentBuilder_ReturnsFragment.ReturnsFragmentSubcomponent {
    private final ReturnsFragmentSubcomponentImpl returnsFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ReturnsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, ReturnsFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(ReturnsFragment arg0) {
      injectReturnsFragment(arg0);
    }

    private ReturnsFragment injectReturnsFragment(ReturnsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Gift card screen: on top of the base fields, it also receives the favourites-and-interests
   * factory.
   */
  private static final class GiftCardFragmentSubcomponentImpl implements FragmentBuilder_GiftCardFragment.GiftCardFragmentSubcomponent {
    private final GiftCardFragmentSubcomponentImpl giftCardFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private GiftCardFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, GiftCardFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(GiftCardFragment arg0) {
      injectGiftCardFragment(arg0);
    }

    private GiftCardFragment injectGiftCardFragment(GiftCardFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      // This is the same provider MainActivity uses at its own injection. With an unscoped
      // provider, the fragment and the activity would each get a separate factory.
      GiftCardFragment_MembersInjector.injectFavoritesInterestsRepoFactory(instance, mainActivitySubcomponentImpl.provideFavoritesInterestsRepoFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Cart root screen: it receives only the android injector and Navigation from the activity
   * subcomponent.
   */
  private static final class RootCartFragmentSubcomponentImpl implements FragmentBuilder_RootCartFragment.RootCartFragmentSubcomponent {
    private final RootCartFragmentSubcomponentImpl rootCartFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private RootCartFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, RootCartFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(RootCartFragment arg0) {
      injectRootCartFragment(arg0);
    }

    private RootCartFragment injectRootCartFragment(RootCartFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  private static final class CategoryMainFragmentSubcomponentImpl implements FragmentBuilder_CategoryMainFragment.CategoryMainFragmentSubcomponent {
    private final CategoryMainFragmentSubcomponentImpl categoryMainFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private CategoryMainFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, CategoryMainFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(CategoryMainFragment arg0) {
      injectCategoryMainFragment(arg0);
    }

    private CategoryMainFragment injectCategoryMainFragment(CategoryMainFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Store details screen: it receives only the android injector and Navigation. The location
   * repository goes to StoreFinderFragment alone.
   */
  private static final class StoreDetailsFragmentSubcomponentImpl implements FragmentBuilder_StoreDetailsFragment.StoreDetailsFragmentSubcomponent {
    private final StoreDetailsFragmentSubcomponentImpl storeDetailsFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private StoreDetailsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, StoreDetailsFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(StoreDetailsFragment arg0) {
      injectStoreDetailsFragment(arg0);
    }

    private StoreDetailsFragment injectStoreDetailsFragment(StoreDetailsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Store finder screen: on top of the base fields, it also receives a LocationRepository.
   */
  private static final class StoreFinderFragmentSubcomponentImpl implements FragmentBuilder_StoreFinder.StoreFinderFragmentSubcomponent {
    private final StoreFinderFragmentSubcomponentImpl storeFinderFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private StoreFinderFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, StoreFinderFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(StoreFinderFragment arg0) {
      injectStoreFinderFragment(arg0);
    }

    /**
     * The location repository is assigned last, after the base fragment fields. A failure in its
     * provider therefore leaves the fragment with Navigation set but no repository.
     */
    private StoreFinderFragment injectStoreFinderFragment(StoreFinderFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      // The cast narrows the provider's result to LocationRepository. If the provider yields any
      // other type, this line throws ClassCastException while the fragment is being injected.
      StoreFinderFragment_MembersInjector.injectLocationRepository(instance, (LocationRepository) mainActivitySubcomponentImpl.provideLocationRepositoryProvider.get());
      return instance;
    }
  }

  /**
   * This implements the subcomponent declared under the CitySearchFragment builder, yet it injects
   * AddressSearchFragment. Search by both names when changing either one.
   */
  private static final class AddressSearchFragmentSubcomponentImpl implements FragmentBuilder_CitySearchFragment.AddressSearchFragmentSubcomponent {
    private final AddressSearchFragmentSubcomponentImpl addressSearchFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private AddressSearchFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, AddressSearchFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(AddressSearchFragment arg0) {
      injectAddressSearchFragment(arg0);
    }

    private AddressSearchFragment injectAddressSearchFragment(AddressSearchFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Declared under the AddAddressFragment builder, yet it injects AddressFragment. AddressFragment
   * and AddressesFragment are separate screens with separate subcomponents.
   */
  private static final class AddressFragmentSubcomponentImpl implements FragmentBuilder_AddAddressFragment.AddressFragmentSubcomponent {
    private final AddressFragmentSubcomponentImpl addressFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private AddressFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, AddressFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(AddressFragment arg0) {
      injectAddressFragment(arg0);
    }

    private AddressFragment injectAddressFragment(AddressFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Brands screen: it receives only the android injector and Navigation, like most fragments here.
   */
  private static final class BrandsFragmentSubcomponentImpl implements FragmentBuilder_BrandsFragment.BrandsFragmentSubcomponent {
    private final BrandsFragmentSubcomponentImpl brandsFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private BrandsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, BrandsFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(BrandsFragment arg0) {
      injectBrandsFragment(arg0);
    }

    private BrandsFragment injectBrandsFragment(BrandsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Declared under the AddressFragment builder, yet it injects AddressesFragment. Keep this
   * pairing in mind, because the builder name matches the other address screen.
   */
  private static final class AddressesFragmentSubcomponentImpl implements FragmentBuilder_AddressFragment.AddressesFragmentSubcomponent {
    private final AddressesFragmentSubcomponentImpl addressesFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private AddressesFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, AddressesFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public void inject(AddressesFragment arg0) {
      injectAddressesFragment(arg0);
    }

    private AddressesFragment injectAddressesFragment(AddressesFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }
}
