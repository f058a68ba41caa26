/*
 * Describes one order row in a RecyclerView list. bind fills the image, title, price, order id and
 * item count from constructor values, sets margins and elevation converted through dpToPx, and
 * routes clicks to onClick. The diff hooks split identity from content: isSameItem compares title,
 * price and image, isSameContent also compares id and amount, and getChangePayload lists which of
 * those two extra fields changed. bindPartially reads those entries and reruns only bindId or
 * bindAmount instead of the whole bind.
 */
package sa.galretro.mobile.ui.orders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.utils.extensions.dpToPx
import sa.galretro.mobile.utils.extensions.simpleLoad

/**
 * Margins and elevation are given in dp. The defaults give a 15dp side inset, a 10dp top gap and
 * 2dp elevation, and a blank id or amount hides the matching view.
 */
class OrderDisplayableItem(
    private val id: String = "",
    private val title: String,
    private val price: String,
    private val image: String,
    private val amount: String = "",
    private val horizontalMargin: Int = 15,
    private val topMargin: Int = 10,
    private val elevation: Int = 2,
    private val onClick: () -> Unit,
) : DisplayableItem {

    override val viewType = ViewType.Order

    override fun bind(view: View, pos: Int) {
        super.bind(view, pos)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    /**
     * id and amount are left out here so that they can differ between two rows that count as the
     * same item; isSameContent and getChangePayload report those two fields.
     */
    override fun isSameItem(other: DisplayableItem): Boolean {
        if (other is OrderDisplayableItem) {
            return title == other.title
                && price == other.price
                && image == other.image
        }
        return false
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        if (other is OrderDisplayableItem) {
            return title == other.title
                && price == other.price
                && image == other.image
                && id == other.id
                && amount == other.amount
        }
        return false
    }

    override fun bind(view: View) {
        super.bind(view)
        // The elevation takes the converted value directly, while margins need toInt; for example,
        // horizontalMargin 15 sets both the start and end margins from the same 15dp.
        view.elevation = elevation.dpToPx

        view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            marginStart = horizontalMargin.dpToPx.toInt()
            // The qualified this is needed because a bare topMargin inside this lambda names the
            // layout params' own field, not the constructor property.
            topMargin = this@OrderDisplayableItem.topMargin.dpToPx.toInt()
            marginEnd = horizontalMargin.dpToPx.toInt()
            bottomMargin = bottomMargin
        }

        view.findViewById<ImageView>(R.id.order_image)?.apply {
            simpleLoad(image)
        }
        view.findViewById<TextView>(R.id.order_title)?.apply {
            text = title
        }
        view.findViewById<TextView>(R.id.order_price)?.apply {
            text = price
        }
        bindId(view)
        bindAmount(view)

        // The listener is replaced on each bind, so a recycled view calls the lambda of the item
        // it was bound to last.
        view.setOnClickListener {
            onClick()
        }
    }

    private fun bindId(view: View) {
        (view.findViewById<Group>(R.id.order_id_group) as? Group)?.apply {
            // Blank counts as empty here, so an id made only of spaces also hides the whole id
            // group.
            visibility = if (this@OrderDisplayableItem.id.isNotBlank()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        view.findViewById<TextView>(R.id.order_id)?.apply {
            text = this@OrderDisplayableItem.id
        }
    }

    private fun bindAmount(view: View) {
        view.findViewById<TextView>(R.id.order_item_count)?.apply {
            visibility = if (amount.isNotBlank()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            text = amount
        }
    }

    /**
     * Entries that are neither Id nor Amount are ignored; a payload holding both reruns both
     * helpers, in list order.
     */
    override fun bindPartially(view: View, payload: List<Any>) {
        payload.forEach {
            if (it == ChangePayload.Id) {
                bindId(view)
            } else if (it == ChangePayload.Amount) {
                bindAmount(view)
            }
        }
    }

    /**
     * Returns null for another item type and otherwise a list that may be empty; for example, id
     * A1 changing to A2 with an unchanged amount gives [Id].
     */
    override fun getChangePayload(newItem: DisplayableItem): Any? {
        if (newItem !is OrderDisplayableItem) return null

        val changePayload = mutableListOf<ChangePayload>()

        if (newItem.id != id) {
            changePayload.add(ChangePayload.Id)
        }

        if (newItem.amount != amount) {
            changePayload.add(ChangePayload.Amount)
        }

        return changePayload
    }

    enum class ChangePayload {
        Id,
        Amount,
    }
}
