/*
 * Lists the fragment types that dagger.android can inject. For each abstract method,
 * @ContributesAndroidInjector generates a subcomponent and registers its factory under the
 * method's return type. ActivityBuilder installs this module into the MainActivity subcomponent,
 * so each fragment subcomponent here is a child of it and can use MainActivity's activity-scoped
 * bindings and those of MainModule and HelperModule. At run time the injector is chosen by the
 * fragment's exact class, so method names carry no meaning and only return types matter.
 */
package sa.galretro.mobile.di.builders

import dagger.Module
import dagger.android.ContributesAndroidInjector
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.base.ThreeDSWebViewFragment
import sa.galretro.mobile.base.WebViewFragment
import sa.galretro.mobile.ui.PlaceholderFragment
import sa.galretro.mobile.ui.cart.CartFragment
import sa.galretro.mobile.ui.cart.RootCartFragment
import sa.galretro.mobile.ui.categories.categoryInner.CategoryInnerFragment
import sa.galretro.mobile.ui.categories.filter.FilterFragment
import sa.galretro.mobile.ui.categories.filter.FilterOptionsFragment
import sa.galretro.mobile.ui.categories.main.CategoryMainFragment
import sa.galretro.mobile.ui.common.ProductGalleryFragment
import sa.galretro.mobile.ui.guestLogin.GuestLoginFragment
import sa.galretro.mobile.ui.home.HomeFragment
import sa.galretro.mobile.ui.home.brands.BrandsFragment
import sa.galretro.mobile.ui.info.InfoFragment
import sa.galretro.mobile.ui.intro.LogInOrRegisterFragment
import sa.galretro.mobile.ui.loginregister.LoginFragment
import sa.galretro.mobile.ui.loginregister.LoginRegisterFragment
import sa.galretro.mobile.ui.loginregister.SignUpFragment
import sa.galretro.mobile.ui.more.ContactUsFragment
import sa.galretro.mobile.ui.more.EditProfileFragment
import sa.galretro.mobile.ui.more.MoreFragment
import sa.galretro.mobile.ui.more.NewsAndPromosFragment
import sa.galretro.mobile.ui.more.StoreFinderFragment
import sa.galretro.mobile.ui.more.aboutus.AboutUsFragment
import sa.galretro.mobile.ui.more.digitalWallet.DigitalWalletFragment
import sa.galretro.mobile.ui.more.favorites.WishListFragment
import sa.galretro.mobile.ui.more.interests.InterestsFragment
import sa.galretro.mobile.ui.more.loyalty.LoyaltyPointsFragment
import sa.galretro.mobile.ui.more.loyalty.viewpager.LoyaltyActivityFragment
import sa.galretro.mobile.ui.more.loyalty.viewpager.LoyaltyEarnFragment
import sa.galretro.mobile.ui.more.points.PointsFragment
import sa.galretro.mobile.ui.more.returns.ReturnsFragment
import sa.galretro.mobile.ui.more.rewards.MyRewardsFragment
import sa.galretro.mobile.ui.more.settings.LanguageFragment
import sa.galretro.mobile.ui.more.settings.addresses.AddressFragment
import sa.galretro.mobile.ui.more.settings.addresses.AddressSearchFragment
import sa.galretro.mobile.ui.more.settings.addresses.AddressesFragment
import sa.galretro.mobile.ui.more.settings.notifications.NotificationsFragment
import sa.galretro.mobile.ui.more.settings.paymentCards.AddPaymentCardFragment
import sa.galretro.mobile.ui.more.settings.paymentCards.EditPaymentCardFragment
import sa.galretro.mobile.ui.more.settings.paymentCards.PaymentCardsFragment
import sa.galretro.mobile.ui.offers.OffersFragment
import sa.galretro.mobile.ui.onboarding.OnboardingFragment
import sa.galretro.mobile.ui.onboarding.WelcomeFragment
import sa.galretro.mobile.ui.orders.OrderDetailsFragment
import sa.galretro.mobile.ui.orders.OrderItemsFragment
import sa.galretro.mobile.ui.orders.OrdersFragment
import sa.galretro.mobile.ui.product.AddReviewFragment
import sa.galretro.mobile.ui.product.ProductFragment
import sa.galretro.mobile.ui.product.ProductInfoFragment
import sa.galretro.mobile.ui.product.ProductReviewsFragment
import sa.galretro.mobile.ui.product.StoresFragment
import sa.galretro.mobile.ui.product.baseeta.BaseetaFragment
import sa.galretro.mobile.ui.product.gift.GiftCardFragment
import sa.galretro.mobile.ui.product.pickup.StoreDetailsFragment
import sa.galretro.mobile.ui.reset.ChangePasswordFragment
import sa.galretro.mobile.ui.reset.SendResetPasswordFragment
import sa.galretro.mobile.ui.search.BarcodeScannerFragment
import sa.galretro.mobile.ui.search.SearchFragment
import sa.galretro.mobile.ui.search.SearchRedesignFragment
import sa.galretro.mobile.ui.splash.SplashFragment

