/*
 * Draws one filter row with its title, a chevron icon and a summary of how many of its options are
 * selected, and passes taps to onClick with the filter. isSameItem matches rows by filter alone,
 * while isSameContent also compares the amount. getChangePayload flags a change in amount only, so
 * bindPartially can refresh just the value text instead of running a full bind.
 */
package sa.galretro.mobile.ui.categories.filter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.category.Filter

class FilterDisplayableItem(
    private val filter: Filter,
    private val amount: Int,
    private val onClick: (Filter) -> Unit
) : DisplayableItem {

    override val viewType: ViewType
        get() = ViewType.Filter

    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is FilterDisplayableItem && other.filter == filter
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return other is FilterDisplayableItem && other.filter == filter && other.amount == amount
    }

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<TextView>(R.id.filter_title).text = filter.title

        // Filter rows never show the color indicator, and their icon is always the chevron,
        // whatever the selection.
        view.findViewById<View>(R.id.filter_colorIndicator).visibility = View.GONE
        view.findViewById<ImageView>(R.id.filter_icon).setImageResource(R.drawable.ic_chevron_end)

        view.setOnClickListener { onClick(filter) }
        bindAmount(view)
    }

    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)
        payload.forEach {
            if (it == ChangePayload.AmountChanged) {
                bindAmount(view)
            }
        }
    }

    private fun bindAmount(view: View) {
        // Zero and all-selected both read as the "all" string. With 5 options, amounts 0 and 5
        // show "all", while 3 shows the selected-count string formatted with 3.
        val amountString = if (amount == 0 || amount == filter.options.size) {
            view.context.getString(R.string.category_filter_all)
        } else {
            view.context.getString(R.string.category_filter_selected, amount)
        }
        view.findViewById<TextView>(R.id.filter_value).text = amountString
    }

    override fun getChangePayload(newItem: DisplayableItem): Any? {
        // Only a differing amount yields a payload. Any other difference returns null, which gives
        // no partial-update hint.
        return if (newItem is FilterDisplayableItem && newItem.amount != amount) {
            ChangePayload.AmountChanged
        } else null
    }


    private enum class ChangePayload {
        AmountChanged
    }
}
