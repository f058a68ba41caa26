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

    override fun isSameItem(other: DisplayableItem): Boolean =
        other is InterestedProductDisplayableItem
                && this.interestedProduct.product.itemId == other.interestedProduct.product.itemId

    /**
     * Content equality is the same itemId check, so a changed title, price or date on the same
     * product counts as unchanged content.
     */
    override fun isSameContent(other: DisplayableItem): Boolean = isSameItem(other)

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<ImageView?>(R.id.interested_product_image)?.simpleLoad(interestedProduct.product.image)
        view.findViewById<TextView?>(R.id.interested_product_title)?.text = interestedProduct.product.title
        view.findViewById<TextView?>(R.id.interested_product_price)?.text = interestedProduct.product.price
        // A missing interest detail or date leaves this text null, so the field shows nothing.
        view.findViewById<TextView?>(R.id.interested_product_dateAdded)?.text =
            interestedProduct.interestDetails?.dateAdded?.let(::toDisplayableDate)
        // Any other type, and a missing interest detail, gets the price-drop label.
        val notifyMeStringRes = if (interestedProduct.interestDetails?.getType() == NotificationType.BACK_IN_STOCK) {
            R.string.product_back_in_stock
        } else R.string.product_price_drop
        view.findViewById<TextView?>(R.id.interested_product_notifyMe)?.text = view.context.getString(notifyMeStringRes)
        view.findViewById<ImageView?>(R.id.interested_product_unsubscribe)?.setOnClickListener { onRemoveClick.invoke() }
        // The open action is attached to the root view, not to the item view passed in.
        view.rootView.setOnClickListener { onOpenProductClick.invoke() }
    }

    // Keeps only the date part (first 10 characters); empty if the value is shorter
    private fun toDisplayableDate(date: String): String = try {
        date.substring(0, 10)
    } catch (e: Exception) { "" }
}
