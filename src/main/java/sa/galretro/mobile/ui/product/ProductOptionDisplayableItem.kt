/*
 * Renders one selectable product option in a list. An option with a colour shows as a swatch with
 * a stroke ring; one without shows as a gray chip with its title. Both get a selection outline.
 * The adapter matches items by option alone and compares content by option plus the selected flag.
 * When only the selection flips, it receives a Selection payload, so bindPartially redraws just
 * the outline and text colour rather than the colours.
 */
package sa.galretro.mobile.ui.product

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.TextView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.category.ProductOption
import sa.galretro.mobile.utils.extensions.sacoBlack
import sa.galretro.mobile.utils.extensions.sacoBlue

class ProductOptionDisplayableItem(
    private val item: ProductOption,
    private var selected: Boolean = false,
    private val onClick: (ProductOption) -> Unit
) : DisplayableItem {

    override val viewType: ViewType get() = ViewType.ProductOptionItem

    /**
     * Identity is the option alone, so the same option with a different selected flag counts as
     * the same row.
     */
    override fun isSameItem(other: DisplayableItem): Boolean =
        other is ProductOptionDisplayableItem && other.item == item

    override fun isSameContent(other: DisplayableItem): Boolean =
        other is ProductOptionDisplayableItem && other.item == item && other.selected == selected

    override fun bind(view: View) {
        super.bind(view)

        item.color?.let { color ->
            if (color.lowercase() == "#ffffff") {
                view.findViewById<View>(R.id.productOption_colorStroke).backgroundTintList =
                    ColorStateList.valueOf(view.context.getColor(R.color.sacoBorder))
            } else {
               // A colour string that Color.parseColor rejects is logged and skipped, leaving
               // whatever tint the reused view already had.
               try {
                    view.findViewById<View>(R.id.productOption_colorStroke).backgroundTintList =
                        ColorStateList.valueOf(Color.parseColor(color))
                } catch (e: IllegalArgumentException) { e.printStackTrace()}
            }

            try {
                view.findViewById<View>(R.id.productOption_color).backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor(color))
            } catch (e: IllegalArgumentException) { e.printStackTrace() }

            // Coloured options show no text, which clears any title left from an earlier bind of
            // this view.
            view.findViewById<TextView>(R.id.productOption_text).text = null
        } ?: run {
            // With no colour, both layers are light gray and the title is shown. The title text is
            // shown only on this path.
            view.findViewById<View>(R.id.productOption_color).backgroundTintList =
                ColorStateList.valueOf(view.context.getColor(R.color.sacoLightGray))
            view.findViewById<View>(R.id.productOption_colorStroke).backgroundTintList =
                ColorStateList.valueOf(view.context.getColor(R.color.sacoLightGray))
            view.findViewById<TextView>(R.id.productOption_text).text = item.title
        }

        // Selection is drawn after the colours, and also on its own from bindPartially.
        bindSelection(view)

        // The click reports only the option; this class never reassigns its own selected flag.
        view.setOnClickListener {
            onClick(item)
        }
    }

    private fun bindSelection(view: View) {
        if (selected) {
            view.background = view.context.getDrawable(R.drawable.circle_stroke)
            view.findViewById<TextView>(R.id.productOption_text).setTextColor(view.context.sacoBlue)
        } else {
            view.findViewById<TextView>(R.id.productOption_text).setTextColor(view.context.sacoBlack)
            view.background = null
        }
    }

    private enum class ChangePayload { Selection }

    /**
     * Example: an old item for option A that is unselected and a new one that is selected give
     * Selection; any other pair gives null.
     */
    override fun getChangePayload(newItem: DisplayableItem): Any? =
        if (newItem is ProductOptionDisplayableItem && newItem.selected != selected) {
            ChangePayload.Selection
        } else null

    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)
        payload.forEach {
            // Payload objects that are not ChangePayload are ignored; the superclass has already
            // been given the list.
            when (it as? ChangePayload) {
                ChangePayload.Selection -> bindSelection(view)
                else -> {}
            }
        }
    }

}
