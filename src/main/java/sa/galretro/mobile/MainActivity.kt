package sa.galretro.mobile

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.google.firebase.analytics.FirebaseAnalytics
import com.tbruyelle.rxpermissions2.RxPermissions
import cart.CartViewModel
import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate
import dagger.android.support.DaggerAppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale
import javax.inject.Inject
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.base.LaunchMode
import sa.galretro.mobile.base.Navigation
import sa.galretro.mobile.common.Language
import sa.galretro.mobile.mpp.api.ApiErrorListener
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.repo.UserRepository
import sa.galretro.mobile.mpp.cart.CartState
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.ui.PlaceholderFragment
import sa.galretro.mobile.ui.cart.RootCartFragment
import sa.galretro.mobile.ui.categories.main.CategoryMainFragment
import sa.galretro.mobile.ui.home.HomeFragment
import sa.galretro.mobile.ui.more.MoreFragment
import sa.galretro.mobile.ui.offers.OffersFragment
import sa.galretro.mobile.ui.splash.SplashFragment
import sa.galretro.mobile.utils.LocationHelper
import sa.galretro.mobile.utils.flavorHelpers.MessagingHelper
import sa.galretro.mobile.utils.flavorHelpers.UpdateHelper
import sa.galretro.mobile.viewmodel.AppServiceFactory
import sa.galretro.mobile.viewmodel.AppServiceUserRepoFactory
import sa.galretro.mobile.viewmodel.FavoritesInterestsRepoFactory
import sa.galretro.mobile.viewmodel.FavoritesRepoFactory
import sa.galretro.mobile.viewmodel.InterestsRepoFactory
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.NativeViewModelStore
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

/**
 * The native host: a bottom navigation bar over one back stack per root. Stacks 0-4 are the tabs
 * (home, categories, offers, cart, more), 5 starts at the splash and 6 at the placeholder.
 */
class MainActivity : DaggerAppCompatActivity(), ApiErrorListener {
    @Inject lateinit var navigation: Navigation
    @Inject lateinit var rxPermissions: RxPermissions
    @Inject lateinit var locationHelper: LocationHelper
    @Inject lateinit var messagingHelper: MessagingHelper
    @Inject lateinit var appServiceFactory: AppServiceFactory
    @Inject lateinit var appServiceUserRepoFactory: AppServiceUserRepoFactory
    @Inject lateinit var appService: AppService
    @Inject lateinit var favoritesRepoFactory: FavoritesRepoFactory
    @Inject lateinit var favoritesInterestsRepoFactory: FavoritesInterestsRepoFactory
    @Inject lateinit var interestsRepoFactory: InterestsRepoFactory
    @Inject lateinit var userRepository: UserRepository
    @Inject lateinit var updateHelper: UpdateHelper

    val nativeViewModelStore = NativeViewModelStore()

    enum class BottomNavBackground { FullWhite, RoundedTop }

    private val disposable = CompositeDisposable()
    private val stacks = List(ROOTS) { ArrayList<BaseFragment>() }
    private var currentStack = 0
    private lateinit var container: FrameLayout
    private lateinit var additionalContainer: FrameLayout
    private lateinit var bottomNav: BottomNavigationView

    private val localizationDelegate = LocalizationActivityDelegate(this)

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(localizationDelegate.attachBaseContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        container = FrameLayout(this).apply { id = R.id.main_container }
        additionalContainer = FrameLayout(this)
        bottomNav = BottomNavigationView(this).apply {
            labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
            TAB_TITLES.forEachIndexed { index, title -> menu.add(0, index, index, title) }
            setOnItemSelectedListener { item ->
                // The cart tab opens the cart's overview afresh, as the other ways into the cart do.
                if (item.itemId == CART_TAB) fetchCart()
                if (item.itemId != currentStack) switchTab(item.itemId)
                true
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(additionalContainer)
            addView(bottomNav)
        })
        messagingHelper.updateToken()
        locationHelper.updateLocation(disposable)
        NativeViewModelProvider.of(this, appServiceUserRepoFactory)
            .get(CartViewModel::class.java, VmScope.Singleton)
            .subscribeWithAutoDispose(this) { _, newState: CartState ->
                newState.cartSize?.let { bottomNav.getOrCreateBadge(CART_TAB).number = it }
            }
        navigation.deepLink(intent.data?.toString(), savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(CURRENT_STACK, currentStack)
        stacks.forEachIndexed { index, stack ->
            outState.putInt("$STACK$index", stack.size)
            stack.forEachIndexed { position, fragment ->
                supportFragmentManager.putFragment(outState, "$STACK$index:$position", fragment)
            }
        }
    }

    override fun onDestroy() {
        disposable.dispose()
        super.onDestroy()
    }

    /**
     * A saved state brings back the stacks the fragment manager restored; otherwise the stack at
     * [index] is opened at its root.
     */
    fun initializeMainFragStack(index: Int, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            switchTab(index)
            return
        }
        stacks.forEachIndexed { stackIndex, stack ->
            repeat(savedInstanceState.getInt("$STACK$stackIndex")) { position ->
                (supportFragmentManager.getFragment(savedInstanceState, "$STACK$stackIndex:$position") as? BaseFragment)
                    ?.let { stack.add(it) }
            }
        }
        currentStack = savedInstanceState.getInt(CURRENT_STACK)
        if (currentStack < TAB_TITLES.size && bottomNav.selectedItemId != currentStack) bottomNav.selectedItemId = currentStack
        stacks[currentStack].lastOrNull()?.attachBottomBarUI(bottomNav)
    }

