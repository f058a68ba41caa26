/*
 * Renders a Tamara instalment plan as a nested list of rows from a price string and an instalment
 * count. bind multiplies the formatted price by 100 and splits it with calculateInstallments into
 * two amounts. The first is the equal share plus the remainder, and the second is the equal share
 * alone. It then builds one TamaraInstallmentDisplayableItem per instalment, giving index 0 the
 * first amount and every other index the second, and hands them to a new DelegateAdapter on the
 * inner RecyclerView.
 */
package sa.galretro.mobile.ui.cart

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.utils.extensions.formatPrice

class TamaraInstallmentsDisplayableItem(
    private val installmentsAmount: Int,
    private val finalPrice: String?
) : DisplayableItem {
    override val viewType = ViewType.TamaraInstallments

    /**
     * Treated as the same item only when both the price and the instalment count match, while
     * isSameContent compares the price alone.
     */
    override fun isSameItem(other: DisplayableItem): Boolean = (other as? TamaraInstallmentsDisplayableItem)?.let {
        finalPrice == it.finalPrice && installmentsAmount == it.installmentsAmount
    } ?: false

    override fun isSameContent(other: DisplayableItem): Boolean = (other as? TamaraInstallmentsDisplayableItem)?.let {
        finalPrice == it.finalPrice
    } ?: false

    override fun bind(view: View) {
        super.bind(view)
        // Null when finalPrice is null, so the plan is skipped; the times(100) puts the value in
        // hundredths before splitting.
        val finalPriceFormatted = finalPrice?.formatPrice()?.toFloat()?.times(100)

        // A null, zero or negative price leaves the recycler untouched, which also makes the !!
        // below non-null.
        if ((finalPriceFormatted ?: 0f) > 0f) {
            view.findViewById<RecyclerView>(R.id.tamaraInstallments_recycler)?.also { recycler ->
                val adapter = DelegateAdapter()
                val (instalmentAmount, lastInstalmentAmount) = calculateInstallments(
                    finalPriceFormatted!!,
                    installmentsAmount
                )

                val items = mutableListOf<DisplayableItem>()
                // A count of zero or less adds no rows, leaving the list empty.
                repeat(installmentsAmount) {
                    items.add(
                        TamaraInstallmentDisplayableItem(
                            it,
                            if (it == 0) instalmentAmount else lastInstalmentAmount
                        )
                    )
                }

                adapter.updateItems(items)
                recycler.adapter = adapter
            }
        }
    }

    /** calculate the installments from the total price, get only two prices: the first instalment and each later one
     * return pair, first one: the first instalment price (including the remainder), second one: each later instalment price
     */
    private fun calculateInstallments(price: Float, installmentCount: Int): Pair<Float, Float> {
        // For example, with price 10001 and count 4, the remainder is 1 and the share is 2500,
        // giving 25.01 first and 25.00 for each later instalment.
        val instalmentAmount = price % installmentCount
        val lastInstalmentAmount = (price - instalmentAmount) / installmentCount

        val finalInstalmentAmount = lastInstalmentAmount / 100f + (instalmentAmount / 100f)
        val finalLastInstalmentAmount = lastInstalmentAmount / 100f

        return Pair(finalInstalmentAmount, finalLastInstalmentAmount)
    }
}
