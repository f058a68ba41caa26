/*
 * Draws one selectable option row with its title, an optional count, an optional color swatch and
 * a checked or unchecked checkbox, and passes taps to onClick with the option. Rows are matched by
 * option, and the selected flag also counts as content. getChangePayload flags a change in
 * selection only, so bindPartially redraws just the checkbox icon. bind and bindPartially both use
 * bindSelected, which keeps full and partial updates in agreement.
 */
package sa.galretro.mobile.ui.categories.filter

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.category.ProductOption

class FilterOptionDisplayableItem(
    private val filter: ProductOption,
    private val selected: Boolean,
    private val onClick: (ProductOption) -> Unit
) : DisplayableItem {

    override val viewType: ViewType
        get() = ViewType.FilterOption

    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is FilterOptionDisplayableItem && other.filter == filter
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return other is FilterOptionDisplayableItem && other.filter == filter && other.selected == selected
    }

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<TextView>(R.id.filter_title).text = filter.title

        // A null amount hides the count view entirely rather than showing empty text.
        if (filter.amount != null) {
            view.findViewById<TextView>(R.id.filter_value).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.filter_value).text = filter.amount.toString()
        } else {
            view.findViewById<TextView>(R.id.filter_value).visibility = View.GONE
        }

        // An empty color string is treated the same as null and hides the swatch.
        if (filter.color != null && filter.color != "") {
            view.findViewById<View>(R.id.filter_colorIndicator).foreground =
                view.context.getDrawable(R.drawable.circle_stroke_grey)

            // White, matched regardless of letter case, clears the tint so the grey-stroked
            // drawable keeps its own colors. Other spellings of white, such as "#FFFFFFFF", do not
            // match and are tinted instead.
            if (filter.color.equals("#ffffff", true)) {
                view.findViewById<View>(R.id.filter_colorIndicator).foregroundTintList = null
            } else {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so any non-empty color must be a valid color string.
                view.findViewById<View>(R.id.filter_colorIndicator).foregroundTintList =
                    ColorStateList.valueOf(Color.parseColor(filter.color))
            }

            view.findViewById<View>(R.id.filter_colorIndicator).visibility = View.VISIBLE
        } else {
            view.findViewById<View>(R.id.filter_colorIndicator).visibility = View.GONE
        }

        view.setOnClickListener { onClick(filter) }

        bindSelected(view)
    }

    private fun bindSelected(view: View) {
        // Selection is only ever shown through the checkbox icon.
        if (selected) {
            view.findViewById<ImageView>(R.id.filter_icon).setImageResource(R.drawable.ic_checkbox_checked)
        } else {
            view.findViewById<ImageView>(R.id.filter_icon).setImageResource(R.drawable.ic_checkbox_unchecked)
        }
    }

    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)
        payload.forEach {
            if (it == ChangePayload.SelectedChanged) {
                bindSelected(view)
            }
        }
    }

    override fun getChangePayload(newItem: DisplayableItem): Any? {
        // Only a change in selected yields a payload. For a change in title, amount or color the
        // result is null.
        return if (newItem is FilterOptionDisplayableItem && newItem.selected != selected) {
            ChangePayload.SelectedChanged
        } else null
    }

    private enum class ChangePayload {
        SelectedChanged
    }
}