    /**
     * Nothing to do for the tab already showing (its screen would be detached and attached again).
     */
    fun switchTab(index: Int) {
        if (index == currentStack && stacks[index].isNotEmpty()) return
        val transaction = supportFragmentManager.beginTransaction()
        stacks[currentStack].lastOrNull()?.let { it.detachBottomBarUI(); transaction.detach(it) }
        currentStack = index
        val stack = stacks[index]
        if (stack.isEmpty()) {
            val root = rootFragment(index)
            stack.add(root)
            transaction.add(container.id, root, root::class.java.name)
        } else {
            transaction.showAgain(stack.last())
        }
        transaction.commitNow()
        stack.last().attachBottomBarUI(bottomNav)
        if (index < TAB_TITLES.size && bottomNav.selectedItemId != index) bottomNav.selectedItemId = index
    }

    /**
     * Leaves the current stack at its root, so screens pushed for a finished flow (such as log-in)
     * don't show again on the next visit to that tab.
     */
    fun navigateHome() {
        clearBackStack()
        switchTab(HOME_TAB)
    }

    fun navigateOffers() = switchTab(OFFERS_TAB)

    fun navigateCart() = switchTab(CART_TAB)

    fun clearCategoriesBackStack() = clearStack(CATEGORIES_TAB)

    fun clearBackStack() = clearStack(currentStack)

    /**
     * Non-standard launch modes drop an earlier instance of the same screen (for SingleTop only
     * when it is on top) with all screens above it before the new one is pushed.
     */
    fun showFragment(fragment: BaseFragment, animate: Boolean = true, replace: Boolean = false) {
        val stack = stacks[currentStack]
        stack.lastOrNull()?.detachBottomBarUI()
        val transaction = supportFragmentManager.beginTransaction()
        if (animate) transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        if (fragment.launchMode != LaunchMode.Standard) {
            val index = stack.indexOfLast { it::class == fragment::class }
            if (index > 0 && (fragment.launchMode != LaunchMode.SingleTop || index == stack.lastIndex)) {
                removeFrom(stack, index, transaction)
            }
        }
        if (replace && stack.size > 1) removeFrom(stack, stack.lastIndex, transaction)
        // Hidden and paused, not detached: a covered screen keeps hearing its view model (the cart,
        // while the payment page above it waits for the order's result), and leaves the commands to
        // a screen above it that hears the same model.
        stack.lastOrNull()?.let { transaction.hide(it).setMaxLifecycle(it, Lifecycle.State.STARTED) }
        stack.add(fragment)
        transaction.add(container.id, fragment, fragment::class.java.name).commitNow()
        fragment.attachBottomBarUI(bottomNav)
    }

    /**
     * The root of a stack is never popped.
     */
    fun pop(depth: Int) {
        val stack = stacks[currentStack]
        popTo(maxOf(1, stack.size - depth))
    }

    /**
     * Pops to the topmost screen tagged [tag]; inclusive pops that screen too. Nothing happens when
     * the current stack holds no such screen.
     */
    fun popTag(tag: String, inclusive: Boolean) {
        val index = stacks[currentStack].indexOfLast { it::class.java.name == tag }
        if (index < 0) return
        popTo(maxOf(1, if (inclusive) index else index + 1))
    }

    fun setBottomNavBackground(bottomNavBackground: BottomNavBackground) {
        when (bottomNavBackground) {
            BottomNavBackground.FullWhite -> bottomNav.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            BottomNavBackground.RoundedTop -> bottomNav.background = ContextCompat.getDrawable(this, R.drawable.bg_rounded_top)
        }
    }

    fun showAdditionalBottomSheet(view: View) {
        additionalContainer.removeAllViews()
        additionalContainer.addView(view)
    }

    fun hideAdditionalBottomSheet() {
        additionalContainer.removeAllViews()
    }

