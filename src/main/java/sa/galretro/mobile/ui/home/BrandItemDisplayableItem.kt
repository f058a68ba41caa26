/*
 * Shows one brand as a tappable image cell: bind loads the brand's imageUrl into the logo view and
 * makes the whole cell call onClick with the brand.
 */
package sa.galretro.mobile.ui.home

import android.view.View
import android.widget.ImageView
import com.selsalix.saco.mpp.mobile.home.model.Brand
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.utils.extensions.simpleLoad

class BrandItemDisplayableItem(
    private val item: Brand,
    private val onClick: (Brand) -> Unit

) : DisplayableItem {

    override fun isSameItem(other: DisplayableItem): Boolean {
        // Matching is delegated to Brand.isSameUi, and the content check reuses the same test.
        return other is BrandItemDisplayableItem && other.item.isSameUi(item)
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return isSameItem(other)
    }

    override fun bind(view: View) {
        super.bind(view)
        (view.findViewById<ImageView>(R.id.category_brand_img)).simpleLoad(item.imageUrl)
        view.setOnClickListener { onClick(item) }
    }

    override val viewType: ViewType get() = ViewType.BrandItem
}
