/*
 * Guest checkout screen where the user enters and confirms an email before continuing. Text edits
 * and the continue tap are sent as events to GuestLoginViewModel, and the view model decides what
 * happens next. handleState receives each new state, toggles the button's loading spinner and
 * carries out any command: show an error, open login, hide the keyboard or return to the cart.
 * Returning to the cart first sends LoggedIn to the CartViewModel and then navigates. Window
 * insets resize the toolbar background and pad the content.
 */
package sa.galretro.mobile.ui.guestLogin

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import cart.CartViewModel
import com.google.android.material.textfield.TextInputEditText
import guestLogin.GuestLoginState
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.base.LaunchMode
import sa.galretro.mobile.mpp.cart.CartState
import sa.galretro.mobile.mpp.guestLogin.GuestLoginViewModel
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.utils.extensions.applyNavigationInsetPadding
import sa.galretro.mobile.utils.extensions.applyStatusInsetMargin
import sa.galretro.mobile.utils.extensions.dpToPx
import sa.galretro.mobile.utils.extensions.getStatusBarInsets
import sa.galretro.mobile.utils.extensions.hideKeyboard
import sa.galretro.mobile.utils.extensions.onTextChanged
import sa.galretro.mobile.utils.extensions.showKeyboard
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class GuestLoginFragment : BaseFragment() {

    override val isBottomBarVisible: Boolean get() = false
    override val statusBarIconsDark: Boolean get() = false
    override val layoutId: Int get() = R.layout.fragment_guest_login
    override val backgroundColor: Int get() = R.color.white
    override val launchMode: LaunchMode get() = LaunchMode.SingleInstance

    /**
     * Created lazily on first access, which happens in onViewCreated once the fragment is
     * attached, and requested with VmScope.Singleton.
     */
    private val viewModel: GuestLoginViewModel by lazy {
        NativeViewModelProvider.of(this).get(GuestLoginViewModel::class.java, VmScope.Singleton)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Handle the system UI insets.
        requireView().findViewById<ConstraintLayout?>(R.id.guestLogin_toolbar_layout)?.apply {
            applyStatusInsetMargin()
        }

        requireView().findViewById<ImageView?>(R.id.guestLogin_toolbar_background_image)?.apply {
            // Sets the background image height to the status bar inset plus 81.dpToPx, so the
            // image reaches behind the status bar; with an inset of 63 and 81.dpToPx of 243, the
            // height becomes 306. The cast requires the image's parent to be a FrameLayout.
            ViewCompat.setOnApplyWindowInsetsListener(this) { view: View, insets: WindowInsetsCompat ->
                val statusBar = insets.getStatusBarInsets()
                val oldLayoutParams = view.layoutParams as FrameLayout.LayoutParams
                oldLayoutParams.height = (statusBar + 81.dpToPx).toInt()
                view.layoutParams = oldLayoutParams
                insets
            }
        }

        requireView().findViewById<ConstraintLayout?>(R.id.guestLogin_constraintLayout)?.apply {
            applyNavigationInsetPadding()
        }

        requireView().findViewById<ImageView?>(R.id.guestLogin_back)?.apply {
            setOnClickListener {
                activity?.onBackPressed()
            }
        }

        // Handle interaction with views.
        requireView().findViewById<TextInputEditText?>(R.id.guestLogin_email_input)?.apply {
            // Each edit sends the whole current text. The fragment never compares the two fields;
            // a mismatch comes back from the view model as isDifferentEmailsError.
            onTextChanged { text ->
                viewModel.transition(GuestLoginState.Event.EnteredEmail(text))
            }
        }
        requireView().findViewById<TextInputEditText?>(R.id.guestLogin_email_confirm_input)?.apply {
            onTextChanged { text ->
                viewModel.transition(GuestLoginState.Event.EnteredConfirmationEmail(text))
            }
        }

        requireView().findViewById<SacoButton?>(R.id.guestLogin_button)?.apply {
            setOnClickListener {
                viewModel.transition(GuestLoginState.Event.TappedContinue)
            }
        }

        // Registered after every listener is set up and tied to viewLifecycleOwner, so handleState
        // runs only while this view exists.
        viewModel.subscribeWithAutoDispose(viewLifecycleOwner, this::handleState)

        // Show the keyboard for the email field.
        requireView().findViewById<TextInputEditText?>(R.id.guestLogin_email_input)?.apply {
            showKeyboard()
        }
    }

    /**
     * Loading is reapplied on every state. A command runs whenever a new state carries it, and
     * oldState is never read.
     */
    fun handleState(oldState: GuestLoginState?, newState: GuestLoginState) {
        requireView().findViewById<SacoButton?>(R.id.guestLogin_button)?.apply {
            setLoading(newState.isLoading)
        }

        when (val command = newState.command) {
            is GuestLoginState.Command.ShowError -> {
                if (command.isDifferentEmailsError) {
                    val message = getString(R.string.guest_checkout_error_different_emails)
                    // Passes an empty title because this error has only a message.
                    mainActivity.displayError("", message, false)
                } else {
                    val error = command.error
                    // Title and message fall back to the unknown-error strings independently, so a
                    // server title can appear alongside the generic message.
                    val title = error?.error?.title ?: getString(R.string.inAppMessage_unknownError_title)
                    val message = error?.error?.message ?: getString(R.string.inAppMessage_unknownError_message)
                    mainActivity.displayError(title, message)
                }
            }
            is GuestLoginState.Command.OpenLogin -> {
                // Passes the entered email so the login screen starts with it.
                navigation.logIn(email = command.email)
            }
            GuestLoginState.Command.GoBackToCart -> {
                goBackToCart()
            }
            GuestLoginState.Command.HideKeyboard -> {
                view?.hideKeyboard()
            }
            else -> {
                // No op.
            }
        }
    }

    /**
     * The cart view model receives LoggedIn before navigation.cart() shows the cart. It is built
     * with appServiceUserRepoFactory, which is cast to NativeViewModelProvider.Factory.
     */
    private fun goBackToCart() {
        // Tell the cart that the user is now logged in.
        NativeViewModelProvider.of(this, mainActivity.appServiceUserRepoFactory as NativeViewModelProvider.Factory)
            .get(CartViewModel::class.java, VmScope.Singleton)
            .transition(CartState.Event.LoggedIn)

        navigation.cart()
    }

    companion object {
        /**
         * Each read of instance creates a new fragment.
         */
        val instance: GuestLoginFragment get() = GuestLoginFragment()
    }
}
