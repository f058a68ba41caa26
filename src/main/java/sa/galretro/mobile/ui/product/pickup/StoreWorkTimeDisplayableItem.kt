/*
 * Wraps one work-hours string as a DelegateAdapter row and writes it into storeWorkTime_text on
 * bind.
 */
package sa.galretro.mobile.ui.product.pickup

import android.view.View
import android.widget.TextView

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class StoreWorkTimeDisplayableItem(private val item: String) :
    DisplayableItem {
    override val viewType: ViewType get() = ViewType.StoreWorkTime

    /**
     * Identity and content both reduce to equal text, so two rows with the same string count as
     * the same item.
     */
    override fun isSameItem(other: DisplayableItem): Boolean =
        other is StoreWorkTimeDisplayableItem && other.item == item

    override fun isSameContent(other: DisplayableItem): Boolean = isSameItem(other)

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<TextView>(R.id.storeWorkTime_text).text = item
    }
}
