/*
 * A list row that shows a text label and runs the given callback when the row is tapped. The flag
 * picks which of two view types the adapter uses for it.
 */
package sa.galretro.mobile.common

import android.view.View
import android.widget.TextView

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.base.Text
import sa.galretro.mobile.base.setText

class AddNewItemDisplayableItem(private val text: Text, private val isRedesign: Boolean = false, private val onClick: () -> Unit) :
    DisplayableItem {
    override val viewType: ViewType = if (isRedesign) ViewType.AddNewItem else ViewType.AddNewItemOld

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<TextView>(R.id.addNew_text).setText(text)
        view.setOnClickListener { onClick() }
    }

    /**
     * Both comparisons report a match against any other item, whatever its type or text.
     */
    override fun isSameItem(other: DisplayableItem): Boolean {
        return true
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return true
    }

}
