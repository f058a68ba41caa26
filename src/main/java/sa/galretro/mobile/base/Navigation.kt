/*
 * Turns navigation requests into screen changes on the main activity. Most public methods first
 * send an event to a view model obtained from NativeViewModelProvider, then push a fragment
 * through the private navigate helper, which calls showFragment. Each event is sent before its
 * fragment is pushed. deepLink and link turn incoming strings or parsed Link values into calls to
 * these same methods. A few methods leave the app through Android intents, and others only forward
 * back-stack operations, warm view-model data or log analytics events.
 */
package sa.galretro.mobile.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.google.firebase.analytics.FirebaseAnalytics

import cart.PaymentOption

import category.FilterOptionsState
import category.FilterOptionsViewModel
import category.FilterState
import category.FilterViewModel
import category.PriceRange
import category.cateogoryMain.CategoryMainState
import category.cateogoryMain.CategoryMainViewModel

import home.brands.BrandsState
import home.brands.BrandsViewModel
import home.model.Link
import home.model.LinkType

import more.digitalwallet.DigitalWalletState
import more.favorites.WishListState
import more.interests.InterestsState
import more.settings.addresses.Address
import more.settings.addresses.addOrEditAddress.AddressState
import more.settings.changePassword.ChangePasswordState
import more.storefinder.Store

import offers.OffersState

import orders.Order
import orders.OrderDetailsState

import product.ProductInfoState
import product.ProductReviewState
import product.ReviewScreenType
import product.pickup.StoreDetailsState
import product.pickup.StoreDetailsViewModel

import sa.galretro.mobile.MainActivity
import sa.galretro.mobile.mpp.category.CategoriesFilter
import sa.galretro.mobile.mpp.category.CategoryInnerState
import sa.galretro.mobile.mpp.category.CategoryInnerViewModel
import sa.galretro.mobile.mpp.category.Filter
import sa.galretro.mobile.mpp.category.ProductOption
import sa.galretro.mobile.mpp.more.digitalwallet.DigitalWalletViewModel
import sa.galretro.mobile.mpp.more.favorites.WishListViewModel
import sa.galretro.mobile.mpp.more.interests.InterestsViewModel
import sa.galretro.mobile.mpp.more.loyalty.LoyaltyState
import sa.galretro.mobile.mpp.more.loyalty.LoyaltyViewModel
import sa.galretro.mobile.mpp.more.settings.addresses.addOrEditAddress.AddressViewModel
import sa.galretro.mobile.mpp.more.settings.changePassword.ChangePasswordViewModel
import sa.galretro.mobile.mpp.offers.OffersViewModel
import sa.galretro.mobile.mpp.orders.DeliveryType
import sa.galretro.mobile.mpp.orders.OrderDetails
import sa.galretro.mobile.mpp.orders.OrderDetailsViewModel
import sa.galretro.mobile.mpp.product.ProductInfoViewModel
import sa.galretro.mobile.mpp.product.ProductReviewViewModel
import sa.galretro.mobile.mpp.product.ProductState
import sa.galretro.mobile.mpp.product.ProductViewModel
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.ui.cart.CartFragment
import sa.galretro.mobile.ui.categories.categoryInner.CategoryInnerFragment
import sa.galretro.mobile.ui.categories.filter.FilterFragment
import sa.galretro.mobile.ui.categories.filter.FilterOptionsFragment
import sa.galretro.mobile.ui.common.ProductGalleryFragment
import sa.galretro.mobile.ui.guestLogin.GuestLoginFragment
import sa.galretro.mobile.ui.home.brands.BrandsFragment
import sa.galretro.mobile.ui.info.InfoFragment
import sa.galretro.mobile.ui.info.InfoType
import sa.galretro.mobile.ui.intro.LogInOrRegisterFragment
import sa.galretro.mobile.ui.loginregister.LoginRegisterFragment
import sa.galretro.mobile.ui.more.ContactUsFragment
import sa.galretro.mobile.ui.more.EditProfileFragment
import sa.galretro.mobile.ui.more.NewsAndPromosFragment
import sa.galretro.mobile.ui.more.StoreFinderFragment
import sa.galretro.mobile.ui.more.aboutus.AboutUsFragment
import sa.galretro.mobile.ui.more.digitalWallet.DigitalWalletFragment
import sa.galretro.mobile.ui.more.favorites.WishListFragment
import sa.galretro.mobile.ui.more.interests.InterestsFragment
import sa.galretro.mobile.ui.more.loyalty.LoyaltyPointsFragment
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
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope

