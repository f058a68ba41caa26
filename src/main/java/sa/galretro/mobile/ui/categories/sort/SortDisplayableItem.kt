/*
 * Turns one SortOption into a selectable text row for the delegate adapter. For diffing, rows that
 * wrap equal options count as the same item, and their content matches only if the selected flag
 * also matches. bind fills the row's views and sends taps back through onClick.
 */
package sa.galretro.mobile.ui.categories.sort

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.isVisible
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.category.SortOption

class SortDisplayableItem(
    private val item: SortOption,
    private val isItemSelected: Boolean = false,
    private val onClick: (SortOption) -> Unit
): DisplayableItem {
    override val viewType: ViewType
        get() = ViewType.SelectableText

    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is SortDisplayableItem && other.item == item
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        // When the selection moves from A to B, both rows stay the same items but fail this check.
        // The adapter therefore rebinds both, which unchecks A and checks B.
        return other is SortDisplayableItem && other.item == item && other.isItemSelected == this.isItemSelected
    }

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<TextView>(R.id.selectableText_text).text = item.name
        view.findViewById<RadioButton>(R.id.selectableText_radio).isChecked = isItemSelected
        // The row layout has an image, but it is always hidden for sort rows.
        view.findViewById<ImageView>(R.id.selectableText_img).isVisible = false

        // The listener is set on the whole row, not only the radio button, so a tap anywhere on it
        // reports the option.
        view.setOnClickListener {
            onClick(item)
        }
    }

}
