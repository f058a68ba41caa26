/*
 * Shows the onboarding pager. A shared view model drives it through state updates, and page swipes
 * and taps send events back to that view model. Each state update rebuilds the pager only when the
 * page list changes. Every update also refreshes the next button's text, click action and bottom
 * margin, and the skip button's visibility, according to whether the last page is reached. A
 * single page-change callback is kept so that rebuilding the pager never leaves an old one
 * registered. The skip button, and the next button on the last page, leave onboarding for log-in
 * or registration.
 */
package sa.galretro.mobile.ui.onboarding

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.updateMarginsRelative
import androidx.viewpager2.widget.ViewPager2
import com.selsalix.saco.mpp.mobile.onboarding.OnboardingPage
import com.selsalix.saco.mpp.mobile.onboarding.OnboardingState
import com.selsalix.saco.mpp.mobile.onboarding.OnboardingViewModel
import me.relex.circleindicator.CircleIndicator3
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.applyNavigationInsetMargin
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.utils.extensions.dpToPx
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class OnboardingFragment : BaseFragment() {
    override val layoutId: Int = R.layout.fragment_onboarding
    override val isBottomBarVisible: Boolean = false
    override val backgroundColor: Int = R.color.white
    /**
     * Holds the callback currently registered on the pager so setupPager can unregister it before
     * registering a replacement.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    //MPP ViewModel
    private val vm: OnboardingViewModel by lazy {
        // Resolved once, on first access in onViewCreated.
        NativeViewModelProvider.of(this)
            .get(OnboardingViewModel::class.java, VmScope.Singleton)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SacoCommonToolbar>(R.id.onboarding_toolbar)?.applyStatusInsetPadding()
        requireView().findViewById<SacoButton>(R.id.onboarding_skip)?.applyNavigationInsetMargin()
        setupToolbar()
        requireView().findViewById<SacoButton>(R.id.onboarding_skip)?.setOnClickListener {
            navigation.logInOrRegister()
        }
        // The subscription is tied to the view lifecycle, so it ends when the view is destroyed,
        // while the fragment itself may live on.
        vm.subscribeWithAutoDispose(lifecycleOwner = viewLifecycleOwner) { boundState, newState ->
            handleState(boundState, newState)
        }
    }

    private fun handleState(boundState: OnboardingState?, newState: OnboardingState) {
        // Rebuilding only when the list differs matters: page selection also produces new states,
        // and replacing the adapter on each of them would reset the pager to its first page. A
        // null boundState always differs, so the pager is built on the first update.
        if (boundState?.onboardingContent != newState.onboardingContent)
            setupPager(newState.onboardingContent)
        // Runs on every update, so text and click listener are reassigned even when isNotLastPage
        // has not changed.
        setupButton(newState.isNotLastPage)
        requireView().findViewById<SacoButton>(R.id.onboarding_skip)?.visibility =
            if (newState.isNotLastPage)
                View.VISIBLE
            else
                View.GONE

        if (newState.isNotLastPage) {
            requireView().findViewById<SacoButton>(R.id.onboarding_next)?.apply {
                // Swapping in a listener that returns insets untouched replaces any inset listener
                // already on the button, so only the fixed 8dp bottom margin below applies on
                // non-last pages.
                ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
                    insets
                }

                // Requires the button's layout params to be MarginLayoutParams; otherwise the cast
                // throws. Reassigning layoutParams makes the new margin take effect.
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    updateMarginsRelative(bottom = 8.dpToPx.toInt())
                }
            }
        } else {
            requireView().findViewById<SacoButton>(R.id.onboarding_next)
                ?.applyNavigationInsetMargin()
        }

    }

    /**
     * Pager Setup
     */
    private fun setupPager(onboardingResponse: List<OnboardingPage>) {
        val listener = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Posting defers the event until after the pager's callback dispatch returns, so
                // the resulting state update and handleState run outside it.
                requireView().findViewById<ViewPager2>(R.id.onboarding_viewpager)?.post {
                    vm.transition(OnboardingState.Event.SelectedOnboardingPage(position))
                }
            }
        }
        // Setup Pager
        requireView().findViewById<ViewPager2>(R.id.onboarding_viewpager)?.let {
            it.adapter = OnboardingPagerAdapter(onboardingResponse)
            // Without unregistering, each rebuild would add another callback and a single swipe
            // would send duplicate SelectedOnboardingPage events.
            pageChangeCallback?.let { old -> it.unregisterOnPageChangeCallback(old) }
            it.registerOnPageChangeCallback(listener)
            pageChangeCallback = listener
        }

        // The indicator is bound after the adapter is set, so it reflects the new page count.
        requireView().findViewById<ViewPager2>(R.id.onboarding_viewpager)?.let { pager ->
            requireView().findViewById<CircleIndicator3>(R.id.onboarding_pagerIndicator)
                ?.setViewPager(pager)
        }
    }

    private fun setupButton(moveToNext: Boolean) {
        if (moveToNext) {
            requireView().findViewById<SacoButton>(R.id.onboarding_next)?.setText(R.string.common_next)
            requireView().findViewById<SacoButton>(R.id.onboarding_next)?.setOnClickListener {
                requireView().findViewById<ViewPager2>(R.id.onboarding_viewpager)?.let {
                    // Advances by one page, for example from index 1 to 2. The registered callback
                    // then reports the new position to the view model.
                    it.currentItem = it.currentItem.inc()
                }
            }
        } else {
            requireView().findViewById<SacoButton>(R.id.onboarding_next)?.setText(R.string.common_finish)
            requireView().findViewById<SacoButton>(R.id.onboarding_next)?.setOnClickListener {
                navigation.logInOrRegister()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Sent on every start, including returns from the background, not only on first creation.
        vm.transition(OnboardingState.Event.ViewStarted)
    }

    companion object {
        fun getInstance(): OnboardingFragment = OnboardingFragment()
    }

    private fun setupToolbar() {
        requireView().findViewById<SacoCommonToolbar>(R.id.onboarding_toolbar)?.onEndClicked {
            languageBottomSheet?.show()
        }
    }
}
