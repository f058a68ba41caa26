/*
 * Displayable item that puts one fixed subtitle string into the groupSubtitle text view.
 */
package sa.galretro.mobile.ui.common

import android.view.View
import android.widget.TextView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class GroupSubTitleDisplayableItem(private val subTitleText: String): DisplayableItem {
    override val viewType: ViewType get() = ViewType.GroupSubTitle

    /**
     * Identity is the text itself, so content equality reduces to the same check.
     */
    override fun isSameItem(other: DisplayableItem): Boolean = other is GroupSubTitleDisplayableItem && other.subTitleText == subTitleText

    override fun isSameContent(other: DisplayableItem): Boolean = isSameItem(other)

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<TextView>(R.id.groupSubtitle)?.apply {
            text = subTitleText
        }
    }

}
