/*
 * Runs the sign-up screen by turning each field edit, button tap and title choice into an event on
 * SignUpViewModel, then drawing each state it emits: the loading and enabled state of the continue
 * button, the title spinner and per-field errors. One-shot commands in the state trigger
 * navigation, hiding the keyboard, showing errors or showing a dialog. Where the user goes after
 * registering depends on the launch arguments: from the cart it marks the shared cart view model
 * as logged in and opens the cart, otherwise it opens home. The state subscription follows the
 * view lifecycle, and the dialog reference is dropped when the view is destroyed.
 */
package sa.galretro.mobile.ui.loginregister

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import cart.CartViewModel
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.base.LaunchMode
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.cart.CartState
import sa.galretro.mobile.mpp.signup.SignUpState
import sa.galretro.mobile.mpp.signup.SignUpViewModel
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.ui.view.SacoButtonRedesign
import sa.galretro.mobile.utils.extensions.applyNavigationInsetPadding
import sa.galretro.mobile.utils.extensions.hideKeyboard
import sa.galretro.mobile.utils.extensions.onTextChanged
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class SignUpFragment : BaseFragment() {

    companion object {
        private const val KeyIsFromCart = "fromCart"
        private const val KeyShouldShowSkip = "showSkip"
        private const val KeyIsFromSacoClub = "fromSacoClub"
        /**
         * Builds the arguments bundle read by the lazy flags below and by the skip button's
         * visibility; shouldShowSkip defaults to true.
         */
        fun getInstance(
            fromCart: Boolean,
            shouldShowSkip: Boolean = true,
            fromSacoClub: Boolean
        ): SignUpFragment {
            return SignUpFragment().apply {
                arguments = bundleOf(
                    KeyIsFromCart to fromCart,
                    KeyShouldShowSkip to shouldShowSkip,
                    KeyIsFromSacoClub to fromSacoClub
                )
            }
        }
    }

    override
    val layoutId = R.layout.fragment_sign_up
    /**
     * Missing arguments or a missing key both read as false.
     */
    private val isFromCart: Boolean by lazy { arguments?.getBoolean(KeyIsFromCart, false) ?: false }
    private val isFromSacoClub: Boolean by lazy {
        arguments?.getBoolean(
            KeyIsFromSacoClub,
            false
        ) ?: false
    }
    override val backgroundColor: Int = R.color.white
    override val launchMode: LaunchMode = LaunchMode.SingleInstance
    override val isBottomBarVisible: Boolean = false
    override val showFormFieldErrorsDialog = false

    /**
     * Singleton scope, so the LoggedIn event in navigateToNextStep reaches the same CartViewModel
     * instance as other Singleton-scoped lookups.
     */
    private val cartVm by lazy {
        NativeViewModelProvider.of(this).get(CartViewModel::class.java, VmScope.Singleton)
    }

    /**
     * Unscoped and built with the activity's factory; it is lazy, so the first access in
     * onViewCreated needs the fragment attached to mainActivity.
     */
    private val vm by lazy {
        NativeViewModelProvider.of(
            fragment = this,
            factory = this.mainActivity.appServiceUserRepoFactory
        ).get(SignUpViewModel::class.java, VmScope.Unscoped)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ConstraintLayout>(R.id.sign_up_constraintLayout)
            ?.applyNavigationInsetPadding()


        // Sent before the listeners and the subscription are set up, so the view model learns the
        // screen is open before any typed event.
        vm.transition(SignUpState.Event.ScreenOpened)

        requireView().findViewById<TextInputEditText>(R.id.sign_up_email_input)
            ?.onTextChanged { vm.transition(SignUpState.Event.TypedEmail(it)) }

        requireView().findViewById<TextInputEditText>(R.id.sign_up_password_input)
            ?.onTextChanged { vm.transition(SignUpState.Event.TypedPassword(it)) }

        requireView().findViewById<TextInputEditText>(R.id.sign_up_name_input)
            ?.onTextChanged { vm.transition(SignUpState.Event.TypedName(it)) }

        requireView().findViewById<TextInputEditText>(R.id.sign_up_surname_input)
            ?.onTextChanged { vm.transition(SignUpState.Event.TypedSurname(it)) }

        requireView().findViewById<TextInputEditText>(R.id.sign_up_phone_input)
            ?.apply {
                onTextChanged { vm.transition(SignUpState.Event.TypedPhone(it)) }
                // Done on the phone keyboard submits like the continue button but skips
                // hideErrors; returning false leaves the system's default editor action in place.
                setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        vm.transition(SignUpState.Event.TappedContinue)
                    }
                    return@setOnEditorActionListener false
                }
            }

        requireView().findViewById<SacoButton>(R.id.sign_up_continue)
            ?.setOnClickListener {
                // Clears old field errors first, so only errors from the new ShowError command
                // stay visible.
                hideErrors()
                vm.transition(SignUpState.Event.TappedContinue)
            }

        requireView().findViewById<SacoButton>(R.id.sign_up_skip)
            ?.apply {
                // Shown when arguments are null; getInstance always writes this key.
                isVisible = arguments?.getBoolean(KeyShouldShowSkip) ?: true
                setOnClickListener { vm.transition(SignUpState.Event.TappedSkip) }
            }

        // handleState receives both the previously bound state and the new one, so it can skip
        // work when nothing changed.
        vm.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
    }


    private fun hideErrors() {
        requireView().findViewById<TextInputLayout>(R.id.sign_up_email)?.hideError()
        requireView().findViewById<TextInputLayout>(R.id.sign_up_password)?.hideError()
        requireView().findViewById<TextInputLayout>(R.id.sign_up_name)?.hideError()
        requireView().findViewById<TextInputLayout>(R.id.sign_up_surname)?.hideError()
        requireView().findViewById<TextInputLayout>(R.id.sign_up_phone)?.hideError()
    }

    /**
     * Turning error display off as well as clearing the text removes the space reserved for the
     * error line.
     */
    private fun TextInputLayout.hideError() {
        error = null
        isErrorEnabled = false
    }

    /**
     * Maps a server field name to its input layout, with both "uid" and "email" going to the email
     * layout; unknown fields are ignored. For example, field "password" scrolls the form to the
     * top and then shows the message, while "phone" or "surname" only shows the message.
     */
    override fun BaseError.showErrors() {
        when (field) {
            "surname" -> requireView().findViewById<TextInputLayout>(R.id.sign_up_surname)
            "uid" -> requireView().findViewById<TextInputLayout>(R.id.sign_up_email)
            "phone" -> requireView().findViewById<TextInputLayout>(R.id.sign_up_phone)
            "password" -> requireView().findViewById<TextInputLayout>(R.id.sign_up_password)
            "name" -> requireView().findViewById<TextInputLayout>(R.id.sign_up_name)
            "email" -> requireView().findViewById<TextInputLayout>(R.id.sign_up_email)
            else -> null
        }?.apply {
            if (this@showErrors.field != "phone" && this@showErrors.field != "surname") {
                requireView().findViewById<NestedScrollView>(R.id.sign_up_scrollView)
                    ?.smoothScrollTo(0, 0)
            }

            error = this@showErrors.message
        }
    }

    /**
     * Rebuilds the title spinner's adapter and listener; current is matched by equality to pick
     * the preselected row.
     */
    private fun initSpinner(
        list: List<Any?>,
        current: Any?,
        onItemClick: (Any?) -> Unit
    ) {

        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.item_drop_down_grey,
            list
        )
        requireView().findViewById<Spinner>(R.id.sign_up_title)
            ?.apply {
                this.adapter = adapter
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?, view: View?, position: Int, id: Long
                    ) {
                        // A Spinner also reports its first selection through this callback, so a
                        // SelectedTitle event can be sent without the user tapping.
                        onItemClick(parent?.getItemAtPosition(position))
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}

                }

                current?.let { setSelection(adapter.getPosition(it)) }
            }
    }

    /**
     * boundState is null the first time, so the spinner is always built from the first state and
     * after that only when the titles list changes.
     */
    private fun handleState(boundState: SignUpState?, newState: SignUpState) {
        // Unlike the other lookups, these are not null-checked, so the layout must contain
        // sign_up_continue.
        requireView().findViewById<SacoButton>(R.id.sign_up_continue).setLoading(newState.isLoading)
        requireView().findViewById<SacoButton>(R.id.sign_up_continue).isEnabled = newState.canGoNext

        if (newState.titles != boundState?.titles) {
            initSpinner(
                list = newState.titles.map { it.name }.toList(),
                current = newState.selectedTitle?.name,
                onItemClick = { it -> vm.transition(SignUpState.Event.SelectedTitle(it as String)) }
            )
        }

        when (val command = newState.command) {
            is SignUpState.Command.Continue -> {
                // After a club sign-up the fragment does not navigate; it sends
                // RegisteredUserToClub so the view model can continue that flow.
                if (isFromSacoClub)
                    vm.transition(SignUpState.Event.RegisteredUserToClub)
                else
                    navigateToNextStep()
            }
            is SignUpState.Command.HideKeyboard -> view?.hideKeyboard()
            is SignUpState.Command.OpenLogin -> navigation.logIn()
            is SignUpState.Command.ShowError -> {
                // Nothing happens when the command carries no error; null form errors become an
                // empty list.
                command.error?.run {
                    showErrors(formErrors.orEmpty(), error)
                }
            }
            SignUpState.Command.OpenSacoClubDialog -> {
                showSacoClubDialog()
            }
            null -> Unit
        }
    }

    private fun navigateToNextStep() {
        // The cart event is sent before opening the cart, so the cart screen sees the logged-in
        // state.
        if (isFromCart) {
            cartVm.transition(
                CartState.Event.LoggedIn
            )
            navigation.cart()
        } else {
            navigation.home()
        }
    }

    override fun updateBottomNav() {
        //not used
    }

    override fun updateStatusBar() {
        //not used
    }

    /**
     * Kept so the dialog's buttons and onDestroyView can dismiss this exact instance.
     */
    private var sacoClubDialog: AlertDialog? = null

    private fun showSacoClubDialog() {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent because the dialog builder attaches the view.
        val popupView = inflater.inflate(R.layout.dialog_saco_club, null)
        popupView?.apply {
            findViewById<SacoButtonRedesign>(R.id.button_continue)?.setOnClickListener {
                sacoClubDialog?.dismiss()
                navigateToNextStep()
            }
            findViewById<View>(R.id.image_view_close)?.setOnClickListener {
                sacoClubDialog?.dismiss()
                navigateToNextStep()
            }
        }
        builder.setView(popupView)
        sacoClubDialog = builder.create()


        sacoClubDialog?.apply {
            // A transparent window background lets the inflated layout's own shape show.
            window?.setBackgroundDrawableResource(android.R.color.transparent)

            // Cancelling through back or an outside tap also moves on, so closing the dialog in
            // any of the three ways continues the flow.
            this.setOnCancelListener{
                dismiss()
                navigateToNextStep()
            }

            show()
        }
    }

    override fun onDestroyView() {
        // Dismissed before the view is torn down so the dialog does not outlive the view; clearing
        // the reference lets the next view show a fresh dialog.
        sacoClubDialog?.dismiss()
        sacoClubDialog = null
        super.onDestroyView()
    }

}
