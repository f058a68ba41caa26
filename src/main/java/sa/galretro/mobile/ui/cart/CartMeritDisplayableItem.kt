/*
 * Renders the cart row where the user types a merit card code, applies it, and sees or removes an
 * applied card. A full bind clears the input, wires the apply button to send the typed text to
 * onClickApply, and keeps the button enabled only while the field has text. It then calls
 * bindMerit and bindLoading. When the item changes, getChangePayload lists whether the loading
 * flag, the card or both differ. bindPartially then re-runs only bindLoading or bindMerit for each
 * listed change.
 */
package sa.galretro.mobile.ui.cart

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.cart.CartState
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.utils.extensions.onTextChanged

/**
 * meritCard may be null, and every check below then treats the card as not applied.
 */
class CartMeritDisplayableItem(
    private val meritCard: CartState.MeritCard? = null,
    private val isApplyingDiscount: Boolean,
    private val onRemoveMeritClick: (index: Int) -> Unit,
    val onClickApply: (code: String) -> Unit
    ) : DisplayableItem {

    override val viewType = ViewType.CartMerit


    /**
     * Rows match only when both hold equal cards, and two null cards also match.
     */
    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is CartMeritDisplayableItem && meritCard == other.meritCard
    }

    /**
     * The loading flag is compared too, so starting or ending a discount request marks the row as
     * changed.
     */
    override fun isSameContent(other: DisplayableItem): Boolean {

        return other is CartMeritDisplayableItem &&
                other.isApplyingDiscount == isApplyingDiscount &&
                other.meritCard == meritCard
    }

    override fun bind(view: View) {
        super.bind(view)

        val input = view.findViewById<EditText>(R.id.item_cartMerit_input)
        // Cleared on each full bind so no text from an earlier bind remains; bindMerit refills it
        // when a card is applied.
        input?.setText("")

        view.findViewById<SacoButton>(R.id.item_cartMerit_apply)?.apply {
            // Starts disabled; the text listener below enables it once the field holds any text.
            isEnabled = false
            onClickApply?.let {  listener ->
                setOnClickListener {
                    // The input is read at click time, so typing "AB" and tapping sends
                    // onClickApply("AB").
                    listener(view.findViewById<EditText>(R.id.item_cartMerit_input)?.text.toString())
                }
            }
        }

        view.findViewById<EditText>(R.id.item_cartMerit_input)?.apply {
            // On each edit the button is enabled only for non-empty text, and its text colour
            // switches between gray for empty text and white otherwise.
            onTextChanged { text ->
                view.findViewById<SacoButton>(R.id.item_cartMerit_apply)?.apply {
                    isEnabled = !view.findViewById<EditText>(R.id.item_cartMerit_input)?.text.isNullOrEmpty() &&
                            onClickApply != null
                }
                val color = if(text.isEmpty()) R.color.sacoGray else R.color.white
                view.findViewById<SacoButton>(R.id.item_cartMerit_apply)?.apply {
                    setTextColor(color)
                }
            }
        }

        // bindMerit runs after the defaults above, so its applied-state settings override them.
        bindMerit(view)
        bindLoading(view)
    }

    /**
     * The hint, background and label are reset on each call, and then the row branches on whether
     * the card is applied.
     */
    private fun bindMerit(view: View){
        view.findViewById<EditText>(R.id.item_cartMerit_input)?.apply {
            hint = view.context.getString(R.string.paymentCards_cardNumber)
        }
        view.findViewById<SacoButton>(R.id.item_cartMerit_apply)?.apply {
            background = context?.getDrawable(R.drawable.bg_saco_button_blue_redesign)
            setText(
                R.string.paymentCards_add
            )
        }

        // A null card counts as not applied.
        val isApplied = meritCard?.isApplied ?: false
        view.findViewById<RelativeLayout>(R.id.item_cartMerit_added_container)?.apply {
            visibility = if (isApplied) View.VISIBLE else View.GONE
        }

        if (isApplied) {
            view.findViewById<TextView>(R.id.item_cartMerit_applied_amount)?.apply {
                // The applied card's amount fills the cart_meritDeducted format string.
                text = view.context.getString(
                    R.string.cart_meritDeducted,
                    meritCard?.meritCard?.amount
                )
            }

            view.findViewById<ImageView>(R.id.item_cartMerit_remove)?.apply {
                setOnClickListener {
                    // Removal reports the card's index rather than its code.
                    meritCard?.let {
                        onRemoveMeritClick(it.index)
                    }
                }
            }

            // Shows the applied code and locks the field while the card stays applied.
            view.findViewById<EditText>(R.id.item_cartMerit_input)?.apply {
                setText(meritCard?.meritCard?.code)
                isEnabled = false
            }

            view.findViewById<SacoButton>(R.id.item_cartMerit_apply)?.apply {
                isEnabled = false
                background = context.getDrawable(R.drawable.bg_saco_button_dark_border_10)
                setTextColor(R.color.white)
            }
        } else {
            // Unlocks the field in case an earlier applied bind left it disabled.
            view.findViewById<EditText>(R.id.item_cartMerit_input)?.apply {
                isEnabled = true
            }
            view.findViewById<SacoButton>(R.id.item_cartMerit_apply)?.apply {
                setTextColor(R.color.sacoGray)
            }
        }

        // Reapplies the loading state after the button was restyled above.
        bindLoading(view)
    }

    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)

        // Entries are handled in order, and anything that is not a ChangePayload value is ignored.
        payload.forEach {
            when (it) {
                ChangePayload.Loading -> bindLoading(view)
                ChangePayload.MeritCardChange -> bindMerit(view)
            }
        }
    }

    private fun bindLoading(view: View) {
        view.findViewById<SacoButton>(R.id.item_cartMerit_apply)?.apply {
            setLoading(isApplyingDiscount)
        }
    }

    /**
     * Returns null for another item type, otherwise a list such as [Loading] when only
     * isApplyingDiscount flipped, or an empty list when nothing compared differs.
     */
    override fun getChangePayload(newItem: DisplayableItem): Any? {
        return if (newItem !is CartMeritDisplayableItem) null
        else {
            mutableListOf<Any>().apply {
                if (newItem.isApplyingDiscount != isApplyingDiscount) add(ChangePayload.Loading)
                if (newItem.meritCard != meritCard) add(ChangePayload.MeritCardChange)
            }
        }
    }

    private enum class ChangePayload {
        Loading,
        MeritCardChange
    }
}