    /**
     * A title left blank on an error gets the generic error title.
     */
    fun displayError(title: String, message: String?, isError: Boolean = true) {
        AlertDialog.Builder(this)
            .setTitle(if (title.isBlank() && isError) getString(R.string.inAppMessage_unknownError_title) else title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Errors that no screen handles, from any thread, show in the error dialog.
     */
    override fun onApiErrorReceived(error: ErrorResponse) = runOnUiThread {
        // Nobody to log in again while nobody is signed in.
        if (error.error?.type == BaseError.Type.Unauthorized && !PreferenceUtils.isAuthorized()) return@runOnUiThread
        displayError(error.error?.title.orEmpty(), error.error?.message?.ifBlank { null } ?: getString(R.string.inAppMessage_unknownError_message))
    }

    override fun onApiErrorCodeReceived(errorCode: Int) = Unit

    fun onLanguageSelected(language: Language) {
        PreferenceUtils.setCurrentLanguage(language.locale)
        localizationDelegate.setLanguage(this, Locale(language.locale))
    }

    fun getCurrentLanguage(): Locale = localizationDelegate.getLanguage(this)

    fun logEvent(event: String, bundle: Bundle?) {
        FirebaseAnalytics.getInstance(this).logEvent(event, bundle)
    }

    /**
     * Drops the session and every stack, then opens home.
     */
    fun logout() {
        PreferenceUtils.clearToken(PreferenceUtils.ACCESS_TOKEN)
        PreferenceUtils.clearToken(PreferenceUtils.REFRESH_TOKEN)
        PreferenceUtils.clearToken(PreferenceUtils.CART_TOKEN)
        userRepository.clearProfileDetails()
        stacks[currentStack].lastOrNull()?.detachBottomBarUI()
        val transaction = supportFragmentManager.beginTransaction()
        stacks.forEach { stack -> if (stack.isNotEmpty()) removeFrom(stack, 0, transaction) }
        transaction.commitNow()
        switchTab(HOME_TAB)
    }

    private fun fetchCart() = NativeViewModelProvider.of(this, appServiceUserRepoFactory)
        .get(CartViewModel::class.java, VmScope.Singleton)
        .transition(CartState.Event.OpenedCart(true))

    fun fetchCartSize() {
        NativeViewModelProvider.of(this, appServiceUserRepoFactory)
            .get(CartViewModel::class.java, VmScope.Singleton)
            .transition(CartState.Event.RequestedCartSize)
    }

    /**
     * Opens the link a notification passed in the `deep_link` extra, once. Home calls it from
     * onViewCreated, inside a fragment transaction, so the navigation runs once that has finished.
     */
    fun openDeepLinkIfAvailable() {
        val deepLink = intent.getStringExtra(DEEP_LINK) ?: return
        intent.removeExtra(DEEP_LINK)
        container.post { navigation.deepLink(deepLink, null) }
    }

    /**
     * The top screen may consume back; otherwise the stack steps back, and at a root the activity
     * closes.
     */
    override fun onBackPressed() {
        val stack = stacks[currentStack]
        if (stack.lastOrNull()?.onBackPressed() == true) return
        if (stack.size > 1) pop(1) else super.onBackPressed()
    }

    private fun popTo(size: Int) {
        val stack = stacks[currentStack]
        if (size >= stack.size) return
        val transaction = supportFragmentManager.beginTransaction()
        stack.last().detachBottomBarUI()
        removeFrom(stack, size, transaction)
        transaction.detach(stack.last()).commitNow()
        // A second transaction, so that the screen's view is made anew and it starts again.
        supportFragmentManager.beginTransaction().showAgain(stack.last()).commitNow()
        stack.last().attachBottomBarUI(bottomNav)
    }

    private fun clearStack(index: Int) {
        if (index == currentStack) return popTo(1)
        val stack = stacks[index]
        if (stack.size <= 1) return
        val transaction = supportFragmentManager.beginTransaction()
        removeFrom(stack, 1, transaction)
        transaction.detach(stack.last()).commitNow()
    }

    /** Attaches, shows and resumes a screen that was covered or detached. */
    private fun FragmentTransaction.showAgain(fragment: BaseFragment) =
        attach(fragment).show(fragment).setMaxLifecycle(fragment, Lifecycle.State.RESUMED)

    private fun removeFrom(stack: ArrayList<BaseFragment>, index: Int, transaction: androidx.fragment.app.FragmentTransaction) {
        while (stack.size > index) transaction.remove(stack.removeAt(stack.lastIndex))
    }

    private fun rootFragment(index: Int): BaseFragment = when (index) {
        HOME_TAB -> HomeFragment()
        CATEGORIES_TAB -> CategoryMainFragment()
        OFFERS_TAB -> OffersFragment()
        CART_TAB -> RootCartFragment()
        MORE_TAB -> MoreFragment()
        SPLASH -> SplashFragment()
        else -> PlaceholderFragment()
    }

    companion object {
        const val DEEP_LINK = "deep_link"
        private const val STACK = "stack"
        private const val CURRENT_STACK = "current_stack"
        private const val HOME_TAB = 0
        private const val CATEGORIES_TAB = 1
        private const val OFFERS_TAB = 2
        private const val CART_TAB = 3
        private const val MORE_TAB = 4
        private const val SPLASH = 5
        private const val ROOTS = 7
        private val TAB_TITLES = listOf(R.string.tab_home, R.string.tab_categories, R.string.tab_offers, R.string.tab_cart, R.string.tab_more)
    }
}
