/*
 * Shows a tappable bubble with the QuantityBubble view type, in one of two looks picked by
 * SelectionMethod. Identity is the title plus the method, and content also compares the enabled
 * and selected flags. When only those flags differ, getChangePayload lists which ones changed, and
 * bindPartially sets just those states on the existing view instead of running a full bind. A tap
 * passes the title to onClickAction.
 */
package sa.galretro.mobile.ui.product

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class SelectableDisplayableItem(
    private val selectionMethod: SelectionMethod,
    private val title: String,
    private val isEnabled: Boolean,
    private val isSelected: Boolean,
    private val titleRequiresCapitals: Boolean = false,
    private val onClickAction: (title: String) -> Unit
) : DisplayableItem {
    /**
     * These are partial-update markers: Activation maps to the view's isEnabled and Selection to
     * its isActivated.
     */
    private enum class ChangePayload {
        Activation,
        Selection
    }

    override val viewType: ViewType get() = ViewType.QuantityBubble

    /**
     * Neither titleRequiresCapitals nor onClickAction is compared here or in isSameContent, so a
     * change to them alone is not seen as a change.
     */
    override fun isSameItem(other: DisplayableItem): Boolean =
        other is SelectableDisplayableItem && other.title == title && other.selectionMethod == selectionMethod

    override fun isSameContent(other: DisplayableItem): Boolean =
        other is SelectableDisplayableItem
                && other.selectionMethod == selectionMethod
                && other.title == title
                && other.isEnabled == isEnabled
                && other.isSelected == isSelected

    override fun bind(view: View) {
        super.bind(view)
        val titleView = view.findViewById<TextView>(R.id.quantity_bubble)
        // BorderOnly uses the quantity background and text colours, and every other method uses
        // the selectable ones. These selectors react to the enabled and activated states set
        // below.
        titleView.background = ContextCompat.getDrawable(titleView.context, if (selectionMethod == SelectionMethod.BorderOnly) R.drawable.bg_product_quantity_item_selector else R.drawable.bg_product_selectable_item_selector)
        titleView.setTextColor(ContextCompat.getColorStateList(titleView.context, if (selectionMethod == SelectionMethod.BorderOnly) R.color.color_product_quantity_text else R.color.color_selectable_text))
        titleView.setOnClickListener { onClickAction(title) }
        titleView.text = title
        titleView.isAllCaps = titleRequiresCapitals
        titleView.isEnabled = isEnabled
        // Selection is shown through the activated state, which the selector resources set above
        // respond to.
        titleView.isActivated = isSelected
    }

    override fun getChangePayload(newItem: DisplayableItem): Any? {
        if (newItem !is SelectableDisplayableItem) return null

        // If both flags changed the list holds both markers. If neither changed it is empty.
        val updates = mutableListOf<ChangePayload>()
        if (newItem.isEnabled != isEnabled) updates.add(ChangePayload.Activation)
        if (newItem.isSelected != isSelected) updates.add(ChangePayload.Selection)

        return updates
    }

    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)
        payload.forEach {
            // Every payload entry must be a ChangePayload produced by getChangePayload, because
            // the cast fails on anything else.
            when (it as ChangePayload) {
                ChangePayload.Activation -> view.findViewById<TextView>(R.id.quantity_bubble).isEnabled = isEnabled
                ChangePayload.Selection -> view.findViewById<TextView>(R.id.quantity_bubble).isActivated = isSelected
            }
        }
    }
}
