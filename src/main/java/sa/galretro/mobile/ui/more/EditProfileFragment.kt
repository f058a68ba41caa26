/*
 * Edit-profile screen: it sends text edits and taps to EditProfileViewModel as events and draws
 * each new state it gets back. Each state drives the save button's loading and enabled flags, plus
 * at most one command such as navigating, filling the fields, marking errors or opening the delete
 * dialog. The state subscription is registered before the ViewCreated event is sent. The delete
 * dialog is kept in a field so it can be dismissed from its own callback or when the view is
 * destroyed.
 */
package sa.galretro.mobile.ui.more

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.base.RequiresAuth
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.more.profile.EditProfileState
import sa.galretro.mobile.mpp.more.profile.EditProfileViewModel
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.ui.more.deleteProfile.DeleteProfileDialog
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.ui.view.SacoChevronText
import sa.galretro.mobile.ui.view.SacoEditText
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.applyNavigationInsetMargin
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class EditProfileFragment : BaseFragment(), RequiresAuth {

    companion object {
        /**
         * The getter builds a new fragment on every access, so callers never share one instance.
         */
        val instance: EditProfileFragment
            get() = EditProfileFragment()
    }

    /**
     * Null until the delete dialog is first opened, and reset to null in onDestroyView.
     */
    private var deleteProfileDialog: AlertDialog? = null

    override val layoutId = R.layout.fragment_edit_profile
    override val isBottomBarVisible = false
    override val backgroundColor = R.color.white

    override fun subscribeToState() {
        // The subscription is bound to viewLifecycleOwner, so handleState only runs while this
        // fragment's view exists.
        vm.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
        vm.transition(EditProfileState.Event.ViewCreated)
    }

    private val vm: EditProfileViewModel by lazy {
        // The lazy delegate resolves the view model on first use, with VmScope.Unscoped.
        NativeViewModelProvider.of(this).get(EditProfileViewModel::class.java, VmScope.Unscoped)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar gets padding for the status bar, and the save button gets a margin for the
        // navigation bar.
        requireView().findViewById<SacoCommonToolbar>(R.id.editProfile_toolbar)?.applyStatusInsetPadding()
        requireView().findViewById<SacoButton>(R.id.editProfile_save)?.applyNavigationInsetMargin()
        requireView().findViewById<SacoCommonToolbar>(R.id.editProfile_toolbar)?.onBackClicked {
            requireActivity().onBackPressed()
        }

        // Each keystroke sends the full current text as an event. Whether saving is allowed comes
        // back through canGoNext in the state.
        requireView().findViewById<SacoEditText>(R.id.editProfile_name)
            ?.doOnTextChanged { vm.transition(EditProfileState.Event.TypedName(it)) }

        requireView().findViewById<SacoEditText>(R.id.editProfile_email)
            ?.doOnTextChanged { vm.transition(EditProfileState.Event.TypedEmail(it)) }

        requireView().findViewById<SacoEditText>(R.id.editProfile_surname)
            ?.doOnTextChanged { vm.transition(EditProfileState.Event.TypedSurname(it)) }

        requireView().findViewById<LinearLayout>(R.id.editProfile_changePassword)?.setOnClickListener {
            vm.transition(EditProfileState.Event.TappedChangePassword)
        }
        requireView().findViewById<LinearLayout>(R.id.layout_delete_profile)?.setOnClickListener {
            vm.transition(EditProfileState.Event.TappedDeleteProfile)
        }

        requireView().findViewById<SacoButton>(R.id.editProfile_save)?.setOnClickListener {
            // Old error marks are cleared first, so after TappedSave only the fields named by this
            // attempt's errors stay marked.
            hideErrors()
            vm.transition(EditProfileState.Event.TappedSave)
        }
    }

    internal fun handleState(boundState: EditProfileState?, newState: EditProfileState) {
        // These two flags are set on every state, whatever the command is.
        requireView().findViewById<SacoButton>(R.id.editProfile_save)?.setLoading(newState.isLoading)
        requireView().findViewById<SacoButton>(R.id.editProfile_save)?.isEnabled = newState.canGoNext
        // Only the listed commands act, and any other command falls into the empty else.
        when (val command = newState.command) {
            EditProfileState.Command.GoBack -> {
                requireActivity().onBackPressed()
            }
            EditProfileState.Command.ChangePassword -> {
                navigation.changePassword()
            }
            is EditProfileState.Command.SetProfileDetails -> {
                requireView().findViewById<SacoEditText>(R.id.editProfile_email).setText(command.userProfile.email)
                requireView().findViewById<SacoEditText>(R.id.editProfile_surname).setText(command.userProfile.surname)
                requireView().findViewById<SacoEditText>(R.id.editProfile_name).setText(command.userProfile.name)
                // The phone number is shown as the hint of a chevron row, not as editable text.
                requireView().findViewById<SacoChevronText>(R.id.editProfile_phone).setHint(command.userProfile.phoneNumber)
            }
            is EditProfileState.Command.ShowError -> {
                // A ShowError command with no errorResponse changes nothing on screen. A null
                // formErrors list is passed on as empty.
                if (command.errorResponse != null) {
                    showErrors(command.errorResponse!!.formErrors.orEmpty(), command.errorResponse!!.error)
                }
            }
            EditProfileState.Command.OpenDeleteProfileDialog -> {
                showDeleteProfileDialog()
            }
            EditProfileState.Command.SignOut -> {
                // The More page's stored preferences are cleared before navigating to logout.
                PreferenceUtils.clearMorePageData()
                navigation.logout()
            }
            else -> {}
        }
    }

    private fun showDeleteProfileDialog() {
        // If the fragment has no context, no dialog is created.
        context?.let {
            // Confirming sends the DeleteProfile event, and dismissing only closes the dialog.
            deleteProfileDialog = DeleteProfileDialog(it).create(
                onDelete = { vm.transition(EditProfileState.Event.DeleteProfile) },
                onDismiss = { hideDeleteProfileDialog() }
            )
            deleteProfileDialog?.show()
        }
    }

    private fun hideDeleteProfileDialog() {
        deleteProfileDialog?.dismiss()
    }

    override fun onDestroyView() {
        // The dialog is dismissed and its reference dropped before the view goes away, so it
        // doesn't stay on screen without the view.
        hideDeleteProfileDialog()
        deleteProfileDialog = null
        super.onDestroyView()
    }

    private fun hideErrors() {
        requireView().findViewById<SacoEditText>(R.id.editProfile_name).setError(false)
        requireView().findViewById<SacoEditText>(R.id.editProfile_surname).setError(false)
        requireView().findViewById<SacoEditText>(R.id.editProfile_email).setError(false)
    }

    /**
     * Marks the input named by this error's field. Both "uid" and "email" mark the email field,
     * and any unknown field marks the name field.
     */
    override fun BaseError.showErrors() {
        val editText: SacoEditText = when (this.field) {
            "surname" -> { requireView().findViewById<SacoEditText>(R.id.editProfile_surname) }
            "uid" -> { requireView().findViewById<SacoEditText>(R.id.editProfile_email) }
            "name" -> { requireView().findViewById<SacoEditText>(R.id.editProfile_name) }
            "email" -> { requireView().findViewById<SacoEditText>(R.id.editProfile_email) }
            else -> { requireView().findViewById<SacoEditText>(R.id.editProfile_name) }
        }
        editText.setError(true)
    }

}
