/*
 * Binds one Tamara instalment row, showing a title for when the payment is due and its price. Two
 * items count as the same row when their month matches, and as the same content only when the
 * price also matches.
 */
package sa.galretro.mobile.ui.cart

import android.view.View
import android.widget.TextView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.utils.extensions.convertArabicDigits

class TamaraInstallmentDisplayableItem(
    private val month: Int,
    private val price: Float
) : DisplayableItem {

    override val viewType: ViewType get() = ViewType.TamaraInstallment

    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is TamaraInstallmentDisplayableItem && other.month == month
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return other is TamaraInstallmentDisplayableItem
                && other.month == month
                && other.price == price
    }

    override fun bind(view: View) {
        super.bind(view)
        // Months 0 and 1 have fixed strings; any other month, for example 3, fills
        // cart_moreMonthsLater with "3".
        val titleId = when (month) {
            0 -> R.string.cart_dueToday
            1 -> R.string.cart_oneMonthLater
            else -> null
        }

        view.findViewById<TextView>(R.id.tamaraInstallment_title)?.text =
            titleId?.let { view.context.getString(it) } ?: view.context.getString(
                R.string.cart_moreMonthsLater, month.toString()
            )

        // The price is rounded to two decimals (149.5f becomes "149.50") and placed into
        // common_price, and then the whole resulting string goes through convertArabicDigits.
        view.findViewById<TextView>(R.id.tamaraInstallment_price)?.text = view.context
            .getString(R.string.common_price, "%.2f".format(price))
            .convertArabicDigits()
    }

}
