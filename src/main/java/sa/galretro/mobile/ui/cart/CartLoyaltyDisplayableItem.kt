/*
 * A list item for the cart's loyalty-points section: it shows a checkbox, an expandable panel with
 * a numeric input and an apply button, a label with the available points, and a loading state on
 * that button. A full bind collapses the panel, wires the listeners, then fills in the values.
 * Partial rebinds touch only the parts named by ChangePayload values, which getChangePayload
 * produces by comparing fields. User actions leave through onClickApply and onClickRemove, and the
 * displayed state comes only from the constructor values.
 */
package sa.galretro.mobile.ui.cart

import android.animation.LayoutTransition
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import cart.DiscountCode
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.utils.extensions.onTextChanged

class CartLoyaltyDisplayableItem(
    private val loyaltyPoints: DiscountCode? = null,
    private val availableLoyaltyPoints: String? = "",
    private val isLoadingLoyalty: Boolean,
    private val onClickRemove: () -> Unit,
    private val onClickApply: (promoCode: String) -> Unit
) : DisplayableItem {

    /**
     * Each value stands for one constructor field and selects the matching bind method in
     * bindPartially.
     */
    private enum class ChangePayload {
        Loading, LoyaltyPoints, AvailableLoyaltyPoints
    }

    override val viewType: ViewType get() = ViewType.CartLoyalty

    /**
     * A null loyaltyPoints on the other item still counts as the same row, so clearing the code
     * keeps the row. Switching from one non-null code to a different one makes a new row.
     */
    override fun isSameItem(other: DisplayableItem) =
        other is CartLoyaltyDisplayableItem &&
            (other.loyaltyPoints == loyaltyPoints || other.loyaltyPoints == null)

    /**
     * The callbacks are not compared, so only the three data fields decide whether content
     * changed.
     */
    override fun isSameContent(other: DisplayableItem) =
        other is CartLoyaltyDisplayableItem &&
            other.loyaltyPoints == loyaltyPoints &&
            other.availableLoyaltyPoints == availableLoyaltyPoints &&
            other.isLoadingLoyalty == isLoadingLoyalty

    override fun bind(view: View) {
        super.bind(view)
        // The panel is collapsed first so a reused view always starts closed, whatever state it
        // was left in.
        collapseLayout(view)
        bindCheckbox(view)
        bindInput(view)
        bindLoyalty(view)
        bindAvailableLoyalty(view)
        bindLoading(view)
    }

    private fun bindInput(view: View) {
        // This value is recomputed from the panel's visibility on every click, so it never carries
        // stale state between clicks.
        var isOpened = false
        view.findViewById<EditText>(R.id.item_cartLoyalty_editText)?.setText("")
        view.findViewById<EditText>(R.id.item_cartLoyalty_editText)?.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE && v?.text.toString().isNotBlank()) {
                onClickApply(v?.text.toString())
                true
            } else false
        }
        view.findViewById<SacoButton>(R.id.item_cartLoyalty_apply)?.apply {
            // The button starts disabled, and the text-change handler below enables it once the
            // field has text.
            this.isEnabled = false
            this.setOnClickListener {
                onClickApply(view.findViewById<EditText>(R.id.item_cartLoyalty_editText)?.text.toString())
            }
        }
        view.findViewById<ConstraintLayout>(R.id.item_cartLoyalty_checkbox_layout)?.setOnClickListener {
            // If the panel is visible, isOpened becomes true, so the panel hides and the chevron
            // turns to 0°. If it is hidden, it opens and the chevron turns to 180°.
            isOpened = view.findViewById<ConstraintLayout>(R.id.item_cartLoyalty_expanded_layout)
                ?.isVisible == true
            // The transition is removed when closing so the collapse is instant, and added when
            // opening so the expansion animates.
            view.findViewById<ConstraintLayout>(R.id.item_cartLoyalty_root_constraint)?.layoutTransition =
                if (isOpened) null else LayoutTransition()
            view.findViewById<ConstraintLayout>(R.id.item_cartLoyalty_expanded_layout)?.isVisible =
                isOpened.not()
            val degrees = if (isOpened) 0f else 180f
            view.findViewById<ImageView>(R.id.item_cartLoyalty_chevron)?.animate()
                ?.rotation(degrees)
                ?.setDuration(250)
                ?.start()
        }

        view.findViewById<EditText>(R.id.item_cartLoyalty_editText)?.onTextChanged { text ->
            view.findViewById<SacoButton>(R.id.item_cartLoyalty_apply)?.isEnabled =
                view.findViewById<EditText>(R.id.item_cartLoyalty_editText)?.text.isNullOrEmpty()
                    .not()
            // An empty field gets the gray color, and any text switches it to white.
            val textColor = if (text.isEmpty()) R.color.sacoGray else R.color.white
            view.findViewById<SacoButton>(R.id.item_cartLoyalty_apply)
                ?.setTextColor(textColor)
        }
    }

    private fun bindLoyalty(view: View) {
        if (loyaltyPoints == null) {
            view.findViewById<EditText>(R.id.item_cartLoyalty_editText)?.setText("")
        } else {
            // Take only the numeric part of the discount amount
            val regex = """\d+(\.\d+)?""".toRegex()
            // Only the first match is kept, so a string such as "150.75" fills in "150.75". If
            // there are no digits, the field keeps its previous text.
            val matchedSequence = regex.find(loyaltyPoints.amount.toString())
            if (matchedSequence != null) {
                view.findViewById<EditText>(R.id.item_cartLoyalty_editText)
                    ?.apply {
                        setText(matchedSequence.value)
                        // Moves the cursor to the end of the inserted number.
                        setSelection(text.length)
                    }
            }
        }

        view.findViewById<CheckBox>(R.id.item_cartLoyalty_checkbox)?.apply {
            // The listener is detached before isChecked is set in code, so a programmatic uncheck
            // cannot fire onClickRemove. The bindCheckbox call below attaches it again.
            setOnCheckedChangeListener(null)
            isChecked = loyaltyPoints != null
        }

        if (loyaltyPoints == null) collapseLayout(view)
        bindCheckbox(view)
    }

    private fun bindAvailableLoyalty(view: View) {
        view.findViewById<TextView>(R.id.item_cartLoyalty_text)?.apply {
            // The label is hidden when the value is null or blank, but its text is still
            // formatted.
            isVisible = !availableLoyaltyPoints.isNullOrBlank()
            text = context?.getString(R.string.cart_loyaltyPoints, availableLoyaltyPoints)
        }
    }

    private fun bindCheckbox(view: View) {
        view.findViewById<CheckBox>(R.id.item_cartLoyalty_checkbox)?.apply {
            // The checkbox is enabled only while checked, so the user can only uncheck it.
            // Checking it happens only through loyaltyPoints on a rebind.
            val isChecked = findViewById<CheckBox>(R.id.item_cartLoyalty_checkbox)?.isChecked == true
            isEnabled = isChecked
            isClickable = isChecked
            // Unchecking disables the box at once and requests removal, while checking does
            // nothing here.
            setOnCheckedChangeListener { _, isChecked ->
                if (!isChecked) {
                    isEnabled = false
                    isClickable = false
                    onClickRemove()
                }
            }
        }
        bindLoading(view)
    }

    private fun collapseLayout(view: View) {
        view.findViewById<ConstraintLayout>(R.id.item_cartLoyalty_root_constraint)?.apply {
            // The transition is cleared so the hide is not animated, then restored so later
            // toggles animate.
            layoutTransition = null
            view.findViewById<ConstraintLayout>(R.id.item_cartLoyalty_expanded_layout)?.isVisible = false
            layoutTransition = LayoutTransition()
        }
    }

    private fun bindLoading(view: View) {
        view.findViewById<SacoButton>(R.id.item_cartLoyalty_apply)?.setLoading(isLoadingLoyalty)
    }

    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)
        // A payload object that matches none of the three cases is ignored.
        payload.forEach {
            when (it) {
                ChangePayload.LoyaltyPoints -> bindLoyalty(view)
                ChangePayload.AvailableLoyaltyPoints -> bindAvailableLoyalty(view)
                ChangePayload.Loading -> bindLoading(view)
            }
        }
    }

    override fun getChangePayload(newItem: DisplayableItem): Any? {
        return if (newItem is CartLoyaltyDisplayableItem) {
            // The list is empty when no compared field differs. The method returns null for an
            // item of any other type.
            buildList {
                if (newItem.loyaltyPoints != loyaltyPoints) {
                    add(ChangePayload.LoyaltyPoints)
                }
                if (newItem.availableLoyaltyPoints != availableLoyaltyPoints) {
                    add(ChangePayload.AvailableLoyaltyPoints)
                }
                if (newItem.isLoadingLoyalty != isLoadingLoyalty) {
                    add(ChangePayload.Loading)
                }
            }
        } else null
    }
}
