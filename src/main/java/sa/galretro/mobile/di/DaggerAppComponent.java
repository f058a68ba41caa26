package sa.galretro.mobile.di;

import com.patloew.rxlocation.RxLocation;
import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import sa.galretro.mobile.MainActivity;
import sa.galretro.mobile.SacoApp;
import sa.galretro.mobile.base.Navigation;
import sa.galretro.mobile.common.gps.LocationRepository;
import sa.galretro.mobile.data.FavoritesDao;
import sa.galretro.mobile.data.FavoritesDatabase;
import sa.galretro.mobile.data.FavoritesRepositoryImpl;
import sa.galretro.mobile.data.InterestsDao;
import sa.galretro.mobile.data.InterestsDatabase;
import sa.galretro.mobile.data.InterestsRepositoryImpl;
import sa.galretro.mobile.di.builders.ActivityBuilder_ContributeMainActivity;
import sa.galretro.mobile.di.builders.FragmentBuilder_AboutUsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_AddAddressFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_AddPaymentCardFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_AddReviewFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_AddressFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_BarcodeScannerFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_BaseFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_BaseetaFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_BrandsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_CartFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_CategoryInnerFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_CategoryMainFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ChangePasswordFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_CitySearchFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ContactUsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_DigitalWalletFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_EditPaymentCardFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_EditProfileFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_FilterFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_FilterOptionsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_GiftCardFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_GuestLoginFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_HomeFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_InfoFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_InterestsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_IntroFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_LanguageFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_LoginFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_LoginRegisterFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_LoyaltyActivityFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_LoyaltyEarnFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_LoyaltyFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_MoreFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_MyRewardsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_NewsAndPromosFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_NotificationsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_OffersFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_OnboardingFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_OrderFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_OrderItemsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_OrderListFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_PaymentCardsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_PlaceholderFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_PointsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ProductFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ProductGalleryFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ProductInfoFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ProductReviewsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ResetPasswordFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ReturnsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_RootCartFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_SearchFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_SearchRedesignFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_SignUpFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_SplashFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_StoreDetailsFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_StoreFinder;
import sa.galretro.mobile.di.builders.FragmentBuilder_StoresFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_ThreeDSWebViewFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_WebViewFragment;
import sa.galretro.mobile.di.modules.MainModule;
import sa.galretro.mobile.mpp.api.AppService;
import sa.galretro.mobile.mpp.api.repo.UserRepository;
import sa.galretro.mobile.utils.flavorHelpers.MessagingHelper;
import sa.galretro.mobile.utils.flavorHelpers.UpdateHelper;
import sa.galretro.mobile.viewmodel.AppServiceFactory;
import sa.galretro.mobile.viewmodel.AppServiceUserRepoFactory;
import sa.galretro.mobile.viewmodel.FavoritesInterestsRepoFactory;
import sa.galretro.mobile.viewmodel.FavoritesRepoFactory;
import sa.galretro.mobile.viewmodel.InterestsRepoFactory;

public final class DaggerAppComponent {
  /**
   * This class cannot be instantiated. Components are obtained only through builder().
   */
  private DaggerAppComponent() {}

  /**
   * Each call returns a new Builder, so seeds set on one builder never leak into another.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * This is the application-level component. Its only binding is the factory provider for the
   * MainActivity subcomponent, and through that provider the application injector reaches
   * MainActivity.
   */
  private static final class AppComponentImpl implements AppComponent {
    /**
     * This field is not final because it is assigned in initialize rather than at declaration. It
     * stays null until the constructor has finished calling initialize.
     */
    private Provider<ActivityBuilder_ContributeMainActivity.MainActivitySubcomponent.Factory> mainActivitySubcomponentFactoryProvider;

    /**
     * A field initializer runs before the constructor body. This reference is therefore already
     * set when initialize creates the provider that passes it on.
     */
    private final AppComponentImpl appComponentImpl = this;

