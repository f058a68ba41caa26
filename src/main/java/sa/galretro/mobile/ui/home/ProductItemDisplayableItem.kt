/*
 * Turns one Product into a row or card in a RecyclerView list built on DelegateAdapter, covering
 * four layouts and a separate gift-card form. The list diffs items with isSameItem, isSameContent
 * and getChangePayload, then calls either bind for a full redraw or bindPartially with the
 * ChangePayload values for a partial one. A full bind logs an analytics event, fills text, prices,
 * labels and the remove button, and for cart cards also fills the pickup-store panel and the
 * amount control. The isExpanded flag is shared between bind, expandStoreInfo and the diffing, and
 * it is changed in place when the chevron is tapped.
 */
package sa.galretro.mobile.ui.home

import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import more.storefinder.Store
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.base.Navigation
import sa.galretro.mobile.mpp.cart.GiftCardInfo
import sa.galretro.mobile.mpp.home.model.Product
import sa.galretro.mobile.mpp.orders.DeliveryId
import sa.galretro.mobile.utils.extensions.createCountList
import sa.galretro.mobile.utils.extensions.simpleLoad

/**
 * Carries one product plus all display options and callbacks. Nullable callbacks switch features
 * on: a null onRemoveClick hides the remove button and makes the spinner read-only, a non-null
 * giftCardInfo picks the gift-card layout, and a non-null storeDetails turns a cart card into a
 * pickup entry.
 */
