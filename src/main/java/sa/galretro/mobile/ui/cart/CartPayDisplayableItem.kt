/*
 * Cart pay row that forwards a tap on its card layout to onClick. Any two pay rows count as the
 * same item with the same content, so an update never reports a difference between them.
 */
package sa.galretro.mobile.ui.cart

import android.view.View
import androidx.cardview.widget.CardView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class CartPayDisplayableItem(private val onClick: (() -> Unit)) : DisplayableItem {

    override val viewType = ViewType.CartPay

    override fun isSameItem(other: DisplayableItem) = other is CartPayDisplayableItem

    override fun isSameContent(other: DisplayableItem) = isSameItem(other)

    override fun bind(view: View) {
        super.bind(view)

        view.findViewById<CardView>(R.id.item_cart_pay_layout)?.apply {
            setOnClickListener {
                onClick()
            }
        }

    }

}