    /**
     * initialize must run before any injection. mapOfClassOfAndProviderOfAndroidInjectorFactoryOf
     * reads mainActivitySubcomponentFactoryProvider, which is null until initialize assigns it.
     */
    private AppComponentImpl(SacoApp seedInstanceParam) {
      initialize(seedInstanceParam);
    }

    /**
     * Keys are concrete classes, so a lookup succeeds only for exactly MainActivity and not for a
     * subclass of it.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
      // This map is immutable and holds only MainActivity. Any other Activity class has no
      // factory, so the dispatcher cannot inject it. Registering another activity means building a
      // map with more entries here.
      return Collections.singletonMap(MainActivity.class, mainActivitySubcomponentFactoryProvider);
    }

    private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
      // The second argument is the map keyed by class name. It is empty, so lookups resolve only
      // through the class-keyed map above.
      return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    /**
     * This sets the single provider that the injector map depends on. It is called once, from the
     * constructor.
     */
    private void initialize(final SacoApp seedInstanceParam) {
      // Creates a fresh MainActivity subcomponent factory on every request
      mainActivitySubcomponentFactoryProvider = new Provider<ActivityBuilder_ContributeMainActivity.MainActivitySubcomponent.Factory>() {
        @Override
        public ActivityBuilder_ContributeMainActivity.MainActivitySubcomponent.Factory get() {
          // AppComponentImpl.this.appComponentImpl is the same object as this. Every factory
          // therefore shares one application component, even though a new factory object is built
          // on each get().
          return new MainActivitySubcomponentFactory(AppComponentImpl.this.appComponentImpl);
        }
      };
    }

    @Override
    public void inject(SacoApp app) {
      injectSacoApp(app);
    }

