/*
 * Shows a single how-to entry as a list row, with headline and text content in two text views and
 * its image loaded with roundedLoad into a clipped image view.
 */
package sa.galretro.mobile.ui.product.howto

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import product.model.ProductHowTo
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.utils.extensions.roundedLoad

class ProductHowToDisplayableItem(
    private val item: ProductHowTo
) : DisplayableItem {

    override val viewType: ViewType
        get() = ViewType.ProductHowToItem

    /**
     * Identity and content both rest on == of the wrapped ProductHowTo, so any change to it
     * replaces the row rather than updating it.
     */
    override fun isSameItem(other: DisplayableItem): Boolean =
        other is ProductHowToDisplayableItem && other.item == this.item

    override fun isSameContent(other: DisplayableItem): Boolean = isSameItem(other)

    override fun bind(view: View) {
        super.bind(view)

        view.findViewById<TextView>(R.id.howTo_headline).text = this.item.headline
        view.findViewById<TextView>(R.id.howTo_content).text = this.item.textContent

        view.findViewById<ImageView>(R.id.howTo_image).roundedLoad(item.image)

        // Makes the image view clip its drawing to its outline.
        view.findViewById<ImageView>(R.id.howTo_image).clipToOutline = true
    }
}