/**
 * Holds no state of its own apart from the activity. Each method reads or changes navigation only
 * through mainActivity, so calls take effect on whatever back stack and tabs that activity
 * currently holds.
 */
class Navigation(private val mainActivity: MainActivity) {

    fun home() {
        mainActivity.navigateHome()
    }

    fun offers() {
        mainActivity.navigateOffers()
    }

    fun categories() {
        // The categories back stack is cleared before the switch, so switching to tab 1 does not
        // land on a screen left over from an earlier visit to that tab.
        mainActivity.clearCategoriesBackStack()
        mainActivity.switchTab(1)
    }

    fun gallery(images: List<String>, selectedImage: String, isFromLoyalty: Boolean = false) {
        navigate(ProductGalleryFragment.getInstance(images, selectedImage, isFromLoyalty))
    }

    fun productInfo(productId: String) {

        // The view model is scoped by productId, so two products get separate instances. The
        // fragment receives the same id, which lets it refer to the same scope.
        NativeViewModelProvider.of(mainActivity)
            .get(ProductInfoViewModel::class.java, VmScope.Scoped(productId))
            .transition(ProductInfoState.Event.ReceivedId(productId))

        navigate(ProductInfoFragment.getInstance(productId))
    }

    fun moreProfile() {
        navigate(EditProfileFragment.instance)
    }

    fun product(
        productId: String? = null,
        cartItemIndex: Int? = null,
        productAmount: Int? = null,
        deliveryType: DeliveryType? = null,
        selectedStoreId: String? = null
    ) {
        // ProductViewModel is a singleton shared by every product screen. Each call overwrites its
        // product with this event, and all five arguments may be null, so callers can pass a cart
        // item index instead of an id.
        NativeViewModelProvider.of(mainActivity, mainActivity.favoritesInterestsRepoFactory)
            .get(ProductViewModel::class.java, VmScope.Singleton)
            .transition(
                ProductState.Event.ReceivedProductId(
                productId,
                cartItemIndex,
                productAmount,
                deliveryType,
                selectedStoreId
            ))
        // When there is no product id, the whole back stack is cleared through clearStack before
        // the product screen is pushed. When there is an id, the screen goes on top of the current
        // stack.
        if (productId == null) clearStack()
        // A new ProductFragment is created with no arguments. Its content comes only from the
        // singleton view model that was primed above.
        navigate(ProductFragment())
    }

    fun pointHistory() {
        navigate(PointsFragment.getInstance())
    }

    fun favorites() {
        navigate(WishListFragment.getInstance())
    }

    fun interests() {
        navigate(InterestsFragment.instance)
    }

    fun digitalWallet(barcodeUrl: String?) {
        // The wallet view model receives its Opened event here. The barcode URL, which may be
        // null, goes only to the fragment.
        NativeViewModelProvider.of(mainActivity)
            .get(DigitalWalletViewModel::class.java, VmScope.Singleton)
            .transition(DigitalWalletState.Event.Opened)

        navigate(DigitalWalletFragment.getInstance(barcodeUrl))
    }

    fun aboutUs() {
        navigate(AboutUsFragment.getInstance())
    }

    fun storesFragment() {
        navigate(StoresFragment.getInstance())
    }

    fun newsAndPromos() {
        navigate(NewsAndPromosFragment.getInstance())
    }

    fun contact(shouldShowBottomBar: Boolean = true) {
        navigate(ContactUsFragment.getInstance(shouldShowBottomBar))
    }

    fun giftCard(productId: String) {
        navigate(GiftCardFragment.getInstance(productId))
    }

    fun brands() {

        // The brands data is triggered before the shared BrandsFragment instance is shown.
        NativeViewModelProvider.of(mainActivity)
            .get(BrandsViewModel::class.java, VmScope.Singleton)
            .transition(BrandsState.Event.Opened)

        navigate(BrandsFragment.instance)
    }

