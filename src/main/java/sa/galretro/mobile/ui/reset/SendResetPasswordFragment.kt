/*
 * Collects an email address for a password reset, checks its format locally and sends events to
 * ResetPasswordViewModel, whose state sets the submit button and the resulting command.
 * onViewCreated applies window insets and wires the back, language, input and submit views. It
 * then subscribes handleState to state changes and opens the keyboard on the email input. A
 * success command opens the ResetPassword info screen with a message that includes the state's
 * email. An error command goes to showErrors, which shows only email-related errors.
 */
package sa.galretro.mobile.ui.reset

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.selsalix.saco.mpp.mobile.reset.ResetPasswordState
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.reset.ResetPasswordViewModel
import sa.galretro.mobile.ui.info.InfoType
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.utils.extensions.applyNavigationInsetPadding
import sa.galretro.mobile.utils.extensions.applyStatusInsetMargin
import sa.galretro.mobile.utils.extensions.dpToPx
import sa.galretro.mobile.utils.extensions.getStatusBarInsets
import sa.galretro.mobile.utils.extensions.isValidEmail
import sa.galretro.mobile.utils.extensions.onTextChanged
import sa.galretro.mobile.utils.extensions.showKeyboard
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class SendResetPasswordFragment : BaseFragment() {

    companion object {

        fun getInstance(): SendResetPasswordFragment {

            return SendResetPasswordFragment()
        }
    }

    override val layoutId: Int get() = R.layout.fragment_reset_password

    override val isBottomBarVisible: Boolean get() = false

    override val backgroundColor: Int get() = R.color.white

    override val statusBarIconsDark: Boolean get() = false

    private val vm: ResetPasswordViewModel by lazy {
        // Requested with VmScope.Unscoped, unlike the change screen's Singleton scope.
        NativeViewModelProvider.of(this).get(ResetPasswordViewModel::class.java, VmScope.Unscoped)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view?.findViewById<ConstraintLayout>(R.id.reset_toolbar_layout)?.applyStatusInsetMargin()

        view.findViewById<ImageView>(R.id.reset_toolbar_background_image)?.apply {
            // The image height is rebuilt on each inset pass. For example, if 81.dpToPx gives 162
            // and the status inset is 48, the height becomes 210, truncated by toInt. The insets
            // are returned as received.
            ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
                val statusInsets = insets.getStatusBarInsets()
                val params = v.layoutParams as FrameLayout.LayoutParams
                params.height = (81.dpToPx.plus(statusInsets)).toInt()
                v.layoutParams = params
                insets
            }
        }

        view.findViewById<ConstraintLayout>(R.id.reset_constraintLayout)?.applyNavigationInsetPadding()

        view.findViewById<ImageView>(R.id.reset_back)?.setOnClickListener {
            activity?.onBackPressed()
        }

        view.findViewById<TextView>(R.id.reset_language)?.setOnClickListener {
            languageBottomSheet?.show()
        }

        view.findViewById<TextInputEditText>(R.id.reset_email_input)?.run {
            // Every edit is sent to the view model, so its canGoNext can track the typed email.
            onTextChanged { vm.transition(ResetPasswordState.Event.TypedEmail(it)) }
        }

        view.findViewById<SacoButton>(R.id.reset_button)?.run {
            setOnClickListener {
                // The email is read from the input again at tap time, not taken from the view
                // model's state.
                val email = view.findViewById<TextInputEditText>(R.id.reset_email_input)?.text?.toString()
                // A null or badly formatted email only sets the layout error, and no TappedReset
                // event is sent.
                if (email == null || !email.isValidEmail()) {
                    view.findViewById<TextInputLayout>(R.id.reset_email)?.error = getString(R.string.inAppMessage_invalidEmailFormat)
                } else {
                    hideErrors()
                    vm.transition(ResetPasswordState.Event.TappedReset)
                }
            }
        }

        // Subscribed after the listeners are attached, so the first state update finds the button
        // already wired.
        vm.subscribeWithAutoDispose(viewLifecycleOwner) { old, new ->
            handleState(old, new)
        }

        view.findViewById<TextInputEditText>(R.id.reset_email_input)?.showKeyboard()
    }

    private fun handleState(boundState: ResetPasswordState?, newState: ResetPasswordState) {
        // Only the button update depends on the view being present; the command handling below
        // runs either way.
        view?.let { v ->
            v.findViewById<SacoButton>(R.id.reset_button)?.apply {
                isEnabled = newState.canGoNext
                setLoading(newState.isLoading)
            }
        }
        when (val cmd = newState.command) {
            is ResetPasswordState.Command.ShowEmailSentMessage ->
                navigation.info(InfoType.ResetPassword(getString(R.string.remindPassword_success_message, newState.email)))
            is ResetPasswordState.Command.ShowError -> cmd.error?.let { showErrors(it.formErrors.orEmpty(), it.error) }
            else -> false
        }
    }

    private fun hideErrors() {
        view?.findViewById<TextInputLayout>(R.id.reset_email)?.apply {
            // Clearing the text alone would leave the error area enabled, so isErrorEnabled is
            // turned off as well.
            error = null
            isErrorEnabled = false
        }
    }

    override fun BaseError.showErrors() {
        // Errors for "uid" or "email" show their message under the email layout; errors for any
        // other field are dropped.
        when (this.field) {
            "uid",
            "email" -> kotlin.run {
                view!!.findViewById<TextInputLayout>(R.id.reset_email)?.error = this.message
            }
        }
    }
}
