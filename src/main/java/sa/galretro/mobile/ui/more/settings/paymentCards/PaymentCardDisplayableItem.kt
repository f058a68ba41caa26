/*
 * Adapter item that shows one payment card with its number and a selection checkbox. A tap on the
 * row or a user tap on the checkbox calls onClick. The diff methods identify a card by its number
 * and treat only the selection flag as content, so a selection change is applied through a
 * Selection payload that rebinds just the checkbox.
 */
package sa.galretro.mobile.ui.more.settings.paymentCards

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import more.settings.paymentCards.PaymentCard

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class PaymentCardDisplayableItem(
    private val item: PaymentCard,
    private val onClick: () -> Unit
) : DisplayableItem {

    /**
     * Payload passed from getChangePayload to bindPartially for a partial rebind.
     */
    enum class ChangePayload {
        Selection
    }

    override val viewType: ViewType
        get() = ViewType.PaymentCard

    override fun isSameItem(other: DisplayableItem): Boolean {
        // Identity is the card number alone, so two cards with the same number count as one row.
        return other is PaymentCardDisplayableItem && item.cardNumber == other.item.cardNumber
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        // Only the number and isSelected are compared, so changes to other PaymentCard fields are
        // not treated as new content.
        return other is PaymentCardDisplayableItem &&
            item.cardNumber == other.item.cardNumber &&
            other.item.isSelected == item.isSelected
    }

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<TextView?>(R.id.paymentCard_number)?.let {
            it.text = item.cardNumber
        }
        // The selection is set before the checkbox listener is attached in this call.
        bindSelection(view)
        view.setOnClickListener { onClick() }
        view.findViewById<CheckBox?>(R.id.paymentCard_checkbox)?.let {
            it.setOnCheckedChangeListener { buttonView, _ ->
                // Only react to changes made by the user, not to programmatic updates
                if (!buttonView.isPressed) {
                    return@setOnCheckedChangeListener
                }
                onClick.invoke()
            }
        }
    }

    private fun bindSelection(view: View) {
        view.findViewById<CheckBox?>(R.id.paymentCard_checkbox)?.let {
            it.isChecked = item.isSelected
        }
    }

    /**
     * Handles each payload in the list. Any payload other than Selection is ignored.
     */
    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)
        payload.forEach {
            when (it) {
                ChangePayload.Selection -> bindSelection(view)
            }
        }
    }

    override fun getChangePayload(newItem: DisplayableItem): Any? {
        return if (newItem !is PaymentCardDisplayableItem) {
            null
        } else if (newItem.item.isSelected != item.isSelected) {
            ChangePayload.Selection
        } else {
            null
        }
    }
}