    fun productReviews(productId: String) {
        // This method and productAddReview share one ProductReviewViewModel per productId. Only
        // the ReviewScreenType in the event tells the two screens apart, so the last call decides
        // which mode the shared instance is in.
        NativeViewModelProvider.of(mainActivity, mainActivity.appServiceUserRepoFactory)
            .get(ProductReviewViewModel::class.java, VmScope.Scoped(productId))
            .transition(ProductReviewState.Event.ReceivedProductId(productId, ReviewScreenType.Reviews))
        navigate(ProductReviewsFragment.getInstance(productId))
    }

    fun productAddReview(productId: String) {
        NativeViewModelProvider.of(mainActivity, mainActivity.appServiceUserRepoFactory)
            .get(ProductReviewViewModel::class.java, VmScope.Scoped(productId))
            .transition(ProductReviewState.Event.ReceivedProductId(productId, ReviewScreenType.AddReview))
        navigate(AddReviewFragment.getInstance(productId))
    }

    fun moreOrders() {
        navigate(OrdersFragment.getInstance())
    }

    fun returns() {
        navigate(ReturnsFragment.getInstance())
    }

    fun orderItems(order: Order) {

        // Only the order is sent here. The details and consignment code are explicitly nulled, so
        // data left over from an earlier orderDetails call is replaced rather than kept.
        NativeViewModelProvider.of(mainActivity)
            .get(OrderDetailsViewModel::class.java, VmScope.Singleton)
            .transition(
                OrderDetailsState.Event.ReceivedData(
                order = order,
                orderDetails = null,
                consignmentCode = null
            ))

        navigate(OrderItemsFragment.getInstance())
    }

    fun orderDetails(
        order: Order? = null,
        orderDetails: OrderDetails? = null,
        consignmentCode: String? = null,
        shouldAnimate: Boolean = true
    ) {

        // All three values may be null, and they are passed through unchanged to the singleton
        // view model.
        NativeViewModelProvider.of(mainActivity)
            .get(OrderDetailsViewModel::class.java, VmScope.Singleton)
            .transition(
                OrderDetailsState.Event.ReceivedData(
                order = order,
                orderDetails = orderDetails,
                consignmentCode = consignmentCode
            ))
        // animate and replace are always opposite. With shouldAnimate false, the details screen
        // replaces the current fragment without animation; otherwise it is pushed with animation.
        navigate(OrderDetailsFragment.getInstance(), shouldAnimate, !shouldAnimate)
    }

    fun sendResetPassword() {
        navigate(SendResetPasswordFragment.getInstance())
    }

    fun changePassword(token: String? = null) {

        NativeViewModelProvider.of(mainActivity)
            .get(ChangePasswordViewModel::class.java, VmScope.Singleton)
            .transition(ChangePasswordState.Event.ReceivedToken(token))

        navigate(ChangePasswordFragment.getInstance())
    }

    fun logIn(
        popToTag: String? = null,
        inclusive: Boolean = true,
        shouldShowBottomBar: Boolean = false,
        shouldShowSkip: Boolean = true,
        isFromCart: Boolean = false,
        email: String = ""
    ) {
        // logIn is loginRegister with openSignup and isFromSacoClub left at false.
        loginRegister(popToTag, inclusive, shouldShowBottomBar, shouldShowSkip, isFromCart, email)
    }

    fun guestLogin() {
        navigate(GuestLoginFragment.instance)
    }

    fun loginRegister(
        popToTag: String? = null,
        inclusive: Boolean = true,
        shouldShowBottomBar: Boolean = false,
        shouldShowSkip: Boolean = true,
        isFromCart: Boolean = false,
        email: String = "",
        openSignup: Boolean = false,
        isFromSacoClub: Boolean = false
    ) {
        // All eight flags travel as fragment arguments. No view model is primed for this screen.
        navigate(LoginRegisterFragment.getInstance(popToTag, inclusive, shouldShowBottomBar, shouldShowSkip, isFromCart, email, openSignup, isFromSacoClub))
    }

    fun logInOrRegister(
        popToTag: String? = null,
        inclusive: Boolean = true,
        shouldShowBottomBar: Boolean = false,
        shouldShowSkip: Boolean = true,
        shouldShowBackButton: Boolean = false,
        isFromCart: Boolean = false
    ) {
        navigate(LogInOrRegisterFragment.getInstance(popToTag, inclusive, shouldShowBottomBar, shouldShowSkip, isFromCart, shouldShowBackButton))
    }

    fun cart() {
        navigate(CartFragment())
    }

