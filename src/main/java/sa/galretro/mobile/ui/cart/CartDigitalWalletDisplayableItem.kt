/*
 * Renders the cart's digital wallet row: a switch that turns use of the wallet on or off, the
 * available balance text, and a disclaimer about insufficient balance. A full bind sets all of
 * these, while getChangePayload and bindPartially redraw just the switch or the disclaimer when
 * the checked state, remaining amount or applying flag changes. Whenever the switch is set from
 * code, its listener is detached first, so only user toggles reach onSwitchChecked.
 */
package sa.galretro.mobile.ui.cart

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.isVisible
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

/**
 * A null remainingCartAmount keeps the disclaimer hidden; a non-null value is inserted into its
 * text.
 */
class CartDigitalWalletDisplayableItem(
    private val isApplying: Boolean,
    private val isChecked: Boolean,
    private val availableBalance: String,
    private val remainingCartAmount: String?,
    private val onSwitchChecked: (Boolean) -> Unit,
) : DisplayableItem {
    override val viewType: ViewType get() {
        return ViewType.CartDigitalWallet
    }

    override fun isSameItem(other: DisplayableItem): Boolean {
        // Any two wallet rows count as the same item, so changes show up as content updates of one
        // row.
        return other is CartDigitalWalletDisplayableItem
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        // availableBalance is not compared, so a change in it alone does not count as new content.
        return other is CartDigitalWalletDisplayableItem
        && other.isChecked == this.isChecked
        && other.remainingCartAmount == this.remainingCartAmount
        && other.isApplying == this.isApplying
    }

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<SwitchCompat>(R.id.digital_wallet_switch)?.apply {
            setOnCheckedChangeListener(null)
            isChecked = this@CartDigitalWalletDisplayableItem.isChecked
            setOnCheckedChangeListener { _, isChecked -> onSwitchChecked(isChecked) }
        }

        bindBalance(view)
        bindNotEnoughBalanceDisclaimer(view)
    }

    private fun bindNotEnoughBalanceDisclaimer(view: View) {
        view.findViewById<TextView>(R.id.digital_wallet_not_enough_balance_disclaimer_text)?.apply {
            // Visible only when not applying, checked and with an amount present. For example,
            // isApplying=false, isChecked=true and remainingCartAmount="50" shows it, and any
            // other combination hides it.
            this.isVisible = isApplying.not() && remainingCartAmount != null && isChecked
            // The text is set even when the disclaimer is hidden.
            this.text = context.getString(R.string.cart_digitalWallet_insufficientCredits, remainingCartAmount)
        }
    }

    private fun changeSwitch(view: View) {
        view.findViewById<SwitchCompat>(R.id.digital_wallet_switch)?.apply {
            setOnCheckedChangeListener(null)
            isChecked = this@CartDigitalWalletDisplayableItem.isChecked
            setOnCheckedChangeListener { _, isChecked -> onSwitchChecked(isChecked) }
        }
        
        // Unchecking hides the disclaimer at once, while checking leaves it to a RemainingAmount
        // or Applying payload or a full bind to show it.
        if (isChecked.not()) {
            view.findViewById<TextView>(R.id.digital_wallet_not_enough_balance_disclaimer_text)?.apply {
                isVisible = false
            }
        }
    }

    private fun bindBalance(view: View) {
        view.findViewById<TextView>(R.id.digital_wallet_available_balance)?.text =
            view.context.getString(R.string.cart_digitalWallet_description, availableBalance)
    }
    enum class ChangePayload {
        Checked,
        RemainingAmount,
        Applying
    }

    /**
     * RemainingAmount and Applying both rerun the disclaimer binding; the balance text is set only
     * by a full bind.
     */
    override fun bindPartially(view: View, payload: List<Any>) {
        payload.forEach {
            when (it) {
                ChangePayload.Checked -> changeSwitch(view)
                ChangePayload.RemainingAmount -> bindNotEnoughBalanceDisclaimer(view)
                ChangePayload.Applying -> bindNotEnoughBalanceDisclaimer(view)
                else -> Unit
            }
        }
    }

    /**
     * Adds Checked, RemainingAmount and Applying in that order for each field that differs. For
     * example, switching on while a remaining amount appears yields [Checked, RemainingAmount].
     */
    override fun getChangePayload(newItem: DisplayableItem): Any? {
        if (newItem !is CartDigitalWalletDisplayableItem) return null
        return mutableListOf<ChangePayload>().apply {
            if (newItem.isChecked != isChecked) {
                add(ChangePayload.Checked)
            }
            if (newItem.remainingCartAmount != remainingCartAmount) {
                add(ChangePayload.RemainingAmount)
            }
            if (newItem.isApplying != isApplying) {
                add(ChangePayload.Applying)
            }
        }
    }
}
