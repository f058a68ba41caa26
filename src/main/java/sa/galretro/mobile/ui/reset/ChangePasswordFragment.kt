/*
 * Shows a two-field password form whose title and field labels depend on the change mode reported
 * by ChangePasswordViewModel, and sends typed text and the submit tap to that view model as
 * events. State comes back through subscribeToState into handleState, which sets the button's
 * enabled and loading state, relabels the form when the mode changes, and acts on the state's
 * command. Success opens the ChangePassword info screen. An error command reaches showErrors,
 * whose per-error override marks the field that matches BaseError.field. hideErrors clears both
 * field errors before each submit tap.
 */
package sa.galretro.mobile.ui.reset

import android.os.Bundle
import android.view.View
import android.widget.TextView
import more.settings.changePassword.ChangePasswordState
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.more.settings.changePassword.ChangePasswordViewModel
import sa.galretro.mobile.ui.info.InfoType
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.ui.view.SacoEditText
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.applyNavigationInsetMargin
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

/**
 * Password change screen. In Reset mode the two fields are relabelled, so the same layout also
 * serves as a reset form. Not RequiresAuth: a reset link opens it for a signed-out user (the change
 * entry is on the edit profile screen, which is).
 */
class ChangePasswordFragment : BaseFragment() {

    override val layoutId: Int get() = R.layout.fragment_change_password

    override val isBottomBarVisible: Boolean get() = false

    override val backgroundColor: Int get() = R.color.white

    override fun subscribeToState() {
        // Each state update arrives as an (old, new) pair tied to the view lifecycle, so
        // handleState can compare the two and skip relabelling when nothing changed.
        vm.subscribeWithAutoDispose(viewLifecycleOwner) { old, new ->
            handleState(old, new)
        }
    }

    /**
     * Requested with VmScope.Singleton and created lazily on first access, which is the first
     * subscribeToState or listener call.
     */
    private val vm: ChangePasswordViewModel by lazy {
        NativeViewModelProvider.of(this).get(ChangePasswordViewModel::class.java, VmScope.Singleton)
    }

    companion object {
        fun getInstance(): ChangePasswordFragment {
            return ChangePasswordFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SacoCommonToolbar>(R.id.changePassword_toolbar)?.applyStatusInsetPadding()

        requireView().findViewById<SacoButton>(R.id.changePassword_button)?.applyNavigationInsetMargin()

        // Errors are cleared before TappedChange is sent, so the fields only show errors that come
        // from the resulting state.
        view.findViewById<SacoButton>(R.id.changePassword_button).setOnClickListener {
            hideErrors()
            vm.transition(ChangePasswordState.Event.TappedChange)
        }

        // The first field's text is always sent as the first password, whatever label the current
        // mode gives it.
        view.findViewById<SacoEditText>(R.id.changePassword_current).doOnTextChanged {
            vm.transition(ChangePasswordState.Event.TypedFirstPassword(it))
        }
        view.findViewById<SacoEditText>(R.id.changePassword_new).doOnTextChanged {
            vm.transition(ChangePasswordState.Event.TypedSecondPassword(it))
        }

        view.findViewById<SacoCommonToolbar>(R.id.changePassword_toolbar).onBackClicked {
            requireActivity().onBackPressed()
        }

    }

    /**
     * boundState is null on the first update, so the titles are set then unless
     * newState.changeMode is also null.
     */
    fun handleState(boundState: ChangePasswordState?, newState: ChangePasswordState) {
        view?.let { v ->
            v.findViewById<SacoButton>(R.id.changePassword_button).isEnabled = newState.canGoNext
            v.findViewById<SacoButton>(R.id.changePassword_button).setLoading(newState.isLoading)
            // A null or unlisted changeMode falls into the empty else branch and keeps the
            // layout's default labels.
            if (boundState?.changeMode != newState.changeMode) {
                when (newState.changeMode) {
                    // In Reset mode the first field asks for the new password and the second for
                    // its repeat, so the event names do not match the labels.
                    ChangePasswordState.ChangeMode.Reset -> {
                        view?.findViewById<TextView>(R.id.changePassword_title)?.text = requireContext().getText(R.string.resetPassword_title)
                        view?.let {
                            it.findViewById<SacoEditText>(R.id.changePassword_current).setTitle(R.string.formField_changePassword_newPassword_title)
                            it.findViewById<SacoEditText>(R.id.changePassword_new).setTitle(R.string.formField_changePassword_repeatPassword_title)
                        }
                    }
                    ChangePasswordState.ChangeMode.Change -> {
                        view?.findViewById<TextView>(R.id.changePassword_title)?.text = requireContext().getText(R.string.changePassword_title)
                        view?.let {
                            it.findViewById<SacoEditText>(R.id.changePassword_current).setTitle(R.string.formField_changePassword_oldPassword_title)
                            it.findViewById<SacoEditText>(R.id.changePassword_new).setTitle(R.string.formField_changePassword_newPassword_title)
                        }
                    }
                    else -> {}
                }
            }

            // ShowError with a null error does nothing. Missing formErrors count as none.
            when (val cmd = newState.command) {
                is ChangePasswordState.Command.ShowSuccess -> navigation.info(InfoType.ChangePassword)
                is ChangePasswordState.Command.ShowError -> cmd.error?.let { showErrors(it.formErrors.orEmpty(), it.error) }
                else -> false
            }
        }
    }

    private fun hideErrors() {
        view?.let { v ->
            v.findViewById<SacoEditText>(R.id.changePassword_new)?.apply {
                setError(false)
            }
            v.findViewById<SacoEditText>(R.id.changePassword_current)?.apply {
                setError(false)
            }
        }
    }

    /**
     * Called once for each BaseError. Only one field is marked, and view!! expects the view to
     * still exist when errors arrive.
     */
    override fun BaseError.showErrors() {
        // For example, field "password" marks the first field (the new password in Reset mode),
        // while "passwordConfirm" or an unknown field such as "token" marks the second.
        val edit: SacoEditText = when (this.field) {
            "oldPassword",
            "password" -> {
                view!!.findViewById(R.id.changePassword_current)
            }
            "newPassword",
            "passwordConfirm" -> {
                view!!.findViewById(R.id.changePassword_new)
            }
            else -> {
                view!!.findViewById(R.id.changePassword_new)
            }
        }
        edit.setError(true)
    }

}
