/*
 * One row in a variant list, showing an active or inactive checkbox icon for the element's
 * selection state next to its name. Tapping an unselected row passes the element id, as a string,
 * to onClick. Tapping the row that is already selected does nothing.
 */
package sa.galretro.mobile.ui.product

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import product.ProductElement
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class ProductVariantItemDisplayableItem(
    private val productElement: ProductElement,
    private val onClick: (String) -> Unit
) : DisplayableItem {

    override val viewType: ViewType
        get() = ViewType.ProductVariantItem

    /**
     * Identity depends only on isSelected; the element's name and id are not compared, and
     * isSameContent reuses this same check.
     */
    override fun isSameItem(other: DisplayableItem) =
        other is ProductVariantItemDisplayableItem && other.productElement.isSelected == productElement.isSelected

    override fun isSameContent(other: DisplayableItem) = isSameItem(other)

    override fun bind(view: View) {
        super.bind(view)
        val resId = if (productElement.isSelected) R.drawable.ic_product_checkbox_active else R.drawable.ic_product_checkbox_unactive
        view.findViewById<ImageView>(R.id.product_variant_check_box)?.setImageDrawable(
            ContextCompat.getDrawable(view.context, resId)
        )
        view.findViewById<TextView>(R.id.product_variant_text_view)?.text = productElement.name
        view.setOnClickListener {
            // Returning early for the selected element means the callback only fires for a
            // different variant.
            if (!productElement.isSelected) {
                onClick(productElement.id.toString())
            }
        }
    }
}