    /**
     * This is the single path by which this class shows fragments. Defaults are animated and not
     * replacing, so a new screen is added on top unless a caller passes replace.
     */
    private fun navigate(
        fragment: BaseFragment,
        animate: Boolean = true,
        replace: Boolean = false
    ) {
        mainActivity.showFragment(fragment, animate, replace)
    }

    fun signUp(
        isFromCart: Boolean,
        isFromSacoClub: Boolean
    ) {
        // This opens the same login/register screen as loginRegister, but with openSignup forced
        // to true and the other options left at their defaults.
        loginRegister(isFromCart = isFromCart, openSignup = true, isFromSacoClub = isFromSacoClub)
    }

    fun welcome() {
        navigate(WelcomeFragment.getInstance())
    }

    fun onboarding() {
        navigate(OnboardingFragment.getInstance())
    }

    fun info(infoType: InfoType) {
        navigate(InfoFragment.getInstance(infoType))
    }

    fun logout() {
        mainActivity.logout()
    }

    /**
     * Branches are checked in order and the first match wins. A reset-token link containing "/p/"
     * is therefore still handled as a reset. With no data, stack 5 is initialized and nothing else
     * happens.
     */
    fun deepLink(data: String?, savedInstanceState: Bundle?) {
        if (data == null) {
            mainActivity.initializeMainFragStack(5, savedInstanceState)
        } else if (data.contains("saco.reset/token")) {
            // Takes all text after the first "=" that follows the reset marker as the token; a link
            // without such an "=" yields no token.
            val token = data.substringAfter("saco.reset/token").substringAfter("=", "").ifEmpty { null }
            // The main fragment stack must be set up before changePassword pushes its screen on
            // top of it.
            mainActivity.initializeMainFragStack(6, savedInstanceState)
            changePassword(token = token)
        } else if (data.contains("/p/")) {
            val productId = data.substring(data.indexOf("/p/") + 3, data.lastIndex + 1)
            mainActivity.initializeMainFragStack(0, savedInstanceState)
            product(productId = productId)
        } else if (data.contains("/c/")) {
            val categoryId = data.substring(data.indexOf("/c/") + 3, data.lastIndex + 1)
            // Category links do not call initializeMainFragStack, unlike the reset and product
            // branches. They pass an empty title.
            categoryInner(categoryId, "")
        } else if (data.contains("/shop-categories/")) {
            // 17 is the length of "/shop-categories/". For "x/shop-categories/42", indexOf gives
            // 1, and 1 + 17 = 18, so the id is "42".
            val categoryId = data.substring(data.indexOf("/shop-categories/") + 17, data.lastIndex + 1)
            categoryInner(categoryId, "")
        } else {
            // Any other string is wrapped as a Link with an empty title and resolved by link.
            link(Link("", data))
        }
    }

    fun link(link: Link) {
        // Dispatches on the LinkType returned by parse. Some branches navigate, some start
        // external activities, and SubOffer only sends an event.
        when (val linkType = link.parse()) {
            is LinkType.CategoryProduct -> {
                // This branch and the Brand branch require a non-null title, because `!!` throws
                // NullPointerException on null. The Category branch falls back to "" instead.
                categoryInner(linkType.categoryId, link.title!!, linkType.query)
            }
            is LinkType.Category -> {
                categoryInner(linkType.categoryId, link.title ?: "")
            }
            is LinkType.Url -> {
                // Plain URLs stay inside the app in a web view fragment, unlike OpenInBrowser,
                // SocialMedia and PlayMarketApp, which leave the app.
                navigate(WebViewFragment.getInstance(link.uri))
            }
            is LinkType.Product -> {
                product(linkType.productId)
            }
            is LinkType.Brand -> {
                // The brand id is passed as the category id, with isBrand set, so brand screens
                // use the same view model and fragment as categories.
                categoryInner(linkType.brandId, link.title!!, isBrand = true)
            }
            is LinkType.OpenInBrowser -> {
                explicitBrowserLink(linkType.fullLink)
            }
            is LinkType.SubOffer -> {
                // No screen is pushed here. The sub-offer id goes only to the singleton offers
                // view model.
                NativeViewModelProvider.of(mainActivity)
                    .get(OffersViewModel::class.java, VmScope.Singleton)
                    .transition(OffersState.Event.TappedSubOffer(linkType.subOfferId))
            }
            is LinkType.SocialMedia -> {
                browserLink(link.uri)
            }
            is LinkType.Brands -> {
                brands()
            }
            is LinkType.Offers -> {
                offers()
            }
            is LinkType.PlayMarketApp -> {
                browserLink(link.uri)
            }
        }
    }

