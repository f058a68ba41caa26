/*
 * Binds one product label string into a list row, choosing a promo or plain background and adding
 * a small top margin on listing pages. isSameItem matches rows by label text alone, and
 * isSameContent also compares the isPlp and isPromo flags.
 */
package sa.galretro.mobile.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMarginsRelative
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.utils.extensions.dpToPx

class ProductItemLabelDisplayableItem(private val item: String, private val isPlp: Boolean = false, private val isPromo: Boolean = false) : DisplayableItem {
    override val viewType: ViewType get() = ViewType.ProductItemLabel

    /**
     * Identity is the label text alone, so two labels with the same text but different flags count
     * as the same entry.
     */
    override fun isSameItem(other: DisplayableItem): Boolean =
        (other is ProductItemLabelDisplayableItem) && (item == other.item)

    /**
     * The label text and the isPlp and isPromo flags are compared, so an item whose isPlp or
     * isPromo flag changes counts as changed content.
     */
    override fun isSameContent(other: DisplayableItem): Boolean =
        isSameItem(other) && other is ProductItemLabelDisplayableItem && isPlp == other.isPlp && isPromo == other.isPromo

    override fun bind(view: View) {
        super.bind(view)
        view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // The top margin is 2 dp when isPlp is set and 0 otherwise, so a reused view does not
            // keep a margin from an earlier bind; the other margins are left as they are.
            updateMarginsRelative(top = (if (isPlp) 2 else 0).dpToPx.toInt())
        }

        view.setBackgroundResource(if (isPromo) R.drawable.bg_product_discount else R.drawable.bg_product_label)
        // The text is set only if the view contains a productLabel TextView.
        view.findViewById<TextView>(R.id.productLabel)?.text = item
    }
}