    /**
     * This returns the same instance it was given. inject ignores the result.
     */
    private SacoApp injectSacoApp(SacoApp instance) {
      // A new DispatchingAndroidInjector is built on every call. Calling inject twice on the same
      // SacoApp replaces its injector with a fresh one backed by the same map and providers.
      DaggerApplication_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  /**
   * The builder collects the SacoApp seed and must receive it before build() is called.
   */
  private static final class Builder extends AppComponent.Builder {
    private SacoApp seedInstance;

    @Override
    public void seedInstance(SacoApp instance) {
      // This rejects null at once with a NullPointerException, so the failure shows at the call
      // site rather than later in build().
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public AppComponent build() {
      // This throws IllegalStateException if seedInstance was never called. It stops a component
      // from being built without the SacoApp it is seeded with.
      Preconditions.checkBuilderRequirement(seedInstance, SacoApp.class);
      // Each build() creates an independent component. Calling it twice yields two graphs that
      // share no providers.
      return new AppComponentImpl(seedInstance);
    }
  }

  /**
   * This creates one MainActivity subcomponent per create call. It keeps a reference to the
   * application component so that each subcomponent can reach the shared graph.
   */
  private static final class MainActivitySubcomponentFactory
      implements ActivityBuilder_ContributeMainActivity.MainActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MainActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityBuilder_ContributeMainActivity.MainActivitySubcomponent create(MainActivity mainActivity) {
      // A null activity fails here with a NullPointerException, before any subcomponent or module
      // is constructed.
      Preconditions.checkNotNull(mainActivity);
      // A new MainModule is made for every subcomponent, so module state is never shared between
      // two MainActivity instances through this module object.
      return new MainActivitySubcomponentImpl(appComponentImpl, new MainModule(), mainActivity);
    }
  }

  /**
   * This is the per-activity component. Each field holds a provider, either for a fragment
   * subcomponent factory or for a dependency available to code injected within this activity.
   */
  private static final class MainActivitySubcomponentImpl
      implements ActivityBuilder_ContributeMainActivity.MainActivitySubcomponent {
    /**
     * Each fragment subcomponent factory has its own provider field, held per activity component
     * rather than per application.
     */
    private Provider<FragmentBuilder_AboutUsFragment.AboutUsFragmentSubcomponent.Factory> aboutUsFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_AddPaymentCardFragment.AddPaymentCardFragmentSubcomponent.Factory> addPaymentCardFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_AddReviewFragment.AddReviewFragmentSubcomponent.Factory> addReviewFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_AddAddressFragment.AddressFragmentSubcomponent.Factory> addressFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_CitySearchFragment.AddressSearchFragmentSubcomponent.Factory> addressSearchFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_AddressFragment.AddressesFragmentSubcomponent.Factory> addressesFragmentSubcomponentFactoryProvider;
    /**
     * This provider is typed to MainActivity, the type the factory receives in create.
     */
    private Provider<MainActivity> arg0Provider;
    private Provider<FragmentBuilder_BarcodeScannerFragment.BarcodeScannerFragmentSubcomponent.Factory> barcodeScannerFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_BaseFragment.BaseFragmentSubcomponent.Factory> baseFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_BaseetaFragment.BaseetaFragmentSubcomponent.Factory> baseetaFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_BrandsFragment.BrandsFragmentSubcomponent.Factory> brandsFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_CartFragment.CartFragmentSubcomponent.Factory> cartFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_CategoryInnerFragment.CategoryInnerFragmentSubcomponent.Factory> categoryInnerFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_CategoryMainFragment.CategoryMainFragmentSubcomponent.Factory> categoryMainFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_ChangePasswordFragment.ChangePasswordFragmentSubcomponent.Factory> changePasswordFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_ContactUsFragment.ContactUsFragmentSubcomponent.Factory> contactUsFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_DigitalWalletFragment.DigitalWalletFragmentSubcomponent.Factory> digitalWalletFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_EditPaymentCardFragment.EditPaymentCardFragmentSubcomponent.Factory> editPaymentCardFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_EditProfileFragment.EditProfileFragmentSubcomponent.Factory> editProfileFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_FilterFragment.FilterFragmentSubcomponent.Factory> filterFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_FilterOptionsFragment.FilterOptionsFragmentSubcomponent.Factory> filterOptionsFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_GiftCardFragment.GiftCardFragmentSubcomponent.Factory> giftCardFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_GuestLoginFragment.GuestLoginFragmentSubcomponent.Factory> guestLoginFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_HomeFragment.HomeFragmentSubcomponent.Factory> homeFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_InfoFragment.InfoFragmentSubcomponent.Factory> infoFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_InterestsFragment.InterestsFragmentSubcomponent.Factory> interestsFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_LanguageFragment.LanguageFragmentSubcomponent.Factory> languageFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_IntroFragment.LogInOrRegisterFragmentSubcomponent.Factory> logInOrRegisterFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_LoginFragment.LoginFragmentSubcomponent.Factory> loginFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_LoginRegisterFragment.LoginRegisterFragmentSubcomponent.Factory> loginRegisterFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_LoyaltyActivityFragment.LoyaltyActivityFragmentSubcomponent.Factory> loyaltyActivityFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_LoyaltyEarnFragment.LoyaltyEarnFragmentSubcomponent.Factory> loyaltyEarnFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_LoyaltyFragment.LoyaltyPointsFragmentSubcomponent.Factory> loyaltyPointsFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_MoreFragment.MoreFragmentSubcomponent.Factory> moreFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_MyRewardsFragment.MyRewardsFragmentSubcomponent.Factory> myRewardsFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_NewsAndPromosFragment.NewsAndPromosFragmentSubcomponent.Factory> newsAndPromosFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_NotificationsFragment.NotificationsFragmentSubcomponent.Factory> notificationsFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_OffersFragment.OffersFragmentSubcomponent.Factory> offersFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_OnboardingFragment.OnboardingFragmentSubcomponent.Factory> onboardingFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_OrderFragment.OrderDetailsFragmentSubcomponent.Factory> orderDetailsFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_OrderItemsFragment.OrderItemsFragmentSubcomponent.Factory> orderItemsFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_OrderListFragment.OrdersFragmentSubcomponent.Factory> ordersFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_PaymentCardsFragment.PaymentCardsFragmentSubcomponent.Factory> paymentCardsFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_PlaceholderFragment.PlaceholderFragmentSubcomponent.Factory> placeholderFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_PointsFragment.PointsFragmentSubcomponent.Factory> pointsFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_ProductFragment.ProductFragmentSubcomponent.Factory> productFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_ProductGalleryFragment.ProductGalleryFragmentSubcomponent.Factory> productGalleryFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_ProductInfoFragment.ProductInfoFragmentSubcomponent.Factory> productInfoFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_ProductReviewsFragment.ProductReviewsFragmentSubcomponent.Factory> productReviewsFragmentSubcomponentFactoryProvider;
    /**
     * The service and repository factory providers are held per MainActivity subcomponent, not on
     * the application component.
     */
    private Provider<AppServiceFactory> provideAppServiceFactoryProvider;
    private Provider<AppService> provideAppServiceProvider;
    private Provider<AppServiceUserRepoFactory> provideAppServiceUserRepoFactoryProvider;
    /**
     * The DAO provider sits beside its database provider below. Both are fields of the
     * per-activity component.
     */
    private Provider<FavoritesDao> provideFavoritesDaoProvider;
    private Provider<FavoritesDatabase> provideFavoritesDatabaseProvider;
    private Provider<FavoritesInterestsRepoFactory> provideFavoritesInterestsRepoFactoryProvider;
    private Provider<FavoritesRepoFactory> provideFavoritesRepoFactoryProvider;
    private Provider<FavoritesRepositoryImpl> provideFavoritesRepositoryProvider;
    /**
     * The interests DAO and database providers mirror the favorites pair above. They are also held
     * per activity component.
     */
    private Provider<InterestsDao> provideInterestsDaoProvider;
    private Provider<InterestsDatabase> provideInterestsDatabaseProvider;
    private Provider<InterestsRepoFactory> provideInterestsRepoFactoryProvider;
    private Provider<InterestsRepositoryImpl> provideInterestsRepositoryProvider;
    private Provider<LocationRepository> provideLocationRepositoryProvider;
    private Provider<MessagingHelper> provideMessagingHelperProvider;
    private Provider<Navigation> provideNavigationProvider;
    private Provider<RxLocation> provideRxLocationProvider;
    /**
     * RxPermissions is provided at activity level, alongside the MainActivity provider.
     */
    private Provider<RxPermissions> provideRxPermissionsProvider;
    private Provider<UpdateHelper> provideUpdateHelperProvider;
    private Provider<UserRepository> provideUserRepositoryProvider;
    private Provider<FragmentBuilder_ReturnsFragment.ReturnsFragmentSubcomponent.Factory> returnsFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_RootCartFragment.RootCartFragmentSubcomponent.Factory> rootCartFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_SearchFragment.SearchFragmentSubcomponent.Factory> searchFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_SearchRedesignFragment.SearchRedesignFragmentSubcomponent.Factory> searchRedesignFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_ResetPasswordFragment.SendResetPasswordFragmentSubcomponent.Factory> sendResetPasswordFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_SignUpFragment.SignUpFragmentSubcomponent.Factory> signUpFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_SplashFragment.SplashFragmentSubcomponent.Factory> splashFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_StoreDetailsFragment.StoreDetailsFragmentSubcomponent.Factory> storeDetailsFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_StoreFinder.StoreFinderFragmentSubcomponent.Factory> storeFinderFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_StoresFragment.StoresFragmentSubcomponent.Factory> storesFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_ThreeDSWebViewFragment.ThreeDSWebViewFragmentSubcomponent.Factory> threeDSWebViewFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_WebViewFragment.WebViewFragmentSubcomponent.Factory> webViewFragmentSubcomponentFactoryProvider;
  }
}