    fun explicitBrowserLink(url: String) {
        // makeMainSelectorActivity with CATEGORY_APP_BROWSER asks Android for a browser app
        // specifically. browserLink, by contrast, lets any handler of the URI answer.
        val intent = Intent.makeMainSelectorActivity(
            Intent.ACTION_MAIN,
            Intent.CATEGORY_APP_BROWSER
        ).apply {
            data = Uri.parse(url)
        }
        // If no activity can handle the intent, startActivity throws ActivityNotFoundException,
        // which this method does not catch.
        ContextCompat.startActivity(mainActivity, intent, null)
    }

    fun browserLink(url: String) {
        // ACTION_VIEW lets the system choose any app registered for the URI's scheme or host.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        ContextCompat.startActivity(mainActivity, intent, null)
    }

    fun threeDSVerification(url: String) {
        // 3-D Secure pages use their own fragment type. Tamara verification below reuses the
        // general WebViewFragment.
        navigate(ThreeDSWebViewFragment.getInstance(url))
    }

    fun tamaraVerification(url: String) {
        navigate(WebViewFragment.getInstance(url))
    }

    fun cacheCategories() {
        // No screen is shown. The event carries the current wall-clock time in milliseconds, taken
        // at the moment of the call.
        NativeViewModelProvider.of(mainActivity)
            .get(CategoryMainViewModel::class.java, VmScope.Singleton)
            .transition(CategoryMainState.Event.OpenedApp(
                currentTimeMillis = System.currentTimeMillis()
            ))
    }

    fun fetchFavorites() {
        // For a user who is not authorized, nothing is requested. The same check guards
        // fetchInterests.
        if (PreferenceUtils.isAuthorized()) {
            NativeViewModelProvider.of(mainActivity, mainActivity.favoritesRepoFactory)
                .get(WishListViewModel::class.java, VmScope.Singleton)
                .transition(WishListState.Event.Opened)
        }
    }

    fun fetchInterests() {
        if (PreferenceUtils.isAuthorized()) {
            NativeViewModelProvider.of(mainActivity, mainActivity.interestsRepoFactory)
                .get(InterestsViewModel::class.java, VmScope.Singleton)
                .transition(InterestsState.Event.Opened)
        }
    }

    fun categoryInner(
        categoryId: String,
        categoryName: String,
        query: String? = null,
        isBrand: Boolean = false
    ) {
        // The view model is scoped by categoryId, and the fragment receives the same id. Opening
        // the same category again therefore reuses that scope and sends it a fresh
        // SelectedCategory event.
        NativeViewModelProvider.of(mainActivity, mainActivity.favoritesInterestsRepoFactory)
            .get(CategoryInnerViewModel::class.java, VmScope.Scoped(categoryId))
            .transition(
                CategoryInnerState.Event.SelectedCategory(
                categoryId = categoryId,
                title = categoryName,
                query = query,
                isBrand = isBrand
            ))
        navigate(CategoryInnerFragment.getInstance(categoryId))
    }

    fun addresses() {
        navigate(AddressesFragment.getInstance())
    }

    fun loyalty(
        name: String? = null,
        surname: String? = null,
        membershipCardBarcode: String? = null,
        membershipCardId: String? = null,
        customerId: String? = null,
        isFromSacoClub: Boolean = false,
        isFromCart: Boolean = false
    ) {
        // The view model receives only the two origin flags. The name, card and customer fields
        // reach the screen solely as fragment arguments, and any of them may be null.
        NativeViewModelProvider.of(mainActivity, mainActivity.appServiceUserRepoFactory)
            .get(LoyaltyViewModel::class.java, VmScope.Singleton)
            .transition(LoyaltyState.Event.Opened(
                isFromSacoClub = isFromSacoClub,
                isFromCart = isFromCart
            ))
        navigate(LoyaltyPointsFragment.getInstance(
            name = name,
            surname = surname,
            membershipCardBarcode = membershipCardBarcode,
            membershipCardId = membershipCardId,
            customerId = customerId
        ))
    }

    fun rewards() {
        navigate(MyRewardsFragment.getInstance())
    }

