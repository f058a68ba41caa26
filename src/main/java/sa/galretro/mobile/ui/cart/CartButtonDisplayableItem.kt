/*
 * Renders a cart action button whose label and top margin come from the constructor and whose
 * click runs the given callback.
 */
package sa.galretro.mobile.ui.cart

import android.view.View
import android.view.ViewGroup

import androidx.core.view.updateMarginsRelative

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.utils.extensions.dpToPx

class CartButtonDisplayableItem(
    private val text: Int,
    private val marginTop: Int,
    private val onClick: () -> Unit
) : DisplayableItem {

    override val viewType: ViewType
        get() = ViewType.CartButton

    override fun isSameItem(other: DisplayableItem): Boolean {
        // Identity rests on marginTop alone, so two buttons with equal margins compare as the same
        // item even with different text or callbacks. isSameContent repeats this check, so the
        // text is never compared.
        return other is CartButtonDisplayableItem && other.marginTop == marginTop
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return isSameItem(other)
    }

    override fun bind(view: View) {
        val button = view.findViewById<SacoButton?>(R.id.cartButton)

        // If the layout has no cartButton, binding does nothing.
        if (button != null) {
            val params = button.layoutParams as ViewGroup.MarginLayoutParams
            // marginTop is given in dp and converted to pixels with dpToPx; the start, end and
            // bottom margins are kept as they were.
            params.updateMarginsRelative(params.marginStart, marginTop.dpToPx.toInt(), params.marginEnd, params.bottomMargin)
            button.layoutParams = params

            button.setText(text)
            button.setOnClickListener {
                onClick()
            }
        }
    }
}
