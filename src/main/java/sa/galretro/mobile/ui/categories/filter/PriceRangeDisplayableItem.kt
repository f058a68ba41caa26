/*
 * Renders a price slider row in a RecyclerView list, with a header showing the currency, min and
 * max labels, and a RangeBar whose ticks run from bounds.minPrice to bounds.maxPrice and whose
 * pins sit at selection. When a drag ends, the pin indexes are turned back into prices and passed
 * to onRangeSelected. For diffing, getChangePayload picks whether bindPartially redraws only the
 * selection or the bounds plus the selection, so a full bind is not needed.
 */
package sa.galretro.mobile.ui.categories.filter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import category.PriceRange

import com.appyvet.materialrangebar.RangeBar

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.utils.extensions.formatNumber

class PriceRangeDisplayableItem(private val bounds: PriceRange,
                                private val selection: PriceRange,
                                private val currency: String,
                                private val onRangeSelected: (PriceRange) -> Unit) : DisplayableItem {
    override val viewType: ViewType
        get() = ViewType.PriceRange

    /**
     * Any two price range items are reported as the same row, whatever their values.
     */
    override fun isSameItem(other: DisplayableItem) = other is PriceRangeDisplayableItem

    /**
     * currency and onRangeSelected are not compared, so a change to only those does not count as
     * new content.
     */
    override fun isSameContent(other: DisplayableItem): Boolean = other is PriceRangeDisplayableItem
            && bounds == other.bounds
            && selection == other.selection

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<TextView>(R.id.priceRange_header).text = view.context.getString(R.string.category_filter_price, currency)
        bindBounds(view)
        bindSelection(view)
        view.findViewById<RangeBar>(R.id.priceRange_range).setDrawTicks(false)
        view.findViewById<RangeBar>(R.id.priceRange_range).setOnRangeBarChangeListener(object : RangeBar.OnRangeBarChangeListener {
            override fun onTouchEnded(rangeBar: RangeBar) {
                // Each price is tickStart plus the pin index, so tickStart 100 with indexes 5 and
                // 40 gives 105 to 140. post runs the callback after the current touch handling
                // finishes.
                rangeBar.post { onRangeSelected(PriceRange(minPrice = rangeBar.tickStart.toInt() + rangeBar.leftIndex, maxPrice = rangeBar.tickStart.toInt() + rangeBar.rightIndex)) }
            }

            override fun onTouchStarted(rangeBar: RangeBar) {
            }

            // Pin moves during a drag report nothing, so onRangeSelected fires only once, when the
            // touch ends.
            override fun onRangeChangeListener(rangeBar: RangeBar?, leftPinIndex: Int, rightPinIndex: Int, leftPinValue: String?, rightPinValue: String?) {

            }

        })
    }

    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)
        payload.forEach {
            when (it) {
                ChangePayload.SelectionChanged -> {
                    bindSelection(view)
                }

                // The selection is reapplied after the bounds, so the pins are set against the new
                // tick range.
                ChangePayload.BoundsChanged -> {
                    bindBounds(view)
                    bindSelection(view)
                }
            }

        }

    }

    private fun bindSelection(view: View) {
        // Pins are placed by price value, not index, so the same selection fits whatever tickStart
        // is.
        view.findViewById<RangeBar>(R.id.priceRange_range).setRangePinsByValue(selection.minPrice!!.toFloat(), selection.maxPrice!!.toFloat())

    }

    private fun bindBounds(view: View) {
        view.findViewById<RangeBar>(R.id.priceRange_range).tickEnd = bounds.maxPrice!!.toFloat()
        view.findViewById<RangeBar>(R.id.priceRange_range).setTickStart(bounds.minPrice!!.toFloat())
        view.findViewById<TextView>(R.id.priceRange_start).text = bounds.minPrice!!.formatNumber()
        view.findViewById<TextView>(R.id.priceRange_end).text = bounds.maxPrice!!.formatNumber()
    }

    /**
     * The returned value reaches bindPartially in its payload list, and null means there is
     * nothing to redraw.
     */
    override fun getChangePayload(newItem: DisplayableItem): Any? {
        return if (newItem is PriceRangeDisplayableItem) {
            when {
                // Bounds are checked first. If bounds and selection both change, only
                // BoundsChanged is returned, and bindPartially refreshes the bounds, then the selection.
                bounds != newItem.bounds -> ChangePayload.BoundsChanged
                selection != newItem.selection -> ChangePayload.SelectionChanged
                else -> null
            }
        } else {
            null
        }
    }

    override fun bind(view: View, position: Int) {
        super.bind(view, position)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
    }


    /**
     * Private, so only this item produces and reads these payloads.
     */
    private enum class ChangePayload {
        SelectionChanged, BoundsChanged
    }
}