class ProductItemDisplayableItem(
    private val product: Product,
    private val productEntryNumber: Int? = null,
    private val deliveryId: DeliveryId? = null,
    private val amount: Int? = null,
    private val promoTexts: List<String> = emptyList(),
    private val stockCount: Int? = null,
    private val onItemClick: (Product) -> Unit,
    private val onRemoveClick: ((Product) -> Unit)? = null,
    private val onAmountChanged: ((Int) -> Unit)? = null,
    internal val onAmountClicked: ((View, IntArray) -> Unit)? = null,
    private val recycler: RecyclerView? = null,
    private val type: Type,
    private val giftCardInfo: GiftCardInfo? = null,
    private val imageScaleType: ImageView.ScaleType? = null,
    private val storeDetails: Store? = null,
    private var isExpanded: Boolean = false,
    private val navigation: Navigation
) : DisplayableItem {

    /**
     * Picks the layout; viewType maps each of the four objects one-to-one onto a ViewType.
     */
    sealed class Type {
        object HorizontalCard : Type()
        object VerticalCard : Type()
        object CardRow : Type()
        object CartCard : Type()
    }

    /**
     * Marks which parts changed between an old and a new item; bindPartially acts on Amount and
     * Expansion only, so Type falls through and does nothing.
     */
    enum class ChangePayload {
        Amount, Type, Expansion
    }

    private var view: View? = null

    /**
     * One label adapter per item, attached to the label RecyclerView on every bind and refilled
     * with the product's labels each time.
     */
    private val adapter = DelegateAdapter()

    /**
     * The RecyclerView chooses the layout from this value, so adding a Type object needs a
     * matching ViewType branch here.
     */
    override val viewType: ViewType get() = when (type) {
        Type.HorizontalCard -> ViewType.ProductHorizontalCard
        Type.VerticalCard -> ViewType.ProductVerticalCard
        Type.CardRow -> ViewType.ProductCardRow
        Type.CartCard -> ViewType.ProductCartCard
    }

    /**
     * Identity is product, deliveryId and productEntryNumber together, so the same product in two
     * deliveries or entries counts as two separate items.
     */
    override fun isSameItem(other: DisplayableItem): Boolean {
        if (other !is ProductItemDisplayableItem || other.product != product || other.deliveryId != deliveryId || other.productEntryNumber != productEntryNumber)
            return false
        return true
    }

    /**
     * Adds amount and type to the identity check; isExpanded is left out, so a change in expansion
     * alone never marks content as changed.
     */
    override fun isSameContent(other: DisplayableItem): Boolean {
        if (other !is ProductItemDisplayableItem || other.product != product || other.deliveryId != deliveryId || other.productEntryNumber != productEntryNumber ||
            other.amount != amount || other.type != type
        )
            return false
        return true
    }

    override fun bind(view: View, position: Int) {
        super.bind(view, position)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    /**
     * Every full bind, including a rebind of a recycled view, logs a "view_item" event through
     * navigation before touching any view.
     */
    override fun bind(view: View) {
        super.bind(view)

        this.view = view
        val navigation = navigation
        // The bundle keys hold raw product strings: discount, price, itemId and title.
        val bundle = Bundle()
        bundle.putString("discount", product.discount)
        bundle.putString("price", product.price)
        bundle.putString("item_id", product.itemId)
        bundle.putString("item_name", product.title)
        navigation.logEvent("view_item", bundle)

        // A null giftCardInfo means an ordinary product with image, promotions, store panel and
        // amount; otherwise the else branch draws the gift-card form and hides the amount.
        if (giftCardInfo == null) {
            view.findViewById<ImageView>(R.id.productCart_image)?.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.productCart_image_gift)?.visibility = View.GONE

            imageScaleType?.let { view.findViewById<ImageView>(R.id.productCart_image)?.scaleType = it }
            view.findViewById<ImageView>(R.id.productCart_image)?.simpleLoad(product.image)

            // Only cart cards show the delivery mode: a non-null storeDetails selects the pickup
            // title, the store name and the pickup icon, otherwise the delivery title and shipping
            // icon.
            if(type == Type.CartCard) {
                view.findViewById<TextView>(R.id.product_shipping_type)?.let {
                    it.text = it.context.getString(
                        if (storeDetails != null)
                            R.string.orderDetails_pickUp_shortTitle
                        else
                            R.string.orderDetails_delivery_shortTitle
                    )
                }

                view.findViewById<TextView>(R.id.product_pickup_store_title)?.let {
                    it.visibility = if (storeDetails != null) View.VISIBLE else View.GONE
                    it.text = storeDetails?.address?.title
                }

                view.findViewById<ImageView>(R.id.product_pickup_icon)?.visibility = if (storeDetails != null) View.VISIBLE else View.GONE
                view.findViewById<ImageView>(R.id.product_shipping_icon)?.visibility = if (storeDetails == null) View.VISIBLE else View.GONE
            }

            view.findViewById<TextView>(R.id.product_title)?.text = product.title

            // Only row and cart layouts show promotions, and only the first text; an empty list
            // hides the container and blanks the text.
            if(type == Type.CardRow || type == Type.CartCard) {
                view.findViewById<TextView>(R.id.product_promotions)?.text = promoTexts.firstOrNull() ?: ""
                view.findViewById<LinearLayout>(R.id.product_promotions_container)?.visibility = if(promoTexts.isNotEmpty()) View.VISIBLE else View.GONE
            }

            view.findViewById<TextView>(R.id.product_current_price)?.text = product.price
            view.findViewById<TextView>(R.id.product_giftCardInfo)?.visibility = View.GONE
            // Layouts without this RecyclerView skip it through the safe call, but the adapter is
            // still refilled below.
            view.findViewById<RecyclerView>(R.id.product_icon_labels)?.apply {
                layoutManager = LinearLayoutManager(view.context)
                adapter = this@ProductItemDisplayableItem.adapter
                visibility = if(product.labels.isNotEmpty()) View.VISIBLE else View.GONE
            }

            adapter.updateItems(product.labels.map {
                ProductItemLabelDisplayableItem(it)
            })

            // The old price shows only when it differs from the current one, e.g. priceBefore
            // "120" and price "99" shows a struck "120". OR-ing the strike-through flag on again
            // does nothing if it is already set.
            view.findViewById<TextView>(R.id.product_price_before)?.apply {
                visibility = if (product.priceBefore != product.price) View.VISIBLE else View.GONE
                text = if (product.priceBefore != product.price) product.priceBefore else ""
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }

            // With no remove callback the button is hidden and the title's end margin drops to 0.
            // With a callback the title keeps an end margin sized for the clickable icon so the
            // two do not overlap.
            view.findViewById<ImageView>(R.id.product_remove)?.apply {
                if (onRemoveClick == null)
                    (view.findViewById<TextView>(R.id.product_title)?.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = 0
                else {
                    view.findViewById<ImageView>(R.id.product_remove)?.setOnClickListener {
                        onRemoveClick?.invoke(product)
                    }
                    (view.findViewById<TextView>(R.id.product_title)?.layoutParams as ViewGroup.MarginLayoutParams).marginEnd =
                        view.context.resources.getDimensionPixelSize(R.dimen.margin_adjustForClickableIconInRelativeLayout)
                }
                visibility = if (onRemoveClick == null) View.GONE else View.VISIBLE
            }


            // The store panel exists only for pickup cart cards. Its visibility follows isExpanded
            // on each bind, so a recycled view shows the state this item last held.
            if (type == Type.CartCard && storeDetails != null) {
                view.findViewById<ImageView>(R.id.product_store_info_chevron)?.visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.product_store_info_chevron)?.setImageResource(
                    if (isExpanded) R.drawable.ic_chevron_top else R.drawable.ic_chevron_bottom
                )
                view.findViewById<LinearLayout>(R.id.product_store_info)?.visibility = if (isExpanded) View.VISIBLE else View.GONE
                // Shown only when the address text has at least one character; a null address
                // counts as length 0.
                view.findViewById<RelativeLayout>(R.id.product_store_addressInfo)?.visibility =
                    if (storeDetails.address?.address?.length ?: 0 > 0) View.VISIBLE else View.GONE
                view.findViewById<TextView>(R.id.product_store_addressInfo_content)?.text = storeDetails.address?.address

                view.findViewById<RelativeLayout>(R.id.product_store_phoneInfo)?.visibility =
                    if (storeDetails.address?.phone.isNullOrEmpty()) View.GONE else View.VISIBLE
                view.findViewById<TextView>(R.id.product_store_phoneInfo_content)?.text = storeDetails.address?.phone
                // Each opening-hours entry becomes one line with a trailing newline, e.g. ["9-17",
                // "10-14"] becomes "9-17\n10-14\n". An empty list hides the whole row.
                var hours = ""
                if (storeDetails.workingHours.isEmpty())
                    view.findViewById<RelativeLayout>(R.id.product_store_openingHours)?.visibility =
                        View.GONE
                else {
                    storeDetails.workingHours.forEach{
                        hours += "${it}\n"
                    }

                    view.findViewById<RelativeLayout>(R.id.product_store_openingHours)?.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.product_store_openingHours_content)?.text = hours
                }

                // Tapping the gray-tinted chevron toggles isExpanded in place through
                // expandStoreInfo, with no rebind.
                view.findViewById<ImageView>(R.id.product_store_info_chevron).apply {
                    visibility = View.VISIBLE
                    setColorFilter(
                        ContextCompat.getColor(context, R.color.sacoDarkGray),
                        PorterDuff.Mode.SRC_IN
                    )
                    setOnClickListener {
                        expandStoreInfo(view)
                    }
                }
            } else {
                view.findViewById<ImageView>(R.id.product_store_info_chevron)?.visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.product_store_info)?.visibility = View.GONE
            }

            // A tap anywhere on the item reports the product; the remove button has its own
            // listener set above.
            view.setOnClickListener { onItemClick(product) }

            bindAmount(view)
        }
        else {
            // Gift-card form: the product image is swapped for the gift placeholder and bindAmount
            // is never called, so the amount control stays hidden.
            view.findViewById<ImageView>(R.id.productCart_image)?.visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.productCart_image_gift)?.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.product_title)?.text = product.title
            view.findViewById<TextView>(R.id.product_giftCardInfo)?.visibility = View.VISIBLE
            // Builds the recipient block from the cart_giftTo string followed by name, email and
            // phone on separate lines.
            view.findViewById<TextView>(R.id.product_giftCardInfo)?.text = view.context.getString(R.string.cart_giftTo) +
                    giftCardInfo.name + "\n" +
                    giftCardInfo.email + "\n" +
                    giftCardInfo.phone

            view.findViewById<TextView>(R.id.product_current_price)?.text = product.price
            view.findViewById<RecyclerView>(R.id.product_icon_labels)?.apply {
                layoutManager = LinearLayoutManager(view.context)
                adapter = this@ProductItemDisplayableItem.adapter
                visibility = if(product.labels.isNotEmpty()) View.VISIBLE else View.GONE
            }

            adapter.updateItems(product.labels.map {
                ProductItemLabelDisplayableItem(it)
            })


            view.findViewById<TextView>(R.id.product_price_before)?.apply {
                visibility = if (product.priceBefore != product.price) View.VISIBLE else View.GONE
                text =
                    if (product.priceBefore != product.price) product.priceBefore else ""
            }
            view.findViewById<TextView>(R.id.product_price_before)?.paintFlags =
                view.findViewById<TextView>(R.id.product_price_before)?.paintFlags!! or Paint.STRIKE_THRU_TEXT_FLAG
            view.findViewById<ImageView>(R.id.product_remove)?.apply {
                if (onRemoveClick == null)
                    (view.findViewById<TextView>(R.id.product_title)?.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = 0
                else {
                    view.findViewById<ImageView>(R.id.product_remove)?.setOnClickListener {
                        onRemoveClick?.invoke(product)
                    }
                    (view.findViewById<TextView>(R.id.product_title)?.layoutParams as ViewGroup.MarginLayoutParams).marginEnd =
                        view.context.resources.getDimensionPixelSize(R.dimen.margin_adjustForClickableIconInRelativeLayout)
                }
                visibility = if (onRemoveClick == null) View.GONE else View.VISIBLE
            }

            view.setOnClickListener { onItemClick(product) }
            // Gift cards never show a quantity, whatever amount holds.
            view.findViewById<LinearLayout>(R.id.product_amount)?.visibility = View.GONE
        }
    }

    /**
     * Flips isExpanded and updates only the chevron icon and panel visibility, so calling it twice
     * returns the view to where it started.
     */
    private fun expandStoreInfo(view: View) {
        isExpanded = !isExpanded
        view.findViewById<ImageView?>(R.id.product_store_info_chevron)?.setImageResource(
            if (isExpanded)
                R.drawable.ic_chevron_top
            else
                R.drawable.ic_chevron_bottom
        )
        view.findViewById<LinearLayout?>(R.id.product_store_info)?.visibility =
            if (isExpanded) View.VISIBLE else View.GONE
    }

    /**
     * Cart cards show a tappable count that scrolls the list and then reports the item's screen
     * position. Other layouts show a Spinner. A null amount hides the control in both cases.
     */
    private fun bindAmount(view: View) {
        val amount = amount
        val isCartCard = type == Type.CartCard
        if (isCartCard) {
            val amountView = view.findViewById<LinearLayout?>(R.id.product_amount)
            amountView?.visibility = if (amount != null) View.VISIBLE else View.GONE
            // The screen position is read when the tap happens and read again once scrolling
            // stops, so onAmountClicked gets the final on-screen coordinates.
            amountView?.setOnClickListener {
                val location = intArrayOf(0, 0)
                view.getLocationOnScreen(location)
                // With no recycler set, a tap does nothing: no scroll and no callback.
                recycler?.let { recycler ->
                    // Once scrolling stops, report the item's new position on screen
                    recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            // The listener checks the recycler's own scroll state, so it reports
                            // only after the scroll has settled to idle.
                            if (recycler.scrollState == RecyclerView.SCROLL_STATE_IDLE) {

                                view.getLocationOnScreen(location)
                                onAmountClicked?.invoke(view, location)
                                // Removes every scroll listener on the recycler, not only this
                                // one, so the report fires once per tap.
                                recycler.clearOnScrollListeners()
                            }
                            super.onScrollStateChanged(recyclerView, newState)
                        }
                    })
                    // Scrolls by the item's screen y minus 300, e.g. y = 900 scrolls by 600. When
                    // that difference equals verticalScrollbarPosition it scrolls by 1 instead, so
                    // a scroll still takes place and a state change still reaches the listener.
                    recycler.smoothScrollBy(0, if (location[1] - 300 != recycler.verticalScrollbarPosition) location[1] - 300 else 1)
                }
            }
            // The count text is set only when amount is non-null, so a hidden control keeps
            // whatever text it had.
            amount?.let {
                amountView?.findViewById<TextView?>(R.id.product_count_tw)?.text = it.toString()
            }
        }
        else {
            view.findViewById<LinearLayout?>(R.id.product_amount)?.apply {
                amount?.let {
                    // Passes stockCount, falling back to the current amount, together with the
                    // amount itself. Selection changes reach onAmountChanged only when a remove
                    // callback exists, meaning the entry is editable.
                    view.findViewById<Spinner?>(R.id.product_count)?.createCountList(R.layout.item_drop_down_small, stockCount ?: amount, amount) {
                        if (onRemoveClick != null)
                            onAmountChanged?.invoke(it)
                    }

                    // Editable entries get a black, enabled spinner; read-only ones get a
                    // border-colored, disabled one.
                    view.findViewById<Spinner?>(R.id.product_count)?.apply {
                        if (onRemoveClick != null) {
                            backgroundTintList = ColorStateList.valueOf(view.context.getColor(R.color.sacoBlack))
                            isEnabled = true
                        } else {
                            backgroundTintList = ColorStateList.valueOf(view.context.getColor(R.color.sacoBorder))
                            isEnabled = false
                        }
                    }
                }
                visibility = if (amount != null) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Returns null for a different item type. Otherwise it returns the list of changed parts,
     * which may be empty. Expansion compares this item's flag with the new item's flag.
     */
    override fun getChangePayload(newItem: DisplayableItem): Any? {
        val payloads = mutableListOf<ChangePayload>()
        if (newItem !is ProductItemDisplayableItem)
            return null

        if (newItem.amount != amount)
            payloads.add(ChangePayload.Amount)
        if (newItem.type != type)
            payloads.add(ChangePayload.Type)
        if (newItem.isExpanded != isExpanded)
            payloads.add(ChangePayload.Expansion)
        return payloads
    }

    /**
     * Each payload entry is cast to ChangePayload, and anything else is ignored. Expansion calls
     * expandStoreInfo, which toggles this item's current flag rather than reading the new item's
     * value.
     */
    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)
        payload.forEach {
            when(it as? ChangePayload) {
                ChangePayload.Expansion -> {
                    expandStoreInfo(view)
                }
                ChangePayload.Amount -> {
                    bindAmount(view)
                }
                else -> Unit
            }
        }
    }
}
