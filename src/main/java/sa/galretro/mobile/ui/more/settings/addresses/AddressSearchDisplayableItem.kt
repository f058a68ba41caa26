/*
 * Shows one address search result as a menu row. bind restyles the shared menu-item layout with
 * 16dp side margins, a pin icon tinted dark gray, the pair's second value as the title and a
 * hidden chevron. It then makes a row click return the whole pair. Identity and content checks
 * both compare the wrapped pair, so they always agree.
 */
package sa.galretro.mobile.ui.more.settings.addresses

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.Pair
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.utils.extensions.dpToPx

class AddressSearchDisplayableItem(
    private val item: Pair<String?, String?>,
    private val onClick: (Pair<String?, String?>) -> Unit
) : DisplayableItem {

    override fun isSameContent(other: DisplayableItem): Boolean {
        return isSameItem(other = other)
    }

    override fun bind(view: View) {
        super.bind(view)
        val markerView = view.findViewById<LinearLayout>(R.id.saco_menu_item_layout)
        // The new LayoutParams copies only width and height from the current params, so only these
        // two values and the margins set below carry over.
        val buttonParams = LinearLayout.LayoutParams(
            markerView.layoutParams.width,
            markerView.layoutParams.height
        )
        buttonParams.marginStart = 16.dpToPx.toInt()
        buttonParams.marginEnd = 16.dpToPx.toInt()
        markerView.layoutParams = buttonParams

        val icon = view.findViewById<ImageView>(R.id.saco_menu_icon)
        icon.setImageResource(R.drawable.ic_search_pin)
        icon.imageTintList =
            ColorStateList.valueOf(view.context.getColor(R.color.sacoDarkGray))

        val title = view.findViewById<TextView>(R.id.saco_menu_title)
        // Only the second element is displayed; the first is passed to onClick unchanged.
        title.text = item.second

        val chevron = view.findViewById<ImageView>(R.id.saco_menu_chevron)
        chevron.visibility = View.GONE

        view.setOnClickListener {
            onClick.invoke(item)
        }
    }

    override fun isSameItem(other: DisplayableItem): Boolean {
        // Two results holding equal pairs count as the same item even if their onClick callbacks
        // differ, and an item of any other type never matches.
        return if (other is AddressSearchDisplayableItem)
            other.item == item
        else false
    }

    override val viewType: ViewType get() {
        return ViewType.MenuItem
    }

}