    fun paymentCards() {
        navigate(PaymentCardsFragment.getInstance())
    }

    fun notification() {
        navigate(NotificationsFragment.getInstance())
    }

    fun language() {
        navigate(LanguageFragment.getInstance())
    }

    fun addNewPaymentCard(paymentReference: PaymentOption) {
        navigate(AddPaymentCardFragment.getInstance(paymentReference))
    }

    fun addEditAddress(userAddress: Address? = null, isFromCart: Boolean = false) {
        // The address, which may be null, and the cart flag are sent to the singleton view model
        // before the address screen is pushed.
        NativeViewModelProvider.of(mainActivity)
            .get(AddressViewModel::class.java, VmScope.Singleton)
            .transition(AddressState.Event.ReceivedUserAddress(userAddress, isFromCart))
        navigate(AddressFragment.getInstance())
    }

    fun addressSearch() {
        navigate(AddressSearchFragment.getInstance())
    }

    fun editPaymentCard() {
        navigate(EditPaymentCardFragment.getInstance())
    }

    fun popTag(tag: String, inclusive: Boolean = true) {
        // inclusive defaults to true here, so by default the tagged entry itself is popped as
        // well.
        mainActivity.popTag(tag, inclusive)
    }

    fun pop(depth: Int) {
        mainActivity.pop(depth)
    }

    fun clearStack() {
        mainActivity.clearBackStack()
    }

    fun pdf(url: String) {
        // This uses the activity's startActivity directly with ACTION_VIEW. It has the same
        // missing-handler exception as browserLink.
        mainActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun filter(
        categoryId: String,
        filters: CategoriesFilter,
        priceRange: PriceRange?,
        selectedFilters: Map<Filter, List<ProductOption>>
    ) {
        // The filter data and selections go to the singleton view model. The category id is given
        // only to the fragment.
        NativeViewModelProvider.of(mainActivity)
            .get(FilterViewModel::class.java, VmScope.Singleton)
            .transition(FilterState.Event.ReceivedFilter(
                filters = filters,
                priceRange = priceRange,
                selectedFilters = selectedFilters
            ))
        navigate(FilterFragment.getInstance(categoryId))
    }

    fun filterOptions(productId: String?, filter: Filter, selectedOptions: List<ProductOption>) {
        // selectedOptions replaces whatever the singleton options view model held. productId may
        // be null and is passed through to the fragment as is.
        NativeViewModelProvider.of(mainActivity)
            .get(FilterOptionsViewModel::class.java, VmScope.Singleton)
            .transition(FilterOptionsState.Event.ReceivedFilter(filter, selectedOptions))
        navigate(FilterOptionsFragment.getInstance(productId))
    }

    fun storeFinder() {
        navigate(StoreFinderFragment.getInstance())
    }

    fun storeDetails(store: Store) {
        // The store is handed to the singleton view model, so the fragment itself carries no store
        // argument.
        NativeViewModelProvider.of(mainActivity)
            .get(StoreDetailsViewModel::class.java, VmScope.Singleton)
            .transition(StoreDetailsState.Event.ReceivedStoreDetails(store))
        navigate(StoreDetailsFragment.getInstance())
    }

    fun logEvent(event: String, bundle: Bundle?) {
        // Analytics logging is delegated to the activity. The bundle may be null.
        mainActivity.logEvent(event, bundle)
    }
    fun logScreenView(className: String) {
        // Logged as the standard SCREEN_VIEW event with only SCREEN_CLASS set. No screen name
        // parameter is added.
        mainActivity.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, className)
        })
    }

    fun showTamaraPopup(price: String?) {
        // The language and price are inserted unescaped. A null price becomes the text "null" in
        // the URL, because Kotlin string templates render null that way.
        val url = "https://cdn.tamara.co/widget/tamara-introduction.html?lang=${PreferenceUtils.getCurrentLanguage()}&widgetType=product-widget&paymentType=installment&price=${price}&currency=SAR&numberOfInstallments=4&domain=www.store.example"
        navigate(WebViewFragment.getInstance(url))
    }

    fun barcodeScanner() {
        // A fresh scanner fragment is created on every call. No view model is primed for it.
        navigate(BarcodeScannerFragment())
    }

    fun baseetaInfo() {
        navigate(BaseetaFragment.getInstance())
    }


}
