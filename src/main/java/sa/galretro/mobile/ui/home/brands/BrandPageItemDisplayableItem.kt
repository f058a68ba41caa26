/*
 * Shows one brand as a grid tile: its logo is loaded from the brand's image URL, and a tap passes
 * the brand's link to the supplied openLink callback.
 */
package sa.galretro.mobile.ui.home.brands

import android.view.View
import android.widget.ImageView
import com.selsalix.saco.mpp.mobile.home.model.Brand
import home.model.Link
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.utils.extensions.simpleLoad

class BrandPageItemDisplayableItem(
    private val item: Brand,
    private val openLink: (Link) -> Unit,
) : DisplayableItem {
    override val viewType: ViewType get() = ViewType.BrandPageItem

    override fun isSameItem(other: DisplayableItem): Boolean =
        (other is BrandPageItemDisplayableItem) && (other.item == item)

    /**
     * Content is compared by the same check as identity, which compares the whole Brand with ==.
     */
    override fun isSameContent(other: DisplayableItem): Boolean = isSameItem(other)

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<ImageView>(R.id.brand_logo)?.simpleLoad(item.imageUrl)

        view.setOnClickListener { openLink.invoke(item.link) }
    }
}
