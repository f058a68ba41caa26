/*
 * Cart payment row that expands and collapses. Tapping the root layout toggles the expanded
 * section and shows the divider only while that section is visible. Tapping the expanded section
 * calls onClick. As with the other fixed cart rows, any two instances count as the same item with
 * the same content.
 */
package sa.galretro.mobile.ui.cart

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class CartPayPaymentDisplayableItem(private val onClick: (() -> Unit)) : DisplayableItem {

    override val viewType = ViewType.CartPayPayment

    override fun isSameItem(other: DisplayableItem) = other is CartPayPaymentDisplayableItem

    override fun isSameContent(other: DisplayableItem) = isSameItem(other)

    override fun bind(view: View) {
        super.bind(view)

        view.findViewById<ConstraintLayout>(R.id.cart_payment_root_layout)?.apply {
            setOnClickListener {
                view.findViewById<ConstraintLayout>(R.id.cart_payment_expanded_layout)?.apply {
                    // VISIBLE becomes GONE, and any other state, GONE or INVISIBLE, becomes
                    // VISIBLE.
                    visibility = if(visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
                view.findViewById<View>(R.id.divider)?.apply {
                    // Read after the toggle so the divider follows the new state; a missing
                    // expanded layout leaves the divider GONE.
                    val dividerVisibility = view.findViewById<ConstraintLayout>(R.id.cart_payment_expanded_layout)
                        ?.takeIf { it.visibility == View.VISIBLE }
                        ?.let {View.VISIBLE} ?: View.GONE
                    visibility = dividerVisibility
                }
            }
        }

        view.findViewById<ConstraintLayout>(R.id.cart_payment_expanded_layout)?.apply {
            setOnClickListener {
                onClick()
            }
        }
    }
}
