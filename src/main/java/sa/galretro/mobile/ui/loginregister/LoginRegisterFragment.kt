/*
 * Hosts the login and sign-up screens as two pages of a ViewPager2 linked to a TabLayout, passing
 * on the options the caller packed into the fragment arguments. getInstance stores those options
 * in a Bundle. onViewCreated reads them back to build a LoginFragment and a SignUpFragment, sizes
 * the header to the status bar, wires the back and language buttons, and can open on the sign-up
 * page.
 */
package sa.galretro.mobile.ui.loginregister

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.utils.extensions.applyStatusInsetMargin
import sa.galretro.mobile.utils.extensions.dpToPx
import sa.galretro.mobile.utils.extensions.getStatusBarInsets

class LoginRegisterFragment : BaseFragment() {
    companion object {
        private const val KeyPop = "pop"
        private const val KeyInclusive = "inclusive"
        private const val KeyShowBottom = "showBottom"
        private const val KeyShowSkip = "showSkip"
        private const val KeyIsFromSacoClub = "fromSacoClub"
        private const val KeyFromCart = "isFromCart"
        private const val KeyEmail = "email"
        private const val KeyOpenSignup = "openSignup"
        /**
         * Stores every option under the keys above, so the framework restores them with the
         * fragment. popToTag may be null, and isFromSacoClub has no default, so every caller must
         * pass it.
         */
        fun getInstance(
            popToTag: String?,
            inclusive: Boolean,
            shouldShowBottomBar: Boolean = false,
            shouldShowSkip: Boolean = false,
            isFromCart: Boolean = false,
            email: String = "",
            openSignup: Boolean = false,
            isFromSacoClub: Boolean
        ): LoginRegisterFragment = LoginRegisterFragment().apply {
            arguments = bundleOf(
                KeyPop to popToTag,
                KeyInclusive to inclusive,
                KeyShowBottom to shouldShowBottomBar,
                KeyShowSkip to shouldShowSkip,
                KeyFromCart to isFromCart,
                KeyEmail to email,
                KeyOpenSignup to openSignup,
                KeyIsFromSacoClub to isFromSacoClub,
            )
        }
    }

    override val layoutId: Int = R.layout.fragment_loginregister
    override val isBottomBarVisible = false
    override val backgroundColor = R.color.white
    override val statusBarIconsDark: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ConstraintLayout?>(R.id.loginRegister_toolbar_layout)?.applyStatusInsetMargin()
        requireView().findViewById<ImageView?>(R.id.loginRegister_toolbar_background_image)
            ?.let { toolbarBackImage ->
                ViewCompat.setOnApplyWindowInsetsListener(toolbarBackImage) { v, windowInsets ->
                    val statusBarInsets = windowInsets.getStatusBarInsets()
                    // The cast requires the image's parent to be a FrameLayout. The height is 81
                    // dp converted by dpToPx plus the status bar inset, so the header grows with a
                    // taller status bar.
                    v.layoutParams = (v.layoutParams as FrameLayout.LayoutParams).apply {
                        height = (81.dpToPx + statusBarInsets).toInt()
                    }
                    // Returning the insets unconsumed lets other views in the hierarchy still
                    // receive them.
                    windowInsets
                }
            }
        // Defers to the activity's back handling, so what happens depends on the activity and its
        // back stack rather than on this fragment.
        requireView().findViewById<ImageView?>(R.id.loginRegister_back)?.setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<TextView?>(R.id.loginRegister_language)?.setOnClickListener {
            languageBottomSheet?.show()
        }
        // Swiping is turned off, so pages change only through the tabs or the setCurrentItem call
        // below.
        requireView().findViewById<ViewPager2?>(R.id.loginRegister_viewpager)?.let { viewPager ->
            viewPager.isUserInputEnabled = false
            // Page 0 is login and page 1 is sign-up, and the tab titles and the openSignup jump
            // depend on this order. Bundle.getBoolean returns false for a missing key, so the `?:
            // true` fallbacks apply only when arguments is null.
            viewPager.adapter = LoginRegisterAdapter(
                this,
                LoginFragment.getInstance(
                    arguments?.getString(KeyPop),
                    arguments?.getBoolean(KeyInclusive) ?: true,
                    arguments?.getBoolean(KeyShowBottom) ?: false,
                    arguments?.getBoolean(KeyShowSkip) ?: true,
                    arguments?.getBoolean(KeyFromCart) ?: false,
                    arguments?.getString(KeyEmail) ?: ""
                ),
                SignUpFragment.getInstance(
                    arguments?.getBoolean(KeyFromCart) ?: false,
                    arguments?.getBoolean(KeyShowSkip) ?: true,
                    arguments?.getBoolean(KeyIsFromSacoClub) ?: false,
                ),
            )
        }
        // attach needs the pager's adapter to be set already, so it must come after the adapter
        // setup above. Position 1 gets the sign-up title and every other position gets the login
        // title.
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.loginRegister_tabLayout),
            requireView().findViewById<ViewPager2>(R.id.loginRegister_viewpager)
        ) { tab, position ->
            tab.setText(if (position == 1) R.string.signUp_title else R.string.signUp_loginButton_title)
        }.attach()

        // This runs after the mediator is attached, so the selected tab follows the jump to page
        // 1. Passing false skips the scroll animation.
        if (arguments?.getBoolean(KeyOpenSignup) == true) {
            requireView().findViewById<ViewPager2?>(R.id.loginRegister_viewpager)
                ?.setCurrentItem(1, false)
        }
    }
}
