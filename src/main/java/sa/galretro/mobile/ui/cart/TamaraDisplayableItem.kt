/*
 * Binds the Tamara payment option row, where a click on its root runs onRootClicked. When the
 * selected mode is pay-later or instalments, the text takes the sacoBlack colour and the add icon
 * gets a sacoBlue tint. Any other mode clears the icon tint and puts back the text colours the
 * layout first had. Those colours are kept in a view tag so they survive later binds of the same
 * view.
 */
package sa.galretro.mobile.ui.cart

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import cart.PaymentModeName
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class TamaraDisplayableItem(
    private val selectedPaymentMethod: PaymentModeName?,
    private val onRootClicked: () -> Unit
) : DisplayableItem {

    override val viewType: ViewType get() = ViewType.Tamara

    /**
     * Every Tamara item matches every other; only the selected mode counts as content, and the
     * click callback is not compared.
     */
    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is TamaraDisplayableItem
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return other is TamaraDisplayableItem
                && other.selectedPaymentMethod == selectedPaymentMethod
    }

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<ConstraintLayout?>(R.id.tamara_root)
            ?.setOnClickListener { onRootClicked() }

        // The layout's own text colour is kept on the view, so the else branch can restore it.
        val tamaraText = view.findViewById<TextView?>(R.id.tamara_text)
        // Reading the tag first keeps the colours captured on the first bind; reading textColors
        // again after a highlighted bind would capture sacoBlack instead.
        val defaultTextColors = tamaraText?.getTag(R.id.tamara_text) as? ColorStateList
            ?: tamaraText?.textColors?.also { tamaraText?.setTag(R.id.tamara_text, it) }
        when (selectedPaymentMethod) {
            PaymentModeName.PAY_BY_LATER, PaymentModeName.PAY_BY_INSTALMENTS -> {
                view.findViewById<TextView?>(R.id.tamara_text)
                    ?.setTextColor(ContextCompat.getColor(view.context, R.color.sacoBlack))
                view.findViewById<ImageView?>(R.id.tamara_add)?.imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(view.context, R.color.sacoBlue))
            }
            else -> {
                // Any other mode, including null, clears the icon tint and restores the text colour.
                view.findViewById<ImageView?>(R.id.tamara_add)?.imageTintList = null
                defaultTextColors?.let { tamaraText?.setTextColor(it) }
            }
        }
    }
}
