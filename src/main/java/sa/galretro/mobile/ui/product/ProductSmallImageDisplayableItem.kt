/*
 * A selectable product thumbnail in a list: it loads the image from imageUrl and shows selection
 * through a foreground overlay and a border drawable. isSameItem treats two items as the same
 * thumbnail when their URLs match, and isSameContent also compares the selection flag. When only
 * selection changes, getChangePayload returns the Selection marker, so bindPartially redraws just
 * the overlay and border and does not reload the image.
 */
package sa.galretro.mobile.ui.product

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.utils.extensions.simpleLoad

class ProductSmallImageDisplayableItem(
    private val imageUrl: String,
    private val isSelected: Boolean,
    private val onClick: () -> Unit,
) : DisplayableItem {

    private enum class ChangePayload {
        Selection,
    }

    override val viewType: ViewType
        get() = ViewType.ProductInnerSmallImage

    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is ProductSmallImageDisplayableItem && other.imageUrl == imageUrl
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return other is ProductSmallImageDisplayableItem &&
                other.imageUrl == imageUrl &&
                other.isSelected == isSelected
    }

    override fun getChangePayload(newItem: DisplayableItem): Any? {
        if (newItem !is ProductSmallImageDisplayableItem) return null
        return when {
            // imageUrl is part of identity, so isSelected is the only content field left to differ
            // here; any other case returns null and no partial payload is offered.
            newItem.isSelected != isSelected -> ChangePayload.Selection
            else -> null
        }
    }

    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)
        payload.forEach {
            when (it) {
                // Payload entries other than ChangePayload.Selection match no branch and are
                // ignored.
                ChangePayload.Selection -> bindSelection(view)
            }
        }
    }

    override fun bind(view: View) {
        super.bind(view)

        bindSelection(view)

        view.findViewById<ImageView>(R.id.product_small_image_image)?.simpleLoad(imageUrl)
        // The listener is set again on every full bind, so a recycled view calls this item's
        // onClick and not the previous item's.
        view.findViewById<RelativeLayout>(R.id.product_small_image_root)?.setOnClickListener {
            onClick()
        }
    }

    private fun bindSelection(view: View) {
        // The overlay is the inverse of selection: an unselected thumbnail is covered and gets the
        // gray border, while the selected one is shown uncovered with the blue border.
        view.findViewById<View>(R.id.product_small_image_foreground)?.visibility =
            if (!isSelected) View.VISIBLE else View.GONE

        val borderDrawableRes = if (isSelected) R.drawable.bg_blue_border else R.drawable.bg_gray_border
        view.findViewById<RelativeLayout>(R.id.product_small_image_root)?.setBackgroundResource(borderDrawableRes)
    }
}
