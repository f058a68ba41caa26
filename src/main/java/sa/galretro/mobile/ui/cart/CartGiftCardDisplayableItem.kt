/*
 * Renders a cart row where the user enters a gift card number and PIN, and drives that row inside
 * a RecyclerView. A full bind collapses the expanded section, syncs the checkbox with whether a
 * card is applied, clears and wires the inputs, and shows the apply button's loading state. The
 * diff methods compare the applied card and the loading flag. getChangePayload records which of
 * the two changed, so bindPartially can refresh only that part. User actions leave the row only
 * through the onClickApply and onClickRemove callbacks.
 */
package sa.galretro.mobile.ui.cart

import android.animation.LayoutTransition
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cart.DiscountCode
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.utils.extensions.onTextChanged

class CartGiftCardDisplayableItem(
    private val giftCard: DiscountCode? = null,
    private val isLoadingGiftCard: Boolean,
    private val onClickRemove: () -> Unit,
    private val onClickApply: (number: String, pin: String) -> Unit,
) : DisplayableItem {

    override fun bind(view: View, position: Int) {
        super.bind(view, position)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override val viewType: ViewType = ViewType.CartGiftCard

    /**
     * Two gift card rows count as the same item unless the other row has a non-null card that
     * differs from this one. For example, card A against null gives true, null against null gives
     * true, and A against B gives false.
     */
    override fun isSameItem(other: DisplayableItem): Boolean {
        return when {
            other !is CartGiftCardDisplayableItem -> false
            other.giftCard != this.giftCard && other.giftCard != null -> false
            else -> true
        }
    }

    /**
     * Content matches only when both the applied card and the loading flag are equal, so a change
     * to either one triggers a rebind.
     */
    override fun isSameContent(other: DisplayableItem): Boolean {
        return when {
            other !is CartGiftCardDisplayableItem -> false
            other.giftCard != this.giftCard || other.isLoadingGiftCard != this.isLoadingGiftCard -> false
            else -> true
        }
    }

    /**
     * bindCheckbox runs again inside bindGiftCard after the checked state is set, so the final
     * enabled and clickable state follows the new card.
     */
    override fun bind(view: View) {
        super.bind(view)
        collapseLayout(view)
        bindCheckbox(view)
        bindGiftCard(view)
        bindInput(view)
        bindLoading(view)
    }

    private fun bindInput(view: View) {
        // The fields are cleared on every full bind so that a reused view does not show text from
        // an earlier binding.
        view.findViewById<EditText>(R.id.item_cartGiftCard_editText_number)?.setText("")
        view.findViewById<EditText>(R.id.item_cartGiftCard_editText_pin)?.setText("")

        // enter on keyboard
        view.findViewById<EditText>(R.id.item_cartGiftCard_editText_pin)
            ?.setOnEditorActionListener { _, actionId, _ ->
                return@setOnEditorActionListener when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        val number = view.findViewById<EditText>(R.id.item_cartGiftCard_editText_number)?.text.toString()
                        val pin = view.findViewById<EditText>(R.id.item_cartGiftCard_editText_pin)?.text.toString()
                        // The Done key applies only when both fields are non-blank. Returning
                        // false leaves the action to the default handling.
                        if (number.isBlank() || pin.isBlank()) {
                            false
                        } else {
                            onClickApply(number, pin)
                            true
                        }
                    }
                    else -> false
                }
            }

        // apply button
        view.findViewById<SacoButton>(R.id.item_cartGiftCard_apply)?.apply {
            // The button starts disabled because the fields were just cleared. The text watcher
            // below enables it again.
            isEnabled = false
            setOnClickListener {
                val number = view.findViewById<EditText>(R.id.item_cartGiftCard_editText_number)?.text.toString()
                val pin = view.findViewById<EditText>(R.id.item_cartGiftCard_editText_pin)?.text.toString()
                // The texts are not checked here. The button is enabled only while both fields are
                // non-empty.
                onClickApply(number, pin)
            }
        }

        // chevron
        view.findViewById<ConstraintLayout>(R.id.item_cartGiftCard_checkbox_layout)?.setOnClickListener {
            // Any visibility other than VISIBLE, whether GONE or INVISIBLE, counts as collapsed,
            // so the click expands the section.
            val shouldExpand = view.findViewById<ConstraintLayout>(R.id.item_cartGiftCard_expanded_layout)?.visibility != View.VISIBLE

            // disable animation if collapsing and reenable if expanding
            view.findViewById<ConstraintLayout>(R.id.item_cartGiftCard_root_constraint)
                ?.layoutTransition = if (shouldExpand) LayoutTransition() else null

            view.findViewById<ConstraintLayout>(R.id.item_cartGiftCard_expanded_layout)
                ?.visibility = if (shouldExpand) View.VISIBLE else View.GONE
            // The chevron turns to 180 degrees when expanded and back to 0 when collapsed, over
            // 250 ms.
            val rotation = if (shouldExpand) 180f else 0f
            view.findViewById<ImageView>(R.id.item_cartGiftCard_chevron)?.animate()?.rotation(rotation)?.setDuration(250)?.start()
        }

        // text watcher
        listOf<EditText?>(
            view.findViewById<EditText>(R.id.item_cartGiftCard_editText_number),
            view.findViewById<EditText>(R.id.item_cartGiftCard_editText_pin),
        ).forEach { editText ->
            editText?.onTextChanged {
                // This uses an emptiness check, not a blank check, so a single space in one field
                // with "1234" in the other enables the button, even though the Done key would
                // ignore the same input.
                val isEnabled = view.findViewById<EditText>(R.id.item_cartGiftCard_editText_number)?.text.isNullOrEmpty().not() &&
                        view.findViewById<EditText>(R.id.item_cartGiftCard_editText_pin)?.text.isNullOrEmpty().not()

                view.findViewById<SacoButton>(R.id.item_cartGiftCard_apply)?.isEnabled = isEnabled
                view.findViewById<SacoButton>(R.id.item_cartGiftCard_apply)?.setTextColor(
                    if (isEnabled) R.color.white else R.color.sacoGray
                )
            }
        }
    }

    private fun bindGiftCard(view: View) {
        // The fields are cleared only when no card is applied.
        if (giftCard == null) {
            view.findViewById<EditText>(R.id.item_cartGiftCard_editText_number)?.setText("")
            view.findViewById<EditText>(R.id.item_cartGiftCard_editText_pin)?.setText("")
        }
        view.findViewById<CheckBox>(R.id.item_cartGiftCard_checkbox)?.apply {
            // The old listener is detached first so that unchecking the box in code does not call
            // onClickRemove.
            setOnCheckedChangeListener(null)
            isChecked = giftCard != null
        }
        // Running bindCheckbox here reattaches the listener and sets enabled and clickable from
        // the new checked value.
        bindCheckbox(view)
    }

    private fun bindCheckbox(view: View) {
        view.findViewById<CheckBox>(R.id.item_cartGiftCard_checkbox)?.apply {
            // The checkbox is interactive only while it is checked, so the user can remove a card
            // but can never tick the box to add one.
            isEnabled = findViewById<CheckBox>(R.id.item_cartGiftCard_checkbox)?.isChecked == true
            isClickable = findViewById<CheckBox>(R.id.item_cartGiftCard_checkbox)?.isChecked == true
            setOnCheckedChangeListener { _, isChecked ->
                if (!isChecked) {
                    // The box is locked right after it is unchecked so it cannot be toggled again
                    // before the next bind.
                    isEnabled = false
                    isClickable = false
                    onClickRemove()
                }
            }
        }
    }

    private fun collapseLayout(view: View) {
        view.findViewById<ConstraintLayout>(R.id.item_cartGiftCard_root_constraint)?.apply {
            // The transition is removed while the section is hidden, so the collapse is instant.
            // It is then restored so a later expand animates.
            layoutTransition = null
            view.findViewById<ConstraintLayout>(R.id.item_cartGiftCard_expanded_layout)?.visibility = View.GONE
            layoutTransition = LayoutTransition()
        }
    }

    private fun bindLoading(view: View) {
        view.findViewById<SacoButton>(R.id.item_cartGiftCard_apply)?.setLoading(isLoadingGiftCard)
    }

    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)
        payload.forEach {
            // Payload entries that are not a ChangePayload are skipped.
            when (it as? ChangePayload ?: return@forEach) {
                ChangePayload.Loading -> bindLoading(view)
                ChangePayload.GiftCard -> bindGiftCard(view)
            }
        }
    }

    override fun getChangePayload(newItem: DisplayableItem): Any? {
        if (newItem !is CartGiftCardDisplayableItem) return null
        val payloads = mutableListOf<ChangePayload>()
        // If both values changed, the list is [Loading, GiftCard]. If neither changed, the result
        // is an empty list rather than null.
        if (newItem.isLoadingGiftCard != isLoadingGiftCard) payloads.add(ChangePayload.Loading)
        if (newItem.giftCard != giftCard) payloads.add(ChangePayload.GiftCard)
        return payloads
    }

    private enum class ChangePayload {
        Loading, GiftCard
    }
}
