/*
 * Binds one selectable Tamara payment option with a radio button, a title and a nested promotion
 * list that is shown only while the option is selected. Tapping the row calls onClickApply with
 * the mode name, and tapping the more icon calls onMoreClick. Both do nothing when the name is
 * null. bindSelection sets the radio, the divider and the list visibility, and fills promoAdapter
 * with description rows chosen by the payment mode. When only the selected flag differs between
 * the old and new item, getChangePayload emits ChangePayload.Selection, and bindPartially then
 * re-attaches this item's adapter and reruns bindSelection instead of a full bind.
 */
package sa.galretro.mobile.ui.cart

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cart.PaymentModeName
import cart.TamaraInstallment
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.utils.extensions.replaceMultiple

class TamaraSelectionDisplayableItem(
    private val paymentReference: TamaraInstallment,
    private val selected: Boolean,
    private val finalPrice: String?,
    private val onClickApply: (PaymentModeName) -> Unit,
    private val onMoreClick: (TamaraInstallment) -> Unit
) : DisplayableItem {
    override val viewType = ViewType.TamaraSelection

    /**
     * Each item instance owns its own adapter, so a recycled view may still hold the adapter of
     * the item previously bound to it.
     */
    private val promoAdapter = DelegateAdapter()

    override fun isSameItem(other: DisplayableItem): Boolean = (other as? TamaraSelectionDisplayableItem)?.let {
        paymentReference == it.paymentReference
    } ?: false

    override fun isSameContent(other: DisplayableItem): Boolean = (other as? TamaraSelectionDisplayableItem)?.let {
        // A change in selection or price counts as changed content, though only a selection change
        // gets a partial payload.
        paymentReference == it.paymentReference && selected == it.selected && finalPrice == it.finalPrice
    } ?: false

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<ConstraintLayout>(R.id.tamaraSelection_root)?.setOnClickListener {
            paymentReference.name?.let { onClickApply(it) }
        }
        // Turns the literal backslash-n sequence, with or without a following space, into a real
        // line break in the title.
        view.findViewById<TextView>(R.id.tamaraSelection_title)?.text =
            paymentReference.description.replaceMultiple("\\n " to "\n", "\\n" to "\n")
        view.findViewById<RecyclerView>(R.id.tamaraSelection_promoList)?.adapter = promoAdapter
        view.findViewById<RecyclerView>(R.id.tamaraSelection_promoList)?.layoutManager =
            LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        view.findViewById<ImageView>(R.id.tamaraSelection_more)?.setOnClickListener {
            if (paymentReference.name != null) onMoreClick(paymentReference)
        }
        bindSelection(view)
    }

    private fun bindSelection(view: View) {
        view.findViewById<RadioButton>(R.id.tamaraSelection_radio)?.isChecked = selected
        view.findViewById<View>(R.id.tamaraSelection_divider)?.visibility =
            if (selected) View.VISIBLE else View.GONE
        view.findViewById<RecyclerView>(R.id.tamaraSelection_promoList)?.visibility =
            if (selected) View.VISIBLE else View.GONE

        // Instalment mode gets three description rows and the instalment breakdown, with the
        // instalment count used both in the formatted string and as the row count. Pay-later mode
        // gets two rows, the last with a bottom margin, and any other or null name gets an empty
        // list.
        val promotions = when (paymentReference.name) {
            PaymentModeName.PAY_BY_INSTALMENTS -> {
                val tamaraInfo1 = view.context.getString(R.string.cart_tamaraInfo1)
                val tamaraInfo2 = view.context.getString(R.string.cart_tamaraInfo3, paymentReference.instalments)
                val tamaraInfo3 = view.context.getString(R.string.cart_tamaraInfo4)
                listOf(
                    TamaraDescriptionDisplayableItem(tamaraInfo1),
                    TamaraDescriptionDisplayableItem(tamaraInfo2),
                    TamaraDescriptionDisplayableItem(tamaraInfo3),
                    TamaraInstallmentsDisplayableItem(paymentReference.instalments, finalPrice)
                )
            }
            PaymentModeName.PAY_BY_LATER -> {
                val tamaraInfo1 = view.context.getString(R.string.cart_tamaraInfo1)
                val tamaraInfo2 = view.context.getString(R.string.cart_tamaraInfo2)
                listOf(
                    TamaraDescriptionDisplayableItem(tamaraInfo1),
                    TamaraDescriptionDisplayableItem(tamaraInfo2, applyBottomMargin = true)
                )
            }
            else -> emptyList()
        }

        // The list is filled even when unselected; in that case it is only hidden by the
        // visibility set above.
        promoAdapter.updateItems(promotions)
    }

    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)

        payload.forEach {
            when (it) {
                ChangePayload.Selection -> {
                    // Reattaches this instance's adapter because the bound view may still show the
                    // previous item's adapter, and updates would otherwise land in a list that is
                    // not displayed.
                    view.findViewById<RecyclerView>(R.id.tamaraSelection_promoList)?.adapter = promoAdapter
                    bindSelection(view)
                }
            }
        }
    }

    /**
     * Returns Selection only when the new item is the same type and its selected flag differs. It
     * returns null for any other difference, such as a price change alone.
     */
    override fun getChangePayload(newItem: DisplayableItem): Any? {
        return when {
            (newItem as? TamaraSelectionDisplayableItem)?.let { selected != it.selected } ?: false -> {
                ChangePayload.Selection
            }
            else -> null
        }
    }

    enum class ChangePayload {
        Selection
    }
}
