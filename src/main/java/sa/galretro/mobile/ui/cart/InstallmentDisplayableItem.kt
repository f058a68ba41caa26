/*
 * Renders one installment option in a cart list and keeps it in step with list diffing. bind fills
 * every view from the Installment: title, monthly price, fees, issuer logo, terms link and
 * checkbox. It also wires the card click to onSelected and the checkbox to
 * onTermsConditionsChecked. The diff methods identify an item by its monthly amount and report
 * whether the selection or the terms flag changed. bindPartially then redraws only those parts
 * through the same helpers that bind calls last.
 */
package sa.galretro.mobile.ui.cart

import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cart.Installment
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.ui.view.SacoCheckbox
import sa.galretro.mobile.utils.extensions.loadImage

class InstallmentDisplayableItem(
    private val installment: Installment,
    private val _isSelected: Boolean,
    private val onSelected: () -> Unit,
    private val onTermsConditionsChecked: (Boolean) -> Unit
) : DisplayableItem {

    override val viewType: ViewType
        get() = ViewType.InstallmentItem

    private enum class ChangePayload {
        Selection,
        TermsConditionsCheckbox
    }

    override fun isSameItem(other: DisplayableItem): Boolean {
        // Identity rests only on amountPerMonth, so two options with the same monthly amount are
        // treated as the same item.
        return other is InstallmentDisplayableItem && other.installment.amountPerMonth == installment.amountPerMonth
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        // Only the monthly amount, the terms flag and the selection are compared; a change to
        // logo, fees or title alone leaves the content counted as equal.
        return other is InstallmentDisplayableItem && other.installment.amountPerMonth == installment.amountPerMonth && other.installment.isTermsConditionsChecked == installment.isTermsConditionsChecked && other._isSelected == this._isSelected
    }

    override fun getChangePayload(newItem: DisplayableItem): Any? {
        if (newItem is InstallmentDisplayableItem) {
            val changes = mutableListOf<ChangePayload>()

            if (newItem._isSelected != _isSelected) {
                changes.add(ChangePayload.Selection)
            }

            if (newItem.installment.isTermsConditionsChecked != installment.isTermsConditionsChecked) {
                changes.add(ChangePayload.TermsConditionsCheckbox)
            }

            // The list may be empty when neither flag differs; e.g. selection going from true to
            // false with the terms flag unchanged yields [Selection].
            return changes
        }
        // A new item of another type gives no payload.
        return null
    }

    override fun bindPartially(view: View, payload: List<Any>) {
        payload.forEach { change ->
            change as ChangePayload
            when (change) {
                ChangePayload.Selection -> bindSelection(view)
                ChangePayload.TermsConditionsCheckbox -> selectTermsConditionsCheckbox(view)
            }
        }
    }

    override fun bind(view: View) {
        super.bind(view)

        // Title
        view.findViewById<TextView>(R.id.installment_title).text =
            if (installment.isPayFullAmount)
                // A full-amount option shows a fixed title; any other option puts numberOfMonths
                // into the month string.
                view.context.getString(R.string.cart_fullAmount)
            else
                view.context.getString(R.string.cart_forMonths, installment.numberOfMonths)


        // Bank Profit
        view.findViewById<TextView>(R.id.installment_bank_profit).visibility = if (!installment.isPayFullAmount) View.VISIBLE else View.GONE

        // amountPerMonth is shown as given, with no formatting here.
        view.findViewById<TextView>(R.id.installment_price).text = installment.amountPerMonth
        view.findViewById<TextView>(R.id.installment_bank_profit).text = view.context.getString(R.string.cart_profitRate, installment.feesAmount)

        // Period
        view.findViewById<TextView>(R.id.installment_period).visibility = if (!installment.isPayFullAmount) View.VISIBLE else View.GONE

        // Logo
        val ivLogo = view.findViewById<ImageView>(R.id.installment_issuer_logo)
        // A null logo URL is passed on as an empty string.
        ivLogo.loadImage(installment.issuerLogoUrl.orEmpty())

        // Fees Message
        view.findViewById<TextView>(R.id.installment_additional_info).text = installment.processingFeesMessage

        // T&C
        val tvTermsAndConditions = view.findViewById<TextView>(R.id.installment_terms_and_conditions)
        val tncHtmlText = tvTermsAndConditions.context.getString(R.string.cart_terms, installment.termsAndConditionsUrl)
        // The terms string resource receives the URL and is parsed as HTML; the movement method on
        // the next line is what lets its links respond to taps.
        tvTermsAndConditions.text = Html.fromHtml(tncHtmlText)
        tvTermsAndConditions.movementMethod = LinkMovementMethod.getInstance()

        val sacoCheckbox = view.findViewById<SacoCheckbox>(R.id.installment_termsConditions_checkbox)
        // The callback receives the checkbox's new checked state.
        sacoCheckbox.onCheckedChangeListener { onTermsConditionsChecked(it) }

        // Actions

        //cardContainer
        view.findViewById<RelativeLayout>(R.id.installment_main_container).setOnClickListener { onSelected() }

        // Bind Selection
        bindSelection(view)
        // Both partial binders run last, so a full bind shows the same selection and terms state
        // that a partial update would.
        selectTermsConditionsCheckbox(view)
    }

    private fun bindSelection(view: View) {
        view.findViewById<ImageView>(R.id.installment_checkbox).setImageResource(if (_isSelected) R.drawable.ic_checkbox_checked else R.drawable.ic_checkbox_unchecked)
        // The additional-info block is visible only for a selected option that is not a
        // full-amount payment.
        view.findViewById<LinearLayout>(R.id.installment_additional_info_container).visibility = if (!installment.isPayFullAmount && _isSelected) View.VISIBLE else View.GONE
    }

    private fun selectTermsConditionsCheckbox(view: View) {
        view.findViewById<SacoCheckbox>(R.id.installment_termsConditions_checkbox).apply {
            setChecked(installment.isTermsConditionsChecked)
        }
    }
}
