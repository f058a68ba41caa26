/*
 * Binds one product the user has registered interest in onto a list row, showing its image, title,
 * price, the date part of when the interest was added, and a label for the kind of notification.
 * The owner supplies the two click callbacks. They run only from listeners set in bind, so the
 * item never navigates or removes anything itself. isSameItem matches rows across list updates by
 * the product's itemId, and isSameContent then decides whether a matched row must be rebound.
 */
package sa.galretro.mobile.ui.more.interests

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import product.api.NotificationType
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.more.interests.InterestedProduct
import sa.galretro.mobile.utils.extensions.simpleLoad

class InterestedProductDisplayableItem(
    private val interestedProduct: InterestedProduct,
    private val onOpenProductClick: () -> Unit,
    private val onRemoveClick: () -> Unit
) : DisplayableItem {

    override val viewType get() = ViewType.InterestedProduct

    /**
     * Identity depends only on itemId, so two entries for the same product with different interest
     * details still count as the same row.
     */
    override fun isSameItem(other: DisplayableItem): Boolean =
        other is InterestedProductDisplayableItem
                && this.interestedProduct.product.itemId == other.interestedProduct.product.itemId

    /**
     * Content equality also compares the shown image, title, price, date and notification type,
     * so a change to any of them on the same product counts as changed content.
     */
    override fun isSameContent(other: DisplayableItem): Boolean =
        isSameItem(other) && other is InterestedProductDisplayableItem
                && interestedProduct.product.image == other.interestedProduct.product.image
                && interestedProduct.product.title == other.interestedProduct.product.title
                && interestedProduct.product.price == other.interestedProduct.product.price
                && interestedProduct.interestDetails?.dateAdded == other.interestedProduct.interestDetails?.dateAdded
                && interestedProduct.interestDetails?.getType() == other.interestedProduct.interestDetails?.getType()

    override fun bind(view: View) {
        super.bind(view)
        // Each lookup is nullable, so a layout that lacks one of these views just skips that field
        // instead of failing.
        view.findViewById<ImageView?>(R.id.interested_product_image)?.simpleLoad(interestedProduct.product.image)
        view.findViewById<TextView?>(R.id.interested_product_title)?.text = interestedProduct.product.title
        view.findViewById<TextView?>(R.id.interested_product_price)?.text = interestedProduct.product.price
        // If interestDetails or dateAdded is null, the text is set to null, which clears any date
        // left from an earlier binding of a recycled view.
        view.findViewById<TextView?>(R.id.interested_product_dateAdded)?.text =
            interestedProduct.interestDetails?.dateAdded?.let(::toDisplayableDate)
        // Every type other than BACK_IN_STOCK gets the price-drop label, and so does a row whose
        // interestDetails is null.
        val notifyMeStringRes = if (interestedProduct.interestDetails?.getType() == NotificationType.BACK_IN_STOCK) {
            R.string.product_back_in_stock
        } else R.string.product_price_drop
        view.findViewById<TextView?>(R.id.interested_product_notifyMe)?.text = view.context.getString(notifyMeStringRes)
        view.findViewById<ImageView?>(R.id.interested_product_unsubscribe)?.setOnClickListener { onRemoveClick.invoke() }
        // The open action is attached to the item view passed in.
        view.setOnClickListener { onOpenProductClick.invoke() }
    }

    // Keeps only the date part (first 10 characters); empty if the value is shorter
    private fun toDisplayableDate(date: String): String = try {
        date.substring(0, 10)
    } catch (e: Exception) { "" }
}
