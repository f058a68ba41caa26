/*
 * Contact form screen that turns each user input into an event on a ContactUsViewModel and redraws
 * its views from each state the model emits. onViewCreated wires the toolbar, the three text
 * fields, the send button and the call banner to transitions, then subscribes handleState for the
 * view's lifetime. handleState compares the previous and new state, so email visibility, name
 * prefill and the call banner change only when their values differ. It then acts on the state's
 * command: dialing, marking field errors or opening an info page.
 */
package sa.galretro.mobile.ui.more

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import javax.inject.Inject
import more.ContactUsState
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.more.ContactUsViewModel
import sa.galretro.mobile.ui.info.InfoType
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.ui.view.SacoEditText
import sa.galretro.mobile.ui.view.notification.SacoNotification
import sa.galretro.mobile.ui.view.notification.SacoNotificationView
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.viewmodel.AppServiceUserRepoFactory
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class ContactUsFragment : BaseFragment() {

    @Inject
    lateinit var userRepoFactory: AppServiceUserRepoFactory

    override val layoutId = R.layout.fragment_contact_us

    /**
     * Created on first access, which happens after injection has filled userRepoFactory; reading
     * vm earlier would fail on the uninitialised lateinit property.
     */
    private val vm by lazy {
        NativeViewModelProvider.of(this, userRepoFactory)
            .get(ContactUsViewModel::class.java, VmScope.Unscoped)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The nullable lookup applies inset padding only if the toolbar exists, while the lookup
        // below assumes it does.
        requireView().findViewById<SacoCommonToolbar?>(R.id.contactUs_toolbar)
            ?.applyStatusInsetPadding()

        // Sent before the listeners and the state subscription are attached.
        vm.transition(ContactUsState.Event.ViewCreated)

        this.requireView().findViewById<SacoCommonToolbar>(R.id.contactUs_toolbar).onBackClicked {
            requireActivity().onBackPressed()
        }

        this.requireView().findViewById<SacoEditText>(R.id.contactUs_message).doOnTextChanged {
            vm.transition(ContactUsState.Event.TypedMessage(it))
        }

        this.requireView().findViewById<SacoEditText>(R.id.contactUs_name).doOnTextChanged {
            vm.transition(ContactUsState.Event.TypedName(it))
        }

        this.requireView().findViewById<SacoEditText>(R.id.contactUs_email).doOnTextChanged {
            vm.transition(ContactUsState.Event.TypedEmail(it))
        }

        this.requireView().findViewById<SacoButton>(R.id.contactUs_send).setOnClickListener {
            // Clears every field's error mark before each send, so only fields flagged by the new
            // response end up marked.
            hideErrors()
            vm.transition(ContactUsState.Event.TappedSend)
        }

        this.requireView().findViewById<SacoNotificationView>(R.id.contactUs_call)
            .setOnClickListener {
                vm.transition(ContactUsState.Event.TappedCall)
            }

        vm.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
    }

    private fun hideErrors() {
        requireView().findViewById<SacoEditText>(R.id.contactUs_message).setError(false)
        requireView().findViewById<SacoEditText>(R.id.contactUs_name).setError(false)
        requireView().findViewById<SacoEditText>(R.id.contactUs_email).setError(false)
    }

    /**
     * Any field name other than "name" or "message", unknown ones included, marks the email field.
     */
    override fun BaseError.showErrors() {
        val editText =
            when (this.field) {
                "name" -> requireView().findViewById<SacoEditText>(R.id.contactUs_name)
                "message" -> requireView().findViewById<SacoEditText>(R.id.contactUs_message)
                else -> requireView().findViewById<SacoEditText>(R.id.contactUs_email)
            }

        editText.setError(true)
    }

    /**
     * prevState is null on the first call, so each comparison against it differs unless the new
     * value is also null. For example, a first state with a null callInfoSubtitle leaves the call
     * banner as laid out, neither shown nor hidden.
     */
    private fun handleState(prevState: ContactUsState?, newState: ContactUsState) {
        requireView().findViewById<SacoButton>(R.id.contactUs_send)
            .setLoading(newState.isLoading)

        requireView().findViewById<SacoButton>(R.id.contactUs_send)
            .setEnabled(newState.canGoNext)

        if (prevState?.isEmailVisible != newState.isEmailVisible) {
            requireView().findViewById<SacoEditText>(R.id.contactUs_email).isVisible =
                newState.isEmailVisible
        }

        val profile = newState.userProfile
        // The name is filled in only when the profile changes to a non-null value, so later
        // emissions with the same profile do not overwrite what the user typed.
        if (prevState?.userProfile != profile && profile != null) {
            requireView().findViewById<SacoEditText>(R.id.contactUs_name).setText(profile.name)
        }

        if (newState.callInfoSubtitle != prevState?.callInfoSubtitle) {
            if (newState.callInfoSubtitle == null) {
                requireView().findViewById<SacoNotificationView>(R.id.contactUs_call).hide()
            } else {
                requireView().findViewById<SacoNotificationView>(R.id.contactUs_call).show(
                    SacoNotification.CallUs(newState.callInfoSubtitle!!)
                )
            }
        }

        // Commands other than the three handled here fall through to the empty else branch.
        when (val command = newState.command) {
            is ContactUsState.Command.Call -> {
                // ACTION_DIAL opens the dialer with the number filled in, for example "tel:800"
                // for phone "800", and leaves placing the call to the user.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${command.phone}"))
                startActivity(intent)
            }
            is ContactUsState.Command.ShowError -> {
                command.error?.let {
                    // A null formErrors list is passed as empty.
                    showErrors(it.formErrors.orEmpty(), it.error)
                }
            }
            ContactUsState.Command.ShowSuccess -> {
                navigation.info(infoType = InfoType.ContactUsMessageSent)
            }
            else -> {}
        }
    }

    companion object {

        private const val KEY_SHOW_BOTTOM_BAR = "shouldShowBottomBar"
        /**
         * Stores the bottom bar flag in the fragment arguments so it is read back by
         * isBottomBarVisible.
         */
        fun getInstance(shouldShowBottomBar: Boolean) =
            ContactUsFragment().apply {
                arguments = bundleOf(KEY_SHOW_BOTTOM_BAR to shouldShowBottomBar)
            }
    }

    /**
     * Without arguments this defaults to true. With arguments that lack the key, Bundle.getBoolean
     * returns false instead.
     */
    override val isBottomBarVisible by lazy { arguments?.getBoolean(KEY_SHOW_BOTTOM_BAR) ?: true }
}
