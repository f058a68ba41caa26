/*
 * Draws a mix-and-match bundle card in one of two modes. Offer mode applies when bundle is set and
 * shows a title and a buy button. Cart mode applies when bundle is null and shows a trash icon for
 * bundleCart. bind first adjusts spacing for the mode, then toggles those controls. It then fills
 * a horizontal nested list with one BundleProductDisplayableItem per product, taken from the
 * offer's products or else the cart's ordered products. Every callback is optional, and a null
 * callback makes the matching tap do nothing.
 */
package sa.galretro.mobile.ui.common

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateMarginsRelative
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import product.model.BundleProductDetails
import product.model.ProductMixMatchBundle
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.cart.CartOrderedProduct
import sa.galretro.mobile.mpp.orders.OrderProduct
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.utils.extensions.dpToPx

/**
 * bundle decides the mode. If it is non-null the card is in offer mode, even when bundleCart is
 * also given.
 */
class BundleDisplayableItem(
    private val bundle: ProductMixMatchBundle? = null,
    private val bundleCart: CartOrderedProduct? = null,
    private val onClickProduct: ((BundleProductDetails) -> Unit)? = null,
    private val onClickProductCart: ((OrderProduct) -> Unit)? = null,
    private val onClickRemove: ((CartOrderedProduct) -> Unit)? = null,
    private val onClickBuy: ((ProductMixMatchBundle) -> Unit)? = null
): DisplayableItem {
    override val viewType: ViewType
        get() = ViewType.MixMatchBundle

    override fun isSameItem(other: DisplayableItem): Boolean {
        // Identity is the cart group number together with the offered bundle.
        return other is BundleDisplayableItem && other.bundleCart?.groupNumber == bundleCart?.groupNumber &&
            other.bundle == bundle
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        // Content also compares the cart entry, so a changed cart bundle is rebound by the adapter.
        return isSameItem(other) && other is BundleDisplayableItem && other.bundleCart == bundleCart
    }

    override fun bind(view: View) {
        super.bind(view)
        setupSpacings(view)
        view.findViewById<TextView>(R.id.item_bundle_title)?.isVisible = bundle != null

        view.findViewById<SacoButton>(R.id.item_bundle_button)?.let {
            it.isVisible = bundle != null
            // The text is filled in even in cart mode, where the button is hidden. If the context
            // is null, the button text is empty.
            it.setText(it.context?.getString(R.string.product_buy_together_for, bundle?.bundlePrice) ?: "")
            it.setOnClickListener {
                // The tap does nothing unless both bundle and onClickBuy are non-null.
                bundle?.let {
                    onClickBuy?.invoke(it)
                }
            }
        }

        view.findViewById<ImageView>(R.id.item_bundle_trash)?.let {
            // The trash icon shows whenever bundle is null, even if bundleCart is null too. In
            // that case tapping it does nothing.
            it.isVisible = bundle == null
            it.setOnClickListener {
                bundleCart?.let {
                    onClickRemove?.invoke(it)
                }
            }
        }

        view.findViewById<RecyclerView>(R.id.item_bundle_recycler)?.let {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
            // A new adapter is built on every bind, so a recycled view gets a fresh nested list
            // instead of a diff against its old one.
            val adapter = DelegateAdapter()

            // The fallback to cart products runs when bundle or its products is null. An empty
            // products list still gives an empty list and does not fall back.
            val items = bundle?.products?.map {
                BundleProductDisplayableItem(
                    productDetails = it,
                    onClick = {
                        onClickProduct?.invoke(it)
                    }
                )
            } ?: bundleCart?.orderedProducts?.map {
                BundleProductDisplayableItem(
                    productCart = it,
                    onClickCart = {
                        onClickProductCart?.invoke(it)
                    }
                )
            }

            // When both sources are null, updateItems is skipped and the recycler gets an empty
            // adapter.
            items?.let {
                adapter.updateItems(it)
            }

            it.adapter = adapter
        }
    }

    private fun setupSpacings(view: View) {
        view.findViewById<ConstraintLayout>(R.id.item_bundle_layout)?.let {
            val params = it.layoutParams
            // The pair sets top and bottom padding on the root view. Cart mode gives 0 top and 10
            // bottom, and offer mode gives 10 on both. The start and end padding keep their
            // current values.
            val (start, end) = if (bundle == null)
                Pair(0, 10)
            else
                Pair(10, 10)
            // Both dp values go through dpToPx and are cut down to whole pixels by toInt.
            val startPx = start.dpToPx.toInt()
            val endPx = end.dpToPx.toInt()
            view.setPaddingRelative(view.paddingStart, startPx, view.paddingEnd, endPx)

            it.layoutParams = params
        }

        view.findViewById<CardView>(R.id.item_bundle_content_background)?.let {
            // This cast needs the card's parent to use MarginLayoutParams. Otherwise it throws
            // ClassCastException.
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            // In offer mode the card gets a 20dp top margin, and in cart mode the margin is 0.
            val topMargin = if (bundle != null)
                20
            else
                0
            val topPx = topMargin.dpToPx.toInt()
            params.updateMarginsRelative(top = topPx)
            // Setting layoutParams again is what applies the changed margin to the view.
            it.layoutParams = params
        }

        // Cart mode does not touch the recycler's margins.
        if (bundle != null) {
            view.findViewById<RecyclerView>(R.id.item_bundle_recycler)?.let {
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                val startPx = 20.dpToPx.toInt()
                // The top and bottom margins become 20dp, and the start and end margins stay as
                // they were.
                params.updateMarginsRelative(top = startPx, bottom = startPx)
                it.layoutParams = params
            }
        }
    }
}
