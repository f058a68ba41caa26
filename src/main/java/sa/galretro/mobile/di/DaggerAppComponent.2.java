package sa.galretro.mobile.di;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.MapBuilder;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import sa.galretro.mobile.MainActivity;
import sa.galretro.mobile.base.BaseFragment;
import sa.galretro.mobile.base.ThreeDSWebViewFragment;
import sa.galretro.mobile.base.WebViewFragment;
import sa.galretro.mobile.common.gps.LocationRepository;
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
import sa.galretro.mobile.di.builders.FragmentBuilder_WelcomeFragment;
import sa.galretro.mobile.di.builders.FragmentBuilder_WishlistFragment;
import sa.galretro.mobile.di.modules.MainModule;
import sa.galretro.mobile.di.modules.MainModule_ProvideAppServiceFactory;
import sa.galretro.mobile.mpp.api.AppService;
import sa.galretro.mobile.ui.PlaceholderFragment;
import sa.galretro.mobile.ui.cart.CartFragment;
import sa.galretro.mobile.ui.cart.RootCartFragment;
import sa.galretro.mobile.ui.categories.categoryInner.CategoryInnerFragment;
import sa.galretro.mobile.ui.categories.filter.FilterFragment;
import sa.galretro.mobile.ui.categories.filter.FilterOptionsFragment;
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
import sa.galretro.mobile.ui.more.EditProfileFragment;
import sa.galretro.mobile.ui.more.MoreFragment;
import sa.galretro.mobile.ui.more.NewsAndPromosFragment;
import sa.galretro.mobile.ui.more.StoreFinderFragment;
import sa.galretro.mobile.ui.more.aboutus.AboutUsFragment;
import sa.galretro.mobile.ui.more.digitalWallet.DigitalWalletFragment;
import sa.galretro.mobile.ui.more.favorites.WishListFragment;
import sa.galretro.mobile.ui.more.interests.InterestsFragment;
import sa.galretro.mobile.ui.more.loyalty.LoyaltyPointsFragment;
import sa.galretro.mobile.ui.more.loyalty.viewpager.LoyaltyActivityFragment;
import sa.galretro.mobile.ui.more.loyalty.viewpager.LoyaltyEarnFragment;
import sa.galretro.mobile.ui.more.points.PointsFragment;
import sa.galretro.mobile.ui.more.returns.ReturnsFragment;
import sa.galretro.mobile.ui.more.rewards.MyRewardsFragment;
import sa.galretro.mobile.ui.more.settings.LanguageFragment;
import sa.galretro.mobile.ui.more.settings.addresses.AddressFragment;
import sa.galretro.mobile.ui.more.settings.addresses.AddressSearchFragment;
import sa.galretro.mobile.ui.more.settings.addresses.AddressesFragment;
import sa.galretro.mobile.ui.more.settings.notifications.NotificationsFragment;
import sa.galretro.mobile.ui.more.settings.paymentCards.AddPaymentCardFragment;
import sa.galretro.mobile.ui.more.settings.paymentCards.EditPaymentCardFragment;
import sa.galretro.mobile.ui.more.settings.paymentCards.PaymentCardsFragment;
import sa.galretro.mobile.ui.offers.OffersFragment;
import sa.galretro.mobile.ui.onboarding.OnboardingFragment;
import sa.galretro.mobile.ui.onboarding.WelcomeFragment;
import sa.galretro.mobile.ui.orders.OrderDetailsFragment;
import sa.galretro.mobile.ui.orders.OrderItemsFragment;
import sa.galretro.mobile.ui.orders.OrdersFragment;
import sa.galretro.mobile.ui.product.AddReviewFragment;
import sa.galretro.mobile.ui.product.ProductFragment;
import sa.galretro.mobile.ui.product.ProductInfoFragment;
import sa.galretro.mobile.ui.product.ProductReviewsFragment;
import sa.galretro.mobile.ui.product.StoresFragment;
import sa.galretro.mobile.ui.product.baseeta.BaseetaFragment;
import sa.galretro.mobile.ui.product.gift.GiftCardFragment;
import sa.galretro.mobile.ui.product.pickup.StoreDetailsFragment;
import sa.galretro.mobile.ui.reset.ChangePasswordFragment;
import sa.galretro.mobile.ui.reset.SendResetPasswordFragment;
import sa.galretro.mobile.ui.search.BarcodeScannerFragment;
import sa.galretro.mobile.ui.search.SearchFragment;
import sa.galretro.mobile.ui.search.SearchRedesignFragment;
import sa.galretro.mobile.ui.splash.SplashFragment;
import sa.galretro.mobile.utils.LocationHelper;

