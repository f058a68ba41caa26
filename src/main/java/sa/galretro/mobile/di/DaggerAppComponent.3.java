package sa.galretro.mobile.di;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import sa.galretro.mobile.MainActivity;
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

/**
 * Holds the injection graph classes. MainActivitySubcomponentImpl below serves MainActivity and
 * the fragments hosted inside it.
 */
public final class DaggerAppComponent {

    /**
     * Subcomponent for the main activity: fragment subcomponent factory providers
     * and the activity-scoped module bindings.
     */
    private static final class MainActivitySubcomponentImpl
            implements ActivityBuilder_ContributeMainActivity.MainActivitySubcomponent {
        /**
         * Each field in this group holds a Provider whose get() builds a new fragment subcomponent
         * factory. Nothing here caches that factory, so two get() calls return two distinct
         * factory objects. Field names follow the subcomponent type, not the FragmentBuilder class
         * that declares it, so trace a fragment by its subcomponent name.
         */
        private Provider<FragmentBuilder_AboutUsFragment.AboutUsFragmentSubcomponent.Factory> aboutUsFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_AddPaymentCardFragment.AddPaymentCardFragmentSubcomponent.Factory> addPaymentCardFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_AddReviewFragment.AddReviewFragmentSubcomponent.Factory> addReviewFragmentSubcomponentFactoryProvider;
        /**
         * AddressFragmentSubcomponent is declared under FragmentBuilder_AddAddressFragment, while
         * AddressesFragmentSubcomponent is declared under FragmentBuilder_AddressFragment. The two
         * pairs are easy to swap when editing.
         */
        private Provider<FragmentBuilder_AddAddressFragment.AddressFragmentSubcomponent.Factory> addressFragmentSubcomponentFactoryProvider;
        /**
         * Declared under FragmentBuilder_CitySearchFragment, although the field and subcomponent
         * say AddressSearch.
         */
        private Provider<FragmentBuilder_CitySearchFragment.AddressSearchFragmentSubcomponent.Factory> addressSearchFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_AddressFragment.AddressesFragmentSubcomponent.Factory> addressesFragmentSubcomponentFactoryProvider;
        /**
         * Wraps the MainActivity passed to initialize. Every binding that needs the activity reads
         * it from here: navigation, permissions, location, both databases and the update helper.
         * All of them therefore see the same activity instance.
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
        /**
         * Declared under FragmentBuilder_IntroFragment, although the field and subcomponent say
         * LogInOrRegister.
         */
        private Provider<FragmentBuilder_IntroFragment.LogInOrRegisterFragmentSubcomponent.Factory> logInOrRegisterFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_LoginFragment.LoginFragmentSubcomponent.Factory> loginFragmentSubcomponentFactoryProvider;
        private Provider<FragmentBuilder_LoginRegisterFragment.LoginRegisterFragmentSubcomponent.Factory> loginRegisterFragmentSubcomponentFactoryProvider;

        /**
         * The fragment providers only capture the enclosing instance. They read appComponentImpl
         * and mainActivitySubcomponentImpl when get() runs, not when they are built. Their order
         * among themselves and against the module bindings therefore does not matter, as long as
         * those two fields are set before any fragment is injected. The module bindings at the end
         * are different: each create call receives provider references right away. Each one must
         * come after everything it takes, in this order: arg0Provider first, then
         * provideAppServiceProvider before every binding built on it, then each database before
         * its DAO, each DAO before its repository, and each repository before the repo factories
         * that use it. Moving one of them earlier would pass null in place of a dependency.
         */
        private void initialize(final MainModule mainModule, final MainActivity mainActivity) {
            // An anonymous Provider is used instead of a stored factory, so the subcomponent
            // factory is only built when a fragment of this type is injected. Each call builds a
            // new factory bound to the same parent component and this activity subcomponent.
            this.baseFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_BaseFragment.BaseFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_BaseFragment.BaseFragmentSubcomponent.Factory get() {
                    // Both references are read through the outer instance at call time. That lets
                    // this provider be assigned before those fields hold their final values.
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
            // Declared under FragmentBuilder_ResetPasswordFragment, while the subcomponent is
            // named SendResetPassword.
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
            // Declared under FragmentBuilder_OrderListFragment, while the subcomponent is named
            // Orders.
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
            // Declared under FragmentBuilder_LoyaltyFragment, while the subcomponent is named
            // LoyaltyPoints.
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
            // The builder class spells Wishlist; the subcomponent and its factory spell WishList.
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
            // Declared under FragmentBuilder_OrderFragment, while the subcomponent is named
            // OrderDetails.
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
            // Pairs with line-level naming above: FragmentBuilder_AddAddressFragment yields
            // AddressFragmentSubcomponent, not an AddAddress one.
            this.addressFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_AddAddressFragment.AddressFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_AddAddressFragment.AddressFragmentSubcomponent.Factory get() {
                    return new AddressFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            this.addressSearchFragmentSubcomponentFactoryProvider = new Provider<FragmentBuilder_CitySearchFragment.AddressSearchFragmentSubcomponent.Factory>() {
                @Override
                public FragmentBuilder_CitySearchFragment.AddressSearchFragmentSubcomponent.Factory get() {
                    return new AddressSearchFragmentSubcomponentFactory(MainActivitySubcomponentImpl.this.appComponentImpl, MainActivitySubcomponentImpl.this.mainActivitySubcomponentImpl);
                }
            };
            // Declared under FragmentBuilder_StoreFinder, without the Fragment suffix that the
            // other builders carry.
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
            // InstanceFactory.create rejects a null activity with a NullPointerException, so
            // initialize must receive the real activity. Every get() returns that same object.
            // This assignment must stay first among the module bindings, because most of them
            // capture arg0Provider.
            this.arg0Provider = InstanceFactory.create(mainActivity);
            // DoubleCheck.provider memoizes. The first get() runs the module method, and every
            // later get() on this subcomponent returns the same object. The scope is this
            // subcomponent instance, so a second MainActivitySubcomponentImpl gets its own
            // navigation and permission objects.
            this.provideNavigationProvider = DoubleCheck.provider(MainModule_ProvideNavigationFactory.create(mainModule, this.arg0Provider));
            this.provideRxPermissionsProvider = DoubleCheck.provider(MainModule_ProvideRxPermissionsFactory.create(mainModule, this.arg0Provider));
            // No module instance is passed to the HelperModule factories, unlike the MainModule
            // ones. The result is still memoized per subcomponent.
            this.provideRxLocationProvider = DoubleCheck.provider(HelperModule_ProvideRxLocationFactory.create(this.arg0Provider));
            // Depends on the module alone, not on the activity. It is still one instance per
            // subcomponent.
            this.provideLocationRepositoryProvider = DoubleCheck.provider(MainModule_ProvideLocationRepositoryFactory.create(mainModule));
            // This is the only binding here not wrapped in DoubleCheck, so every get() runs the
            // module method again. Each scoped binding below calls get() once, when it is first
            // built, and keeps the app service it received at that moment. A caller that injects
            // the app service directly receives the result of a separate call. Whether that is a
            // distinct object depends on the module method.
            this.provideAppServiceProvider = MainModule_ProvideAppServiceFactory.create(mainModule, this.arg0Provider);
            // Must follow provideAppServiceProvider, which it captures by reference. The helper is
            // memoized, so it keeps the app service obtained on its first get().
            this.provideMessagingHelperProvider = DoubleCheck.provider(HelperModule_ProvideMessagingHelperFactory.create(this.provideAppServiceProvider));
            // Wraps the unscoped app service in a scoped factory. All users of this factory share
            // one factory object and the app service it captured.
            this.provideAppServiceFactoryProvider = DoubleCheck.provider(MainModule_ProvideAppServiceFactoryFactory.create(mainModule, this.provideAppServiceProvider));
            // Scoped, so this repository is a single instance here. The factory on the next line
            // and any direct injection of the repository share it.
            this.provideUserRepositoryProvider = DoubleCheck.provider(MainModule_ProvideUserRepositoryFactory.create(mainModule, this.provideAppServiceProvider));
            // Takes both the app service and the user repository, so both must be assigned first.
            // The two captured repository references point at the same memoized instance.
            this.provideAppServiceUserRepoFactoryProvider = DoubleCheck.provider(MainModule_ProvideAppServiceUserRepoFactoryFactory.create(mainModule, this.provideAppServiceProvider, this.provideUserRepositoryProvider));
            // One favorites database per subcomponent, built from the activity. The DAO,
            // repository and repo factories below reach it only through this scoped provider, so
            // they all share it.
            this.provideFavoritesDatabaseProvider = DoubleCheck.provider(MainModule_ProvideFavoritesDatabaseFactory.create(mainModule, this.arg0Provider));
            // Must follow the database provider. Memoizing the DAO means the repository and every
            // consumer get the same DAO object.
            this.provideFavoritesDaoProvider = DoubleCheck.provider(MainModule_ProvideFavoritesDaoFactory.create(mainModule, this.provideFavoritesDatabaseProvider));
            // Must follow the DAO provider. This repository is shared by the favorites repo
            // factory and the combined favorites-interests factory.
            this.provideFavoritesRepositoryProvider = DoubleCheck.provider(MainModule_ProvideFavoritesRepositoryFactory.create(mainModule, this.provideFavoritesDaoProvider));
            // Combines the unscoped app service with the scoped favorites repository. It therefore
            // needs both of those assigned before it.
            this.provideFavoritesRepoFactoryProvider = DoubleCheck.provider(MainModule_ProvideFavoritesRepoFactoryFactory.create(mainModule, this.provideAppServiceProvider, this.provideFavoritesRepositoryProvider));
            // Same structure as the favorites chain: database, then DAO, then repository, each
            // step memoized and each built from the one before.
            this.provideInterestsDatabaseProvider = DoubleCheck.provider(MainModule_ProvideInterestsDatabaseFactory.create(mainModule, this.arg0Provider));
            this.provideInterestsDaoProvider = DoubleCheck.provider(MainModule_ProvideInterestsDaoFactory.create(mainModule, this.provideInterestsDatabaseProvider));
            this.provideInterestsRepositoryProvider = DoubleCheck.provider(MainModule_ProvideInterestsRepositoryFactory.create(mainModule, this.provideInterestsDaoProvider));
            this.provideFavoritesInterestsRepoFactoryProvider = DoubleCheck.provider(MainModule_ProvideFavoritesInterestsRepoFactoryFactory.create(mainModule, this.provideAppServiceProvider, this.provideFavoritesRepositoryProvider, this.provideInterestsRepositoryProvider));
            // Must follow the interests repository. It also receives the same unscoped app service
            // provider as the other repo factories.
            this.provideInterestsRepoFactoryProvider = DoubleCheck.provider(MainModule_ProvideInterestsRepoFactoryFactory.create(mainModule, this.provideAppServiceProvider, this.provideInterestsRepositoryProvider));
            // Depends only on the activity. It could move anywhere after arg0Provider without
            // changing behaviour, and it is also one instance per subcomponent.
            this.provideUpdateHelperProvider = DoubleCheck.provider(HelperModule_ProvideUpdateHelperFactory.create(this.arg0Provider));
        }
    }
}
