/*
 * Renders one cart entry into a recycled row view and passes user edits back through the supplied
 * lambdas, holding no mutable state itself. bind fills every widget, logs a view_item analytics
 * event through navigation, and then calls bindDelivery, bindAmount and bindAmountButtons.
 * isSameItem and isSameContent let the adapter's diffing match rows. getChangePayload names the
 * areas that changed, so bindPartially reruns only those binders instead of a full bind.
 */
package sa.galretro.mobile.ui.cart

import android.content.res.ColorStateList
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import more.storefinder.Store
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.base.Navigation
import sa.galretro.mobile.mpp.cart.GiftCardInfo
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.orders.DeliveryId
import sa.galretro.mobile.utils.extensions.convertCurrencyString
import sa.galretro.mobile.utils.extensions.simpleLoad

class ProductCartDisplayableItem(
    private val product: Product,
    private val productEntryNumber: Int? = null,
    private val deliveryId: DeliveryId? = null,
    private val deliveryCost: String? = null,
    private val amount: Int? = null,
    private val promoTexts: List<String> = emptyList(),
    private val stockCount: Int? = null,
    private val onItemClick: (Product) -> Unit,
    private val onRemoveClick: ((Product) -> Unit)? = null,
    private val onAmountChanged: ((Int) -> Unit)? = null,
    private val giftCardInfo: GiftCardInfo? = null,
    private val storeDetails: Store? = null,
    private val navigation: Navigation,
    private val outOfStock: Boolean = false,
) : DisplayableItem {

    override val viewType: ViewType
        get() = ViewType.ProductCart

    /**
     * Identity is product plus delivery plus entry number, so the same product in two deliveries
     * forms two separate rows.
     */
    override fun isSameItem(other: DisplayableItem): Boolean =
        other is ProductCartDisplayableItem &&
            other.product == product &&
            other.deliveryId == deliveryId &&
            other.productEntryNumber == productEntryNumber

    /**
     * Only the fields that getChangePayload turns into payloads are compared here.
     */
    override fun isSameContent(other: DisplayableItem): Boolean =
        other is ProductCartDisplayableItem &&
            other.amount == amount &&
            other.outOfStock == outOfStock &&
            other.deliveryCost == deliveryCost &&
            other.storeDetails == storeDetails

    override fun bind(view: View) {
        super.bind(view)
        view.showLoading(false)

        // Only full binds log the event, so a rebind of a recycled row logs again while
        // bindPartially does not.
        navigation.logEvent(
            event = "view_item",
            bundle = Bundle().also {
                it.putString("discount", product.discount)
                it.putString("price", product.price)
                it.putString("item_id", product.itemId)
                it.putString("item_name", product.title)
            }
        )

        view.findViewById<ImageView>(R.id.cartProduct_image)?.simpleLoad(product.image)
        view.findViewById<TextView>(R.id.cartProduct_title)?.text = product.title
        view.findViewById<TextView>(R.id.cartProduct_promo)?.run {
            // Only the first promo text is shown, and an empty list or an empty first string hides
            // the view.
            val text = promoTexts.firstOrNull().orEmpty()
            visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
            this.text = text
        }
        val priceTextView = view.findViewById<TextView>(R.id.cartProduct_price)
        priceTextView?.text = product.price.convertCurrencyString()

        view.findViewById<TextView>(R.id.cartProduct_price_old)?.apply {
            // The old price is hidden when it equals the current price; with priceBefore 100 and
            // price 80, a struck-through 100 is shown.
            visibility = if (product.priceBefore == product.price) View.GONE else View.VISIBLE
            text = if (product.priceBefore != product.price) product.priceBefore?.convertCurrencyString() else ""
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // The price view's original colors are cached in its tag on first bind. A recycled row
        // that was turned red can then be reset to them, since by then textColors itself would
        // already hold the red.
        val defaultPriceColors = priceTextView?.getTag(R.id.cartProduct_price) as? ColorStateList
            ?: priceTextView?.textColors?.also { priceTextView?.setTag(R.id.cartProduct_price, it) }
        // Red applies only when an old price exists and differs from the current one. Otherwise
        // the cached default colors are restored.
        if (product.priceBefore != null && product.priceBefore != product.price) {
            Log.e("TAG", "bind: ${product.priceBefore} + ${product.price}")
            val color = ContextCompat.getColor(view.context, R.color.sacoRedNew)
            priceTextView?.setTextColor(color)
        } else {
            defaultPriceColors?.let { priceTextView?.setTextColor(it) }
        }

        bindDelivery(view)
        bindAmount(view)
        bindAmountButtons(view)

        view.setOnClickListener { onItemClick(product) }
    }

    private fun bindAmount(view: View) {
        view.findViewById<TextView>(R.id.cartProduct_quantity)?.text = amount.toString()
        view.findViewById<TextView>(R.id.cartProduct_out_of_stock)?.isVisible = outOfStock
        // The out-of-stock message reuses amount as its count argument.
        view.findViewById<TextView>(R.id.cartProduct_out_of_stock)?.text =
            view.context?.getString(R.string.message_item_removed_from_cart_with_count, amount.toString())
    }

    private fun bindAmountButtons(view: View) {
        view.findViewById<ImageView>(R.id.cartProduct_trash)?.run {
            // A null amount counts as 0, and the trash and minus buttons alternate. At amount 1
            // trash is shown; at amount 2 minus is shown and sends 1.
            visibility = if ((amount ?: 0) <= 1) View.VISIBLE else View.GONE
            setOnClickListener {
                view.showLoading(true)
                onRemoveClick?.invoke(product)
            }
        }

        view.findViewById<ImageView>(R.id.cartProduct_minus)?.run {
            visibility = if ((amount ?: 0) <= 1) View.GONE else View.VISIBLE
            setOnClickListener {
                view.showLoading(true)
                onAmountChanged?.invoke((amount ?: 0) - 1)
            }
        }

        view.findViewById<ImageView>(R.id.cartProduct_plus)?.run {
            // Plus is always shown and sends amount plus one, for example 3 becomes 4.
            setOnClickListener {
                view.showLoading(true)
                onAmountChanged?.invoke((amount ?: 0) + 1)
            }
        }
    }

    private fun bindDelivery(view: View) {
        // A non-null store switches the whole delivery block to pickup mode: pickup title, store
        // address and pickup icon.
        view.findViewById<TextView>(R.id.cartProduct_delivery_title)?.text = view.context.getString(
            if (storeDetails != null) R.string.orderDetails_pickUp_shortTitle
            else R.string.orderDetails_delivery
        )
        view.findViewById<TextView>(R.id.cartProduct_delivery_store)?.run {
            isVisible = storeDetails != null
            text = storeDetails?.address?.title
        }
        view.findViewById<ImageView>(R.id.cartProduct_pickup_icon)?.isVisible = storeDetails != null
        view.findViewById<ImageView>(R.id.cartProduct_delivery_icon)?.isVisible = storeDetails == null
    }

    /**
     * Returns an empty list when nothing tracked changed. An outOfStock change maps to Amount
     * because bindAmount draws the out-of-stock label, so Amount can appear twice and rerun its
     * binders twice.
     */
    override fun getChangePayload(newItem: DisplayableItem): Any? {
        if (newItem !is ProductCartDisplayableItem) return null
        return mutableListOf<Any>().apply {
            if (newItem.amount != amount) add(ChangePayload.Amount)
            if (newItem.outOfStock != outOfStock) add(ChangePayload.Amount)
            if (newItem.deliveryCost != deliveryCost || newItem.storeDetails != storeDetails) add(ChangePayload.Delivery)
        }
    }

    /**
     * Title, image, price and the analytics event are left untouched here. Only the areas named in
     * the payload are redrawn.
     */
    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)

        view.showLoading(false)
        payload.forEach {
            when (it) {
                ChangePayload.Amount -> {
                    bindAmount(view)
                    bindAmountButtons(view)
                }
                ChangePayload.Delivery -> bindDelivery(view)
            }
        }
    }

    // No loading indicator is shown for cart items.
    private fun View.showLoading(isLoading: Boolean) {
    }

    /**
     * Payload markers consumed by bindPartially.
     */
    enum class ChangePayload {
        Amount, Delivery,
    }
}