/**
 * Holds the component implementation and its per-activity subcomponent.
 */
public final class DaggerAppComponent {

    /**
     * Subcomponent created for a single MainActivity instance. It keeps that activity and the
     * MainModule it was built with, and all fragment injector factories listed here belong to this
     * one activity.
     */
    private static final class MainActivitySubcomponentImpl implements ActivityBuilder_ContributeMainActivity.MainActivitySubcomponent {
        private final MainModule mainModule;
        private final MainActivity arg0;
        /**
         * The factory provider fields are not final because the constructor does not assign them
         * directly. Each one stays null until it is filled in after construction, so none may be
         * read before initialize() has finished.
         */
        private Provider<FragmentBuilder_BaseFragment.BaseFragmentSubcomponent.Factory> baseFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_AboutUsFragment.AboutUsFragmentSubcomponent.Factory> aboutUsFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_AddPaymentCardFragment.AddPaymentCardFragmentSubcomponent.Factory> addPaymentCardFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_AddReviewFragment.AddReviewFragmentSubcomponent.Factory> addReviewFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_AddressFragment.AddressesFragmentSubcomponent.Factory> addressesFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_CitySearchFragment.AddressSearchFragmentSubcomponent.Factory> addressSearchFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_AddAddressFragment.AddressFragmentSubcomponent.Factory> addressFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_BrandsFragment.BrandsFragmentSubcomponent.Factory> brandsFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_BarcodeScannerFragment.BarcodeScannerFragmentSubcomponent.Factory> barcodeScannerFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_CartFragment.CartFragmentSubcomponent.Factory> cartFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_BaseetaFragment.BaseetaFragmentSubcomponent.Factory> baseetaFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_CategoryInnerFragment.CategoryInnerFragmentSubcomponent.Factory> categoryInnerFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_CategoryMainFragment.CategoryMainFragmentSubcomponent.Factory> categoryMainFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_ChangePasswordFragment.ChangePasswordFragmentSubcomponent.Factory> changePasswordFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_ContactUsFragment.ContactUsFragmentSubcomponent.Factory> contactUsFragmentSubcomponentFactoryProvider;
        private Provider<LocationRepository> provideLocationRepositoryProvider;
        /**
         * Always equals this; kept as a named field so nested classes can refer to this instance
         * directly.
         */
        private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl = this;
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
        private Provider<FragmentBuilder_WelcomeFragment.WelcomeFragmentSubcomponent.Factory> welcomeFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_WishlistFragment.WishListFragmentSubcomponent.Factory> wishListFragmentSubcomponentFactoryProvider;
        private final AppComponentImpl appComponentImpl;

        /**
         * The parent component is stored before initialize() runs, so any provider set up there
         * can already reach it. This includes the MainActivity entry in the injector map.
         */
        private MainActivitySubcomponentImpl(AppComponentImpl appComponentImpl, MainModule mainModuleParam, MainActivity arg0Param) {
            this.appComponentImpl = appComponentImpl;
            this.mainModule = mainModuleParam;
            this.arg0 = arg0Param;
            initialize(mainModuleParam, arg0Param);
        }

