/*
 * Renders a gift-card balance check page as one adapter item, driven by an immutable ProductState
 * and reporting user input back through makeTransition. A full bind wires the inputs, clears them
 * and applies the current balance and loading state. On later updates the diff compares only the
 * remaining balance and the fetching flag, and the change payload names which of the two changed,
 * so bindPartially refreshes just that part. Once a non-empty balance arrives, the inputs and
 * button are hidden and the result is shown instead.
 */
package sa.galretro.mobile.ui.product.gift

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.product.ProductState
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.utils.extensions.onTextChanged

class GiftCardCheckBalancePageDisplayableItem(
    private val state: ProductState,
    private val makeTransition: (ProductState.Event) -> Unit
) : DisplayableItem {

    /**
     * Produced by getChangePayload and cast back in bindPartially, so a new marker needs a branch
     * in both.
     */
    private enum class ChangePayload {
        BalanceChange,
        Loading
    }

    override val viewType: ViewType = ViewType.GiftCardCheckBalancePage

    /**
     * Any two instances count as the same item, so only the content check below decides whether
     * the page is redrawn.
     */
    override fun isSameItem(other: DisplayableItem): Boolean =
        other is GiftCardCheckBalancePageDisplayableItem

    /**
     * The description is not compared, so a change only to giftCardDescription is not seen as a
     * content change.
     */
    override fun isSameContent(other: DisplayableItem): Boolean {

        return (other is GiftCardCheckBalancePageDisplayableItem &&
                other.state.giftCardRemainingBalance == this.state.giftCardRemainingBalance &&
                other.state.isFetchingGiftCardBalance == this.state.isFetchingGiftCardBalance)
    }

    /**
     * For example, balance "" to "250" while fetching goes from true to false yields
     * [BalanceChange, Loading]. A newItem of another type gives null.
     */
    override fun getChangePayload(newItem: DisplayableItem): Any? =
        (newItem as? GiftCardCheckBalancePageDisplayableItem)?.run {

            val payloads = mutableListOf<ChangePayload>()

            if (state.giftCardRemainingBalance != this@GiftCardCheckBalancePageDisplayableItem.state.giftCardRemainingBalance) {
                payloads.add(ChangePayload.BalanceChange)
            }

            if (state.isFetchingGiftCardBalance != this@GiftCardCheckBalancePageDisplayableItem.state.isFetchingGiftCardBalance) {
                payloads.add(ChangePayload.Loading)
            }

            payloads
        }

    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)

        payload.forEach {
            // The unchecked cast assumes every payload entry came from getChangePayload.
            when (it as ChangePayload) {
                ChangePayload.BalanceChange -> updateBalance(view)
                ChangePayload.Loading -> updateButtonLoading(view)
            }
        }
    }

    override fun bind(view: View) {
        super.bind(view)

        updateBalance(view)


        view.findViewById<TextView>(R.id.gift_card_check_balance_description_content)
            ?.run { setText(state.giftCardDescription) }

        view.findViewById<EditText>(R.id.gift_card_number_input)?.apply {
            // Clears the field on every full bind, so typed code and PIN are lost whenever the
            // item is fully rebound.
            setText("")
            // The code is sent on every keystroke, while the PIN is sent only on an editor action
            // or a button click.
            onTextChanged { makeTransition(ProductState.Event.EnteredGiftCardCode(it)) }
            setOnEditorActionListener { _, _, _ ->
                view.findViewById<EditText>(R.id.gift_card_pin_input)?.requestFocus()
                true
            }
        }

        view.findViewById<EditText>(R.id.gift_card_pin_input).run {
            setText("")
            onTextChanged {
                // The button starts disabled below and turns on only once the PIN reaches four
                // characters.
                view.findViewById<SacoButton>(R.id.gift_card_check_balance_button)?.isEnabled =
                    it.length > 3
            }
            // An empty PIN returns false, leaving the editor action unhandled.
            setOnEditorActionListener { textView, _, _ ->
                if (textView.text.isNotEmpty()) {
                    makeTransition(ProductState.Event.EnteredGiftCardPinCode(textView.text.toString()))
                    true
                } else false
            }
        }
        view.findViewById<ImageView>(R.id.gift_card_pin_description_button)?.setOnClickListener {
            view.findViewById<TextView>(R.id.gift_card_pin_description)?.run {
                visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }
        view.findViewById<SacoButton>(R.id.gift_card_check_balance_button)?.apply {
            isEnabled = false
            setLoading(state.isFetchingGiftCardBalance)
            setOnClickListener {
                // Shows loading at once; the next Loading payload then sets the button to the
                // state's fetching flag.
                setLoading(true)
                makeTransition(
                    ProductState.Event.EnteredGiftCardPinCode(
                        view.findViewById<EditText>(R.id.gift_card_pin_input)?.text.toString()
                    )
                )
            }
        }
    }

    /**
     * An empty balance means no result yet: the balance row is hidden and the inputs and button
     * are shown. A non-empty balance flips all three.
     */
    private fun updateBalance(view: View) {

        view.findViewById<TextView>(R.id.gift_card_check_balance_remaining_value)
            ?.run { setText(state.giftCardRemainingBalance) }

        view.findViewById<LinearLayout>(R.id.gift_card_balance_container)?.run {
            visibility =
                if (state.giftCardRemainingBalance.isNotEmpty()) View.VISIBLE else View.GONE
        }

        view.findViewById<ConstraintLayout>(R.id.gift_card_inputs_container)?.run {
            visibility = if (state.giftCardRemainingBalance.isEmpty()) View.VISIBLE else View.GONE
        }

        view.findViewById<SacoButton>(R.id.gift_card_check_balance_button)?.run {
            visibility = if (state.giftCardRemainingBalance.isNotEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun updateButtonLoading(view: View) {
        view.findViewById<SacoButton>(R.id.gift_card_check_balance_button)
            ?.setLoading(state.isFetchingGiftCardBalance)
    }
}
