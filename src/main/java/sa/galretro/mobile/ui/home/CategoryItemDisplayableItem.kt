/*
 * Shows one home category as a tappable cell, with an icon loaded from imageUrl and its title
 * text; a tap anywhere on the cell passes the category to onClick.
 */
package sa.galretro.mobile.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selsalix.saco.mpp.mobile.home.model.HomeCategory
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.utils.extensions.simpleLoad

class CategoryItemDisplayableItem(
    private val item: HomeCategory,
    private val onClick: (HomeCategory) -> Unit

) : DisplayableItem {

    override fun isSameItem(other: DisplayableItem): Boolean {
        // Both identity and content checks rest on HomeCategory.isSameUi, so a difference that
        // isSameUi ignores is not treated as a change.
        return other is CategoryItemDisplayableItem && other.item.isSameUi(item)
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return isSameItem(other)
    }

    override fun bind(view: View) {
        super.bind(view)
        (view.findViewById<ImageView>(R.id.category_icon)).simpleLoad(item.imageUrl)
        view.findViewById<TextView>(R.id.category_title).text = item.title
        // The listener is set on the root view and replaces any earlier one when a recycled view
        // is bound again.
        view.setOnClickListener { onClick(item) }
    }

    override val viewType: ViewType get() = ViewType.CategoryItem
}
