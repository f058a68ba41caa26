/*
 * Wires the application's object graph with Dagger's Android support, in three levels: a root
 * component seeded with the SacoApp, one subcomponent per MainActivity, and one short-lived
 * subcomponent per injected fragment. Callers use builder(), seedInstance and build, then
 * inject(SacoApp). That gives the app a DispatchingAndroidInjector whose only entry maps
 * MainActivity to a factory for the activity subcomponent. When MainActivity is injected, its
 * subcomponent fills the activity's fields and exposes a class-keyed map of fragment factories.
 * Each fragment injection looks up its exact class there, gets a new subcomponent, and reads the
 * activity subcomponent's provider fields. Providers wrapped in DoubleCheck build their object
 * lazily, once per activity subcomponent, and share it with the activity and its fragments;
 * unwrapped providers call the module method again on every request.
 */
package sa.galretro.mobile.di;

import com.patloew.rxlocation.RxLocation;
import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import sa.galretro.mobile.MainActivity;
import sa.galretro.mobile.MainActivity_MembersInjector;
import sa.galretro.mobile.SacoApp;
import sa.galretro.mobile.base.BaseFragment;
import sa.galretro.mobile.base.BaseFragment_MembersInjector;
import sa.galretro.mobile.base.Navigation;
import sa.galretro.mobile.base.ThreeDSWebViewFragment;
import sa.galretro.mobile.base.WebViewFragment;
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
import sa.galretro.mobile.di.builders.FragmentBuilder_WelcomeFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_WishlistFragment;
import sa.galretro.mobile.di.modules.HelperModule_ProvideMessagingHelperFactory;
import sa.galretro.mobile.di.modules.HelperModule_ProvideRxLocationFactory;
import sa.galretro.mobile.di.modules.HelperModule_ProvideUpdateHelperFactory;
import sa.galretro.mobile.di.modules.MainModule;
import sa.galretro.mobile.di.modules.MainModule_ProvideAppServiceFactory;
import sa.galretro.mobile.di.modules.MainModule_ProvideAppServiceFactoryFactory;
import sa.galretro.mobile.di.modules.MainModule_ProvideAppServiceUserRepoFactoryFactory;
import sa.galretro.mobile.di.modules.MainModule_ProvideFavoritesDaoFactory;
import sa.galretro.mobile.di.modules.MainModule_ProvideFavoritesDatabaseFactory;
import sa.galretro.mobile.di.modules.MainModule_ProvideFavoritesInterestsRepoFactoryFactory;
import sa.galretro.mobile.di.modules.MainModule_ProvideFavoritesRepoFactoryFactory;
import sa.galretro.mobile.di.modules.MainModule_ProvideFavoritesRepositoryFactory;
import sa.galretro.mobile.di.modules.MainModule_ProvideInterestsDaoFactory;
import sa.galretro.mobile.di.modules.MainModule_ProvideInterestsDatabaseFactory;
import sa.galretro.mobile.di.modules.MainModule_ProvideInterestsRepoFactoryFactory;
import sa.galretro.mobile.di.modules.MainModule_ProvideInterestsRepositoryFactory;
import sa.galretro.mobile.di.modules.MainModule_ProvideLocationRepositoryFactory;
import sa.galretro.mobile.di.modules.MainModule_ProvideNavigationFactory;
import sa.galretro.mobile.di.modules.MainModule_ProvideRxPermissionsFactory;
import sa.galretro.mobile.di.modules.MainModule_ProvideUserRepositoryFactory;
import sa.galretro.mobile.mpp.api.AppService;
import sa.galretro.mobile.mpp.api.repo.UserRepository;
import sa.galretro.mobile.ui.PlaceholderFragment;
import sa.galretro.mobile.ui.cart.CartFragment;
import sa.galretro.mobile.ui.cart.CartFragment_MembersInjector;
import sa.galretro.mobile.ui.cart.RootCartFragment;
import sa.galretro.mobile.ui.categories.categoryInner.CategoryInnerFragment;
import sa.galretro.mobile.ui.categories.categoryInner.CategoryInnerFragment_MembersInjector;
import sa.galretro.mobile.ui.categories.filter.FilterFragment;
import sa.galretro.mobile.ui.categories.filter.FilterOptionsFragment;
import sa.galretro.mobile.ui.categories.filter.FilterOptionsFragment_MembersInjector;
import sa.galretro.mobile.ui.categories.main.CategoryMainFragment;
import sa.galretro.mobile.ui.common.ProductGalleryFragment;
import sa.galretro.mobile.ui.guestLogin.GuestLoginFragment;
import sa.galretro.mobile.ui.home.HomeFragment;
import sa.galretro.mobile.ui.home.brands.BrandsFragment;
import sa.galretro.mobile.ui.info.InfoFragment;
import sa.galretro.mobile.ui.intro.LogInOrRegisterFragment;
import sa.galretro.mobile.ui.loginregister.LoginFragment;
import sa.galretro.mobile.ui.loginregister.LoginRegisterFragment;
import sa.galretro.mobile.ui.loginregister.SignUpFragment;
import sa.galretro.mobile.ui.more.ContactUsFragment;
import sa.galretro.mobile.ui.more.ContactUsFragment_MembersInjector;
import sa.galretro.mobile.ui.more.EditProfileFragment;
import sa.galretro.mobile.ui.more.MoreFragment;
import sa.galretro.mobile.ui.more.MoreFragment_MembersInjector;
import sa.galretro.mobile.ui.more.NewsAndPromosFragment;
import sa.galretro.mobile.ui.more.StoreFinderFragment;
import sa.galretro.mobile.ui.more.StoreFinderFragment_MembersInjector;
import sa.galretro.mobile.ui.more.aboutus.AboutUsFragment;
import sa.galretro.mobile.ui.more.digitalWallet.DigitalWalletFragment;
import sa.galretro.mobile.ui.more.favorites.WishListFragment;
import sa.galretro.mobile.ui.more.favorites.WishListFragment_MembersInjector;
import sa.galretro.mobile.ui.more.interests.InterestsFragment;
import sa.galretro.mobile.ui.more.interests.InterestsFragment_MembersInjector;
import sa.galretro.mobile.ui.more.loyalty.LoyaltyPointsFragment;
import sa.galretro.mobile.ui.more.loyalty.viewpager.LoyaltyActivityFragment;
import sa.galretro.mobile.ui.more.loyalty.viewpager.LoyaltyEarnFragment;
import sa.galretro.mobile.ui.more.loyalty.viewpager.LoyaltyEarnFragment_MembersInjector;
import sa.galretro.mobile.ui.more.points.PointsFragment;
import sa.galretro.mobile.ui.more.returns.ReturnsFragment;
import sa.galretro.mobile.ui.more.rewards.MyRewardsFragment;
import sa.galretro.mobile.ui.more.settings.LanguageFragment;
import sa.galretro.mobile.ui.more.settings.addresses.AddressFragment;
import sa.galretro.mobile.ui.more.settings.addresses.AddressSearchFragment;
import sa.galretro.mobile.ui.more.settings.addresses.AddressesFragment;
import sa.galretro.mobile.ui.more.settings.notifications.NotificationsFragment;
import sa.galretro.mobile.ui.more.settings.paymentCards.AddPaymentCardFragment;
import sa.galretro.mobile.ui.more.settings.paymentCards.AddPaymentCardFragment_MembersInjector;
import sa.galretro.mobile.ui.more.settings.paymentCards.EditPaymentCardFragment;
import sa.galretro.mobile.ui.more.settings.paymentCards.PaymentCardsFragment;
import sa.galretro.mobile.ui.offers.OffersFragment;
import sa.galretro.mobile.ui.onboarding.OnboardingFragment;
import sa.galretro.mobile.ui.onboarding.WelcomeFragment;
import sa.galretro.mobile.ui.orders.OrderDetailsFragment;
import sa.galretro.mobile.ui.orders.OrderItemsFragment;
import sa.galretro.mobile.ui.orders.OrdersFragment;
import sa.galretro.mobile.ui.product.AddReviewFragment;
import sa.galretro.mobile.ui.product.AddReviewFragment_MembersInjector;
import sa.galretro.mobile.ui.product.ProductFragment;
import sa.galretro.mobile.ui.product.ProductFragment_MembersInjector;
import sa.galretro.mobile.ui.product.ProductInfoFragment;
import sa.galretro.mobile.ui.product.ProductReviewsFragment;
import sa.galretro.mobile.ui.product.ProductReviewsFragment_MembersInjector;
import sa.galretro.mobile.ui.product.StoresFragment;
import sa.galretro.mobile.ui.product.StoresFragment_MembersInjector;
import sa.galretro.mobile.ui.product.baseeta.BaseetaFragment;
import sa.galretro.mobile.ui.product.gift.GiftCardFragment;
import sa.galretro.mobile.ui.product.gift.GiftCardFragment_MembersInjector;
import sa.galretro.mobile.ui.product.pickup.StoreDetailsFragment;
import sa.galretro.mobile.ui.reset.ChangePasswordFragment;
import sa.galretro.mobile.ui.reset.SendResetPasswordFragment;
import sa.galretro.mobile.ui.search.BarcodeScannerFragment;
import sa.galretro.mobile.ui.search.SearchFragment;
import sa.galretro.mobile.ui.search.SearchRedesignFragment;
import sa.galretro.mobile.ui.splash.SplashFragment;
import sa.galretro.mobile.ui.splash.SplashFragment_MembersInjector;
import sa.galretro.mobile.utils.LocationHelper;
import sa.galretro.mobile.utils.flavorHelpers.MessagingHelper;
import sa.galretro.mobile.utils.flavorHelpers.UpdateHelper;
import sa.galretro.mobile.viewmodel.AppServiceFactory;
import sa.galretro.mobile.viewmodel.AppServiceUserRepoFactory;
import sa.galretro.mobile.viewmodel.FavoritesInterestsRepoFactory;
import sa.galretro.mobile.viewmodel.FavoritesRepoFactory;
import sa.galretro.mobile.viewmodel.InterestsRepoFactory;

/**
 * Holder for the component implementation; the private constructor leaves builder() as the only
 * way in, and every other type here is a private nested class reachable only through the returned
 * builder and component.
 */
public final class DaggerAppComponent {
  /**
   * Prevents instantiation so that all graph creation goes through builder().
   */
  private DaggerAppComponent() {}

  /**
   * Returns a new Builder on each call; the caller must hand it a non-null SacoApp through
   * seedInstance before build(), otherwise build() fails its requirement check and no component
   * exists.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Root component, created once per build() call. It owns the provider that makes MainActivity
   * subcomponent factories and injects the seeded SacoApp by installing a dispatching injector on
   * it. It holds no service objects of its own; everything scoped lives one level down in
   * MainActivitySubcomponentImpl.
   */
  private static final class AppComponentImpl implements AppComponent {
    /**
     * Set inside initialize() during construction, so it is non-null once build() returns;
     * MainActivitySubcomponentImpl also reads it directly so its own class-keyed map can re-expose
     * the MainActivity entry alongside the fragment entries.
     */
    private Provider<ActivityBuilder_ContributeMainActivity.MainActivitySubcomponent.Factory> mainActivitySubcomponentFactoryProvider;

    /**
     * Self-reference handed to each MainActivitySubcomponentFactory, and through it to every
     * activity and fragment subcomponent, so that all of them point back at this same root.
     */
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Construction only runs initialize(); no root-level objects are built and nothing is injected
     * until inject(SacoApp) is called.
     */
    private AppComponentImpl(SacoApp seedInstanceParam) {
      initialize(seedInstanceParam);
    }

