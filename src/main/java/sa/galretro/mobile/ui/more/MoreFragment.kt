/*
 * Builds the "More" menu screen and keeps it in step with a MoreViewModel. onViewCreated sets the
 * login-dependent cards from PreferenceUtils.isAuthorized and wires every menu item. Some items
 * call navigation directly. Others send an Event to the view model, whose reply comes back later
 * as a Command inside the state. It then subscribes handleState for the life of the view, and
 * onStart sends ViewStarted on each start. handleState redraws visibility flags, toolbar profile,
 * counters and links from each new state, and also runs that state's command. PreferenceUtils is
 * shared with the rest of the app: it supplies the login flag and holds the cached page data that
 * logout clears and cachePageData writes.
 */
package sa.galretro.mobile.ui.more

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.google.android.material.appbar.AppBarLayout
import sa.galretro.mobile.mpp.more.profile.UserProfile

import home.model.Link

import javax.inject.Inject

import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.mpp.more.MorePageData
import sa.galretro.mobile.mpp.more.MoreState
import sa.galretro.mobile.mpp.more.MoreState.Command
import sa.galretro.mobile.mpp.more.MoreState.Event
import sa.galretro.mobile.mpp.more.MoreViewModel
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.ui.view.SacoMenuItem
import sa.galretro.mobile.utils.extensions.applyStatusInsetMargin
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.utils.extensions.formatPrice
import sa.galretro.mobile.viewmodel.FavoritesRepoFactory
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class MoreFragment : BaseFragment() {

    /**
     * Must be injected before vm is first read, because the lazy vm block passes this factory to
     * the provider.
     */
    @Inject lateinit var favoritesRepoFactory: FavoritesRepoFactory

    override val statusBarIconsDark = false

    override val layoutId = R.layout.fragment_more

    override val isBottomBarVisible = true

    override val backgroundColor = R.color.white

    /**
     * Created on first access, which happens at the subscription at the end of onViewCreated, and
     * is requested with the VmScope.Singleton scope rather than being built per view.
     */
    private val vm: MoreViewModel by lazy {
        NativeViewModelProvider.of(this, favoritesRepoFactory)
            .get(
                MoreViewModel::class.java,
                VmScope.Singleton
            )
    }

    companion object {
        fun getInstance(): MoreFragment = MoreFragment()
    }

    /**
     * Placeholder profile with only the name filled, used by handleState whenever the state has no
     * user; lazy because getString needs the fragment to be attached to a context, so it cannot be
     * built at construction time.
     */
    private val guest: UserProfile by lazy {
        UserProfile(
            "",
            getString(R.string.more_guest),
            "",
            "",
            ""
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppBarLayout>(R.id.more_toolbar)?.applyStatusInsetPadding()
        requireView().findViewById<View>(R.id.more_loading)?.applyStatusInsetMargin()
        // The guest and logged-user cards are set once here from the stored login flag, not from
        // view model state, so they only change when the view is recreated.
        requireView().findViewById<CardView>(R.id.more_guest_container)?.visibility =
            if (!PreferenceUtils.isAuthorized) VISIBLE else GONE
        requireView().findViewById<CardView>(R.id.more_logged_user_container)?.visibility =
            if (PreferenceUtils.isAuthorized) VISIBLE else GONE

        requireView().findViewById<SacoMenuItem>(R.id.more_login)?.setOnClickListener {
            navigation.logInOrRegister(
                isFromCart = false
            )
        }

        requireView().findViewById<SacoMenuItem>(R.id.more_logout)?.setOnClickListener {
            // The cached page data written by cachePageData is dropped before navigating away, so
            // it does not outlive the session.
            PreferenceUtils.clearMorePageData()
            navigation.logout()
        }

        // Non-production builds show the endpoint after the version
        val endpoint =
            if (Endpoint.endpoint != Endpoint.Production) " - ${Endpoint.endpoint}" else ""
        // With a non-production endpoint E the text becomes the formatted version string followed
        // by " - E"; on Production only the version string is shown.
        requireView().findViewById<SacoMenuItem>(R.id.more_version)
            ?.text = getString(R.string.more_version, "2.37") + endpoint

        requireView().findViewById<SacoMenuItem>(R.id.more_orders)?.setOnClickListener {
            navigation.moreOrders()
        }

        requireView().findViewById<SacoMenuItem>(R.id.more_returns)?.setOnClickListener {
            navigation.returns()
        }

        requireView().findViewById<SacoMenuItem>(R.id.more_storeFinder)?.setOnClickListener {
            navigation.storeFinder()
        }

        requireView().findViewById<SacoMenuItem>(R.id.more_giftCard)?.setOnClickListener {
            navigation.product()
        }

        requireView().findViewById<SacoMenuItem>(R.id.more_addresses)?.setOnClickListener {
            navigation.addresses()
        }

        requireView().findViewById<SacoMenuItem>(R.id.more_favorites)?.setOnClickListener {
            navigation.favorites()
        }

        requireView().findViewById<SacoMenuItem>(R.id.more_interests)?.setOnClickListener {
            navigation.interests()
        }

        requireView().findViewById<SacoMenuItem>(R.id.more_profile)?.setOnClickListener {
            navigation.moreProfile()
        }

        requireView().findViewById<SacoMenuItem>(R.id.more_language)?.setOnClickListener {
            navigation.language()
        }

        requireView().findViewById<SacoMenuItem>(R.id.more_call)?.setOnClickListener {
            // Call, contact, news, terms, privacy, FAQ and VAT do not navigate here; the view
            // model answers with a Command that handleState carries out, such as opening the
            // dialer or a PDF.
            vm.transition(Event.TappedCallUs)
        }

        requireView().findViewById<SacoMenuItem>(R.id.more_contact)?.setOnClickListener {
            vm.transition(Event.TappedContactUs)
        }

        requireView().findViewById<SacoMenuItem>(R.id.more_about)?.setOnClickListener {
            navigation.aboutUs()
        }

        requireView().findViewById<SacoMenuItem>(R.id.more_news)?.setOnClickListener {
            vm.transition(Event.TappedNewsAndPromos)
        }

        requireView().findViewById<SacoMenuItem>(R.id.more_terms)?.setOnClickListener {
            vm.transition(Event.TappedTermsAndConditions)
        }

        requireView().findViewById<SacoMenuItem>(R.id.more_privacy)?.setOnClickListener {
            vm.transition(Event.TappedPrivacyPolicy)
        }

        requireView().findViewById<SacoMenuItem>(R.id.more_faq)?.setOnClickListener {
            // The FAQ address is read from string resources at tap time, so it can differ per
            // locale.
            vm.transition(
                Event.TappedFAQ(
                    uri = getString(R.string.more_faq_link)
                )
            )
        }

        requireView().findViewById<ImageView>(R.id.more_vat)?.setOnClickListener {
            vm.transition(Event.TappedVat)
        }

        // Social links bypass the view model and open straight through navigation with a fixed
        // address.
        requireView().findViewById<ImageView>(R.id.more_social_facebook)?.setOnClickListener {
            navigation.link(
                Link(
                    uri = "https://www.facebook.com/examplestore"
                )
            )
        }

        requireView().findViewById<ImageView>(R.id.more_social_instagram)?.setOnClickListener {
            navigation.link(
                Link(
                    uri = "https://www.instagram.com/examplestore/"
                )
            )
        }

        requireView().findViewById<ImageView>(R.id.more_social_twitter)?.setOnClickListener {
            navigation.link(
                Link(
                    uri = "https://www.twitter.com/examplestore"
                )
            )
        }

        requireView().findViewById<ImageView>(R.id.more_social_youtube)?.setOnClickListener {
            navigation.link(
                Link(
                    uri = "https://www.youtube.com/user/examplestore"
                )
            )
        }

        // Updates are disposed with the view lifecycle, which matters because handleState calls
        // requireView() and would throw once the view is gone.
        vm.subscribeWithAutoDispose(lifecycleOwner = viewLifecycleOwner, onUpdate = ::handleState)
    }

    override fun onStart() {
        super.onStart()
        // Sent on every start, including returns from other screens, and carries the current
        // wall-clock time in milliseconds.
        vm.transition(Event.ViewStarted(System.currentTimeMillis()))
    }

    /**
     * boundState is the previously applied state, or null on the first delivery, and lets the
     * counter and investor sections skip work when nothing changed.
     */
    private fun handleState(boundState: MoreState?, newState: MoreState) {
        showLoading(newState.isLoading)

        requireView().findViewById<SacoMenuItem>(R.id.more_contact)?.visibility =
            if (newState.showCallUs || newState.showContactUs) VISIBLE else GONE
        requireView().findViewById<SacoMenuItem>(R.id.more_call)?.visibility =
            if (newState.showCallUs) VISIBLE else GONE
        // The divider appears only when both entries are shown; for example, call on and contact
        // off leaves the call item visible and the divider gone.
        requireView().findViewById<View>(R.id.more_call_divider)?.visibility =
            if (newState.showCallUs && newState.showContactUs) VISIBLE else GONE
        requireView().findViewById<SacoMenuItem>(R.id.more_contact)?.visibility =
            if (newState.showContactUs) VISIBLE else GONE
        requireView().findViewById<SacoMenuItem>(R.id.more_about)?.visibility =
            if (newState.showAboutUs) VISIBLE else GONE
        requireView().findViewById<View>(R.id.more_about_divider)?.visibility =
            if (newState.showAboutUs) VISIBLE else GONE
        requireView().findViewById<SacoMenuItem>(R.id.more_news)?.visibility =
            if (newState.showNewsAndPromos) VISIBLE else GONE
        requireView().findViewById<View>(R.id.more_news_divider)?.visibility =
            if (newState.showNewsAndPromos) VISIBLE else GONE
        requireView().findViewById<SacoMenuItem>(R.id.more_terms)?.visibility =
            if (newState.showTermsAndConditions) VISIBLE else GONE
        requireView().findViewById<SacoMenuItem>(R.id.more_favorites)?.visibility =
            if (newState.showFavorites) VISIBLE else GONE
        requireView().findViewById<SacoMenuItem>(R.id.more_favorites)?.visibility =
            if (PreferenceUtils.isAuthorized) VISIBLE else GONE
        requireView().findViewById<SacoMenuItem>(R.id.more_interests)?.visibility =
            if (PreferenceUtils.isAuthorized) VISIBLE else GONE
        requireView().findViewById<View>(R.id.more_terms_divider)?.visibility =
            if (newState.showTermsAndConditions) VISIBLE else GONE
        requireView().findViewById<SacoMenuItem>(R.id.more_privacy)?.visibility =
            if (newState.showPrivacyPolicy) VISIBLE else GONE
        requireView().findViewById<SacoMenuItem>(R.id.more_digitalWallet)?.apply {
            visibility = if (newState.showDigitalWallet) VISIBLE else GONE
            // The listener is replaced on each update so it captures the latest state; with no
            // user the barcode passed is null.
            setOnClickListener { navigation.digitalWallet(newState.user?.digitalWalletBarcode) }
        }

        // The toolbar stays hidden until the view model reports that data has arrived.
        requireView().findViewById<AppBarLayout>(R.id.more_toolbar)?.visibility =
            if (newState.isDataReceived) VISIBLE else GONE

        val userProfile = newState.user
        // Without a user the guest profile is shown and loyaltyPoints falls back to null, which
        // leaves the points text blank.
        if (userProfile != null) {
            updateToolbarProfileInfo(userProfile, newState.loyaltyPoints)
        } else updateToolbarProfileInfo(guest)

        requireView().findViewById<SacoMenuItem>(R.id.more_loyalty)?.apply {
            visibility = if (newState.user != null) VISIBLE else GONE
            // The listener is attached only when a user exists; with no user the item is hidden
            // instead.
            if (userProfile != null) setOnClickListener {
                navigation.loyalty(
                    userProfile.name,
                    userProfile.surname,
                    userProfile.membershipCardBarcode,
                    userProfile.membershipCardId,
                    userProfile.customerId
                )
            }
        }
        requireView().findViewById<View>(R.id.more_loyalty_divider)?.visibility =
            if (newState.user != null) VISIBLE else GONE

        // On the first delivery boundState is null, so any non-null order count differs from null
        // and is applied.
        if (newState.orders != boundState?.orders) {
            requireView().findViewById<SacoMenuItem>(R.id.more_orders)?.setCount(newState.orders)
        }
        // Favorites are always written on the first delivery, then only when the count changes.
        if (boundState == null || newState.favorites != boundState.favorites) {
            requireView().findViewById<SacoMenuItem>(R.id.more_favorites)
                ?.setCount(newState.favorites)
        }

        // Re-evaluated only on first delivery or when the flag flips; the click listener is
        // attached only if the page data carries an investors app uri.
        if (boundState == null || newState.showInvestorsApp != boundState.showInvestorsApp) {
            requireView().findViewById<SacoMenuItem>(R.id.more_investor_relations)?.apply {
                visibility = if (newState.showInvestorsApp) VISIBLE else GONE
                newState.moreData?.investorsApp?.uri?.let { uri ->
                    setOnClickListener { navigation.link(Link(uri = uri)) }
                }
            }
        }

        // The command is examined on every state delivery; unlisted or null commands fall to the
        // empty branch, and CachePageData with null pageData does nothing.
        when (val command = newState.command) {
            is Command.OpenLink -> navigation.link(command.link)
            is Command.OpenDialer -> openDialer(command.phone)
            is Command.DownloadPdf -> navigation.pdf(command.url)
            is Command.CachePageData -> command.pageData?.let {
                cachePageData(it)
            }
            else -> {}
        }
    }

    /**
     * Stores the page data together with the current time in milliseconds.
     */
    private fun cachePageData(pageData: MorePageData) {
        PreferenceUtils.cacheMorePageData(
            System.currentTimeMillis(),
            pageData
        )
    }

    /**
     * Exactly one of the content container and the loading view is visible at a time.
     */
    private fun showLoading(isLoading: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.more_content_container)?.visibility =
            if (isLoading) GONE else VISIBLE
        requireView().findViewById<View>(R.id.more_loading)?.visibility =
            if (isLoading) VISIBLE else GONE
    }

    private fun updateToolbarProfileInfo(user: UserProfile, loyaltyPoints: String? = null) {
        // Any null or failure in formatPrice or toFloat yields 0f; for example, null points give
        // 0f and so a blank label.
        val points = try {
            loyaltyPoints?.formatPrice()?.toFloat() ?: 0f
        } catch (e: Exception) {
            0f
        }
        requireView().findViewById<TextView>(R.id.more_toolbar_profile_initials_text)
            ?.text = user.initials
        requireView().findViewById<TextView>(R.id.more_toolbar_username)
            ?.text = user.fullName
        requireView().findViewById<TextView>(R.id.more_toolbar_points)
            ?.text = if (loyaltyPoints == null || points == 0f) "" else loyaltyPoints
    }

    private fun openDialer(phoneNumber: String) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is required.
        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:$phoneNumber")
        }
        startActivity(intent)
    }
}