@Module
internal abstract class FragmentBuilder {

    // fragments

    // swipe
    @ContributesAndroidInjector
    abstract fun splashFragment(): SplashFragment

    /**
     * The method name differs from the returned LogInOrRegisterFragment, but Dagger keys the
     * injector by return type alone.
     */
    @ContributesAndroidInjector
    abstract fun introFragment(): LogInOrRegisterFragment

    /**
     * None of these methods has a scope annotation, so no binding can be scoped to one fragment's
     * lifetime.
     */
    @ContributesAndroidInjector
    abstract fun onboardingFragment(): OnboardingFragment

    // auth
    @ContributesAndroidInjector
    abstract fun loginRegisterFragment(): LoginRegisterFragment

    /**
     * Each return type may appear only once in this module, because a second method returning the
     * same fragment makes Dagger fail the build with a duplicate map key.
     */
    @ContributesAndroidInjector
    abstract fun welcomeFragment(): WelcomeFragment

    /**
     * LoginFragment and SignUpFragment need their own entries even when shown as child fragments,
     * because lookup uses the exact runtime class.
     */
    @ContributesAndroidInjector
    abstract fun loginFragment(): LoginFragment

    @ContributesAndroidInjector
    abstract fun signUpFragment(): SignUpFragment

    @ContributesAndroidInjector
    abstract fun guestLoginFragment(): GuestLoginFragment

    // reset password
    @ContributesAndroidInjector
    abstract fun resetPasswordFragment(): SendResetPasswordFragment

    /**
     * If an entry is removed, injecting that fragment throws at run time instead of failing at
     * compile time.
     */
    @ContributesAndroidInjector
    abstract fun changePasswordFragment(): ChangePasswordFragment

    //search
    @ContributesAndroidInjector
    abstract fun searchFragment(): SearchFragment

    // bottom nav bar + fab
    @ContributesAndroidInjector
    abstract fun homeFragment(): HomeFragment

    @ContributesAndroidInjector
    abstract fun brandsFragment(): BrandsFragment

    @ContributesAndroidInjector
    abstract fun categoryMainFragment(): CategoryMainFragment

    /**
     * A new subcomponent is created for each injected instance, so nothing held by one fragment's
     * subcomponent is reused for the next.
     */
    @ContributesAndroidInjector
    abstract fun categoryInnerFragment(): CategoryInnerFragment

    @ContributesAndroidInjector
    abstract fun cartFragment(): CartFragment

    @ContributesAndroidInjector
    abstract fun moreFragment(): MoreFragment

    /**
     * Before a new fragment can be injected, it must be added here as an abstract method returning
     * its type.
     */
    @ContributesAndroidInjector
    abstract fun searchRedesignFragment(): SearchRedesignFragment

    /**
     * These methods list no modules of their own, so each fragment gets only bindings reachable
     * from MainActivity's subcomponent or the app component.
     */
    @ContributesAndroidInjector
    abstract fun barcodeScannerFragment(): BarcodeScannerFragment

    @ContributesAndroidInjector
    abstract fun contactUsFragment(): ContactUsFragment

    @ContributesAndroidInjector
    abstract fun aboutUsFragment(): AboutUsFragment

    @ContributesAndroidInjector
    abstract fun newsAndPromosFragment(): NewsAndPromosFragment

    //products
    @ContributesAndroidInjector
    abstract fun productFragment(): ProductFragment

    /**
     * ProductGalleryFragment comes from the common package, and this single entry serves it
     * wherever MainActivity shows it.
     */
    @ContributesAndroidInjector
    abstract fun productGalleryFragment(): ProductGalleryFragment

    @ContributesAndroidInjector
    abstract fun productInfoFragment(): ProductInfoFragment

    @ContributesAndroidInjector
    abstract fun productReviewsFragment(): ProductReviewsFragment

