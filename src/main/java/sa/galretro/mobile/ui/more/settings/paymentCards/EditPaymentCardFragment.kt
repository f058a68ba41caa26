/*
 * Shows an existing payment card for editing. The card number and expiry date are read-only, the
 * CVV field is hidden, and the user can change the default and business flags and the company name
 * and VAT number, or delete the card. Each widget interaction is sent to the view model as an
 * Event through transition. Each resulting EditPaymentCardState is drawn by handleState, so the
 * view model holds the data and this fragment only forwards input and renders state. The state
 * subscription is made before ViewCreated is sent, and a ShowSuccess command closes the screen.
 */
package sa.galretro.mobile.ui.more.settings.paymentCards

import android.app.AlertDialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import more.settings.editPaymentCard.EditPaymentCardState
import more.settings.editPaymentCard.EditPaymentCardState.Event
import more.settings.paymentCards.PaymentCard

import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.mpp.more.settings.editPaymentCard.EditPaymentCardViewModel
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.ui.view.SacoEditText
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.applyNavigationInsetMargin
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.utils.extensions.hideKeyboard
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class EditPaymentCardFragment : BaseFragment() {
    override val layoutId: Int = R.layout.fragment_payment_card
    /**
     * Fixed at false for this screen; the private setter keeps other classes from changing it.
     */
    override var isBottomBarVisible = false
        private set
    /**
     * Lazy, so the provider is first queried in onViewCreated, when the fragment is already
     * attached.
     */
    private val vm by lazy {
        NativeViewModelProvider.of(this).get(EditPaymentCardViewModel::class.java, VmScope.Singleton)
    }

    companion object {
        fun getInstance() = EditPaymentCardFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SacoCommonToolbar>(R.id.paymentCard_toolbar)?.applyStatusInsetPadding()
        requireView().findViewById<SacoButton>(R.id.newCard_save)?.applyNavigationInsetMargin()

        // The layout is shared with card creation, so edit mode is set up here: the business
        // option is shown, the CVV is hidden, and the number and expiry cannot be focused or
        // edited.
        requireView().findViewById<CheckBox>(R.id.newCard_business_checkbox).visibility = View.VISIBLE
        requireView().findViewById<EditText>(R.id.newCard_cvv).visibility = View.GONE
        requireView().findViewById<EditText>(R.id.newCard_expiryDate).isFocusable = false
        requireView().findViewById<EditText>(R.id.newCard_number).isFocusable = false
        requireView().findViewById<EditText>(R.id.newCard_expiryDate).isEnabled = false
        requireView().findViewById<EditText>(R.id.newCard_number).isEnabled = false

        requireView().findViewById<SacoCommonToolbar>(R.id.paymentCard_toolbar)
            .onEndClicked { showConfirmation() }
        // Each toggle is forwarded as an event, and the keyboard is hidden because a checkbox tap
        // does not clear focus from a text field.
        requireView().findViewById<CheckBox>(R.id.newCard_default_checkbox)
            .setOnCheckedChangeListener { _, isChecked -> vm.transition(Event.CheckedDefaultCard(isChecked)); view.hideKeyboard() }
        requireView().findViewById<CheckBox>(R.id.newCard_business_checkbox)
            .setOnCheckedChangeListener { _, isChecked -> vm.transition(Event.CheckedBusinessCard(isChecked)); view.hideKeyboard() }
        // Every text change is sent straight to the view model. The fragment keeps no copy of what
        // was typed.
        requireView().findViewById<SacoEditText>(R.id.newCard_company_name)
            .doOnTextChanged { vm.transition(Event.TypedCompanyName(it)) }
        requireView().findViewById<SacoEditText>(R.id.newCard_company_vat)
            .doOnTextChanged { vm.transition(Event.TypedVatNumber(it)) }

        requireView().findViewById<SacoCommonToolbar>(R.id.paymentCard_toolbar).onBackClicked {
            view?.hideKeyboard()
            requireActivity().onBackPressed()
        }
        // The end icon is a bin, and onEndClicked above opens the delete confirmation instead of
        // deleting immediately.
        requireView().findViewById<SacoCommonToolbar>(R.id.paymentCard_toolbar).setEndIcon(requireContext().getDrawable(R.drawable.ic_garbage_bin))
        requireView().findViewById<SacoButton>(R.id.newCard_save).setOnClickListener { vm.transition(Event.TappedSave) }
        requireView().findViewById<TextView>(R.id.paymentCard_title).text = requireContext().getText(R.string.paymentCards_editPaymentCard)

        // Subscribing before sending ViewCreated means handleState is already attached when the
        // view model handles that first event.
        vm.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
        vm.transition(Event.ViewCreated)
    }

    private fun showConfirmation() {
        // TappedConfirmDelete is sent only from the positive button. The negative button has a
        // null listener, so it just dismisses the dialog.
        val dialog = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialog)).setTitle(R.string.common_delete)
            .setMessage(R.string.paymentCards_delete_confirmation)
            .setPositiveButton(R.string.common_delete) { _, _ -> vm.transition(Event.TappedConfirmDelete) }
            .setNegativeButton(R.string.common_cancel, null)
        dialog.show()
    }

    /**
     * Called for every emitted state. previous is null on the first call and is used to detect
     * whether the loaded card changed.
     */
    private fun handleState(previous: EditPaymentCardState?, state: EditPaymentCardState) {
        requireView().findViewById<SacoButton>(R.id.newCard_save).isEnabled = state.canGoNext

        requireView().findViewById<LinearLayout>(R.id.newCard_business_details_layout).visibility = if (state.isBusiness) View.VISIBLE else View.GONE

        val receivedPaymentCard = state.receivedPaymentCard
        // The fields are filled only when a new card arrives. For example, if previous and current
        // states hold the same card but a different typed company name, this block is skipped, so
        // the user's edits are not overwritten.
        if (receivedPaymentCard != null && previous?.receivedPaymentCard != receivedPaymentCard) {
            requireView().findViewById<EditText>(R.id.newCard_number).setText(receivedPaymentCard.cardNumber)
            requireView().findViewById<EditText>(R.id.newCard_expiryDate).setText(receivedPaymentCard.expirationDate)
            // Setting isChecked fires the change listeners registered in onViewCreated, so the
            // view model also receives CheckedDefaultCard and CheckedBusinessCard matching the
            // loaded card.
            requireView().findViewById<CheckBox>(R.id.newCard_default_checkbox).isChecked = receivedPaymentCard.isDefault
            requireView().findViewById<CheckBox>(R.id.newCard_business_checkbox).isChecked = (receivedPaymentCard.cardType == PaymentCard.Type.Business)
            // A null company or VAT number is shown as an empty field.
            requireView().findViewById<SacoEditText>(R.id.newCard_company_name).setText(receivedPaymentCard.company ?: "")
            requireView().findViewById<SacoEditText>(R.id.newCard_company_vat).setText(receivedPaymentCard.vatNumber ?: "")
        }
        // ShowSuccess closes this screen by going back whenever a state carries that command.
        if (state.command is EditPaymentCardState.Command.ShowSuccess) {
            requireActivity().onBackPressed()
        }
    }
}
