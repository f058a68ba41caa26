/*
 * Shows a loyalty card and program screen, combining data passed in the fragment arguments with
 * state from a LoyaltyViewModel. When the view is created, the card is filled from the arguments
 * (barcode image and full name), and three tab containers are wired to a three-page ViewPager2
 * whose height animates to fit the current page. handleState then applies each view model state:
 * it toggles the loading view, switches between the opt-in and opted-in layouts, sets the tier
 * text and card gradient, and runs one-shot commands. Both join buttons send TappedJoinProgram
 * back to the view model. Create the fragment through getInstance, because bindLoyaltyViews calls
 * requireArguments, which throws when no arguments are set.
 */
package sa.galretro.mobile.ui.more.loyalty

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.mpp.more.loyalty.LoyaltyState
import sa.galretro.mobile.mpp.more.loyalty.LoyaltyViewModel
import sa.galretro.mobile.ui.more.loyalty.viewpager.LoyaltyActivityFragment
import sa.galretro.mobile.ui.more.loyalty.viewpager.LoyaltyBenefitsFragment
import sa.galretro.mobile.ui.more.loyalty.viewpager.LoyaltyEarnFragment
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.applyStatusInsetMargin
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.utils.extensions.simpleLoad
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class LoyaltyPointsFragment : BaseFragment() {
    override val layoutId = R.layout.fragment_loyalty
    override val isBottomBarVisible: Boolean = true
    override val backgroundColor: Int = R.color.white

    /**
     * Resolved on first access, which is subscribeToState or a join tap. The factory is cast to
     * NativeViewModelProvider.Factory, so a factory of another type throws ClassCastException at
     * that point.
     */
    private val viewModel by lazy {
        NativeViewModelProvider.of(
            this,
            mainActivity.appServiceUserRepoFactory as NativeViewModelProvider.Factory
        ).get(LoyaltyViewModel::class.java, VmScope.Singleton)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar gets status-bar padding and the loading view a status-bar margin, so neither
        // sits under the status bar.
        requireView().findViewById<SacoCommonToolbar>(R.id.loyalty_toolbar)?.applyStatusInsetPadding()
        requireView().findViewById<View>(R.id.loyalty_loading)?.applyStatusInsetMargin()
        requireView().findViewById<SacoCommonToolbar>(R.id.loyalty_toolbar)?.onBackClicked {
            requireActivity().onBackPressed()
        }
        // Card binding and tab setup both call requireView, so they can only run here, after the
        // view exists.
        bindLoyaltyViews()
        setupUI()
    }

    override fun subscribeToState() {
        viewModel.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
    }

    /**
     * Bundle.getString with a default returns "" for a missing key and for a stored null. For
     * example, name "A" with a null surname shows "A " with a trailing space.
     */
    private fun bindLoyaltyViews() = with(requireArguments()) {
        val barcodeUrl = getString(KeyBarcodeUrl, "")
        requireView().findViewById<ImageView>(R.id.loyalty_barcode_image)?.simpleLoad(barcodeUrl)
        requireView().findViewById<TextView>(R.id.loyalty_client_name)?.text =
            "${getString(KeyName, "")} ${getString(KeySurname, "")}"
        requireView().findViewById<ConstraintLayout>(R.id.loyalty_card_container)
            ?.setOnClickListener {
                // Tapping the card opens the gallery with the barcode URL as its only image.
                navigation.gallery(arrayListOf(barcodeUrl), "", true)
            }
    }

    private fun setupUI() {
        // The customer id goes to the Earn and Activity pages; null is passed through unchanged.
        val adapter = LoyaltyPagerAdapter(this, arguments?.getString(KeyCustomerId))
        requireView().findViewById<ViewPager2>(R.id.loyalty_viewpager)?.apply {
            // Swiping is disabled, so pages change only through the three tab click listeners.
            isUserInputEnabled = false
            this.adapter = adapter
            // The transformer runs for each attached page on every scroll frame, so remeasure can
            // fire many times per tab change. Each call cancels the previous height animation.
            setPageTransformer { page, _ ->
                page.remeasureViewpagerHeight()
            }
            requireView().findViewById<FrameLayout>(R.id.loyalty_tab_benefits)
                ?.setOnClickListener {
                    selectTab(
                        requireView().findViewById(R.id.loyalty_tab_benefits),
                        requireView().findViewById(R.id.loyalty_tab_benefits_title)
                    )
                    // Indexes 0, 1 and 2 match the adapter's Benefits, Earn and Activity pages.
                    setCurrentItem(0, true)
                }
            requireView().findViewById<FrameLayout>(R.id.loyalty_tab_earn)?.apply {
                setOnClickListener {
                    selectTab(
                        requireView().findViewById(R.id.loyalty_tab_earn),
                        requireView().findViewById(R.id.loyalty_tab_earn_title)
                    )
                    // Inside this apply, background belongs to the Earn container. resetTabColors
                    // clears that background to null instead of clearing a tint, so it is set back
                    // to white here.
                    background = ContextCompat.getDrawable(context, R.color.white)
                    setCurrentItem(1, true)
                }
            }
            requireView().findViewById<FrameLayout>(R.id.loyalty_tab_activity)
                ?.setOnClickListener {
                    selectTab(
                        requireView().findViewById(R.id.loyalty_tab_activity),
                        requireView().findViewById(R.id.loyalty_tab_activity_title)
                    )
                    setCurrentItem(2, true)
                }
        }
        requireView().findViewById<SacoButton>(R.id.loyalty_header_button)?.setOnClickListener {
            viewModel.transition(LoyaltyState.Event.TappedJoinProgram)
        }
        requireView().findViewById<SacoButton>(R.id.loyalty_bottom_button)?.setOnClickListener {
            viewModel.transition(LoyaltyState.Event.TappedJoinProgram)
        }
    }

    /**
     * Loading flags are applied on every call. Layouts and texts change only when the state
     * differs from the bound one. The command is handled on every call, whether or not the state
     * changed.
     */
    fun handleState(boundState: LoyaltyState?, newState: LoyaltyState) {
        displayLoading(newState.isLoading)
        requireView().findViewById<SacoButton>(R.id.loyalty_header_button)
            ?.setLoading(newState.isLoadingJoin)
        requireView().findViewById<SacoButton>(R.id.loyalty_bottom_button)
            ?.setLoading(newState.isLoadingJoin)
        if (boundState != newState) {
            // The visibility is read before it is updated, so the scroll to the top happens only
            // on the change from opt-in to opted-in. It is null when the layout is absent, and
            // then there is no scroll.
            val isOptedIn = requireView().findViewById<LinearLayout>(R.id.loyalty_optedin_layout)
                ?.isVisible
            requireView().findViewById<LinearLayout>(R.id.loyalty_optedin_layout)?.apply {
                // A non-blank tier means the user has opted in. Null, "" or spaces show the opt-in
                // layout instead.
                isVisible = newState.currentTier.isNullOrBlank().not()
            }
            requireView().findViewById<LinearLayout>(R.id.loyalty_optin_layout)?.apply {
                isVisible = newState.currentTier.isNullOrBlank()
            }
            if (isOptedIn == false && requireView().findViewById<LinearLayout>(R.id.loyalty_optedin_layout)?.isVisible == true) {
                requireView().findViewById<NestedScrollView>(R.id.loyalty_scroll_view)
                    ?.smoothScrollTo(0, 0)
            }
            // A null or empty value leaves the previous text in place rather than clearing it.
            newState.pointsToNextTier.takeIf { it.isNullOrEmpty().not() }?.let {
                val text = String.format(
                    getString(R.string.loyalty_points_to_next_tier),
                    newState.pointsToNextTier
                )
                requireView().findViewById<TextView>(R.id.loyalty_amount_text)?.text = text
            }
            // A null tier keeps the old tier text and gradient. A blank tier is still written
            // here.
            newState.currentTier?.let {
                requireView().findViewById<TextView>(R.id.loyalty_type)?.text = it
                setLoyaltyCardColor(it)
            }
            newState.loyaltyPoints?.let {
                requireView().findViewById<TextView>(R.id.loyalty_amount)?.text = it
            }
        }
        when (val command = newState.command) {
            LoyaltyState.Command.RemeasureViewpager -> {
                // FragmentStateAdapter adds its pages to childFragmentManager, so the Activity
                // page is looked up there. If it has not been created yet, nothing is remeasured.
                childFragmentManager.fragments.firstOrNull { it is LoyaltyActivityFragment }?.view?.apply {
                    remeasureViewpagerHeight()
                }
            }
            is LoyaltyState.Command.ShowError -> {
                // The title is empty, and the message is the first form error's message, or ""
                // when there is none.
                mainActivity.displayError(
                    "",
                    command.error?.formErrors?.firstOrNull()?.message ?: "", false
                )
            }
            is LoyaltyState.Command.NavigateToSignUp -> {
                navigation.signUp(command.isFromCart, true)
            }
            else -> {}
        }
    }

    /**
     * Holds the running height animation so a new remeasure can cancel it first. Otherwise two
     * animators would write the pager height at the same time.
     */
    private var lastViewpagerAnimation: ValueAnimator? = null

    // Measures the page at the pager's width and animates the pager height to fit it.
    private fun View.remeasureViewpagerHeight() {
        // Posting defers the work until after the current layout pass, when the pager width is
        // known.
        post {
            requireView().findViewById<ViewPager2>(R.id.loyalty_viewpager)?.apply {
                this@remeasureViewpagerHeight.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                // The animation starts from the page's current height, not the pager's. For
                // example, a page 400 px tall that measures 900 px moves the pager height from 400
                // to 900 over 250 ms.
                val animator = ValueAnimator.ofInt(
                    this@remeasureViewpagerHeight.height,
                    this@remeasureViewpagerHeight.measuredHeight
                )
                animator.addUpdateListener {
                    // Reassigning layoutParams requests a new layout, so every animation frame
                    // resizes the pager.
                    this.layoutParams = this.layoutParams.apply {
                        height = it.animatedValue as Int
                    }
                }
                animator.duration = 250
                lastViewpagerAnimation?.cancel()
                lastViewpagerAnimation = animator
                animator.start()
            }
        }
    }

    private fun selectTab(tabContainer: FrameLayout?, title: TextView?) {
        // All tabs are reset first, so exactly one tab looks selected after each click.
        resetTabColors()
        context?.let {
            tabContainer?.backgroundTintList = ColorStateList.valueOf(it.getColor(R.color.white))
            title?.setTextColor(it.getColor(R.color.sacoBlue))
        }
    }

    /**
     * Benefits and Activity show selection through a background tint, while Earn shows it through
     * a replaced background, so each kind is cleared in its own way.
     */
    private fun resetTabColors() {
        listOf(
            requireView().findViewById<FrameLayout>(R.id.loyalty_tab_benefits),
            requireView().findViewById(R.id.loyalty_tab_activity)
        )
            .forEach { it?.backgroundTintList = null }
        requireView().findViewById<FrameLayout>(R.id.loyalty_tab_earn)?.background = null
        // Without a context, such as when detached, the titles keep their current colours.
        context?.let {
            listOf(
                requireView().findViewById<TextView>(R.id.loyalty_tab_benefits_title),
                requireView().findViewById(R.id.loyalty_tab_earn_title),
                requireView().findViewById(R.id.loyalty_tab_activity_title)
            ).forEach { tv ->
                tv?.setTextColor(it.getColor(R.color.sacoBlack))
            }
        }
    }

    private fun setLoyaltyCardColor(typeColor: String) {
        // The match is exact and case-sensitive. "Silver" picks the silver pair, while "silver" or
        // any other tier falls to else and gets the same pair as "Gold".
        val colorArray = when (typeColor) {
            SILVER -> intArrayOf(
                Color.parseColor("#7B858C"),
                Color.parseColor("#DFE6EB")
            )
            BRONZE -> intArrayOf(
                Color.parseColor("#A97142"),
                Color.parseColor("#B08D57")
            )
            GOLD -> intArrayOf(
                Color.parseColor("#BE9D45"),
                Color.parseColor("#EBCE84")
            )
            else -> intArrayOf(
                Color.parseColor("#BE9D45"),
                Color.parseColor("#EBCE84")
            )
        }
        // With RIGHT_LEFT, the first colour is drawn at the right edge and the second at the left.
        val drawable = GradientDrawable(
            GradientDrawable.Orientation.RIGHT_LEFT,
            colorArray
        )
        requireView().findViewById<ConstraintLayout>(R.id.loyalty_card_container)?.background =
            drawable
    }

    /**
     * The loading view and the scroll content are always shown one at a time.
     */
    private fun displayLoading(shouldShowLoading: Boolean) {
        requireView().findViewById<View>(R.id.loyalty_loading)?.isVisible = shouldShowLoading
        requireView().findViewById<NestedScrollView>(R.id.loyalty_scroll_view)?.isVisible =
            shouldShowLoading.not()
    }

    private inner class LoyaltyPagerAdapter(
        fragment: Fragment,
        val customerId: String?
    ) : FragmentStateAdapter(fragment) {
        /**
         * The page count is fixed at three. Any position other than 0 or 1 creates the Activity
         * page.
         */
        override fun getItemCount(): Int = 3
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> LoyaltyBenefitsFragment()
                1 -> LoyaltyEarnFragment.getInstance(customerId)
                else -> LoyaltyActivityFragment.getInstance(customerId)
            }
        }
    }
    companion object {
        private const val KeyName = "name"
        private const val KeySurname = "surname"
        private const val KeyBarcodeUrl = "barcodeUrl"
        private const val KeyMembershipId = "membershipId"
        private const val KeyCustomerId = "customerId"
        private const val SILVER = "Silver"
        private const val BRONZE = "Bronze"
        private const val GOLD = "Gold"
        /**
         * All parameters are nullable, and nulls are stored as they are. The barcode value is read
         * back as the image URL. The customer id is read through arguments in setupUI and passed
         * to the pages.
         */
        fun getInstance(
            name: String?,
            surname: String?,
            membershipCardBarcode: String?,
            membershipCardId: String?,
            customerId: String?
        ) =
            LoyaltyPointsFragment().apply {
                arguments = bundleOf(
                    KeyName to name,
                    KeySurname to surname,
                    KeyBarcodeUrl to membershipCardBarcode,
                    KeyMembershipId to membershipCardId,
                    KeyCustomerId to customerId
                )
            }
    }
}
