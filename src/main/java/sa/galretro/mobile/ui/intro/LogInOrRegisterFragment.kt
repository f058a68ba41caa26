/*
 * Shows the intro screen with log in, loyalty club, guest, skip and Facebook options, and
 * configures it from flags in its arguments bundle. Taps become events sent to LoginViewModel
 * through transition. handleState reacts to the command in each new state by navigating, showing
 * an error or starting Facebook login. Facebook results come back through onActivityResult into
 * callbackManager, and its registered callback turns a token into an ObtainedFBToken event.
 * getInstance builds the bundle with the same keys the lazy properties read.
 */
package sa.galretro.mobile.ui.intro

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.mpp.login.LoginState
import sa.galretro.mobile.mpp.login.LoginViewModel
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.ui.cart.RootCartFragment
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.ui.view.SacoButtonRedesign
import sa.galretro.mobile.utils.extensions.applyNavigationInsetMargin
import sa.galretro.mobile.utils.extensions.applyStatusInsetMargin
import sa.galretro.mobile.utils.extensions.showApiPasswordDialog
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class LogInOrRegisterFragment : BaseFragment() {
    override val layoutId = R.layout.fragment_log_in_or_register
    /**
     * Read lazily on first access, so arguments must already be set by then, as getInstance does.
     */
    override val isBottomBarVisible by lazy { shouldShowBottomBar }
    override val backgroundColor = R.color.white
    override val statusBarIconsDark = false

    private val vm: LoginViewModel by lazy {
        NativeViewModelProvider.of(this).get(
            LoginViewModel::class.java,
            VmScope.Unscoped
        )
    }
    /**
     * The ?: defaults apply only when arguments is null; with a bundle present, Bundle.getBoolean
     * gives false for a missing key. So with no bundle, skip shows and the pop is inclusive.
     */
    private val popToTag: String? by lazy { arguments?.getString(KeyPop) }
    private val inclusive by lazy { arguments?.getBoolean(KeyInclusive) ?: true }
    private val shouldShowSkip by lazy { arguments?.getBoolean(KeyShowSkip) ?: true }
    private val shouldShowBottomBar by lazy { arguments?.getBoolean(KeyShowBottom) ?: false }
    private val isFromCart by lazy { arguments?.getBoolean(KeyIsFromCart) ?: false }
    private val shouldShowBackButton by lazy { arguments?.getBoolean(KeyShowBack) ?: false }

    /**
     * The same instance must be passed to registerCallback and to onActivityResult, or Facebook
     * results never reach the callback.
     */
    private val callbackManager: CallbackManager by lazy { CallbackManager.Factory.create() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.intro_back)?.applyStatusInsetMargin()
        requireView().findViewById<TextView>(R.id.intro_language)?.applyStatusInsetMargin()

        // Bound to the view lifecycle, so handleState stops receiving states once the view is
        // destroyed.
        vm.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
        requireView().findViewById<ImageView>(R.id.intro_back)?.apply {
            this.visibility = if (shouldShowBackButton) View.VISIBLE else View.GONE
        }
        requireView().findViewById<TextView>(R.id.intro_language)?.apply {
            this.visibility = if (!isFromCart) View.VISIBLE else View.GONE
        }
        // The guest button and the skip button are never both visible. For example, skip=false and
        // back=false shows guest; skip=true and back=false shows skip; back=true hides both.
        requireView().findViewById<SacoButtonRedesign>(R.id.intro_continue_as_guest)?.apply {
            this.visibility = if (!shouldShowSkip && !shouldShowBackButton) View.VISIBLE else View.GONE
        }
        val shouldMoveSkip = shouldShowSkip && !shouldShowBackButton
        requireView().findViewById<SacoButton>(R.id.intro_skip)?.apply {
            this.visibility = if (shouldMoveSkip) View.VISIBLE else View.GONE
        }
        // Exactly one button gets the navigation inset margin: skip if it is shown, else the
        // loyalty club button when guest is shown or the club button is visible, else the login
        // button.
        if (shouldMoveSkip) requireView().findViewById<SacoButton>(R.id.intro_skip)?.applyNavigationInsetMargin()
        else {
            if (!shouldShowSkip && !shouldShowBackButton)
                requireView().findViewById<SacoButtonRedesign>(R.id.intro_saco_club)?.applyNavigationInsetMargin()
            else if (requireView().findViewById<SacoButtonRedesign>(R.id.intro_saco_club)?.visibility == View.VISIBLE)
                requireView().findViewById<SacoButtonRedesign>(R.id.intro_saco_club)?.applyNavigationInsetMargin()
            else requireView().findViewById<SacoButtonRedesign>(R.id.intro_login)?.applyNavigationInsetMargin()
        }

        requireView().findViewById<ImageView>(R.id.intro_back)?.setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.intro_language)?.setOnClickListener {
            languageBottomSheet?.show()
        }
        requireView().findViewById<SacoButtonRedesign>(R.id.intro_login)?.setOnClickListener {
            vm.transition(LoginState.Event.TappedLogin(this@LogInOrRegisterFragment.isFromCart))
        }
        requireView().findViewById<SacoButton>(R.id.intro_skip)?.setOnClickListener {
            vm.transition(LoginState.Event.TappedSkip)
        }
        requireView().findViewById<SacoButtonRedesign>(R.id.intro_continue_as_guest)?.setOnClickListener {
            vm.transition(LoginState.Event.TappedContinueAsGuest)
        }
        // Facebook button
        requireView().findViewById<SacoButton>(R.id.intro_connect_fb)?.setOnClickListener {
            vm.transition(LoginState.Event.TappedFacebook)
        }

        // Long press on the logo opens the API password dialog
        requireView().findViewById<ImageView>(R.id.intro_logo)?.setOnLongClickListener {
            // Returning true consumes the long press, so no normal click follows it.
            requireActivity().showApiPasswordDialog()
            true
        }
        requireView().findViewById<SacoButtonRedesign>(R.id.intro_saco_club)?.setOnClickListener {
            navigation.loyalty(isFromSacoClub = true, isFromCart = this@LogInOrRegisterFragment.isFromCart)
        }
        registerFacebookCallbacks()
    }

    /**
     * Only newState.command is inspected; oldState is not used. Commands not listed here are
     * ignored.
     */
    private fun handleState(oldState: LoginState?, newState: LoginState) {
        when (val command = newState.command) {
            is LoginState.Command.OpenHome -> {
                // With a pop target, the screen normally pops back to that tag. A pop to the cart
                // root while the user is unauthorized goes home instead, because the cart would
                // otherwise be reopened without a login. With no target, it always goes home.
                if (popToTag != null) popToTag?.let {
                    if (popToTag == RootCartFragment::class.java.name &&
                            !PreferenceUtils.isAuthorized())
                        navigation.home()
                    else navigation.popTag(it, inclusive)
                }
                else navigation.home()
            }
            is LoginState.Command.OpenSignUp -> {
                navigation.signUp(command.isFromCart, command.isFromSacoClub)
            }
            is LoginState.Command.OpenLogin -> {
                // The pop target, inclusive flag, bottom-bar and skip flags are passed on, so the
                // next screen returns to the same place this one would.
                navigation.loginRegister(popToTag, inclusive, this@LogInOrRegisterFragment.shouldShowBottomBar, this@LogInOrRegisterFragment.shouldShowSkip, command.isFromCart)
            }
            LoginState.Command.OpenGuestLogin -> navigation.guestLogin()
            is LoginState.Command.ShowError -> {
                command.error?.let {
                    // Shown with an empty title. An error with no message shows an empty string,
                    // and a null error shows nothing.
                    mainActivity.displayError("", it.error?.message ?: "")
                }
            }
            is LoginState.Command.ShowFacebookInit -> {
                // An existing token that has not expired is reused directly, so no login UI opens.
                // Otherwise login asks for public_profile and email, and the result arrives
                // through onActivityResult.
                val accessToken = AccessToken.getCurrentAccessToken()
                val isLoggedIn = accessToken != null && !accessToken.isExpired
                if (!isLoggedIn) LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
                else vm.transition(LoginState.Event.ObtainedFBToken(accessToken!!.token))
            }
            else -> Unit
        }
    }

    /**
     * Runs on each onViewCreated and registers on the LoginManager singleton with this fragment's
     * callbackManager.
     */
    private fun registerFacebookCallbacks() {
        println("graph: registerFacebookCallbacks")
        LoginManager.getInstance().registerCallback(callbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        println("graph: onSuccess: " + loginResult)
                        // Storing the token makes a later ShowFacebookInit find it valid and skip
                        // the login flow.
                        AccessToken.setCurrentAccessToken(loginResult.accessToken)
                        vm.transition(LoginState.Event.ObtainedFBToken(loginResult.accessToken.token))
                    }

                    override fun onCancel() {
                        println("graph: cancel")
                    }

                    override fun onError(exception: FacebookException) {
                        println("graph: onError")
                        exception.printStackTrace()
                        // Logging out after an error clears any partial Facebook session, so the
                        // next attempt starts fresh.
                        LoginManager.getInstance().logOut()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        println("graph: onActivityResult")
        // Forwarded before super so the Facebook callback can act on the request code.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val KeyPop = "pop"
        private const val KeyInclusive = "inclusive"
        private const val KeyShowSkip = "showSkip"
        private const val KeyShowBottom = "showBottom"
        private const val KeyIsFromCart = "isFromCart"
        private const val KeyShowBack = "showBack"
        /**
         * The defaults here set skip to false, unlike the true fallback used when no bundle
         * exists. popToTag may be null, which makes OpenHome go home.
         */
        fun getInstance(
                popToTag: String?,
                inclusive: Boolean,
                shouldShowBottomBar: Boolean = false,
                shouldShowSkip: Boolean = false,
                isFromCart: Boolean = false,
                shouldShowBackButton: Boolean = false
        ): LogInOrRegisterFragment {
            return LogInOrRegisterFragment().apply {
                this.arguments = bundleOf(
                        KeyPop to popToTag,
                        KeyInclusive to inclusive,
                        KeyShowBottom to shouldShowBottomBar,
                        KeyShowSkip to shouldShowSkip,
                        KeyIsFromCart to isFromCart,
                        KeyShowBack to shouldShowBackButton
                )
            }
        }
    }
}
