/*
 * Connects the login form to a LoginViewModel and turns its state back into screen changes. Typing
 * in either field and tapping the buttons become view model events. The fragment subscribes to
 * state for the life of its view; each state sets the login button's enabled and loading flags,
 * and an optional one-shot command picks where to navigate. Launch options arrive in the arguments
 * bundle that getInstance builds, and lazy properties read them once.
 */
package sa.galretro.mobile.ui.loginregister

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.os.bundleOf
import cart.CartViewModel
import com.google.android.material.textfield.TextInputEditText
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.base.LaunchMode
import sa.galretro.mobile.mpp.cart.CartState
import sa.galretro.mobile.mpp.login.LoginState
import sa.galretro.mobile.mpp.login.LoginState.Command.OpenForgotPassword
import sa.galretro.mobile.mpp.login.LoginState.Command.OpenHome
import sa.galretro.mobile.mpp.login.LoginState.Command.OpenSignUp
import sa.galretro.mobile.mpp.login.LoginState.Command.ShowError
import sa.galretro.mobile.mpp.login.LoginState.Event.TappedContinueLogin
import sa.galretro.mobile.mpp.login.LoginState.Event.TappedForgot
import sa.galretro.mobile.mpp.login.LoginState.Event.TappedSkip
import sa.galretro.mobile.mpp.login.LoginState.Event.TypedEmail
import sa.galretro.mobile.mpp.login.LoginState.Event.TypedPassword
import sa.galretro.mobile.mpp.login.LoginViewModel
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.utils.extensions.hideKeyboard
import sa.galretro.mobile.utils.extensions.onTextChanged
import sa.galretro.mobile.utils.extensions.showKeyboard
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class LoginFragment : BaseFragment() {

    override val layoutId: Int get() = R.layout.fragment_login

    /**
     * Fixed from the launch argument on first read, so the bottom bar choice does not change
     * later.
     */
    override val isBottomBarVisible by lazy { shouldShowBottomBar }

    override val backgroundColor: Int get() = R.color.white

    override val launchMode: LaunchMode get() = LaunchMode.SingleInstance

    override fun updateBottomNav() {}

    override fun updateStatusBar() {}

    private val vm by lazy {
        NativeViewModelProvider.of(this).get(LoginViewModel::class.java, VmScope.Unscoped)
    }

    private val cartVm by lazy {
        NativeViewModelProvider.of(this).get(CartViewModel::class.java, VmScope.Singleton)
    }

    /**
     * When this is null, a successful login opens home rather than popping back to a tag.
     */
    private val popToTag: String? by lazy { arguments?.getString(KeyPop) }

    /**
     * The true fallback applies only when there is no arguments bundle at all, because
     * Bundle.getBoolean returns false for a missing key.
     */
    private val inclusive: Boolean by lazy {
        arguments?.getBoolean(KeyInclusive) ?: true
    }

    private val shouldShowBottomBar: Boolean by lazy {
        arguments?.getBoolean(KeyShowBottom) ?: false
    }

    /**
     * Defaults to true only without arguments, while getInstance passes false unless told
     * otherwise, so the skip button is hidden by default.
     */
    private val shouldShowSkip: Boolean by lazy {
        arguments?.getBoolean(KeyShowSkip) ?: true
    }

    private val isFromCart: Boolean by lazy {
        arguments?.getBoolean(KeyFromCart) ?: false
    }

    private val email: String? by lazy {
        arguments?.getString(KeyEmail)
    }

    companion object {

        private const val KeyPop = "pop"

        private const val KeyInclusive = "inclusive"

        private const val KeyShowBottom = "showBottom"

        private const val KeyShowSkip = "showSkip"

        private const val KeyFromCart = "isFromCart"

        private const val KeyEmail = "email"

        /**
         * Writes every key on each call, so the lazy fallbacks above apply only to a fragment
         * created without this factory.
         */
        fun getInstance(
            popTo: String?,
            inclusive: Boolean,
            shouldShowBottom: Boolean = false,
            shouldShowSkip: Boolean = false,
            isFromCart: Boolean = false,
            email: String = "",
        ): LoginFragment {
            return LoginFragment().apply {
                arguments = bundleOf(
                    KeyPop to popTo,
                    KeyInclusive to inclusive,
                    KeyShowBottom to shouldShowBottom,
                    KeyShowSkip to shouldShowSkip,
                    KeyFromCart to isFromCart,
                    KeyEmail to email,
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The text listener is attached before any prefill, then a non-empty email argument is
        // placed in the field; the default empty string leaves the field blank.
        requireView().findViewById<TextInputEditText>(R.id.login_email_input)?.let { input ->
            input.onTextChanged {
                vm.transition(TypedEmail(it))
            }
            if (!email.isNullOrEmpty())
                input.setText(email)
        }

        requireView().findViewById<TextInputEditText>(R.id.login_password_input)?.let { input ->
            input.onTextChanged {
                vm.transition(TypedPassword(it))
            }

            // The Done key submits the same event as the login button, and returning false leaves
            // the action unconsumed.
            input.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    vm.transition(TappedContinueLogin)
                }
                false
            }
        }

        requireView().findViewById<SacoButton>(R.id.login)?.setOnClickListener {
            vm.transition(TappedContinueLogin)
        }

        requireView().findViewById<SacoButton>(R.id.login_skip)?.setOnClickListener {
            vm.transition(TappedSkip)
        }

        requireView().findViewById<TextView>(R.id.login_forgot_password)?.setOnClickListener {
            vm.transition(TappedForgot)
        }

        // Listeners go in before the subscription, and it is tied to viewLifecycleOwner, so
        // rendering stops once the view is destroyed.
        vm.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)

        requireView().findViewById<SacoButton>(R.id.login_skip)?.visibility =
            if (shouldShowSkip) View.VISIBLE else View.GONE

        requireView().findViewById<TextInputEditText>(R.id.login_email_input)?.showKeyboard()
    }

    /**
     * Runs on every state, so the button flags are set again each time. Any command on the state
     * is then acted on.
     */
    private fun handleState(oldState: LoginState?, newState: LoginState) {
        requireView().findViewById<SacoButton>(R.id.login)?.isEnabled =
            newState.canGoNext
        requireView().findViewById<SacoButton>(R.id.login)?.setLoading(
            newState.isLoading)
        newState.command?.run {
            // OpenHome hides the keyboard and refreshes the cart size before navigating. ShowError
            // passes only the state's error and no field errors. Other commands are ignored.
            when (this) {
                is OpenHome -> {
                    view?.hideKeyboard()
                    mainActivity.fetchCartSize()
                    val popTo = popToTag
                    // A login launched from the cart goes back to the cart and ignores popToTag.
                    // For example, popTo "x" with isFromCart false pops to "x", and the inclusive
                    // flag decides whether "x" is removed too.
                    if (isFromCart) {
                        cartVm.transition(CartState.Event.LoggedIn)
                        navigation.cart()
                    } else {
                        if (popTo == null)
                            navigation.home()
                        else
                            navigation.popTag(popTo, inclusive)
                    }
                }
                is OpenSignUp ->
                    navigation.signUp(isFromCart, false)
                is OpenForgotPassword ->
                    navigation.sendResetPassword()
                is ShowError ->
                    showErrors(emptyList(), error?.error)
                else -> Unit
            }
        }
    }
}