        /**
         * Maps each injectable class to the provider of its injector factory. The size hint 63
         * equals the number of put calls below, so raise it when adding a binding; a lower value
         * only costs a resize.
         */
        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
                ) {
            // The raw (Provider) casts are needed because a provider of one concrete subcomponent
            // factory type is not a Provider<AndroidInjector.Factory<?>> under Java's invariant
            // generics. MainActivity is mapped to the parent component's provider, since that
            // factory is what creates this subcomponent. Lookup matches the exact runtime class,
            // so a subclass of a listed fragment gets no injector unless it has its own entry.
            return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(63).put(MainActivity.class, (Provider) appComponentImpl.mainActivitySubcomponentFactoryProvider).put(BaseFragment.class, (Provider) baseFragmentSubcomponentFactoryProvider).put(SplashFragment.class, (Provider) splashFragmentSubcomponentFactoryProvider).put(LoginRegisterFragment.class, (Provider) loginRegisterFragmentSubcomponentFactoryProvider).put(LoginFragment.class, (Provider) loginFragmentSubcomponentFactoryProvider).put(GuestLoginFragment.class, (Provider) guestLoginFragmentSubcomponentFactoryProvider).put(OnboardingFragment.class, (Provider) onboardingFragmentSubcomponentFactoryProvider).put(PlaceholderFragment.class, (Provider) placeholderFragmentSubcomponentFactoryProvider).put(SignUpFragment.class, (Provider) signUpFragmentSubcomponentFactoryProvider).put(WelcomeFragment.class, (Provider) welcomeFragmentSubcomponentFactoryProvider).put(SendResetPasswordFragment.class, (Provider) sendResetPasswordFragmentSubcomponentFactoryProvider).put(ChangePasswordFragment.class, (Provider) changePasswordFragmentSubcomponentFactoryProvider).put(LogInOrRegisterFragment.class, (Provider) logInOrRegisterFragmentSubcomponentFactoryProvider).put(InfoFragment.class, (Provider) infoFragmentSubcomponentFactoryProvider).put(HomeFragment.class, (Provider) homeFragmentSubcomponentFactoryProvider).put(OffersFragment.class, (Provider) offersFragmentSubcomponentFactoryProvider).put(OrdersFragment.class, (Provider) ordersFragmentSubcomponentFactoryProvider).put(OrderItemsFragment.class, (Provider) orderItemsFragmentSubcomponentFactoryProvider).put(MoreFragment.class, (Provider) moreFragmentSubcomponentFactoryProvider).put(LoyaltyPointsFragment.class, (Provider) loyaltyPointsFragmentSubcomponentFactoryProvider).put(LoyaltyActivityFragment.class, (Provider) loyaltyActivityFragmentSubcomponentFactoryProvider).put(LoyaltyEarnFragment.class, (Provider) loyaltyEarnFragmentSubcomponentFactoryProvider).put(MyRewardsFragment.class, (Provider) myRewardsFragmentSubcomponentFactoryProvider).put(NewsAndPromosFragment.class, (Provider) newsAndPromosFragmentSubcomponentFactoryProvider).put(WebViewFragment.class, (Provider) webViewFragmentSubcomponentFactoryProvider).put(ThreeDSWebViewFragment.class, (Provider) threeDSWebViewFragmentSubcomponentFactoryProvider).put(WishListFragment.class, (Provider) wishListFragmentSubcomponentFactoryProvider).put(InterestsFragment.class, (Provider) interestsFragmentSubcomponentFactoryProvider).put(DigitalWalletFragment.class, (Provider) digitalWalletFragmentSubcomponentFactoryProvider).put(AboutUsFragment.class, (Provider) aboutUsFragmentSubcomponentFactoryProvider).put(ContactUsFragment.class, (Provider) contactUsFragmentSubcomponentFactoryProvider).put(SearchFragment.class, (Provider) searchFragmentSubcomponentFactoryProvider).put(SearchRedesignFragment.class, (Provider) searchRedesignFragmentSubcomponentFactoryProvider).put(PointsFragment.class, (Provider) pointsFragmentSubcomponentFactoryProvider).put(OrderDetailsFragment.class, (Provider) orderDetailsFragmentSubcomponentFactoryProvider).put(LanguageFragment.class, (Provider) languageFragmentSubcomponentFactoryProvider).put(EditProfileFragment.class, (Provider) editProfileFragmentSubcomponentFactoryProvider).put(ProductFragment.class, (Provider) productFragmentSubcomponentFactoryProvider).put(ProductGalleryFragment.class, (Provider) productGalleryFragmentSubcomponentFactoryProvider).put(ProductInfoFragment.class, (Provider) productInfoFragmentSubcomponentFactoryProvider).put(CartFragment.class, (Provider) cartFragmentSubcomponentFactoryProvider).put(NotificationsFragment.class, (Provider) notificationsFragmentSubcomponentFactoryProvider).put(PaymentCardsFragment.class, (Provider) paymentCardsFragmentSubcomponentFactoryProvider).put(AddPaymentCardFragment.class, (Provider) addPaymentCardFragmentSubcomponentFactoryProvider).put(EditPaymentCardFragment.class, (Provider) editPaymentCardFragmentSubcomponentFactoryProvider).put(ProductReviewsFragment.class, (Provider) productReviewsFragmentSubcomponentFactoryProvider).put(AddReviewFragment.class, (Provider) addReviewFragmentSubcomponentFactoryProvider).put(StoresFragment.class, (Provider) storesFragmentSubcomponentFactoryProvider).put(CategoryInnerFragment.class, (Provider) categoryInnerFragmentSubcomponentFactoryProvider).put(FilterOptionsFragment.class, (Provider) filterOptionsFragmentSubcomponentFactoryProvider).put(FilterFragment.class, (Provider) filterFragmentSubcomponentFactoryProvider).put(AddressesFragment.class, (Provider) addressesFragmentSubcomponentFactoryProvider).put(BrandsFragment.class, (Provider) brandsFragmentSubcomponentFactoryProvider).put(AddressFragment.class, (Provider) addressFragmentSubcomponentFactoryProvider).put(AddressSearchFragment.class, (Provider) addressSearchFragmentSubcomponentFactoryProvider).put(StoreFinderFragment.class, (Provider) storeFinderFragmentSubcomponentFactoryProvider).put(StoreDetailsFragment.class, (Provider) storeDetailsFragmentSubcomponentFactoryProvider).put(CategoryMainFragment.class, (Provider) categoryMainFragmentSubcomponentFactoryProvider).put(RootCartFragment.class, (Provider) rootCartFragmentSubcomponentFactoryProvider).put(GiftCardFragment.class, (Provider) giftCardFragmentSubcomponentFactoryProvider).put(ReturnsFragment.class, (Provider) returnsFragmentSubcomponentFactoryProvider).put(BarcodeScannerFragment.class, (Provider) barcodeScannerFragmentSubcomponentFactoryProvider).put(BaseetaFragment.class, (Provider) baseetaFragmentSubcomponentFactoryProvider).build();
        }

        private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject(
                ) {
            // Builds a new dispatching injector on every call. The empty map is the string-keyed
            // set of bindings, which this subcomponent does not use, so only the class-keyed map
            // above is consulted.
            return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
        }

        /**
         * A new LocationHelper is built on every call. The rx location provider is read before the
         * location repository, following argument order. Whether the two values are shared between
         * calls depends on how those providers are scoped.
         */
        private LocationHelper locationHelper() {
            return new LocationHelper(provideRxLocationProvider.get(), provideLocationRepositoryProvider.get());
        }

        /**
         * Each call goes back to MainModule with the activity this subcomponent was created for,
         * and nothing is cached here.
         */
        private AppService appService() {
            return MainModule_ProvideAppServiceFactory.provideAppService(mainModule, arg0);
        }

    }
}
