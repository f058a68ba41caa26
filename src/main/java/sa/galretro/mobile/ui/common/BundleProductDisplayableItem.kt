/*
 * Binds one mix-and-match bundle row from either a BundleProductDetails or a cart OrderProduct,
 * and productDetails wins when both are given. The image, title, current price, struck-through old
 * price and click target are filled from whichever source is present, and the quantity badge is
 * used only for cart entries. With no productDetails the root view also gets 20dp of top and
 * bottom padding. Diffing compares productDetails alone, and content equality reuses that same
 * check.
 */
package sa.galretro.mobile.ui.common

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.Locale
import product.model.BundleProductDetails
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.orders.OrderProduct
import sa.galretro.mobile.utils.extensions.dpToPx
import sa.galretro.mobile.utils.extensions.formatPrice
import sa.galretro.mobile.utils.extensions.simpleLoad

class BundleProductDisplayableItem(
    private val productDetails: BundleProductDetails? = null,
    private val productCart: OrderProduct? = null,
    private val onClick: ((BundleProductDetails) -> Unit)? = null,
    private val onClickCart: ((OrderProduct) -> Unit)? = null,
) : DisplayableItem {

    override val viewType: ViewType get() = ViewType.MixMatchBundleProduct

    override fun isSameItem(other: DisplayableItem): Boolean =
        other is BundleProductDisplayableItem && other.productDetails == productDetails

    override fun isSameContent(other: DisplayableItem): Boolean = isSameItem(other)

    override fun bind(view: View) {
        super.bind(view)

        // Cart-only rows (productDetails null) get 20dp vertical padding on the root view, while
        // start and end padding are kept as they are.
        if (productDetails == null) {
            view.findViewById<ConstraintLayout>(R.id.item_bundle_product_layout)?.let { layout ->
                val lp = layout.layoutParams as ViewGroup.LayoutParams
                with(view) {
                    val padding = 20.dpToPx.toInt()
                    setPaddingRelative(
                        paddingStart,
                        padding,
                        paddingEnd,
                        padding
                    )
                }
                layout.layoutParams = lp
            }
        }

        if (productDetails != null) {
            // With no first image, the missing-image drawable is set explicitly so a reused view
            // never keeps the previous row's picture.
            productDetails.product.images.firstOrNull()?.let { image ->
                view.findViewById<ImageView>(R.id.item_bundle_product_image)?.simpleLoad(image)
            } ?: view.findViewById<ImageView>(R.id.item_bundle_product_image)?.setImageResource(R.drawable.ic_missing_image)
            view.findViewById<TextView>(R.id.item_bundle_product_title)?.text = productDetails.product.title
            // formatPrice's result is parsed as a float and scaled by 100, so only a strictly
            // positive amount shows the price text; a price parsing to 0 shows the free label in
            // upper case for the default locale.
            view.findViewById<TextView>(R.id.item_bundle_product_price)?.text = if ((productDetails.price.formatPrice().toFloat() * 100) > 0) {
                productDetails.price
            } else {
                view.context.getString(R.string.common_free).uppercase(Locale.getDefault())
            }
            // The old price shows only when it differs from the current price; equal prices blank
            // it so a recycled view shows no stale strike-through.
            view.findViewById<TextView>(R.id.item_bundle_product_price_before)?.apply {
                paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                text = if (productDetails.price == productDetails.regularPrice) {
                    ""
                } else {
                    productDetails.regularPrice
                }
            }

            // Bundle rows never show a count, and it is hidden here because the same view may
            // earlier have been bound as a cart row with a visible badge.
            view.findViewById<TextView>(R.id.item_bundle_product_count)?.visibility = View.GONE
            view.findViewById<ConstraintLayout>(R.id.item_bundle_product_layout)?.setOnClickListener {
                onClick?.invoke(productDetails)
            }
        } else if (productCart != null) {
            productCart.product.images.firstOrNull()?.let { image ->
                view.findViewById<ImageView>(R.id.item_bundle_product_image)?.simpleLoad(image)
            } ?: view.findViewById<ImageView>(R.id.item_bundle_product_image)?.setImageResource(R.drawable.ic_missing_image)
            view.findViewById<TextView>(R.id.item_bundle_product_title)?.text = productCart.product.title
            view.findViewById<TextView>(R.id.item_bundle_product_price)?.text = productCart.product.price
            view.findViewById<TextView>(R.id.item_bundle_product_price_before)?.apply {
                paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                text = if (productCart.product.priceBefore == productCart.product.price) {
                    ""
                } else {
                    productCart.product.priceBefore
                }
            }
            val amount = productCart.amount
            view.findViewById<TextView>(R.id.item_bundle_product_count)?.apply {
                // The badge appears only for quantities above one, e.g. amount 3 gives a visible
                // "x3", while amount 1 or null stays hidden even though the text is still set.
                visibility = if (amount != null && amount > 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                text = "x$amount"
            }
            view.findViewById<ConstraintLayout>(R.id.item_bundle_product_layout)?.setOnClickListener {
                onClickCart?.invoke(productCart)
            }
        }

    }
}