    /**
     * Builds a map with exactly one key, MainActivity.class, so the app-level injector can serve
     * only that activity; any other activity class finds no entry. The raw Provider cast widens
     * the typed factory provider to the map's wildcard value type.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
      return Collections.singletonMap(MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider);
    }

    /**
     * Creates a new DispatchingAndroidInjector on every call, from the single-entry class map and
     * an empty string-keyed map, so lookups succeed only by class and never by name.
     */
    private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
      return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.emptyMap());
    }

    /**
     * Runs once, from the constructor, and sets the only field the root map reads; because it
     * finishes before build() returns, the map can never see a null provider.
     */
    private void initialize(final SacoApp seedInstanceParam) {
      // Creates a fresh MainActivity subcomponent factory on every request
      mainActivitySubcomponentFactoryProvider = new Provider<ActivityBuilder_ContributeMainActivity.MainActivitySubcomponent.Factory>() {
        @Override
        public ActivityBuilder_ContributeMainActivity.MainActivitySubcomponent.Factory get() {
          // The root is passed through the self-reference so each new factory, and every activity
          // subcomponent it creates, points back at this single component; the factory holds
          // nothing else, so building one per lookup costs only an allocation.
          return new MainActivitySubcomponentFactory(AppComponentImpl.this.appComponentImpl);
        }
      };
    }

    /**
     * Entry point for the application object; delegates to injectSacoApp, which installs the
     * injector the framework later consults when MainActivity asks to be injected.
     */
    @Override
    public void inject(SacoApp app) {
      injectSacoApp(app);
    }

    /**
     * Sets the app's AndroidInjector field through DaggerApplication's members injector and
     * returns the same instance; inject(SacoApp) ignores that return value.
     */
    private SacoApp injectSacoApp(SacoApp instance) {
      // Example: when MainActivity requests injection, this injector looks up MainActivity.class,
      // calls the provider for a fresh factory, and that factory's create builds a
      // MainActivitySubcomponentImpl, which then fills the activity's fields.
      DaggerApplication_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  /**
   * Collects the single required seed; it extends the abstract AppComponent.Builder, so callers
   * only ever see that type and the build() result typed as AppComponent.
   */
  private static final class Builder extends AppComponent.Builder {
    /**
     * Stays null until seedInstance runs; build() checks it and refuses to continue while it is
     * still null.
     */
    private SacoApp seedInstance;

    /**
     * Rejects null at once with a NullPointerException from checkNotNull, so a missing app shows
     * up at this call rather than later at build(); calling it twice keeps the last value.
     */
    @Override
    public void seedInstance(SacoApp instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    /**
     * Every call builds a separate root component from the stored seed, so calling build() twice
     * gives two independent graphs that share nothing but the SacoApp reference.
     */
    @Override
    public AppComponent build() {
      // Throws an IllegalStateException naming SacoApp when seedInstance was never called, before
      // any component is constructed.
      Preconditions.checkBuilderRequirement(seedInstance, SacoApp.class);
      return new AppComponentImpl(seedInstance);
    }
  }

  /**
   * Turns one MainActivity into its subcomponent; a new factory comes from the root's provider for
   * each lookup and keeps only the root reference.
   */
  private static final class MainActivitySubcomponentFactory
      implements ActivityBuilder_ContributeMainActivity.MainActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MainActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityBuilder_ContributeMainActivity.MainActivitySubcomponent create(MainActivity mainActivity) {
      // A null activity fails here with a NullPointerException before any module or subcomponent
      // is built.
      Preconditions.checkNotNull(mainActivity);
      return new MainActivitySubcomponentImpl(appComponentImpl, new MainModule(), mainActivity);
    }
  }

  /**
   * Activity-level graph. It keeps one provider per fragment factory plus the service, repository
   * and helper providers that the activity and its fragments draw from. Fragment subcomponents
   * read these provider fields directly rather than copying them, so every field has to be set by
   * initialize before the first fragment is injected, and a field left null would only fail when a
   * fragment first dereferences it.
   */
  private static final class MainActivitySubcomponentImpl
      implements ActivityBuilder_ContributeMainActivity.MainActivitySubcomponent {
    /**
     * The fragment factory providers declared here are plain anonymous providers without
     * memoization: each get() returns a new factory object bound to the root and to this
     * subcomponent.
     */
    private Provider<FragmentBuilder_AboutUsFragment.AboutUsFragmentSubcomponent.Factory> aboutUsFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_AddPaymentCardFragment.AddPaymentCardFragmentSubcomponent.Factory> addPaymentCardFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_AddReviewFragment.AddReviewFragmentSubcomponent.Factory> addReviewFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_AddAddressFragment.AddressFragmentSubcomponent.Factory> addressFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_CitySearchFragment.AddressSearchFragmentSubcomponent.Factory> addressSearchFragmentSubcomponentFactoryProvider;
    private Provider<FragmentBuilder_AddressFragment.AddressesFragmentSubcomponent.Factory> addressesFragmentSubcomponentFactoryProvider;
    /**
     * Wraps the activity instance so module factories can take it as a Provider; its get() always
     * returns the same activity that was passed to the factory's create.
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
     * Memoized once per activity subcomponent; its first get() pulls one AppService from the
     * unmemoized provider and keeps the built factory for later injections into the activity.
     */
    private Provider<AppServiceFactory> provideAppServiceFactoryProvider;
    /**
     * Not wrapped in DoubleCheck: every get() calls MainModule's provider method again. Several
     * memoized providers take it as input and each pulls from it independently on its own first
     * use, so whether they see one AppService or several depends on that module method.
     */
    private Provider<AppService> provideAppServiceProvider;
    private Provider<AppServiceUserRepoFactory> provideAppServiceUserRepoFactoryProvider;
    private Provider<FavoritesDao> provideFavoritesDaoProvider;
    /**
     * Memoized; the first get() anywhere along the favorites chain builds the database from the
     * activity, and every later DAO or repository request reuses it for the life of this
     * subcomponent.
     */
    private Provider<FavoritesDatabase> provideFavoritesDatabaseProvider;
    private Provider<FavoritesInterestsRepoFactory> provideFavoritesInterestsRepoFactoryProvider;
    private Provider<FavoritesRepoFactory> provideFavoritesRepoFactoryProvider;
    private Provider<FavoritesRepositoryImpl> provideFavoritesRepositoryProvider;
    private Provider<InterestsDao> provideInterestsDaoProvider;
    /**
     * Memoized like the favorites database, but a separate chain: the interests database is built
     * from the activity on the first get() of any provider that depends on it.
     */
    private Provider<InterestsDatabase> provideInterestsDatabaseProvider;
    private Provider<InterestsRepoFactory> provideInterestsRepoFactoryProvider;
    private Provider<InterestsRepositoryImpl> provideInterestsRepositoryProvider;
    /**
     * Memoized and built from MainModule alone, without the activity; the same instance is shared
     * by the activity's LocationHelper and by the CartFragment, ProductFragment and
     * StoreFinderFragment injectors.
     */
    private Provider<LocationRepository> provideLocationRepositoryProvider;
    private Provider<MessagingHelper> provideMessagingHelperProvider;
    /**
     * Memoized; this single Navigation is what MainActivity receives and what each fragment
     * injector that sets navigation passes on, so all of them act on one shared object.
     */
    private Provider<Navigation> provideNavigationProvider;
    private Provider<RxLocation> provideRxLocationProvider;
    /**
     * Memoized; built from the activity and handed both to MainActivity and to
     * AddPaymentCardFragment.
     */
    private Provider<RxPermissions> provideRxPermissionsProvider;
    private Provider<UpdateHelper> provideUpdateHelperProvider;
    /**
     * Memoized; the same repository is injected into MainActivity and passed into the
     * AppServiceUserRepoFactory, so both see one user repository.
     */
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

        /**
         * Kept so appService() can call the module's provider method directly, outside any
         * Provider object.
         */
        private final MainModule mainModule;
        /**
         * The activity this subcomponent was created for; appService() passes it to the module
         * method on each call.
         */
        private final MainActivity arg0;
        /**
         * Self-reference that the anonymous providers in initialize hand to each fragment factory,
         * so fragment subcomponents reach this instance rather than a copy.
         */
        private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl = this;
        private Provider<FragmentBuilder_WelcomeFragment.WelcomeFragmentSubcomponent.Factory> welcomeFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_WishlistFragment.WishListFragmentSubcomponent.Factory> wishListFragmentSubcomponentFactoryProvider;
        /**
         * The root component; the map builder reads its MainActivity factory provider, and each
         * fragment factory receives it and passes it on.
         */
        private final AppComponentImpl appComponentImpl;

        /**
         * The three fields are assigned before initialize runs because the anonymous providers and
         * appService() read them later; initialize itself receives the module and activity again
         * as parameters.
         */
        private MainActivitySubcomponentImpl(AppComponentImpl appComponentImpl, MainModule mainModuleParam, MainActivity arg0Param) {
            this.appComponentImpl = appComponentImpl;
            this.mainModule = mainModuleParam;
            this.arg0 = arg0Param;
            initialize(mainModuleParam, arg0Param);
        }

        /**
         * Builds a new 63-entry map on every call: the MainActivity entry taken from the root,
         * plus one entry per fragment factory provider. Lookup is by the exact runtime class, so a
         * fragment whose class has no entry cannot be injected through it. Adding a fragment means
         * adding a field, a provider in initialize, a put here and a matching size hint.
         */
        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
                ) {
            // Example: injecting a HomeFragment looks up HomeFragment.class, calls
            // homeFragmentSubcomponentFactoryProvider.get() for a new factory, and that factory's
            // create returns a HomeFragmentSubcomponentImpl that fills the fragment. Each raw
            // Provider cast widens a typed provider to the wildcard value type.
            return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(63).put(MainActivity.class, (Provider) appComponentImpl.mainActivitySubcomponentFactoryProvider).put(BaseFragment.class, (Provider) baseFragmentSubcomponentFactoryProvider).put(SplashFragment.class, (Provider) splashFragmentSubcomponentFactoryProvider).put(LoginRegisterFragment.class, (Provider) loginRegisterFragmentSubcomponentFactoryProvider).put(LoginFragment.class, (Provider) loginFragmentSubcomponentFactoryProvider).put(GuestLoginFragment.class, (Provider) guestLoginFragmentSubcomponentFactoryProvider).put(OnboardingFragment.class, (Provider) onboardingFragmentSubcomponentFactoryProvider).put(PlaceholderFragment.class, (Provider) placeholderFragmentSubcomponentFactoryProvider).put(SignUpFragment.class, (Provider) signUpFragmentSubcomponentFactoryProvider).put(WelcomeFragment.class, (Provider) welcomeFragmentSubcomponentFactoryProvider).put(SendResetPasswordFragment.class, (Provider) sendResetPasswordFragmentSubcomponentFactoryProvider).put(ChangePasswordFragment.class, (Provider) changePasswordFragmentSubcomponentFactoryProvider).put(LogInOrRegisterFragment.class, (Provider) logInOrRegisterFragmentSubcomponentFactoryProvider).put(InfoFragment.class, (Provider) infoFragmentSubcomponentFactoryProvider).put(HomeFragment.class, (Provider) homeFragmentSubcomponentFactoryProvider).put(OffersFragment.class, (Provider) offersFragmentSubcomponentFactoryProvider).put(OrdersFragment.class, (Provider) ordersFragmentSubcomponentFactoryProvider).put(OrderItemsFragment.class, (Provider) orderItemsFragmentSubcomponentFactoryProvider).put(MoreFragment.class, (Provider) moreFragmentSubcomponentFactoryProvider).put(LoyaltyPointsFragment.class, (Provider) loyaltyPointsFragmentSubcomponentFactoryProvider).put(LoyaltyActivityFragment.class, (Provider) loyaltyActivityFragmentSubcomponentFactoryProvider).put(LoyaltyEarnFragment.class, (Provider) loyaltyEarnFragmentSubcomponentFactoryProvider).put(MyRewardsFragment.class, (Provider) myRewardsFragmentSubcomponentFactoryProvider).put(NewsAndPromosFragment.class, (Provider) newsAndPromosFragmentSubcomponentFactoryProvider).put(WebViewFragment.class, (Provider) webViewFragmentSubcomponentFactoryProvider).put(ThreeDSWebViewFragment.class, (Provider) threeDSWebViewFragmentSubcomponentFactoryProvider).put(WishListFragment.class, (Provider) wishListFragmentSubcomponentFactoryProvider).put(InterestsFragment.class, (Provider) interestsFragmentSubcomponentFactoryProvider).put(DigitalWalletFragment.class, (Provider) digitalWalletFragmentSubcomponentFactoryProvider).put(AboutUsFragment.class, (Provider) aboutUsFragmentSubcomponentFactoryProvider).put(ContactUsFragment.class, (Provider) contactUsFragmentSubcomponentFactoryProvider).put(SearchFragment.class, (Provider) searchFragmentSubcomponentFactoryProvider).put(SearchRedesignFragment.class, (Provider) searchRedesignFragmentSubcomponentFactoryProvider).put(PointsFragment.class, (Provider) pointsFragmentSubcomponentFactoryProvider).put(OrderDetailsFragment.class, (Provider) orderDetailsFragmentSubcomponentFactoryProvider).put(LanguageFragment.class, (Provider) languageFragmentSubcomponentFactoryProvider).put(EditProfileFragment.class, (Provider) editProfileFragmentSubcomponentFactoryProvider).put(ProductFragment.class, (Provider) productFragmentSubcomponentFactoryProvider).put(ProductGalleryFragment.class, (Provider) productGalleryFragmentSubcomponentFactoryProvider).put(ProductInfoFragment.class, (Provider) productInfoFragmentSubcomponentFactoryProvider).put(CartFragment.class, (Provider) cartFragmentSubcomponentFactoryProvider).put(NotificationsFragment.class, (Provider) notificationsFragmentSubcomponentFactoryProvider).put(PaymentCardsFragment.class, (Provider) paymentCardsFragmentSubcomponentFactoryProvider).put(AddPaymentCardFragment.class, (Provider) addPaymentCardFragmentSubcomponentFactoryProvider).put(EditPaymentCardFragment.class, (Provider) editPaymentCardFragmentSubcomponentFactoryProvider).put(ProductReviewsFragment.class, (Provider) productReviewsFragmentSubcomponentFactoryProvider).put(AddReviewFragment.class, (Provider) addReviewFragmentSubcomponentFactoryProvider).put(StoresFragment.class, (Provider) storesFragmentSubcomponentFactoryProvider).put(CategoryInnerFragment.class, (Provider) categoryInnerFragmentSubcomponentFactoryProvider).put(FilterOptionsFragment.class, (Provider) filterOptionsFragmentSubcomponentFactoryProvider).put(FilterFragment.class, (Provider) filterFragmentSubcomponentFactoryProvider).put(AddressesFragment.class, (Provider) addressesFragmentSubcomponentFactoryProvider).put(BrandsFragment.class, (Provider) brandsFragmentSubcomponentFactoryProvider).put(AddressFragment.class, (Provider) addressFragmentSubcomponentFactoryProvider).put(AddressSearchFragment.class, (Provider) addressSearchFragmentSubcomponentFactoryProvider).put(StoreFinderFragment.class, (Provider) storeFinderFragmentSubcomponentFactoryProvider).put(StoreDetailsFragment.class, (Provider) storeDetailsFragmentSubcomponentFactoryProvider).put(CategoryMainFragment.class, (Provider) categoryMainFragmentSubcomponentFactoryProvider).put(RootCartFragment.class, (Provider) rootCartFragmentSubcomponentFactoryProvider).put(GiftCardFragment.class, (Provider) giftCardFragmentSubcomponentFactoryProvider).put(ReturnsFragment.class, (Provider) returnsFragmentSubcomponentFactoryProvider).put(BarcodeScannerFragment.class, (Provider) barcodeScannerFragmentSubcomponentFactoryProvider).put(BaseetaFragment.class, (Provider) baseetaFragmentSubcomponentFactoryProvider).build();
        }

        /**
         * Wraps a freshly built map in a new DispatchingAndroidInjector. The activity and every
         * fragment injection call this, so each gets its own injector over the same factories. The
         * string-keyed map is empty, so only class keys ever match.
         */
        private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject(
                ) {
            return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
        }

        /**
         * Not memoized: each call builds a new LocationHelper, but both arguments come from
         * memoized providers, so every helper built here shares one RxLocation and one
         * LocationRepository; only injectMainActivity calls it.
         */
        private LocationHelper locationHelper() {
            return new LocationHelper(provideRxLocationProvider.get(), provideLocationRepositoryProvider.get());
        }

        /**
         * Calls MainModule's provider method directly on each call, bypassing
         * provideAppServiceProvider. It serves MainActivity and SplashFragment, so whether those
         * two end up with one AppService depends entirely on what that module method returns.
         */
        private AppService appService() {
            return MainModule_ProvideAppServiceFactory.provideAppService(mainModule, arg0);
        }

        /**
         * Assigns every provider field. The fragment factory providers come first and capture only
         * this subcomponent. The service providers follow in dependency order, because each create
         * call stores whatever provider objects it is given at that moment, and a field still null
         * would be stored as null. Nothing is built yet: DoubleCheck defers each module call until
         * the first get().
         */
        private void initialize(final MainModule mainModule, final MainActivity mainActivity) {
            // The qualified this in each provider below reaches the outer subcomponent from inside
            // the anonymous class; the root reference and the self-reference are read when get()
            // runs, not when the provider is created.
            this.baseFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_BaseFragment.BaseFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_BaseFragment.BaseFragmentSubcomponent.Factory get() {
                    // The factory is created on demand, so the map lookup for BaseFragment.class
                    // costs one small allocation and keeps no state between injections.
                    return new BaseFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.splashFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_SplashFragment.SplashFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_SplashFragment.SplashFragmentSubcomponent.Factory get() {
                    return new SplashFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.loginRegisterFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_LoginRegisterFragment.LoginRegisterFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_LoginRegisterFragment.LoginRegisterFragmentSubcomponent.Factory get() {
                    return new LoginRegisterFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.loginFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_LoginFragment.LoginFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_LoginFragment.LoginFragmentSubcomponent.Factory get() {
                    return new LoginFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.guestLoginFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_GuestLoginFragment.GuestLoginFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_GuestLoginFragment.GuestLoginFragmentSubcomponent.Factory get() {
                    return new GuestLoginFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.onboardingFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_OnboardingFragment.OnboardingFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_OnboardingFragment.OnboardingFragmentSubcomponent.Factory get() {
                    return new OnboardingFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.placeholderFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_PlaceholderFragment.PlaceholderFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_PlaceholderFragment.PlaceholderFragmentSubcomponent.Factory get() {
                    return new PlaceholderFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.signUpFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_SignUpFragment.SignUpFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_SignUpFragment.SignUpFragmentSubcomponent.Factory get() {
                    return new SignUpFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.welcomeFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_WelcomeFragment.WelcomeFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_WelcomeFragment.WelcomeFragmentSubcomponent.Factory get() {
                    return new WelcomeFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.sendResetPasswordFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_ResetPasswordFragment.SendResetPasswordFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_ResetPasswordFragment.SendResetPasswordFragmentSubcomponent.Factory get() {
                    return new SendResetPasswordFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.changePasswordFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_ChangePasswordFragment.ChangePasswordFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_ChangePasswordFragment.ChangePasswordFragmentSubcomponent.Factory get() {
                    return new ChangePasswordFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            // The factory interface lives under FragmentBuilder_IntroFragment while the injected
            // class is LogInOrRegisterFragment; the map key in the map builder uses the fragment
            // class, which is what the dispatching injector matches.
            this.logInOrRegisterFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_IntroFragment.LogInOrRegisterFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_IntroFragment.LogInOrRegisterFragmentSubcomponent.Factory get() {
                    return new LogInOrRegisterFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.infoFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_InfoFragment.InfoFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_InfoFragment.InfoFragmentSubcomponent.Factory get() {
                    return new InfoFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.homeFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_HomeFragment.HomeFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_HomeFragment.HomeFragmentSubcomponent.Factory get() {
                    return new HomeFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.offersFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_OffersFragment.OffersFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_OffersFragment.OffersFragmentSubcomponent.Factory get() {
                    return new OffersFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            // Builder named FragmentBuilder_OrderListFragment, fragment class OrdersFragment;
            // trace by the fragment class when following a lookup.
            this.ordersFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_OrderListFragment.OrdersFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_OrderListFragment.OrdersFragmentSubcomponent.Factory get() {
                    return new OrdersFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.orderItemsFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_OrderItemsFragment.OrderItemsFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_OrderItemsFragment.OrderItemsFragmentSubcomponent.Factory get() {
                    return new OrderItemsFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.moreFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_MoreFragment.MoreFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_MoreFragment.MoreFragmentSubcomponent.Factory get() {
                    return new MoreFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            // Builder named FragmentBuilder_LoyaltyFragment pairs with LoyaltyPointsFragment; the
            // map entry is keyed by LoyaltyPointsFragment.class.
            this.loyaltyPointsFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_LoyaltyFragment.LoyaltyPointsFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_LoyaltyFragment.LoyaltyPointsFragmentSubcomponent.Factory get() {
                    return new LoyaltyPointsFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.loyaltyActivityFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_LoyaltyActivityFragment.LoyaltyActivityFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_LoyaltyActivityFragment.LoyaltyActivityFragmentSubcomponent.Factory get() {
                    return new LoyaltyActivityFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.loyaltyEarnFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_LoyaltyEarnFragment.LoyaltyEarnFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_LoyaltyEarnFragment.LoyaltyEarnFragmentSubcomponent.Factory get() {
                    return new LoyaltyEarnFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.myRewardsFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_MyRewardsFragment.MyRewardsFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_MyRewardsFragment.MyRewardsFragmentSubcomponent.Factory get() {
                    return new MyRewardsFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.newsAndPromosFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_NewsAndPromosFragment.NewsAndPromosFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_NewsAndPromosFragment.NewsAndPromosFragmentSubcomponent.Factory get() {
                    return new NewsAndPromosFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.webViewFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_WebViewFragment.WebViewFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_WebViewFragment.WebViewFragmentSubcomponent.Factory get() {
                    return new WebViewFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.threeDSWebViewFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_ThreeDSWebViewFragment.ThreeDSWebViewFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_ThreeDSWebViewFragment.ThreeDSWebViewFragmentSubcomponent.Factory get() {
                    return new ThreeDSWebViewFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.wishListFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_WishlistFragment.WishListFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_WishlistFragment.WishListFragmentSubcomponent.Factory get() {
                    return new WishListFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.interestsFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_InterestsFragment.InterestsFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_InterestsFragment.InterestsFragmentSubcomponent.Factory get() {
                    return new InterestsFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.digitalWalletFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_DigitalWalletFragment.DigitalWalletFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_DigitalWalletFragment.DigitalWalletFragmentSubcomponent.Factory get() {
                    return new DigitalWalletFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.aboutUsFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_AboutUsFragment.AboutUsFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_AboutUsFragment.AboutUsFragmentSubcomponent.Factory get() {
                    return new AboutUsFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.contactUsFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_ContactUsFragment.ContactUsFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_ContactUsFragment.ContactUsFragmentSubcomponent.Factory get() {
                    return new ContactUsFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.searchFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_SearchFragment.SearchFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_SearchFragment.SearchFragmentSubcomponent.Factory get() {
                    return new SearchFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.searchRedesignFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_SearchRedesignFragment.SearchRedesignFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_SearchRedesignFragment.SearchRedesignFragmentSubcomponent.Factory get() {
                    return new SearchRedesignFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.pointsFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_PointsFragment.PointsFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_PointsFragment.PointsFragmentSubcomponent.Factory get() {
                    return new PointsFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            // Builder named FragmentBuilder_OrderFragment pairs with OrderDetailsFragment, not
            // with OrdersFragment, which belongs to the OrderListFragment builder.
            this.orderDetailsFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_OrderFragment.OrderDetailsFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_OrderFragment.OrderDetailsFragmentSubcomponent.Factory get() {
                    return new OrderDetailsFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.languageFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_LanguageFragment.LanguageFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_LanguageFragment.LanguageFragmentSubcomponent.Factory get() {
                    return new LanguageFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.editProfileFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_EditProfileFragment.EditProfileFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_EditProfileFragment.EditProfileFragmentSubcomponent.Factory get() {
                    return new EditProfileFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.productFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_ProductFragment.ProductFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_ProductFragment.ProductFragmentSubcomponent.Factory get() {
                    return new ProductFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.productGalleryFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_ProductGalleryFragment.ProductGalleryFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_ProductGalleryFragment.ProductGalleryFragmentSubcomponent.Factory get() {
                    return new ProductGalleryFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.productInfoFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_ProductInfoFragment.ProductInfoFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_ProductInfoFragment.ProductInfoFragmentSubcomponent.Factory get() {
                    return new ProductInfoFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.cartFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_CartFragment.CartFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_CartFragment.CartFragmentSubcomponent.Factory get() {
                    return new CartFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.notificationsFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_NotificationsFragment.NotificationsFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_NotificationsFragment.NotificationsFragmentSubcomponent.Factory get() {
                    return new NotificationsFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.paymentCardsFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_PaymentCardsFragment.PaymentCardsFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_PaymentCardsFragment.PaymentCardsFragmentSubcomponent.Factory get() {
                    return new PaymentCardsFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.addPaymentCardFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_AddPaymentCardFragment.AddPaymentCardFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_AddPaymentCardFragment.AddPaymentCardFragmentSubcomponent.Factory get() {
                    return new AddPaymentCardFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.editPaymentCardFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_EditPaymentCardFragment.EditPaymentCardFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_EditPaymentCardFragment.EditPaymentCardFragmentSubcomponent.Factory get() {
                    return new EditPaymentCardFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.productReviewsFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_ProductReviewsFragment.ProductReviewsFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_ProductReviewsFragment.ProductReviewsFragmentSubcomponent.Factory get() {
                    return new ProductReviewsFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.addReviewFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_AddReviewFragment.AddReviewFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_AddReviewFragment.AddReviewFragmentSubcomponent.Factory get() {
                    return new AddReviewFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.storesFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_StoresFragment.StoresFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_StoresFragment.StoresFragmentSubcomponent.Factory get() {
                    return new StoresFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.categoryInnerFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_CategoryInnerFragment.CategoryInnerFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_CategoryInnerFragment.CategoryInnerFragmentSubcomponent.Factory get() {
                    return new CategoryInnerFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.filterOptionsFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_FilterOptionsFragment.FilterOptionsFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_FilterOptionsFragment.FilterOptionsFragmentSubcomponent.Factory get() {
                    return new FilterOptionsFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.filterFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_FilterFragment.FilterFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_FilterFragment.FilterFragmentSubcomponent.Factory get() {
                    return new FilterFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            // FragmentBuilder_AddressFragment pairs with AddressesFragment; the AddressFragment
            // class itself belongs to FragmentBuilder_AddAddressFragment further down.
            this.addressesFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_AddressFragment.AddressesFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_AddressFragment.AddressesFragmentSubcomponent.Factory get() {
                    return new AddressesFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.brandsFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_BrandsFragment.BrandsFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_BrandsFragment.BrandsFragmentSubcomponent.Factory get() {
                    return new BrandsFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            // FragmentBuilder_AddAddressFragment pairs with AddressFragment; swapping these two
            // providers would inject each fragment through the other's subcomponent type and break
            // the casts.
            this.addressFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_AddAddressFragment.AddressFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_AddAddressFragment.AddressFragmentSubcomponent.Factory get() {
                    return new AddressFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            // FragmentBuilder_CitySearchFragment pairs with AddressSearchFragment; the map key is
            // AddressSearchFragment.class.
            this.addressSearchFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_CitySearchFragment.AddressSearchFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_CitySearchFragment.AddressSearchFragmentSubcomponent.Factory get() {
                    return new AddressSearchFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            // FragmentBuilder_StoreFinder pairs with StoreFinderFragment, whose injector also sets
            // the memoized LocationRepository.
            this.storeFinderFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_StoreFinder.StoreFinderFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_StoreFinder.StoreFinderFragmentSubcomponent.Factory get() {
                    return new StoreFinderFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.storeDetailsFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_StoreDetailsFragment.StoreDetailsFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_StoreDetailsFragment.StoreDetailsFragmentSubcomponent.Factory get() {
                    return new StoreDetailsFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.categoryMainFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_CategoryMainFragment.CategoryMainFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_CategoryMainFragment.CategoryMainFragmentSubcomponent.Factory get() {
                    return new CategoryMainFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.rootCartFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_RootCartFragment.RootCartFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_RootCartFragment.RootCartFragmentSubcomponent.Factory get() {
                    return new RootCartFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.giftCardFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_GiftCardFragment.GiftCardFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_GiftCardFragment.GiftCardFragmentSubcomponent.Factory get() {
                    return new GiftCardFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.returnsFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_ReturnsFragment.ReturnsFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_ReturnsFragment.ReturnsFragmentSubcomponent.Factory get() {
                    return new ReturnsFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.barcodeScannerFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_BarcodeScannerFragment.BarcodeScannerFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_BarcodeScannerFragment.BarcodeScannerFragmentSubcomponent.Factory get() {
                    return new BarcodeScannerFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.baseetaFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_BaseetaFragment.BaseetaFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_BaseetaFragment.BaseetaFragmentSubcomponent.Factory get() {
                    return new BaseetaFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            // Must come first among the service providers: the navigation, permissions,
            // RxLocation, AppService, update-helper and both database providers take it as input
            // and store it when created.
            this.arg0Provider = InstanceFactory.create(mainActivity);
            // DoubleCheck calls the module once on the first get() and returns that object
            // afterwards, so one MainActivity and all its fragments share a single Navigation.
            this.provideNavigationProvider = DoubleCheck.provider(MainModule_ProvideNavigationFactory.create(mainModule, this.arg0Provider));
            // The permissions object is built from the activity on first use and then reused by
            // both the activity and AddPaymentCardFragment.
            this.provideRxPermissionsProvider = DoubleCheck.provider(MainModule_ProvideRxPermissionsFactory.create(mainModule, this.arg0Provider));
            // No module instance is passed, so HelperModule's method is invoked without one; only
            // the activity provider is stored.
            this.provideRxLocationProvider = DoubleCheck.provider(HelperModule_ProvideRxLocationFactory.create(this.arg0Provider));
            // Takes the module alone, so the repository does not depend on the activity instance.
            this.provideLocationRepositoryProvider = DoubleCheck.provider(MainModule_ProvideLocationRepositoryFactory.create(mainModule));
            // Left unmemoized and assigned before every provider below that stores it; those
            // include the messaging helper, both AppService factories, the user repository and the
            // favorites and interests repo factories.
            this.provideAppServiceProvider = MainModule_ProvideAppServiceFactory.create(mainModule, this.arg0Provider);
            // Example: the first get() of this provider calls provideAppServiceProvider.get() once
            // to build the helper; later gets return that helper without asking for another
            // AppService.
            this.provideMessagingHelperProvider = DoubleCheck.provider(HelperModule_ProvideMessagingHelperFactory.create(this.provideAppServiceProvider));
            this.provideAppServiceFactoryProvider = DoubleCheck.provider(MainModule_ProvideAppServiceFactoryFactory.create(mainModule, this.provideAppServiceProvider));
            // Memoized user repository built from one AppService pull; the
            // AppServiceUserRepoFactory below receives this same cached repository.
            this.provideUserRepositoryProvider = DoubleCheck.provider(MainModule_ProvideUserRepositoryFactory.create(mainModule, this.provideAppServiceProvider));
            // Takes the AppService provider and the user repository provider separately, so its
            // first get() pulls its own AppService and reuses or builds the user repository.
            this.provideAppServiceUserRepoFactoryProvider = DoubleCheck.provider(MainModule_ProvideAppServiceUserRepoFactoryFactory.create(mainModule, this.provideAppServiceProvider, this.provideUserRepositoryProvider));
            // Start of the favorites chain, with each step depending on the one before: database
            // from the activity, DAO from the database, repository from the DAO, then the repo
            // factory from AppService plus repository.
            this.provideFavoritesDatabaseProvider = DoubleCheck.provider(MainModule_ProvideFavoritesDatabaseFactory.create(mainModule, this.arg0Provider));
            // The DAO is built from the cached database on first use; later DAO requests return
            // the same object.
            this.provideFavoritesDaoProvider = DoubleCheck.provider(MainModule_ProvideFavoritesDaoFactory.create(mainModule, this.provideFavoritesDatabaseProvider));
            // The repository is built from the cached DAO and is shared by the favorites repo
            // factory and the combined favorites-and-interests factory.
            this.provideFavoritesRepositoryProvider = DoubleCheck.provider(MainModule_ProvideFavoritesRepositoryFactory.create(mainModule, this.provideFavoritesDaoProvider));
            // Example: the first get() here walks the whole chain, building the database, DAO and
            // repository once; a later get() of any link returns the cached object.
            this.provideFavoritesRepoFactoryProvider = DoubleCheck.provider(MainModule_ProvideFavoritesRepoFactoryFactory.create(mainModule, this.provideAppServiceProvider, this.provideFavoritesRepositoryProvider));
            // Start of the interests chain, which mirrors the favorites one: database from the
            // activity, DAO, repository, then the factories that use it.
            this.provideInterestsDatabaseProvider = DoubleCheck.provider(MainModule_ProvideInterestsDatabaseFactory.create(mainModule, this.arg0Provider));
            this.provideInterestsDaoProvider = DoubleCheck.provider(MainModule_ProvideInterestsDaoFactory.create(mainModule, this.provideInterestsDatabaseProvider));
            // Built from the cached interests DAO; shared by the combined factory and by the
            // interests repo factory.
            this.provideInterestsRepositoryProvider = DoubleCheck.provider(MainModule_ProvideInterestsRepositoryFactory.create(mainModule, this.provideInterestsDaoProvider));
            // Placed after both repository providers because it stores both; it feeds MainActivity
            // and the GiftCard, FilterOptions, CategoryInner, Stores and Product fragment
            // injectors.
            this.provideFavoritesInterestsRepoFactoryProvider = DoubleCheck.provider(MainModule_ProvideFavoritesInterestsRepoFactoryFactory.create(mainModule, this.provideAppServiceProvider, this.provideFavoritesRepositoryProvider, this.provideInterestsRepositoryProvider));
            // Takes AppService and the cached interests repository; used by MainActivity and
            // InterestsFragment.
            this.provideInterestsRepoFactoryProvider = DoubleCheck.provider(MainModule_ProvideInterestsRepoFactoryFactory.create(mainModule, this.provideAppServiceProvider, this.provideInterestsRepositoryProvider));
            // The update helper is built from the activity on first use and injected only into
            // MainActivity.
            this.provideUpdateHelperProvider = DoubleCheck.provider(HelperModule_ProvideUpdateHelperFactory.create(this.arg0Provider));
        }

    /**
     * Called with the activity this subcomponent was created for; delegates to injectMainActivity.
     */
    @Override
    public void inject(MainActivity arg0) {
      injectMainActivity(arg0);
    }

    /**
     * Sets the activity's fields one by one. This is where the memoized objects are actually
     * built, since each get() runs its module method on first use, so the order of these calls
     * sets the order of creation.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      // The AndroidInjector goes in first, through the AppCompat activity's members injector, so
      // the activity can later inject its fragments; it is a new DispatchingAndroidInjector over
      // this subcomponent's 63-entry map.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      MainActivity_MembersInjector.injectNavigation(instance, provideNavigationProvider.get());
      MainActivity_MembersInjector.injectRxPermissions(instance, provideRxPermissionsProvider.get());
      // A new LocationHelper for this injection, wrapping the shared RxLocation and
      // LocationRepository.
      MainActivity_MembersInjector.injectLocationHelper(instance, locationHelper());
      // The first get() here pulls one AppService from the unmemoized provider to build the
      // messaging helper.
      MainActivity_MembersInjector.injectMessagingHelper(instance, provideMessagingHelperProvider.get());
      MainActivity_MembersInjector.injectAppServiceFactory(instance, provideAppServiceFactoryProvider.get());
      // Resolving this factory also builds and caches the user repository, because the factory's
      // provider takes the user repository provider as input.
      MainActivity_MembersInjector.injectAppServiceUserRepoFactory(instance, provideAppServiceUserRepoFactoryProvider.get());
      // Goes through appService(), a direct module call, not through provideAppServiceProvider or
      // any cached value.
      MainActivity_MembersInjector.injectAppService(instance, appService());
      // The first use builds the favorites database, DAO and repository along the way, then the
      // repo factory itself.
      MainActivity_MembersInjector.injectFavoritesRepoFactory(instance, provideFavoritesRepoFactoryProvider.get());
      // Reuses the favorites repository cached by the previous call and builds the interests
      // database, DAO and repository, plus one fresh AppService pull.
      MainActivity_MembersInjector.injectFavoritesInterestsRepoFactory(instance, provideFavoritesInterestsRepoFactoryProvider.get());
      // The interests repository is already cached from the previous call; only a fresh AppService
      // pull and the factory itself are new.
      MainActivity_MembersInjector.injectInterestsRepoFactory(instance, provideInterestsRepoFactoryProvider.get());
      // Already built while resolving the AppServiceUserRepoFactory, so this returns the cached
      // instance rather than building a second one.
      MainActivity_MembersInjector.injectUserRepository(instance, provideUserRepositoryProvider.get());
      MainActivity_MembersInjector.injectUpdateHelper(instance, provideUpdateHelperProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for BaseetaFragment. Its factory builds a new one for each injection; it
   * owns no providers and reads the dispatching injector and Navigation from the activity
   * subcomponent.
   */
  private static final class BaseetaFragmentSubcomponentImpl implements FragmentBuilder_BaseetaFragment.BaseetaFragmentSubcomponent {
    private final BaseetaFragmentSubcomponentImpl baseetaFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    /**
     * Stores only the two parent references; the fragment itself is handed over again through
     * inject.
     */
    private BaseetaFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, BaseetaFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * The framework calls this right after the factory's create, with the fragment to fill; it
     * delegates to the private injector.
     */
    @Override
    public void inject(BaseetaFragment arg0) {
      injectBaseetaFragment(arg0);
    }

    /**
     * Sets the android injector before navigation, mirroring the activity; the Navigation is the
     * activity subcomponent's memoized one, so this fragment and MainActivity drive the same
     * object.
     */
    private BaseetaFragment injectBaseetaFragment(BaseetaFragment instance) {
      // A new DispatchingAndroidInjector over the activity-level map, so fragments nested inside
      // BaseetaFragment are looked up among the same 63 entries.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      // Reading provideNavigationProvider straight off the activity subcomponent means this only
      // works after that subcomponent's initialize has run, which its constructor guarantees.
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for BarcodeScannerFragment; the pattern matches the other plain fragments,
   * setting only the android injector and the shared Navigation.
   */
  private static final class BarcodeScannerFragmentSubcomponentImpl implements FragmentBuilder_BarcodeScannerFragment.BarcodeScannerFragmentSubcomponent {
    private final BarcodeScannerFragmentSubcomponentImpl barcodeScannerFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private BarcodeScannerFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, BarcodeScannerFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector; the fields are set on the fragment passed here.
     */
    @Override
    public void inject(BarcodeScannerFragment arg0) {
      injectBarcodeScannerFragment(arg0);
    }

    /**
     * Two fields are set; nothing scanner-specific is injected here, so any other dependency the
     * fragment needs must come from outside this component.
     */
    private BarcodeScannerFragment injectBarcodeScannerFragment(BarcodeScannerFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for ReturnsFragment, created anew by ReturnsFragmentSubcomponentFactory for
   * each injection.
   */
  private static final class ReturnsFragmentSubcomponentImpl implements FragmentBuilder_ReturnsFragment.ReturnsFragmentSubcomponent {
    private final ReturnsFragmentSubcomponentImpl returnsFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ReturnsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, ReturnsFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector with the fragment the framework is injecting.
     */
    @Override
    public void inject(ReturnsFragment arg0) {
      injectReturnsFragment(arg0);
    }

    /**
     * Installs a fresh dispatching injector, then the activity's memoized Navigation; there are no
     * fragment-specific fields.
     */
    private ReturnsFragment injectReturnsFragment(ReturnsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for GiftCardFragment; besides the usual two fields it passes on the
   * combined favorites-and-interests repo factory.
   */
  private static final class GiftCardFragmentSubcomponentImpl implements FragmentBuilder_GiftCardFragment.GiftCardFragmentSubcomponent {
    private final GiftCardFragmentSubcomponentImpl giftCardFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private GiftCardFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, GiftCardFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(GiftCardFragment arg0) {
      injectGiftCardFragment(arg0);
    }

    /**
     * Sets the android injector, then Navigation, then the repo factory; the first two go through
     * BaseFragment's members injector, the last through GiftCardFragment's own.
     */
    private GiftCardFragment injectGiftCardFragment(GiftCardFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      // If this is the first request for the combined factory in this activity, it builds both the
      // favorites and the interests chains; usually MainActivity's injection has built them
      // already.
      GiftCardFragment_MembersInjector.injectFavoritesInterestsRepoFactory(instance, mainActivitySubcomponentImpl.provideFavoritesInterestsRepoFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for RootCartFragment, made by RootCartFragmentSubcomponentFactory on each
   * lookup of RootCartFragment.class.
   */
  private static final class RootCartFragmentSubcomponentImpl implements FragmentBuilder_RootCartFragment.RootCartFragmentSubcomponent {
    private final RootCartFragmentSubcomponentImpl rootCartFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private RootCartFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, RootCartFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(RootCartFragment arg0) {
      injectRootCartFragment(arg0);
    }

    /**
     * Only the dispatching injector and the shared Navigation are set, so nested cart fragments
     * resolve through the same activity-level map.
     */
    private RootCartFragment injectRootCartFragment(RootCartFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for CategoryMainFragment; a plain fragment that receives the two common
   * fields.
   */
  private static final class CategoryMainFragmentSubcomponentImpl implements FragmentBuilder_CategoryMainFragment.CategoryMainFragmentSubcomponent {
    private final CategoryMainFragmentSubcomponentImpl categoryMainFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private CategoryMainFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, CategoryMainFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(CategoryMainFragment arg0) {
      injectCategoryMainFragment(arg0);
    }

    /**
     * The dispatching injector comes first, then the activity's memoized Navigation.
     */
    private CategoryMainFragment injectCategoryMainFragment(CategoryMainFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for StoreDetailsFragment; it needs nothing beyond the two common fields.
   */
  private static final class StoreDetailsFragmentSubcomponentImpl implements FragmentBuilder_StoreDetailsFragment.StoreDetailsFragmentSubcomponent {
    private final StoreDetailsFragmentSubcomponentImpl storeDetailsFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private StoreDetailsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, StoreDetailsFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(StoreDetailsFragment arg0) {
      injectStoreDetailsFragment(arg0);
    }

    /**
     * Fresh injector over the activity map, plus the shared Navigation; no location objects are
     * passed here, unlike StoreFinderFragment.
     */
    private StoreDetailsFragment injectStoreDetailsFragment(StoreDetailsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for StoreFinderFragment; it adds the memoized LocationRepository to the
   * common fields.
   */
  private static final class StoreFinderFragmentSubcomponentImpl implements FragmentBuilder_StoreFinder.StoreFinderFragmentSubcomponent {
    private final StoreFinderFragmentSubcomponentImpl storeFinderFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private StoreFinderFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, StoreFinderFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(StoreFinderFragment arg0) {
      injectStoreFinderFragment(arg0);
    }

    /**
     * Sets the android injector, Navigation, and the location repository in that order.
     */
    private StoreFinderFragment injectStoreFinderFragment(StoreFinderFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      // The repository is the activity subcomponent's memoized one, so it is the same object the
      // activity's LocationHelper wraps.
      StoreFinderFragment_MembersInjector.injectLocationRepository(instance, (LocationRepository) mainActivitySubcomponentImpl.provideLocationRepositoryProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for AddressSearchFragment, reached through the
   * FragmentBuilder_CitySearchFragment factory type.
   */
  private static final class AddressSearchFragmentSubcomponentImpl implements FragmentBuilder_CitySearchFragment.AddressSearchFragmentSubcomponent {
    private final AddressSearchFragmentSubcomponentImpl addressSearchFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private AddressSearchFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, AddressSearchFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(AddressSearchFragment arg0) {
      injectAddressSearchFragment(arg0);
    }

    /**
     * Only the common fields are set: a fresh dispatching injector and the shared Navigation.
     */
    private AddressSearchFragment injectAddressSearchFragment(AddressSearchFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for AddressFragment, created through the FragmentBuilder_AddAddressFragment
   * factory type.
   */
  private static final class AddressFragmentSubcomponentImpl implements FragmentBuilder_AddAddressFragment.AddressFragmentSubcomponent {
    private final AddressFragmentSubcomponentImpl addressFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private AddressFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, AddressFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(AddressFragment arg0) {
      injectAddressFragment(arg0);
    }

    /**
     * Sets the dispatching injector and the activity's memoized Navigation; no address data is
     * injected here.
     */
    private AddressFragment injectAddressFragment(AddressFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for BrandsFragment; a plain fragment with the two common fields.
   */
  private static final class BrandsFragmentSubcomponentImpl implements FragmentBuilder_BrandsFragment.BrandsFragmentSubcomponent {
    private final BrandsFragmentSubcomponentImpl brandsFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private BrandsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, BrandsFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(BrandsFragment arg0) {
      injectBrandsFragment(arg0);
    }

    /**
     * The injector is built fresh for this call, while the Navigation is shared with the activity.
     */
    private BrandsFragment injectBrandsFragment(BrandsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for AddressesFragment, reached through the FragmentBuilder_AddressFragment
   * factory type.
   */
  private static final class AddressesFragmentSubcomponentImpl implements FragmentBuilder_AddressFragment.AddressesFragmentSubcomponent {
    private final AddressesFragmentSubcomponentImpl addressesFragmentSubcomponentImpl = this;
    private final AppComponentImpl appComponentImpl;
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private AddressesFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, MainActivitySubcomponentImpl mainActivitySubcomponentImpl, AddressesFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(AddressesFragment arg0) {
      injectAddressesFragment(arg0);
    }

    /**
     * Sets only the dispatching injector and Navigation.
     */
    private AddressesFragment injectAddressesFragment(AddressesFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

    /**
     * Per-fragment graph for FilterFragment; it receives the two common fields, while
     * FilterOptionsFragment below also gets a repo factory.
     */
    private static final class FilterFragmentSubcomponentImpl implements FragmentBuilder_FilterFragment.FilterFragmentSubcomponent {
      private final FilterFragmentSubcomponentImpl filterFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private FilterFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl, FilterFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      /**
       * Delegates to the private injector.
       */
      @Override
      public void inject(FilterFragment fragment) {
        injectFilterFragment(fragment);
      }

      /**
       * Fresh dispatching injector, then the shared Navigation.
       */
      private FilterFragment injectFilterFragment(FilterFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        return instance;
      }
    }

    /**
     * Per-fragment graph for FilterOptionsFragment; besides the common fields it receives the
     * combined favorites-and-interests repo factory.
     */
    private static final class FilterOptionsFragmentSubcomponentImpl implements FragmentBuilder_FilterOptionsFragment.FilterOptionsFragmentSubcomponent {
      private final FilterOptionsFragmentSubcomponentImpl filterOptionsFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private FilterOptionsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          FilterOptionsFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      /**
       * Delegates to the private injector.
       */
      @Override
      public void inject(FilterOptionsFragment fragment) {
        injectFilterOptionsFragment(fragment);
      }

      /**
       * Fields are set in the same order as the other fragments, with the fragment's own members
       * injector last.
       */
      private FilterOptionsFragment injectFilterOptionsFragment(FilterOptionsFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        // Same memoized factory instance as MainActivity and the product and category fragments
        // receive within this activity.
        FilterOptionsFragment_MembersInjector.injectFavoritesInterestsRepoFactory(instance, mainActivitySubcomponentImpl.provideFavoritesInterestsRepoFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Per-fragment graph for CategoryInnerFragment; it adds the combined favorites-and-interests
     * repo factory to the common fields.
     */
    private static final class CategoryInnerFragmentSubcomponentImpl implements FragmentBuilder_CategoryInnerFragment.CategoryInnerFragmentSubcomponent {
      private final CategoryInnerFragmentSubcomponentImpl categoryInnerFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private CategoryInnerFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          CategoryInnerFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      /**
       * Delegates to the private injector.
       */
      @Override
      public void inject(CategoryInnerFragment fragment) {
        injectCategoryInnerFragment(fragment);
      }

      /**
       * Sets the android injector, Navigation, then the repo factory through
       * CategoryInnerFragment's members injector.
       */
      private CategoryInnerFragment injectCategoryInnerFragment(CategoryInnerFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        // Reads the memoized provider, so this does not rebuild either database when MainActivity
        // has already been injected.
        CategoryInnerFragment_MembersInjector.injectFavoritesInterestsRepoFactory(instance, mainActivitySubcomponentImpl.provideFavoritesInterestsRepoFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Per-fragment graph for StoresFragment; it adds the combined favorites-and-interests repo
     * factory.
     */
    private static final class StoresFragmentSubcomponentImpl implements FragmentBuilder_StoresFragment.StoresFragmentSubcomponent {
      private final StoresFragmentSubcomponentImpl storesFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private StoresFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          StoresFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      /**
       * Delegates to the private injector.
       */
      @Override
      public void inject(StoresFragment fragment) {
        injectStoresFragment(fragment);
      }

      /**
       * Three fields: the dispatching injector, the shared Navigation and the repo factory.
       */
      private StoresFragment injectStoresFragment(StoresFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        // The factory is the activity subcomponent's cached instance, shared with every other
        // fragment that takes it.
        StoresFragment_MembersInjector.injectFavoritesInterestsRepoFactory(instance, mainActivitySubcomponentImpl.provideFavoritesInterestsRepoFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Per-fragment graph for AddReviewFragment; it adds the AppServiceUserRepoFactory to the
     * common fields.
     */
    private static final class AddReviewFragmentSubcomponentImpl implements FragmentBuilder_AddReviewFragment.AddReviewFragmentSubcomponent {
      private final AddReviewFragmentSubcomponentImpl addReviewFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private AddReviewFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          AddReviewFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      /**
       * Delegates to the private injector.
       */
      @Override
      public void inject(AddReviewFragment fragment) {
        injectAddReviewFragment(fragment);
      }

      /**
       * Sets the dispatching injector and Navigation, then the user repo factory through
       * AddReviewFragment's members injector.
       */
      private AddReviewFragment injectAddReviewFragment(AddReviewFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        // The factory is memoized, so this fragment and the activity share it, along with the user
        // repository cached inside the subcomponent.
        AddReviewFragment_MembersInjector.injectUserRepoFactory(instance, mainActivitySubcomponentImpl.provideAppServiceUserRepoFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Per-fragment graph for ProductReviewsFragment; like AddReviewFragment, it receives the
     * AppServiceUserRepoFactory.
     */
    private static final class ProductReviewsFragmentSubcomponentImpl implements FragmentBuilder_ProductReviewsFragment.ProductReviewsFragmentSubcomponent {
      private final ProductReviewsFragmentSubcomponentImpl productReviewsFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private ProductReviewsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          ProductReviewsFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      /**
       * Delegates to the private injector.
       */
      @Override
      public void inject(ProductReviewsFragment fragment) {
        injectProductReviewsFragment(fragment);
      }

      /**
       * Fresh dispatching injector, shared Navigation, then the user repo factory.
       */
      private ProductReviewsFragment injectProductReviewsFragment(ProductReviewsFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        // First use here would build the user repository too, if neither the activity nor another
        // fragment has requested it yet.
        ProductReviewsFragment_MembersInjector.injectUserRepoFactory(instance, mainActivitySubcomponentImpl.provideAppServiceUserRepoFactoryProvider.get());
        return instance;
      }
    }

    /**
     * Per-fragment graph for EditPaymentCardFragment; it sets only the common fields, unlike
     * AddPaymentCardFragment, which also gets permissions.
     */
    private static final class EditPaymentCardFragmentSubcomponentImpl implements FragmentBuilder_EditPaymentCardFragment.EditPaymentCardFragmentSubcomponent {
      private final EditPaymentCardFragmentSubcomponentImpl editPaymentCardFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private EditPaymentCardFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          EditPaymentCardFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      /**
       * Delegates to the private injector.
       */
      @Override
      public void inject(EditPaymentCardFragment fragment) {
        injectEditPaymentCardFragment(fragment);
      }

      /**
       * Sets the dispatching injector and the activity's memoized Navigation.
       */
      private EditPaymentCardFragment injectEditPaymentCardFragment(
          EditPaymentCardFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        return instance;
      }
    }

    /**
     * Per-fragment graph for AddPaymentCardFragment; it adds the activity's RxPermissions to the
     * common fields.
     */
    private static final class AddPaymentCardFragmentSubcomponentImpl implements FragmentBuilder_AddPaymentCardFragment.AddPaymentCardFragmentSubcomponent {
      private final AddPaymentCardFragmentSubcomponentImpl addPaymentCardFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private AddPaymentCardFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          AddPaymentCardFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      /**
       * Delegates to the private injector.
       */
      @Override
      public void inject(AddPaymentCardFragment fragment) {
        injectAddPaymentCardFragment(fragment);
      }

      /**
       * Sets the injector, Navigation, then permissions through AddPaymentCardFragment's own
       * members injector.
       */
      private AddPaymentCardFragment injectAddPaymentCardFragment(AddPaymentCardFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        // The permissions object is the memoized one built from MainActivity, not one tied to this
        // fragment.
        AddPaymentCardFragment_MembersInjector.injectRxPermissions(instance, mainActivitySubcomponentImpl.provideRxPermissionsProvider.get());
        return instance;
      }
    }

    /**
     * Per-fragment graph for PaymentCardsFragment; a plain fragment with the two common fields.
     */
    private static final class PaymentCardsFragmentSubcomponentImpl implements FragmentBuilder_PaymentCardsFragment.PaymentCardsFragmentSubcomponent {
      private final PaymentCardsFragmentSubcomponentImpl paymentCardsFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private PaymentCardsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          PaymentCardsFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      /**
       * Delegates to the private injector.
       */
      @Override
      public void inject(PaymentCardsFragment fragment) {
        injectPaymentCardsFragment(fragment);
      }

      /**
       * Only the dispatching injector and the shared Navigation are set.
       */
      private PaymentCardsFragment injectPaymentCardsFragment(PaymentCardsFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        return instance;
      }
    }

    /**
     * Per-fragment graph for NotificationsFragment, with the two common fields only.
     */
    private static final class NotificationsFragmentSubcomponentImpl implements FragmentBuilder_NotificationsFragment.NotificationsFragmentSubcomponent {
      private final NotificationsFragmentSubcomponentImpl notificationsFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private NotificationsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          NotificationsFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      /**
       * Delegates to the private injector.
       */
      @Override
      public void inject(NotificationsFragment fragment) {
        injectNotificationsFragment(fragment);
      }

      /**
       * Fresh injector over the activity map, then the activity's Navigation.
       */
      private NotificationsFragment injectNotificationsFragment(NotificationsFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        return instance;
      }
    }

    /**
     * Per-fragment graph for CartFragment; it adds the memoized LocationRepository to the common
     * fields.
     */
    private static final class CartFragmentSubcomponentImpl implements FragmentBuilder_CartFragment.CartFragmentSubcomponent {
      private final CartFragmentSubcomponentImpl cartFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private CartFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl, CartFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      /**
       * Delegates to the private injector.
       */
      @Override
      public void inject(CartFragment fragment) {
        injectCartFragment(fragment);
      }

      /**
       * Sets the dispatching injector, Navigation, then the location repository through
       * CartFragment's members injector.
       */
      private CartFragment injectCartFragment(CartFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        // This is the same repository StoreFinderFragment, ProductFragment and the activity's
        // LocationHelper use within this activity.
        CartFragment_MembersInjector.injectLocationRepository(instance, mainActivitySubcomponentImpl.provideLocationRepositoryProvider.get());
        return instance;
      }
    }

    /**
     * Per-fragment graph for ProductInfoFragment; it receives only the common fields.
     */
    private static final class ProductInfoFragmentSubcomponentImpl implements FragmentBuilder_ProductInfoFragment.ProductInfoFragmentSubcomponent {
      private final ProductInfoFragmentSubcomponentImpl productInfoFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private ProductInfoFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          ProductInfoFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      /**
       * Delegates to the private injector.
       */
      @Override
      public void inject(ProductInfoFragment fragment) {
        injectProductInfoFragment(fragment);
      }

      /**
       * Fresh dispatching injector and shared Navigation; product data is not injected here.
       */
      private ProductInfoFragment injectProductInfoFragment(ProductInfoFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        return instance;
      }
    }

    /**
     * Per-fragment graph for ProductGalleryFragment, with the two common fields.
     */
    private static final class ProductGalleryFragmentSubcomponentImpl implements FragmentBuilder_ProductGalleryFragment.ProductGalleryFragmentSubcomponent {
      private final ProductGalleryFragmentSubcomponentImpl productGalleryFragmentSubcomponentImpl = this;
      private final AppComponentImpl appComponentImpl;
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

      private ProductGalleryFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
          MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
          ProductGalleryFragment arg0Param) {
        this.appComponentImpl = appComponentImpl;
        this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
      }

      /**
       * Delegates to the private injector.
       */
      @Override
      public void inject(ProductGalleryFragment fragment) {
        injectProductGalleryFragment(fragment);
      }

      /**
       * Sets only the dispatching injector and Navigation.
       */
      private ProductGalleryFragment injectProductGalleryFragment(ProductGalleryFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
        BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
        return instance;
      }
    }

  /**
   * Per-fragment graph for ProductFragment; it receives both the combined favorites-and-interests
   * repo factory and the LocationRepository, more than any other fragment here.
   */
  private static final class ProductFragmentSubcomponentImpl implements
      FragmentBuilder_ProductFragment.ProductFragmentSubcomponent {
    private final ProductFragmentSubcomponentImpl productFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ProductFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, ProductFragment productFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(ProductFragment productFragment) {
      injectProductFragment(productFragment);
    }

    /**
     * Four fields are set in order: dispatching injector, Navigation, repo factory, location
     * repository.
     */
    private ProductFragment injectProductFragment(ProductFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      // The memoized combined factory, shared with MainActivity and the category, filter, stores
      // and gift card fragments.
      ProductFragment_MembersInjector.injectFavoritesInterestsRepoFactory(instance, mainActivitySubcomponentImpl.provideFavoritesInterestsRepoFactoryProvider.get());
      // The memoized location repository, built from MainModule alone on first use.
      ProductFragment_MembersInjector.injectLocationRepository(instance, mainActivitySubcomponentImpl.provideLocationRepositoryProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for WishListFragment; it adds the favorites-only repo factory.
   */
  private static final class WishListFragmentSubcomponentImpl implements
      FragmentBuilder_WishlistFragment.WishListFragmentSubcomponent {
    private final WishListFragmentSubcomponentImpl wishListFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private WishListFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, WishListFragment wishListFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(WishListFragment wishListFragment) {
      injectWishListFragment(wishListFragment);
    }

    /**
     * Sets the dispatching injector, Navigation, then the favorites repo factory through
     * WishListFragment's members injector.
     */
    private WishListFragment injectWishListFragment(WishListFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      // Shares the memoized FavoritesRepoFactory with MainActivity and MoreFragment; a first use
      // here would build the favorites database chain.
      WishListFragment_MembersInjector.injectFavoritesRepoFactory(instance, mainActivitySubcomponentImpl.provideFavoritesRepoFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for InterestsFragment; it adds the interests-only repo factory.
   */
  private static final class InterestsFragmentSubcomponentImpl implements
      FragmentBuilder_InterestsFragment.InterestsFragmentSubcomponent {
    private final InterestsFragmentSubcomponentImpl interestsFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private InterestsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, InterestsFragment interestsFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(InterestsFragment interestsFragment) {
      injectInterestsFragment(interestsFragment);
    }

    /**
     * Three fields: the dispatching injector, the shared Navigation and the interests repo
     * factory.
     */
    private InterestsFragment injectInterestsFragment(InterestsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      // The memoized InterestsRepoFactory, the same one MainActivity receives; its first use
      // builds the interests database, DAO and repository.
      InterestsFragment_MembersInjector.injectInterestsRepoFactory(instance, mainActivitySubcomponentImpl.provideInterestsRepoFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for DigitalWalletFragment, with the two common fields only.
   */
  private static final class DigitalWalletFragmentSubcomponentImpl implements
      FragmentBuilder_DigitalWalletFragment.DigitalWalletFragmentSubcomponent {
    private final DigitalWalletFragmentSubcomponentImpl digitalWalletFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private DigitalWalletFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
        DigitalWalletFragment digitalWalletFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(DigitalWalletFragment digitalWalletFragment) {
      injectDigitalWalletFragment(digitalWalletFragment);
    }

    /**
     * Fresh dispatching injector, then the activity's Navigation.
     */
    private DigitalWalletFragment injectDigitalWalletFragment(DigitalWalletFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for AboutUsFragment; a plain fragment.
   */
  private static final class AboutUsFragmentSubcomponentImpl implements
      FragmentBuilder_AboutUsFragment.AboutUsFragmentSubcomponent {
    private final AboutUsFragmentSubcomponentImpl aboutUsFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private AboutUsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, AboutUsFragment aboutUsFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(AboutUsFragment aboutUsFragment) {
      injectAboutUsFragment(aboutUsFragment);
    }

    /**
     * Sets only the dispatching injector and Navigation.
     */
    private AboutUsFragment injectAboutUsFragment(AboutUsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for ContactUsFragment; it adds the AppServiceUserRepoFactory.
   */
  private static final class ContactUsFragmentSubcomponentImpl implements
      FragmentBuilder_ContactUsFragment.ContactUsFragmentSubcomponent {
    private final ContactUsFragmentSubcomponentImpl contactUsFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ContactUsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, ContactUsFragment contactUsFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(ContactUsFragment contactUsFragment) {
      injectContactUsFragment(contactUsFragment);
    }

    /**
     * Sets the injector and Navigation through the shared members injectors, then the user repo
     * factory through ContactUsFragment's own.
     */
    private ContactUsFragment injectContactUsFragment(ContactUsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      // The same memoized factory that AddReviewFragment, ProductReviewsFragment and MainActivity
      // receive.
      ContactUsFragment_MembersInjector.injectUserRepoFactory(instance, mainActivitySubcomponentImpl.provideAppServiceUserRepoFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for SearchFragment, with the two common fields.
   */
  private static final class SearchFragmentSubcomponentImpl implements
      FragmentBuilder_SearchFragment.SearchFragmentSubcomponent {
    private final SearchFragmentSubcomponentImpl searchFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private SearchFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, SearchFragment searchFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(SearchFragment searchFragment) {
      injectSearchFragment(searchFragment);
    }

    /**
     * Fresh dispatching injector over the activity map, then the shared Navigation.
     */
    private SearchFragment injectSearchFragment(SearchFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for SearchRedesignFragment; it is injected the same way as SearchFragment,
   * but through its own map key and factory.
   */
  private static final class SearchRedesignFragmentSubcomponentImpl implements
      FragmentBuilder_SearchRedesignFragment.SearchRedesignFragmentSubcomponent {
    private final SearchRedesignFragmentSubcomponentImpl searchRedesignFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private SearchRedesignFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
        SearchRedesignFragment searchRedesignFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(SearchRedesignFragment searchRedesignFragment) {
      injectSearchRedesignFragment(searchRedesignFragment);
    }

    /**
     * Sets only the dispatching injector and Navigation.
     */
    private SearchRedesignFragment injectSearchRedesignFragment(SearchRedesignFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for PointsFragment, with the two common fields.
   */
  private static final class PointsFragmentSubcomponentImpl implements
      FragmentBuilder_PointsFragment.PointsFragmentSubcomponent {
    private final PointsFragmentSubcomponentImpl pointsFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private PointsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, PointsFragment pointsFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(PointsFragment pointsFragment) {
      injectPointsFragment(pointsFragment);
    }

    /**
     * Fresh injector, shared Navigation.
     */
    private PointsFragment injectPointsFragment(PointsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for OrderDetailsFragment, reached through the FragmentBuilder_OrderFragment
   * factory type.
   */
  private static final class OrderDetailsFragmentSubcomponentImpl implements
      FragmentBuilder_OrderFragment.OrderDetailsFragmentSubcomponent {
    private final OrderDetailsFragmentSubcomponentImpl orderDetailsFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private OrderDetailsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
        OrderDetailsFragment orderDetailsFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(OrderDetailsFragment orderDetailsFragment) {
      injectOrderDetailsFragment(orderDetailsFragment);
    }

    /**
     * Sets only the dispatching injector and the activity's Navigation.
     */
    private OrderDetailsFragment injectOrderDetailsFragment(OrderDetailsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for LanguageFragment, with the two common fields.
   */
  private static final class LanguageFragmentSubcomponentImpl implements
      FragmentBuilder_LanguageFragment.LanguageFragmentSubcomponent {
    private final LanguageFragmentSubcomponentImpl languageFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LanguageFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
        LanguageFragment languageFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(LanguageFragment languageFragment) {
      injectLanguageFragment(languageFragment);
    }

    /**
     * Fresh dispatching injector, then the shared Navigation.
     */
    private LanguageFragment injectLanguageFragment(LanguageFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for EditProfileFragment; it receives no user repository here, only the
   * common fields.
   */
  private static final class EditProfileFragmentSubcomponentImpl implements
      FragmentBuilder_EditProfileFragment.EditProfileFragmentSubcomponent {
    private final EditProfileFragmentSubcomponentImpl editProfileFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private EditProfileFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
        EditProfileFragment editProfileFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(EditProfileFragment editProfileFragment) {
      injectEditProfileFragment(editProfileFragment);
    }

    /**
     * Sets the dispatching injector and Navigation.
     */
    private EditProfileFragment injectEditProfileFragment(EditProfileFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for ThreeDSWebViewFragment, keyed separately from WebViewFragment in the
   * activity map.
   */
  private static final class ThreeDSWebViewFragmentSubcomponentImpl implements
      FragmentBuilder_ThreeDSWebViewFragment.ThreeDSWebViewFragmentSubcomponent {
    private final ThreeDSWebViewFragmentSubcomponentImpl threeDSWebViewFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ThreeDSWebViewFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
        ThreeDSWebViewFragment threeDSWebViewFragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(ThreeDSWebViewFragment threeDSWebViewFragment) {
      injectThreeDSWebViewFragment(threeDSWebViewFragment);
    }

    /**
     * Fresh dispatching injector and shared Navigation; no web-specific objects are injected here.
     */
    private ThreeDSWebViewFragment injectThreeDSWebViewFragment(ThreeDSWebViewFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for WebViewFragment, with the two common fields.
   */
  private static final class WebViewFragmentSubcomponentImpl
      implements FragmentBuilder_WebViewFragment.WebViewFragmentSubcomponent {
    private final WebViewFragmentSubcomponentImpl webViewFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private WebViewFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, WebViewFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(WebViewFragment arg0) {
      injectWebViewFragment(arg0);
    }

    /**
     * Sets the injector, then Navigation; the cast on the provider result matches the declared
     * Provider<Navigation> type and changes nothing at run time.
     */
    private WebViewFragment injectWebViewFragment(WebViewFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for NewsAndPromosFragment, with the two common fields.
   */
  private static final class NewsAndPromosFragmentSubcomponentImpl
      implements FragmentBuilder_NewsAndPromosFragment.NewsAndPromosFragmentSubcomponent {
    private final NewsAndPromosFragmentSubcomponentImpl newsAndPromosFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private NewsAndPromosFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, NewsAndPromosFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(NewsAndPromosFragment arg0) {
      injectNewsAndPromosFragment(arg0);
    }

    /**
     * Fresh dispatching injector over the activity map, then the shared Navigation.
     */
    private NewsAndPromosFragment injectNewsAndPromosFragment(NewsAndPromosFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for MyRewardsFragment; a plain fragment.
   */
  private static final class MyRewardsFragmentSubcomponentImpl
      implements FragmentBuilder_MyRewardsFragment.MyRewardsFragmentSubcomponent {
    private final MyRewardsFragmentSubcomponentImpl myRewardsFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private MyRewardsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, MyRewardsFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(MyRewardsFragment arg0) {
      injectMyRewardsFragment(arg0);
    }

    /**
     * Sets only the dispatching injector and Navigation.
     */
    private MyRewardsFragment injectMyRewardsFragment(MyRewardsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for LoyaltyEarnFragment; its Navigation goes through the fragment's own
   * members injector rather than BaseFragment's.
   */
  private static final class LoyaltyEarnFragmentSubcomponentImpl
      implements FragmentBuilder_LoyaltyEarnFragment.LoyaltyEarnFragmentSubcomponent {
    private final LoyaltyEarnFragmentSubcomponentImpl loyaltyEarnFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LoyaltyEarnFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, LoyaltyEarnFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(LoyaltyEarnFragment arg0) {
      injectLoyaltyEarnFragment(arg0);
    }

    /**
     * Two fields: a fresh dispatching injector and the shared Navigation.
     */
    private LoyaltyEarnFragment injectLoyaltyEarnFragment(LoyaltyEarnFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      // Uses LoyaltyEarnFragment_MembersInjector for the Navigation field, so the setter that runs
      // is the one declared for this fragment class.
      LoyaltyEarnFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for LoyaltyActivityFragment; it sets fewer fields than any other fragment
   * here.
   */
  private static final class LoyaltyActivityFragmentSubcomponentImpl
      implements FragmentBuilder_LoyaltyActivityFragment.LoyaltyActivityFragmentSubcomponent {
    private final LoyaltyActivityFragmentSubcomponentImpl loyaltyActivityFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LoyaltyActivityFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, LoyaltyActivityFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(LoyaltyActivityFragment arg0) {
      injectLoyaltyActivityFragment(arg0);
    }

    /**
     * Only the dispatching injector is set; no Navigation is passed to this fragment by this
     * component.
     */
    private LoyaltyActivityFragment injectLoyaltyActivityFragment(LoyaltyActivityFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  /**
   * Per-fragment graph for LoyaltyPointsFragment, reached through the
   * FragmentBuilder_LoyaltyFragment factory type.
   */
  private static final class LoyaltyPointsFragmentSubcomponentImpl
      implements FragmentBuilder_LoyaltyFragment.LoyaltyPointsFragmentSubcomponent {
    private final LoyaltyPointsFragmentSubcomponentImpl loyaltyPointsFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LoyaltyPointsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, LoyaltyPointsFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(LoyaltyPointsFragment arg0) {
      injectLoyaltyPointsFragment(arg0);
    }

    /**
     * Sets the dispatching injector and the shared Navigation.
     */
    private LoyaltyPointsFragment injectLoyaltyPointsFragment(LoyaltyPointsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for MoreFragment; it adds the favorites-only repo factory.
   */
  private static final class MoreFragmentSubcomponentImpl
      implements FragmentBuilder_MoreFragment.MoreFragmentSubcomponent {
    private final MoreFragmentSubcomponentImpl moreFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private MoreFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, MoreFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(MoreFragment arg0) {
      injectMoreFragment(arg0);
    }

    /**
     * Sets the injector, Navigation, then the favorites repo factory through MoreFragment's
     * members injector.
     */
    private MoreFragment injectMoreFragment(MoreFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      // The memoized FavoritesRepoFactory, shared with WishListFragment and MainActivity.
      MoreFragment_MembersInjector.injectFavoritesRepoFactory(instance, (FavoritesRepoFactory) mainActivitySubcomponentImpl.provideFavoritesRepoFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for OrderItemsFragment, with the two common fields.
   */
  private static final class OrderItemsFragmentSubcomponentImpl
      implements FragmentBuilder_OrderItemsFragment.OrderItemsFragmentSubcomponent {
    private final OrderItemsFragmentSubcomponentImpl orderItemsFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private OrderItemsFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, OrderItemsFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(OrderItemsFragment arg0) {
      injectOrderItemsFragment(arg0);
    }

    /**
     * Fresh dispatching injector and shared Navigation.
     */
    private OrderItemsFragment injectOrderItemsFragment(OrderItemsFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for OrdersFragment, reached through the FragmentBuilder_OrderListFragment
   * factory type.
   */
  private static final class OrdersFragmentSubcomponentImpl
      implements FragmentBuilder_OrderListFragment.OrdersFragmentSubcomponent {
    private final OrdersFragmentSubcomponentImpl ordersFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private OrdersFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, OrdersFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(OrdersFragment arg0) {
      injectOrdersFragment(arg0);
    }

    /**
     * Sets only the dispatching injector and Navigation.
     */
    private OrdersFragment injectOrdersFragment(OrdersFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for OffersFragment; a plain fragment.
   */
  private static final class OffersFragmentSubcomponentImpl
      implements FragmentBuilder_OffersFragment.OffersFragmentSubcomponent {
    private final OffersFragmentSubcomponentImpl offersFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private OffersFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, OffersFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(OffersFragment arg0) {
      injectOffersFragment(arg0);
    }

    /**
     * Fresh dispatching injector, then the activity's Navigation.
     */
    private OffersFragment injectOffersFragment(OffersFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for HomeFragment, with the two common fields.
   */
  private static final class HomeFragmentSubcomponentImpl
      implements FragmentBuilder_HomeFragment.HomeFragmentSubcomponent {
    private final HomeFragmentSubcomponentImpl homeFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private HomeFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, HomeFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(HomeFragment arg0) {
      injectHomeFragment(arg0);
    }

    /**
     * Sets the dispatching injector and the shared Navigation; fragments nested in HomeFragment
     * are injected through the same activity-level map.
     */
    private HomeFragment injectHomeFragment(HomeFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for InfoFragment, with the two common fields.
   */
  private static final class InfoFragmentSubcomponentImpl
      implements FragmentBuilder_InfoFragment.InfoFragmentSubcomponent {
    private final InfoFragmentSubcomponentImpl infoFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private InfoFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, InfoFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(InfoFragment arg0) {
      injectInfoFragment(arg0);
    }

    /**
     * Fresh injector, shared Navigation.
     */
    private InfoFragment injectInfoFragment(InfoFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for LogInOrRegisterFragment, reached through the
   * FragmentBuilder_IntroFragment factory type.
   */
  private static final class LogInOrRegisterFragmentSubcomponentImpl
      implements FragmentBuilder_IntroFragment.LogInOrRegisterFragmentSubcomponent {
    private final LogInOrRegisterFragmentSubcomponentImpl logInOrRegisterFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LogInOrRegisterFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, LogInOrRegisterFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(LogInOrRegisterFragment arg0) {
      injectLogInOrRegisterFragment(arg0);
    }

    /**
     * Sets only the dispatching injector and Navigation.
     */
    private LogInOrRegisterFragment injectLogInOrRegisterFragment(LogInOrRegisterFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for ChangePasswordFragment; a plain fragment.
   */
  private static final class ChangePasswordFragmentSubcomponentImpl
      implements FragmentBuilder_ChangePasswordFragment.ChangePasswordFragmentSubcomponent {
    private final ChangePasswordFragmentSubcomponentImpl changePasswordFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ChangePasswordFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, ChangePasswordFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(ChangePasswordFragment arg0) {
      injectChangePasswordFragment(arg0);
    }

    /**
     * Fresh dispatching injector, then the shared Navigation.
     */
    private ChangePasswordFragment injectChangePasswordFragment(ChangePasswordFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, (Navigation) mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }
  }

  /**
   * Per-fragment graph for SendResetPasswordFragment, reached through the
   * FragmentBuilder_ResetPasswordFragment factory type.
   */
  private static final class SendResetPasswordFragmentSubcomponentImpl implements FragmentBuilder_ResetPasswordFragment.SendResetPasswordFragmentSubcomponent {
    private final SendResetPasswordFragmentSubcomponentImpl sendResetPasswordFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private SendResetPasswordFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, SendResetPasswordFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(SendResetPasswordFragment arg0) {
      injectSendResetPasswordFragment(arg0);
    }

    /**
     * Sets the dispatching injector and the activity's Navigation.
     */
    private SendResetPasswordFragment injectSendResetPasswordFragment(SendResetPasswordFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }

  }

  /**
   * Per-fragment graph for WelcomeFragment, with the two common fields.
   */
  private static final class WelcomeFragmentSubcomponentImpl implements FragmentBuilder_WelcomeFragment.WelcomeFragmentSubcomponent {
    private final WelcomeFragmentSubcomponentImpl welcomeFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private WelcomeFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, WelcomeFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(WelcomeFragment arg0) {
      injectWelcomeFragment(arg0);
    }

    /**
     * Fresh dispatching injector over the activity map, then Navigation.
     */
    private WelcomeFragment injectWelcomeFragment(WelcomeFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }

  }

  /**
   * Per-fragment graph for SignUpFragment; it receives no repository here, only the common fields.
   */
  private static final class SignUpFragmentSubcomponentImpl implements FragmentBuilder_SignUpFragment.SignUpFragmentSubcomponent {
    private final SignUpFragmentSubcomponentImpl signUpFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private SignUpFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, SignUpFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(SignUpFragment arg0) {
      injectSignUpFragment(arg0);
    }

    /**
     * Sets only the dispatching injector and the shared Navigation.
     */
    private SignUpFragment injectSignUpFragment(SignUpFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }

  }

  /**
   * Per-fragment graph for PlaceholderFragment, with the two common fields.
   */
  private static final class PlaceholderFragmentSubcomponentImpl implements FragmentBuilder_PlaceholderFragment.PlaceholderFragmentSubcomponent {
    private final PlaceholderFragmentSubcomponentImpl placeholderFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private PlaceholderFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, PlaceholderFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(PlaceholderFragment arg0) {
      injectPlaceholderFragment(arg0);
    }

    /**
     * Fresh dispatching injector, then Navigation.
     */
    private PlaceholderFragment injectPlaceholderFragment(PlaceholderFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }

  }

  /**
   * Per-fragment graph for OnboardingFragment; a plain fragment.
   */
  private static final class OnboardingFragmentSubcomponentImpl implements FragmentBuilder_OnboardingFragment.OnboardingFragmentSubcomponent {
    private final OnboardingFragmentSubcomponentImpl onboardingFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private OnboardingFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, OnboardingFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(OnboardingFragment arg0) {
      injectOnboardingFragment(arg0);
    }

    /**
     * Sets the dispatching injector and the activity's memoized Navigation.
     */
    private OnboardingFragment injectOnboardingFragment(OnboardingFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }

  }

  /**
   * Per-fragment graph for GuestLoginFragment, with the two common fields.
   */
  private static final class GuestLoginFragmentSubcomponentImpl implements FragmentBuilder_GuestLoginFragment.GuestLoginFragmentSubcomponent {
    private final GuestLoginFragmentSubcomponentImpl guestLoginFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private GuestLoginFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, GuestLoginFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(GuestLoginFragment arg0) {
      injectGuestLoginFragment(arg0);
    }

    /**
     * Fresh dispatching injector and shared Navigation.
     */
    private GuestLoginFragment injectGuestLoginFragment(GuestLoginFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }

  }

  /**
   * Per-fragment graph for LoginFragment; it receives only the common fields.
   */
  private static final class LoginFragmentSubcomponentImpl implements FragmentBuilder_LoginFragment.LoginFragmentSubcomponent {
    private final LoginFragmentSubcomponentImpl loginFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LoginFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, LoginFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(LoginFragment arg0) {
      injectLoginFragment(arg0);
    }

    /**
     * Sets only the dispatching injector and Navigation.
     */
    private LoginFragment injectLoginFragment(LoginFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }

  }

  /**
   * Per-fragment graph for LoginRegisterFragment, with the two common fields.
   */
  private static final class LoginRegisterFragmentSubcomponentImpl implements FragmentBuilder_LoginRegisterFragment.LoginRegisterFragmentSubcomponent {
    private final LoginRegisterFragmentSubcomponentImpl loginRegisterFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LoginRegisterFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, LoginRegisterFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(LoginRegisterFragment arg0) {
      injectLoginRegisterFragment(arg0);
    }

    /**
     * Fresh dispatching injector, then the shared Navigation.
     */
    private LoginRegisterFragment injectLoginRegisterFragment(LoginRegisterFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }

  }

  /**
   * Per-fragment graph for SplashFragment; it is the only fragment here that receives an
   * AppService.
   */
  private static final class SplashFragmentSubcomponentImpl implements FragmentBuilder_SplashFragment.SplashFragmentSubcomponent {
    private final SplashFragmentSubcomponentImpl splashFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private SplashFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, SplashFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(SplashFragment arg0) {
      injectSplashFragment(arg0);
    }

    /**
     * Sets the injector and Navigation, then the AppService through SplashFragment's own members
     * injector.
     */
    private SplashFragment injectSplashFragment(SplashFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      // Goes through appService(), a direct call of MainModule's method with the activity, so
      // nothing cached in this subcomponent is reused for this field.
      SplashFragment_MembersInjector.injectAppService(instance, mainActivitySubcomponentImpl.appService());
      return instance;
    }

  }

  /**
   * Per-fragment graph for an instance whose runtime class is exactly BaseFragment; subclasses
   * have their own map entries and factories, since lookup matches the exact class.
   */
  private static final class BaseFragmentSubcomponentImpl implements FragmentBuilder_BaseFragment.BaseFragmentSubcomponent {
    private final BaseFragmentSubcomponentImpl baseFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private BaseFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl, BaseFragment arg0Param) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;

    }

    /**
     * Delegates to the private injector.
     */
    @Override
    public void inject(BaseFragment arg0) {
      injectBaseFragment(arg0);
    }

    /**
     * Sets the dispatching injector and the shared Navigation, the two fields every BaseFragment
     * subclass injector above also sets, except LoyaltyActivityFragment, which gets only the
     * injector.
     */
    private BaseFragment injectBaseFragment(BaseFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectNavigation(instance, mainActivitySubcomponentImpl.provideNavigationProvider.get());
      return instance;
    }

  }

  /**
   * Factory behind baseetaFragmentSubcomponentFactoryProvider; a new one is made on each lookup of
   * BaseetaFragment.class and it keeps only the two parent references.
   */
  private static final class BaseetaFragmentSubcomponentFactory implements FragmentBuilder_BaseetaFragment.BaseetaFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private BaseetaFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Rejects a null fragment, then returns a new subcomponent; nothing is cached, so two
     * injections of one fragment produce two subcomponents that still share the activity's
     * memoized objects.
     */
    @Override
    public FragmentBuilder_BaseetaFragment.BaseetaFragmentSubcomponent create(BaseetaFragment arg0) {
      // A null fragment fails here with a NullPointerException before any subcomponent is built.
      Preconditions.checkNotNull(arg0);
      return new BaseetaFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, arg0);
    }

  }

  /**
   * Factory for BarcodeScannerFragment subcomponents, made fresh by its provider for each map
   * lookup.
   */
  private static final class BarcodeScannerFragmentSubcomponentFactory implements FragmentBuilder_BarcodeScannerFragment.BarcodeScannerFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private BarcodeScannerFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks the fragment and builds a new BarcodeScannerFragmentSubcomponentImpl bound to
     * the same root and activity subcomponent.
     */
    @Override
    public FragmentBuilder_BarcodeScannerFragment.BarcodeScannerFragmentSubcomponent create(BarcodeScannerFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new BarcodeScannerFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, arg0);
    }

  }

  /**
   * Factory for ReturnsFragment subcomponents; it holds the root and the activity subcomponent and
   * no other state.
   */
  private static final class ReturnsFragmentSubcomponentFactory implements FragmentBuilder_ReturnsFragment.ReturnsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ReturnsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null fails with a NullPointerException; otherwise a new subcomponent is returned on every
     * call.
     */
    @Override
    public FragmentBuilder_ReturnsFragment.ReturnsFragmentSubcomponent create(ReturnsFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new ReturnsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, arg0);
    }

  }

  /**
   * Factory for GiftCardFragment subcomponents, the route by which that fragment reaches the
   * combined favorites-and-interests factory.
   */
  private static final class GiftCardFragmentSubcomponentFactory implements FragmentBuilder_GiftCardFragment.GiftCardFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private GiftCardFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks the fragment, then returns a new GiftCardFragmentSubcomponentImpl whose injector
     * reads the activity's memoized providers.
     */
    @Override
    public FragmentBuilder_GiftCardFragment.GiftCardFragmentSubcomponent create(GiftCardFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new GiftCardFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, arg0);
    }

  }

  /**
   * Factory for RootCartFragment subcomponents, created on demand by its provider.
   */
  private static final class RootCartFragmentSubcomponentFactory implements FragmentBuilder_RootCartFragment.RootCartFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private RootCartFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * A non-null fragment yields a new subcomponent; a null one throws before construction.
     */
    @Override
    public FragmentBuilder_RootCartFragment.RootCartFragmentSubcomponent create(RootCartFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new RootCartFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, arg0);
    }

  }

  /**
   * Factory for CategoryMainFragment subcomponents; it keeps only the two parent references.
   */
  private static final class CategoryMainFragmentSubcomponentFactory implements FragmentBuilder_CategoryMainFragment.CategoryMainFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private CategoryMainFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks, then builds a new subcomponent each time.
     */
    @Override
    public FragmentBuilder_CategoryMainFragment.CategoryMainFragmentSubcomponent create(CategoryMainFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new CategoryMainFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, arg0);
    }

  }

  /**
   * Factory for StoreDetailsFragment subcomponents.
   */
  private static final class StoreDetailsFragmentSubcomponentFactory implements FragmentBuilder_StoreDetailsFragment.StoreDetailsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private StoreDetailsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Throws NullPointerException on a null fragment; otherwise returns a new
     * StoreDetailsFragmentSubcomponentImpl.
     */
    @Override
    public FragmentBuilder_StoreDetailsFragment.StoreDetailsFragmentSubcomponent create(
        StoreDetailsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new StoreDetailsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for StoreFinderFragment subcomponents, whose injector adds the shared
   * LocationRepository.
   */
  private static final class StoreFinderFragmentSubcomponentFactory implements FragmentBuilder_StoreFinder.StoreFinderFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private StoreFinderFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks the fragment and builds a new subcomponent tied to this activity's graph.
     */
    @Override
    public FragmentBuilder_StoreFinder.StoreFinderFragmentSubcomponent create(
        StoreFinderFragment instance) {
      Preconditions.checkNotNull(instance);
      return new StoreFinderFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for AddressSearchFragment subcomponents, typed under
   * FragmentBuilder_CitySearchFragment.
   */
  private static final class AddressSearchFragmentSubcomponentFactory implements FragmentBuilder_CitySearchFragment.AddressSearchFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private AddressSearchFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * A null fragment throws; each non-null call returns a new subcomponent.
     */
    @Override
    public FragmentBuilder_CitySearchFragment.AddressSearchFragmentSubcomponent create(
        AddressSearchFragment instance) {
      Preconditions.checkNotNull(instance);
      return new AddressSearchFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for AddressFragment subcomponents, typed under FragmentBuilder_AddAddressFragment.
   */
  private static final class AddressFragmentSubcomponentFactory implements FragmentBuilder_AddAddressFragment.AddressFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private AddressFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks, then returns a new AddressFragmentSubcomponentImpl.
     */
    @Override
    public FragmentBuilder_AddAddressFragment.AddressFragmentSubcomponent create(
        AddressFragment instance) {
      Preconditions.checkNotNull(instance);
      return new AddressFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for BrandsFragment subcomponents.
   */
  private static final class BrandsFragmentSubcomponentFactory implements FragmentBuilder_BrandsFragment.BrandsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private BrandsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Throws on null; otherwise builds a new subcomponent per call with the same two parents.
     */
    @Override
    public FragmentBuilder_BrandsFragment.BrandsFragmentSubcomponent create(
        BrandsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new BrandsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for AddressesFragment subcomponents, typed under FragmentBuilder_AddressFragment.
   */
  private static final class AddressesFragmentSubcomponentFactory implements FragmentBuilder_AddressFragment.AddressesFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private AddressesFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks the fragment and returns a new AddressesFragmentSubcomponentImpl.
     */
    @Override
    public FragmentBuilder_AddressFragment.AddressesFragmentSubcomponent create(
        AddressesFragment instance) {
      Preconditions.checkNotNull(instance);
      return new AddressesFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for FilterFragment subcomponents.
   */
  private static final class FilterFragmentSubcomponentFactory implements FragmentBuilder_FilterFragment.FilterFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private FilterFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * A null fragment fails with a NullPointerException; otherwise a new subcomponent is built.
     */
    @Override
    public FragmentBuilder_FilterFragment.FilterFragmentSubcomponent create(FilterFragment instance) {
      Preconditions.checkNotNull(instance);
      return new FilterFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for FilterOptionsFragment subcomponents, whose injector adds the combined repo
   * factory.
   */
  private static final class FilterOptionsFragmentSubcomponentFactory implements FragmentBuilder_FilterOptionsFragment.FilterOptionsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private FilterOptionsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks, then builds a new subcomponent bound to the activity graph that holds that
     * factory.
     */
    @Override
    public FragmentBuilder_FilterOptionsFragment.FilterOptionsFragmentSubcomponent create(
        FilterOptionsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new FilterOptionsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for CategoryInnerFragment subcomponents.
   */
  private static final class CategoryInnerFragmentSubcomponentFactory implements FragmentBuilder_CategoryInnerFragment.CategoryInnerFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private CategoryInnerFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Throws on null; each call otherwise returns a new CategoryInnerFragmentSubcomponentImpl.
     */
    @Override
    public FragmentBuilder_CategoryInnerFragment.CategoryInnerFragmentSubcomponent create(
        CategoryInnerFragment instance) {
      Preconditions.checkNotNull(instance);
      return new CategoryInnerFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for StoresFragment subcomponents.
   */
  private static final class StoresFragmentSubcomponentFactory implements FragmentBuilder_StoresFragment.StoresFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private StoresFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks the fragment and builds a new subcomponent whose injector reads the memoized
     * combined factory.
     */
    @Override
    public FragmentBuilder_StoresFragment.StoresFragmentSubcomponent create(StoresFragment instance) {
      Preconditions.checkNotNull(instance);
      return new StoresFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for AddReviewFragment subcomponents, through which that fragment gets the user repo
   * factory.
   */
  private static final class AddReviewFragmentSubcomponentFactory implements FragmentBuilder_AddReviewFragment.AddReviewFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private AddReviewFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * A null fragment throws; otherwise a new AddReviewFragmentSubcomponentImpl is returned.
     */
    @Override
    public FragmentBuilder_AddReviewFragment.AddReviewFragmentSubcomponent create(
        AddReviewFragment instance) {
      Preconditions.checkNotNull(instance);
      return new AddReviewFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for ProductReviewsFragment subcomponents.
   */
  private static final class ProductReviewsFragmentSubcomponentFactory implements FragmentBuilder_ProductReviewsFragment.ProductReviewsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ProductReviewsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks, then builds a new subcomponent per call.
     */
    @Override
    public FragmentBuilder_ProductReviewsFragment.ProductReviewsFragmentSubcomponent create(
        ProductReviewsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new ProductReviewsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for EditPaymentCardFragment subcomponents.
   */
  private static final class EditPaymentCardFragmentSubcomponentFactory implements FragmentBuilder_EditPaymentCardFragment.EditPaymentCardFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private EditPaymentCardFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Throws NullPointerException on null; otherwise returns a new subcomponent with the same root
     * and activity references.
     */
    @Override
    public FragmentBuilder_EditPaymentCardFragment.EditPaymentCardFragmentSubcomponent create(
        EditPaymentCardFragment instance) {
      Preconditions.checkNotNull(instance);
      return new EditPaymentCardFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for AddPaymentCardFragment subcomponents, whose injector adds the activity's
   * RxPermissions.
   */
  private static final class AddPaymentCardFragmentSubcomponentFactory implements FragmentBuilder_AddPaymentCardFragment.AddPaymentCardFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private AddPaymentCardFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks the fragment and builds a new AddPaymentCardFragmentSubcomponentImpl.
     */
    @Override
    public FragmentBuilder_AddPaymentCardFragment.AddPaymentCardFragmentSubcomponent create(
        AddPaymentCardFragment instance) {
      Preconditions.checkNotNull(instance);
      return new AddPaymentCardFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for PaymentCardsFragment subcomponents.
   */
  private static final class PaymentCardsFragmentSubcomponentFactory implements FragmentBuilder_PaymentCardsFragment.PaymentCardsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private PaymentCardsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * A null fragment throws; each call otherwise returns a new subcomponent.
     */
    @Override
    public FragmentBuilder_PaymentCardsFragment.PaymentCardsFragmentSubcomponent create(
        PaymentCardsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new PaymentCardsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for NotificationsFragment subcomponents.
   */
  private static final class NotificationsFragmentSubcomponentFactory implements FragmentBuilder_NotificationsFragment.NotificationsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private NotificationsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks, then builds a new NotificationsFragmentSubcomponentImpl.
     */
    @Override
    public FragmentBuilder_NotificationsFragment.NotificationsFragmentSubcomponent create(
        NotificationsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new NotificationsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for CartFragment subcomponents, whose injector adds the shared LocationRepository.
   */
  private static final class CartFragmentSubcomponentFactory implements FragmentBuilder_CartFragment.CartFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private CartFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Throws on null; otherwise returns a new subcomponent bound to this activity's graph.
     */
    @Override
    public FragmentBuilder_CartFragment.CartFragmentSubcomponent create(CartFragment instance) {
      Preconditions.checkNotNull(instance);
      return new CartFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for ProductInfoFragment subcomponents.
   */
  private static final class ProductInfoFragmentSubcomponentFactory implements FragmentBuilder_ProductInfoFragment.ProductInfoFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ProductInfoFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks the fragment and returns a new subcomponent per call.
     */
    @Override
    public FragmentBuilder_ProductInfoFragment.ProductInfoFragmentSubcomponent create(
        ProductInfoFragment instance) {
      Preconditions.checkNotNull(instance);
      return new ProductInfoFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for ProductGalleryFragment subcomponents.
   */
  private static final class ProductGalleryFragmentSubcomponentFactory implements FragmentBuilder_ProductGalleryFragment.ProductGalleryFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ProductGalleryFragmentSubcomponentFactory(AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * A null fragment throws before construction; otherwise a new subcomponent is returned.
     */
    @Override
    public FragmentBuilder_ProductGalleryFragment.ProductGalleryFragmentSubcomponent create(
        ProductGalleryFragment instance) {
      Preconditions.checkNotNull(instance);
      return new ProductGalleryFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for ProductFragment subcomponents, the route to both the combined repo factory and the
   * location repository for that fragment.
   */
  private static final class ProductFragmentSubcomponentFactory
      implements FragmentBuilder_ProductFragment.ProductFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ProductFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks, then builds a new ProductFragmentSubcomponentImpl that reads the activity's
     * memoized providers.
     */
    @Override
    public FragmentBuilder_ProductFragment.ProductFragmentSubcomponent create(ProductFragment instance) {
      Preconditions.checkNotNull(instance);
      return new ProductFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for WishListFragment subcomponents.
   */
  private static final class WishListFragmentSubcomponentFactory
      implements FragmentBuilder_WishlistFragment.WishListFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private WishListFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Throws on null; otherwise returns a new subcomponent whose injector hands over the memoized
     * favorites repo factory.
     */
    @Override
    public FragmentBuilder_WishlistFragment.WishListFragmentSubcomponent create(WishListFragment instance) {
      Preconditions.checkNotNull(instance);
      return new WishListFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for InterestsFragment subcomponents.
   */
  private static final class InterestsFragmentSubcomponentFactory
      implements FragmentBuilder_InterestsFragment.InterestsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private InterestsFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks the fragment and builds a new InterestsFragmentSubcomponentImpl.
     */
    @Override
    public FragmentBuilder_InterestsFragment.InterestsFragmentSubcomponent create(InterestsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new InterestsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for DigitalWalletFragment subcomponents.
   */
  private static final class DigitalWalletFragmentSubcomponentFactory
      implements FragmentBuilder_DigitalWalletFragment.DigitalWalletFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private DigitalWalletFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * A null fragment throws; each non-null call returns a new subcomponent.
     */
    @Override
    public FragmentBuilder_DigitalWalletFragment.DigitalWalletFragmentSubcomponent create(DigitalWalletFragment instance) {
      Preconditions.checkNotNull(instance);
      return new DigitalWalletFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for AboutUsFragment subcomponents.
   */
  private static final class AboutUsFragmentSubcomponentFactory
      implements FragmentBuilder_AboutUsFragment.AboutUsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private AboutUsFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks, then returns a new AboutUsFragmentSubcomponentImpl.
     */
    @Override
    public FragmentBuilder_AboutUsFragment.AboutUsFragmentSubcomponent create(AboutUsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new AboutUsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for ContactUsFragment subcomponents, whose injector adds the user repo factory.
   */
  private static final class ContactUsFragmentSubcomponentFactory
      implements FragmentBuilder_ContactUsFragment.ContactUsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ContactUsFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Throws NullPointerException on null; otherwise builds a new subcomponent.
     */
    @Override
    public FragmentBuilder_ContactUsFragment.ContactUsFragmentSubcomponent create(ContactUsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new ContactUsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for SearchFragment subcomponents.
   */
  private static final class SearchFragmentSubcomponentFactory
      implements FragmentBuilder_SearchFragment.SearchFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private SearchFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks the fragment and returns a new SearchFragmentSubcomponentImpl.
     */
    @Override
    public FragmentBuilder_SearchFragment.SearchFragmentSubcomponent create(SearchFragment instance) {
      Preconditions.checkNotNull(instance);
      return new SearchFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for SearchRedesignFragment subcomponents, separate from the SearchFragment one.
   */
  private static final class SearchRedesignFragmentSubcomponentFactory
      implements FragmentBuilder_SearchRedesignFragment.SearchRedesignFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private SearchRedesignFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * A null fragment throws; otherwise a new subcomponent is built per call.
     */
    @Override
    public FragmentBuilder_SearchRedesignFragment.SearchRedesignFragmentSubcomponent create(SearchRedesignFragment instance) {
      Preconditions.checkNotNull(instance);
      return new SearchRedesignFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for PointsFragment subcomponents.
   */
  private static final class PointsFragmentSubcomponentFactory
      implements FragmentBuilder_PointsFragment.PointsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private PointsFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks, then returns a new PointsFragmentSubcomponentImpl.
     */
    @Override
    public FragmentBuilder_PointsFragment.PointsFragmentSubcomponent create(PointsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new PointsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for OrderDetailsFragment subcomponents, typed under FragmentBuilder_OrderFragment.
   */
  private static final class OrderDetailsFragmentSubcomponentFactory
      implements FragmentBuilder_OrderFragment.OrderDetailsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private OrderDetailsFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Throws on null; otherwise builds a new subcomponent tied to the same activity graph.
     */
    @Override
    public FragmentBuilder_OrderFragment.OrderDetailsFragmentSubcomponent create(OrderDetailsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new OrderDetailsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for LanguageFragment subcomponents.
   */
  private static final class LanguageFragmentSubcomponentFactory
      implements FragmentBuilder_LanguageFragment.LanguageFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LanguageFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks the fragment and returns a new subcomponent.
     */
    @Override
    public FragmentBuilder_LanguageFragment.LanguageFragmentSubcomponent create(LanguageFragment instance) {
      Preconditions.checkNotNull(instance);
      return new LanguageFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for EditProfileFragment subcomponents.
   */
  private static final class EditProfileFragmentSubcomponentFactory
      implements FragmentBuilder_EditProfileFragment.EditProfileFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private EditProfileFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * A null fragment throws; each call otherwise returns a new
     * EditProfileFragmentSubcomponentImpl.
     */
    @Override
    public FragmentBuilder_EditProfileFragment.EditProfileFragmentSubcomponent create(EditProfileFragment instance) {
      Preconditions.checkNotNull(instance);
      return new EditProfileFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for ThreeDSWebViewFragment subcomponents.
   */
  private static final class ThreeDSWebViewFragmentSubcomponentFactory
      implements FragmentBuilder_ThreeDSWebViewFragment.ThreeDSWebViewFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ThreeDSWebViewFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks, then builds a new subcomponent.
     */
    @Override
    public FragmentBuilder_ThreeDSWebViewFragment.ThreeDSWebViewFragmentSubcomponent create(ThreeDSWebViewFragment instance) {
      Preconditions.checkNotNull(instance);
      return new ThreeDSWebViewFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for WebViewFragment subcomponents.
   */
  private static final class WebViewFragmentSubcomponentFactory
      implements FragmentBuilder_WebViewFragment.WebViewFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private WebViewFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Throws NullPointerException on null; otherwise returns a new
     * WebViewFragmentSubcomponentImpl.
     */
    @Override
    public FragmentBuilder_WebViewFragment.WebViewFragmentSubcomponent create(WebViewFragment instance) {
      Preconditions.checkNotNull(instance);
      return new WebViewFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for NewsAndPromosFragment subcomponents.
   */
  private static final class NewsAndPromosFragmentSubcomponentFactory
      implements FragmentBuilder_NewsAndPromosFragment.NewsAndPromosFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private NewsAndPromosFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks the fragment and builds a new subcomponent per call.
     */
    @Override
    public FragmentBuilder_NewsAndPromosFragment.NewsAndPromosFragmentSubcomponent create(NewsAndPromosFragment instance) {
      Preconditions.checkNotNull(instance);
      return new NewsAndPromosFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for MyRewardsFragment subcomponents.
   */
  private static final class MyRewardsFragmentSubcomponentFactory
      implements FragmentBuilder_MyRewardsFragment.MyRewardsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private MyRewardsFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * A null fragment throws; otherwise a new MyRewardsFragmentSubcomponentImpl is returned.
     */
    @Override
    public FragmentBuilder_MyRewardsFragment.MyRewardsFragmentSubcomponent create(MyRewardsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new MyRewardsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for LoyaltyEarnFragment subcomponents.
   */
  private static final class LoyaltyEarnFragmentSubcomponentFactory
      implements FragmentBuilder_LoyaltyEarnFragment.LoyaltyEarnFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LoyaltyEarnFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks, then builds a new subcomponent whose injector uses the fragment's own
     * navigation setter.
     */
    @Override
    public FragmentBuilder_LoyaltyEarnFragment.LoyaltyEarnFragmentSubcomponent create(LoyaltyEarnFragment instance) {
      Preconditions.checkNotNull(instance);
      return new LoyaltyEarnFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for LoyaltyActivityFragment subcomponents.
   */
  private static final class LoyaltyActivityFragmentSubcomponentFactory
      implements FragmentBuilder_LoyaltyActivityFragment.LoyaltyActivityFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LoyaltyActivityFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Throws on null; otherwise returns a new subcomponent that sets only the dispatching
     * injector.
     */
    @Override
    public FragmentBuilder_LoyaltyActivityFragment.LoyaltyActivityFragmentSubcomponent create(LoyaltyActivityFragment instance) {
      Preconditions.checkNotNull(instance);
      return new LoyaltyActivityFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for LoyaltyPointsFragment subcomponents, typed under FragmentBuilder_LoyaltyFragment.
   */
  private static final class LoyaltyPointsFragmentSubcomponentFactory
      implements FragmentBuilder_LoyaltyFragment.LoyaltyPointsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LoyaltyPointsFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks the fragment and returns a new LoyaltyPointsFragmentSubcomponentImpl.
     */
    @Override
    public FragmentBuilder_LoyaltyFragment.LoyaltyPointsFragmentSubcomponent create(LoyaltyPointsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new LoyaltyPointsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for MoreFragment subcomponents, whose injector adds the favorites repo factory.
   */
  private static final class MoreFragmentSubcomponentFactory
      implements FragmentBuilder_MoreFragment.MoreFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private MoreFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * A null fragment throws; each non-null call builds a new subcomponent.
     */
    @Override
    public FragmentBuilder_MoreFragment.MoreFragmentSubcomponent create(MoreFragment instance) {
      Preconditions.checkNotNull(instance);
      return new MoreFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for OrderItemsFragment subcomponents.
   */
  private static final class OrderItemsFragmentSubcomponentFactory
      implements FragmentBuilder_OrderItemsFragment.OrderItemsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private OrderItemsFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks, then returns a new OrderItemsFragmentSubcomponentImpl.
     */
    @Override
    public FragmentBuilder_OrderItemsFragment.OrderItemsFragmentSubcomponent create(OrderItemsFragment instance) {
      Preconditions.checkNotNull(instance);
      return new OrderItemsFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for OrdersFragment subcomponents, typed under FragmentBuilder_OrderListFragment.
   */
  private static final class OrdersFragmentSubcomponentFactory
      implements FragmentBuilder_OrderListFragment.OrdersFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private OrdersFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Throws NullPointerException on null; otherwise builds a new subcomponent.
     */
    @Override
    public FragmentBuilder_OrderListFragment.OrdersFragmentSubcomponent create(OrdersFragment instance) {
      Preconditions.checkNotNull(instance);
      return new OrdersFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for OffersFragment subcomponents.
   */
  private static final class OffersFragmentSubcomponentFactory
      implements FragmentBuilder_OffersFragment.OffersFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private OffersFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks the fragment and returns a new subcomponent per call.
     */
    @Override
    public FragmentBuilder_OffersFragment.OffersFragmentSubcomponent create(OffersFragment instance) {
      Preconditions.checkNotNull(instance);
      return new OffersFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for HomeFragment subcomponents; the map lookup for HomeFragment.class gets a new one
   * each time.
   */
  private static final class HomeFragmentSubcomponentFactory
      implements FragmentBuilder_HomeFragment.HomeFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private HomeFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * A null fragment throws; otherwise a new HomeFragmentSubcomponentImpl is returned.
     */
    @Override
    public FragmentBuilder_HomeFragment.HomeFragmentSubcomponent create(HomeFragment instance) {
      Preconditions.checkNotNull(instance);
      return new HomeFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for InfoFragment subcomponents.
   */
  private static final class InfoFragmentSubcomponentFactory
      implements FragmentBuilder_InfoFragment.InfoFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private InfoFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks, then builds a new subcomponent.
     */
    @Override
    public FragmentBuilder_InfoFragment.InfoFragmentSubcomponent create(InfoFragment instance) {
      Preconditions.checkNotNull(instance);
      return new InfoFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for LogInOrRegisterFragment subcomponents, typed under FragmentBuilder_IntroFragment.
   */
  private static final class LogInOrRegisterFragmentSubcomponentFactory
      implements FragmentBuilder_IntroFragment.LogInOrRegisterFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LogInOrRegisterFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Throws on null; otherwise returns a new LogInOrRegisterFragmentSubcomponentImpl.
     */
    @Override
    public FragmentBuilder_IntroFragment.LogInOrRegisterFragmentSubcomponent create(LogInOrRegisterFragment instance) {
      Preconditions.checkNotNull(instance);
      return new LogInOrRegisterFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for ChangePasswordFragment subcomponents.
   */
  private static final class ChangePasswordFragmentSubcomponentFactory
      implements FragmentBuilder_ChangePasswordFragment.ChangePasswordFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private ChangePasswordFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks the fragment and builds a new subcomponent.
     */
    @Override
    public FragmentBuilder_ChangePasswordFragment.ChangePasswordFragmentSubcomponent create(ChangePasswordFragment instance) {
      Preconditions.checkNotNull(instance);
      return new ChangePasswordFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for SendResetPasswordFragment subcomponents, typed under
   * FragmentBuilder_ResetPasswordFragment.
   */
  private static final class SendResetPasswordFragmentSubcomponentFactory
      implements FragmentBuilder_ResetPasswordFragment.SendResetPasswordFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private SendResetPasswordFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * A null fragment throws; each call otherwise returns a new subcomponent.
     */
    @Override
    public FragmentBuilder_ResetPasswordFragment.SendResetPasswordFragmentSubcomponent create(SendResetPasswordFragment instance) {
      Preconditions.checkNotNull(instance);
      return new SendResetPasswordFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for WelcomeFragment subcomponents.
   */
  private static final class WelcomeFragmentSubcomponentFactory
      implements FragmentBuilder_WelcomeFragment.WelcomeFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private WelcomeFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks, then returns a new WelcomeFragmentSubcomponentImpl.
     */
    @Override
    public FragmentBuilder_WelcomeFragment.WelcomeFragmentSubcomponent create(WelcomeFragment instance) {
      Preconditions.checkNotNull(instance);
      return new WelcomeFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for SignUpFragment subcomponents.
   */
  private static final class SignUpFragmentSubcomponentFactory
      implements FragmentBuilder_SignUpFragment.SignUpFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private SignUpFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Throws NullPointerException on null; otherwise builds a new subcomponent.
     */
    @Override
    public FragmentBuilder_SignUpFragment.SignUpFragmentSubcomponent create(SignUpFragment instance) {
      Preconditions.checkNotNull(instance);
      return new SignUpFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for PlaceholderFragment subcomponents.
   */
  private static final class PlaceholderFragmentSubcomponentFactory
      implements FragmentBuilder_PlaceholderFragment.PlaceholderFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private PlaceholderFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks the fragment and returns a new PlaceholderFragmentSubcomponentImpl.
     */
    @Override
    public FragmentBuilder_PlaceholderFragment.PlaceholderFragmentSubcomponent create(PlaceholderFragment instance) {
      Preconditions.checkNotNull(instance);
      return new PlaceholderFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for OnboardingFragment subcomponents.
   */
  private static final class OnboardingFragmentSubcomponentFactory
      implements FragmentBuilder_OnboardingFragment.OnboardingFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private OnboardingFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * A null fragment throws; otherwise a new subcomponent is built per call.
     */
    @Override
    public FragmentBuilder_OnboardingFragment.OnboardingFragmentSubcomponent create(OnboardingFragment instance) {
      Preconditions.checkNotNull(instance);
      return new OnboardingFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for GuestLoginFragment subcomponents.
   */
  private static final class GuestLoginFragmentSubcomponentFactory
      implements FragmentBuilder_GuestLoginFragment.GuestLoginFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private GuestLoginFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks, then returns a new GuestLoginFragmentSubcomponentImpl.
     */
    @Override
    public FragmentBuilder_GuestLoginFragment.GuestLoginFragmentSubcomponent create(GuestLoginFragment instance) {
      Preconditions.checkNotNull(instance);
      return new GuestLoginFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for LoginFragment subcomponents.
   */
  private static final class LoginFragmentSubcomponentFactory
      implements FragmentBuilder_LoginFragment.LoginFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LoginFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Throws on null; otherwise builds a new subcomponent tied to this activity's graph.
     */
    @Override
    public FragmentBuilder_LoginFragment.LoginFragmentSubcomponent create(LoginFragment instance) {
      Preconditions.checkNotNull(instance);
      return new LoginFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for LoginRegisterFragment subcomponents.
   */
  private static final class LoginRegisterFragmentSubcomponentFactory
      implements FragmentBuilder_LoginRegisterFragment.LoginRegisterFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private LoginRegisterFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks the fragment and returns a new LoginRegisterFragmentSubcomponentImpl.
     */
    @Override
    public FragmentBuilder_LoginRegisterFragment.LoginRegisterFragmentSubcomponent create(LoginRegisterFragment instance) {
      Preconditions.checkNotNull(instance);
      return new LoginRegisterFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for SplashFragment subcomponents, whose injector is the only one that calls
   * appService().
   */
  private static final class SplashFragmentSubcomponentFactory
      implements FragmentBuilder_SplashFragment.SplashFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private SplashFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * A null fragment throws; otherwise a new subcomponent is returned, and each one calls the
     * module for its AppService again.
     */
    @Override
    public FragmentBuilder_SplashFragment.SplashFragmentSubcomponent create(SplashFragment instance) {
      Preconditions.checkNotNull(instance);
      return new SplashFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }

  /**
   * Factory for subcomponents that inject an instance whose class is exactly BaseFragment, served
   * by the BaseFragment.class map entry.
   */
  private static final class BaseFragmentSubcomponentFactory
      implements FragmentBuilder_BaseFragment.BaseFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private BaseFragmentSubcomponentFactory(
        AppComponentImpl appComponentImpl,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    /**
     * Null-checks, then builds a new BaseFragmentSubcomponentImpl holding the same root and
     * activity subcomponent as every other fragment factory.
     */
    @Override
    public FragmentBuilder_BaseFragment.BaseFragmentSubcomponent create(BaseFragment instance) {
      Preconditions.checkNotNull(instance);
      return new BaseFragmentSubcomponentImpl(appComponentImpl, mainActivitySubcomponentImpl, instance);
    }
  }
}
