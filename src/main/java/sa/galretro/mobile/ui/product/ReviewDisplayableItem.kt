/*
 * Wraps one product review as a list row of the ProductReview view type. Two rows count as the
 * same item when their wrapped reviews are equal. Binding fills the name, formatted date, star
 * rating and message views.
 */
package sa.galretro.mobile.ui.product

import android.view.View
import android.widget.RatingBar
import android.widget.TextView

import product.model.ProductReview

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.utils.getFormattedDate

class ReviewDisplayableItem(private val item: ProductReview) : DisplayableItem {
    override val viewType: ViewType get() = ViewType.ProductReview

    override fun isSameItem(other: DisplayableItem): Boolean =
        other is ReviewDisplayableItem && other.item == item

    /**
     * Content equality reuses the identity check, so any difference in the review is treated as a
     * different item rather than a content update.
     */
    override fun isSameContent(other: DisplayableItem): Boolean = isSameItem(other)

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<TextView>(R.id.productReview_name).text = item.name
        view.findViewById<TextView>(R.id.productReview_date).text = item.date.getFormattedDate()
        // The rating is converted with toFloat because RatingBar.rating takes a float.
        view.findViewById<RatingBar>(R.id.productReview_rating).rating = item.rating.toFloat()
        view.findViewById<TextView>(R.id.productReview_message).text = item.message
    }
}