    @ContributesAndroidInjector
    abstract fun baseetaFragment(): BaseetaFragment

    @ContributesAndroidInjector
    abstract fun addReviewFragment(): AddReviewFragment

    @ContributesAndroidInjector
    abstract fun storesFragment(): StoresFragment

    @ContributesAndroidInjector
    abstract fun giftCardFragment(): GiftCardFragment

    //cart
    @ContributesAndroidInjector
    abstract fun rootCartFragment(): RootCartFragment

    // settings

    @ContributesAndroidInjector
    abstract fun languageFragment(): LanguageFragment

    @ContributesAndroidInjector
    abstract fun notificationsFragment(): NotificationsFragment

    /**
     * addressFragment returns AddressesFragment and addAddressFragment returns AddressFragment;
     * since only return types are keys, swapping the names changes nothing.
     */
    @ContributesAndroidInjector
    abstract fun addressFragment(): AddressesFragment

    @ContributesAndroidInjector
    abstract fun addAddressFragment(): AddressFragment

    @ContributesAndroidInjector
    abstract fun editProfileFragment(): EditProfileFragment

    @ContributesAndroidInjector
    abstract fun citySearchFragment(): AddressSearchFragment

    @ContributesAndroidInjector
    abstract fun wishlistFragment(): WishListFragment

    @ContributesAndroidInjector
    abstract fun paymentCardsFragment(): PaymentCardsFragment

    @ContributesAndroidInjector
    abstract fun addPaymentCardFragment(): AddPaymentCardFragment

    /**
     * Add and edit card fragments need separate entries even if one extends the other, because a
     * subclass never uses its parent's injector.
     */
    @ContributesAndroidInjector
    abstract fun editPaymentCardFragment(): EditPaymentCardFragment

    @ContributesAndroidInjector
    abstract fun orderListFragment(): OrdersFragment

    /**
     * orderListFragment and orderFragment are tied to OrdersFragment and OrderDetailsFragment only
     * by those return types.
     */
    @ContributesAndroidInjector
    abstract fun orderFragment(): OrderDetailsFragment

    @ContributesAndroidInjector
    abstract fun orderItemsFragment(): OrderItemsFragment

    @ContributesAndroidInjector
    abstract fun pointsFragment(): PointsFragment

    @ContributesAndroidInjector
    abstract fun digitalWalletFragment(): DigitalWalletFragment

    @ContributesAndroidInjector
    abstract fun interestsFragment(): InterestsFragment

    @ContributesAndroidInjector
    abstract fun loyaltyFragment(): LoyaltyPointsFragment

    /**
     * Pages from the viewpager package still need their own entries here if they are to be
     * injected.
     */
    @ContributesAndroidInjector
    abstract fun loyaltyEarnFragment(): LoyaltyEarnFragment

    @ContributesAndroidInjector
    abstract fun loyaltyActivityFragment(): LoyaltyActivityFragment

    @ContributesAndroidInjector
    abstract fun storeFinder(): StoreFinderFragment

    @ContributesAndroidInjector
    abstract fun storeDetailsFragment(): StoreDetailsFragment

    @ContributesAndroidInjector
    abstract fun returnsFragment(): ReturnsFragment

    // products filters and sorting
    @ContributesAndroidInjector
    abstract fun filterOptionsFragment(): FilterOptionsFragment

    @ContributesAndroidInjector
    abstract fun filterFragment(): FilterFragment

    // common
    @ContributesAndroidInjector
    abstract fun infoFragment(): InfoFragment

    @ContributesAndroidInjector
    abstract fun webViewFragment(): WebViewFragment

    /**
     * ThreeDSWebViewFragment needs this entry even if it extends WebViewFragment, since the
     * WebViewFragment injector is never used for a subclass.
     */
    @ContributesAndroidInjector
    abstract fun threeDSWebViewFragment(): ThreeDSWebViewFragment

    /**
     * This entry serves only instances whose exact class is BaseFragment; each subclass needs its
     * own method, as the others here have.
     */
    @ContributesAndroidInjector
    abstract fun baseFragment(): BaseFragment

    @ContributesAndroidInjector
    abstract fun placeholderFragment(): PlaceholderFragment

    @ContributesAndroidInjector
    abstract fun offersFragment(): OffersFragment

    /**
     * The order of these methods has no effect on injection, so new entries can go anywhere in the
     * class.
     */
    @ContributesAndroidInjector
    abstract fun myRewardsFragment(): MyRewardsFragment

}
