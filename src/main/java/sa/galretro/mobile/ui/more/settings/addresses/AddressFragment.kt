/*
 * Drives a form for editing a shipping address. Each input forwards its changes as events to an
 * AddressViewModel, and the fragment redraws itself from the states that view model sends back to
 * handleState. handleState compares the old state with the new one, so a widget is rewritten only
 * when its own source value changed. One-shot commands carried in the state trigger side effects.
 * A successful save notifies the cart and address-list view models and then leaves the screen,
 * profile data fills empty inputs, errors mark inputs, and a search request opens another screen.
 */
package sa.galretro.mobile.ui.more.settings.addresses

import android.app.AlertDialog
import android.view.ContextThemeWrapper
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import cart.CartViewModel
import more.settings.addresses.AddressesState
import more.settings.addresses.addOrEditAddress.AddressState
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.cart.CartState
import sa.galretro.mobile.mpp.more.settings.addresses.AddressesViewModel
import sa.galretro.mobile.mpp.more.settings.addresses.addOrEditAddress.AddressViewModel
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.ui.view.SacoCheckbox
import sa.galretro.mobile.ui.view.SacoChevronText
import sa.galretro.mobile.ui.view.SacoEditText
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.applyNavigationInsetMargin
import sa.galretro.mobile.utils.extensions.applyStatusInsetMargin
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class AddressFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_add_address

    companion object {
        fun getInstance() = AddressFragment()
    }

    override val isBottomBarVisible = false
    override val backgroundColor = R.color.white

    /**
     * Built lazily on first use, with the same VmScope.Singleton scope that the cart and
     * address-list view models are fetched with further down.
     */
    private val vm: AddressViewModel by lazy {
        NativeViewModelProvider.of(this).get(AddressViewModel::class.java, VmScope.Singleton)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These lookups are nullable, so a missing view just skips its inset call. The non-null
        // lookups below would throw instead.
        requireView().findViewById<SacoCommonToolbar?>(R.id.address_toolbar)?.applyStatusInsetPadding()
        requireView().findViewById<View?>(R.id.address_loading)?.applyStatusInsetMargin()
        requireView().findViewById<SacoButton?>(R.id.address_change)?.applyNavigationInsetMargin()

        requireView().findViewById<SacoCommonToolbar>(R.id.address_toolbar).onBackClicked {
            requireActivity().onBackPressed()
        }

        requireView().findViewById<SacoEditText>(R.id.address_address).doOnTextChanged {
            vm.transition(AddressState.Event.TypedAddress(it))
        }
        requireView().findViewById<SacoChevronText>(R.id.address_city).setOnClickListener {
            // Clears the red marking that ChangeCityTextColor may have set before the city picker
            // is requested. The true argument selects city and false selects district.
            requireView().findViewById<SacoChevronText>(R.id.address_city).setError(false)
            vm.transition(AddressState.Event.TappedItem(true))
        }
        requireView().findViewById<SacoChevronText>(R.id.address_district).setOnClickListener {
            vm.transition(AddressState.Event.TappedItem(false))
        }
        requireView().findViewById<SacoEditText>(R.id.address_name).doOnTextChanged {
            vm.transition(AddressState.Event.TypedName(it))
        }
        requireView().findViewById<SacoEditText>(R.id.address_surname).doOnTextChanged {
            vm.transition(AddressState.Event.TypedSurname(it))
        }
        requireView().findViewById<SacoEditText>(R.id.address_postCode).doOnTextChanged {
            vm.transition(AddressState.Event.TypedPostCode(it))
        }
        requireView().findViewById<SacoEditText>(R.id.address_phone).doOnTextChanged {
            vm.transition(AddressState.Event.TypedPhone(it))
        }

        requireView().findViewById<SacoButton>(R.id.address_change).setOnClickListener {
            // Clears old markings before saving, so only errors from this attempt show; new ones
            // come back through ShowError. The city chevron is not reset here, only when it is
            // tapped.
            hideErrors()
            vm.transition(AddressState.Event.TappedSave)
        }
        requireView().findViewById<SacoCheckbox>(R.id.address_isDefault).onCheckedChangeListener {
            vm.transition(AddressState.Event.TappedIsDefault(it))
        }
        // Subscribing with viewLifecycleOwner ties handleState to the view's lifetime. Its first
        // call gets a null oldState, so every comparison below is checked against that first
        // state.
        vm.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
    }

    /**
     * Resets only the five text inputs that are currently marked as erroneous.
     */
    private fun hideErrors() {
        if (requireView().findViewById<SacoEditText>(R.id.address_address).isError()) {
            requireView().findViewById<SacoEditText>(R.id.address_address).setError(false)
        }
        if (requireView().findViewById<SacoEditText>(R.id.address_name).isError()) {
            requireView().findViewById<SacoEditText>(R.id.address_name).setError(false)
        }
        if (requireView().findViewById<SacoEditText>(R.id.address_surname).isError()) {
            requireView().findViewById<SacoEditText>(R.id.address_surname).setError(false)
        }
        if (requireView().findViewById<SacoEditText>(R.id.address_postCode).isError()) {
            requireView().findViewById<SacoEditText>(R.id.address_postCode).setError(false)
        }
        if (requireView().findViewById<SacoEditText>(R.id.address_phone).isError()) {
            requireView().findViewById<SacoEditText>(R.id.address_phone).setError(false)
        }
    }

    // Marks the input that a form error refers to; unknown fields fall back to the address input
    override fun BaseError.showErrors() {
        // Both the "phone" and "address_phone" keys resolve to the phone input.
        val view = when (field) {
            "name" -> {
                requireView().findViewById<SacoEditText>(R.id.address_name)
            }
            "surname" -> {
                requireView().findViewById<SacoEditText>(R.id.address_surname)
            }
            "address" -> {
                requireView().findViewById<SacoEditText>(R.id.address_address)
            }
            "postCode" -> {
                requireView().findViewById<SacoEditText>(R.id.address_postCode)
            }
            "phone", "address_phone" -> {
                requireView().findViewById<SacoEditText>(R.id.address_phone)
            }
            else -> requireView().findViewById<SacoEditText>(R.id.address_address)
        }
        view.setError(true)
    }

    fun handleState(oldState: AddressState?, newState: AddressState) {
        // Recomputed on every state, not only when a value changes.
        requireView().findViewById<SacoButton>(R.id.address_change).isEnabled = newState.canChangeAddress

        // Fills the whole form only when the loaded address changes. When adding a new address,
        // both the old and new values are null, so this block is skipped and the title, button
        // text and toolbar keep their layout defaults.
        if (oldState?.currentUserAddress != newState.currentUserAddress) {
            requireView().findViewById<TextView>(R.id.address_title)
                .text = requireContext().getText(R.string.address_edit_address)
            val address = newState.currentUserAddress
            requireView().findViewById<SacoEditText>(R.id.address_name).setText(address?.name.toString())
            requireView().findViewById<SacoEditText>(R.id.address_surname).setText(address?.surname.toString())
            requireView().findViewById<SacoEditText>(R.id.address_address).setText(address?.address.toString())
            requireView().findViewById<SacoEditText>(R.id.address_postCode).setText(address?.postCode.toString())
            requireView().findViewById<SacoEditText>(R.id.address_phone).setText(address?.phone.toString())

            // A missing city or district shows as empty text.
            requireView().findViewById<SacoChevronText>(R.id.address_city).setText(address?.city ?: "")
            requireView().findViewById<SacoChevronText>(R.id.address_district).setText(
                address?.district ?: "")

            requireView().findViewById<SacoCheckbox>(R.id.address_isDefault).isChecked =
                newState.isDefault
            requireView().findViewById<SacoButton>(R.id.address_change).setText(R.string.common_save)
            // Guests get no delete icon or end-click handler, so they cannot reach the delete
            // confirmation.
            if (!PreferenceUtils.isGuestUser()) {
                requireView().findViewById<SacoCommonToolbar>(R.id.address_toolbar)
                    .setEndIcon(requireContext().getDrawable(R.drawable.ic_garbage_bin))
                requireView().findViewById<SacoCommonToolbar>(R.id.address_toolbar).onEndClicked {
                    showDeleteConfirmation()
                }
            }
        }

        // The second element of the city pair is the text that is shown. The same holds for
        // district below.
        if (oldState?.city != newState.city) {
            requireView().findViewById<SacoChevronText>(R.id.address_city).setText(
                newState.city.second)
        }
        if (oldState?.district != newState.district) {
            requireView().findViewById<SacoChevronText>(R.id.address_district).setText(
                newState.district.second)
        }
        // Form and spinner are shown inversely: while loading, the form is hidden and the spinner
        // shown, and the reverse once loading ends.
        if (oldState?.isLoading != newState.isLoading) {
            requireView().findViewById<LinearLayout>(R.id.address_layout).isVisible =
                !newState.isLoading
            requireView().findViewById<View>(R.id.address_loading).isVisible =
                newState.isLoading
        }

        // The command is read from every emitted state without comparing it to oldState, so a
        // command runs for each state that carries it.
        when (val command = newState.command) {
            is AddressState.Command.ShowSuccess -> {
                // Logs an analytics event carrying the chosen city and district codes.
                navigation.logEvent("add_shipping_info", Bundle().apply {
                    putString("city_code", command.cityCode)
                    putString("district_code", command.districtCode)
                })
                // When the screen was opened from the cart, the cart view model receives either
                // the saved address as a one-element list or, if the command holds no address, an
                // AddedNewAddress event.
                if (newState.isFromCart) {
                    val event: CartState.Event = if (command.address != null) {
                        CartState.Event.FetchedUserAddresses(listOf(command.address!!))
                    } else {
                        CartState.Event.AddedNewAddress
                    }
                    // The cart view model is obtained with the activity's repository factory,
                    // unlike the other view models in this file.
                    NativeViewModelProvider.of(
                        mainActivity,
                        mainActivity.appServiceUserRepoFactory
                    ).get(CartViewModel::class.java, VmScope.Singleton).transition(event)
                }
                // Sends ViewCreated to the address-list view model, so that list restarts as if
                // its screen had just been created.
                NativeViewModelProvider.of(mainActivity)
                    .get<AddressesViewModel>(AddressesViewModel::class.java, VmScope.Singleton)
                    .transition(AddressesState.Event.ViewCreated)
                // Leaves the screen only after the analytics event and the view-model
                // notifications have been sent.
                requireActivity().onBackPressed()
            }
            is AddressState.Command.SetProfileInfo -> {
                // Profile data fills only empty inputs, so anything the user already typed is
                // kept. Name and surname get their first letter upper-cased, for example "sara"
                // becomes "Sara".
                if (requireView().findViewById<SacoEditText>(R.id.address_name).getText().isEmpty()) {
                    requireView().findViewById<SacoEditText>(R.id.address_name)
                        .setText(command.profile.name.capitalize())
                }
                if (requireView().findViewById<SacoEditText>(R.id.address_surname).getText().isEmpty()) {
                    requireView().findViewById<SacoEditText>(R.id.address_surname)
                        .setText(command.profile.surname.capitalize())
                }
                if (requireView().findViewById<SacoEditText>(R.id.address_phone).getText().isEmpty()) {
                    requireView().findViewById<SacoEditText>(R.id.address_phone)
                        .setText(command.profile.phoneNumber)
                }
            }
            is AddressState.Command.ShowError -> {
                if (command.error != null) {
                    // A null formErrors list is passed as empty, together with the general error,
                    // to the base showErrors.
                    showErrors(command.error!!.formErrors.orEmpty(), command.error!!.error)
                }
            }
            is AddressState.Command.ShowAddressSearch -> {
                // Resets the search text to an empty string before opening address search, so the
                // search does not start from an earlier query.
                vm.transition(AddressState.Event.TypedSearchText(""))
                navigation.addressSearch()
            }
            is AddressState.Command.ChangeCityTextColor -> {
                // Marks the city chevron as erroneous. The marking is cleared in the city click
                // listener.
                requireView().findViewById<SacoChevronText>(R.id.address_city).setError(true)
            }
            else -> {}
        }
    }

    /**
     * Themed through ContextThemeWrapper with R.style.AlertDialog. Confirming sends
     * TappedConfirmDelete, while Cancel has no listener and simply closes the dialog.
     */
    private fun showDeleteConfirmation() {
        AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialog))
            .setTitle(R.string.common_delete)
            .setMessage(R.string.address_delete_confirmation)
            .setPositiveButton(R.string.common_delete) { _, _ ->
                vm.transition(AddressState.Event.TappedConfirmDelete)
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }
}
