/*
 * Renders one address row in a RecyclerView list: bind fills in the title, the address, an
 * optional distance, stock availability and selection state, and expandable rows also get a
 * collapsible panel with address, phone and hours. Diffing treats two items as the same row when
 * their address ids match. Content is compared on the address, stock, hours, location and
 * selection. When only the selection differs, getChangePayload returns Selection and bindPartially
 * reruns bindSelection alone. The expanded state is kept on the item object, not the view; the
 * chevron click toggles it and updates the open view directly.
 */
package sa.galretro.mobile.ui.more.settings.addresses

import android.graphics.PorterDuff
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cart.SacoLocation

import more.settings.addresses.Address

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.common.gps.formatDistanceTo
import sa.galretro.mobile.mpp.product.model.StockStatus

/**
 * selected has three states: true and false draw a checkbox and recolour the row, while null means
 * no selection mode and the end icon becomes a chevron.
 */
class AddressDisplayableItem(
    private val item: Address,
    private val stockStatus: StockStatus? = null,
    private val workingHours: List<String> = listOf(),
    private val selected: Boolean? = null,
    private val location: SacoLocation? = null,
    private val isExpandable: Boolean = false,
    private val onClick: (Address) -> Unit
) : DisplayableItem {

    /**
     * Not part of isSameContent, so toggling it never counts as a content change; a new item
     * instance starts collapsed.
     */
    var isExpanded: Boolean = false

    override fun bind(view: View, position: Int) {
        super.bind(view, position)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override val viewType: ViewType get() = ViewType.Address

    override fun isSameItem(other: DisplayableItem) =
        other is AddressDisplayableItem && other.item.id == item.id

    /**
     * A change to the address, stock, hours, location or selection is new content and rebinds.
     */
    override fun isSameContent(other: DisplayableItem): Boolean =
        other is AddressDisplayableItem &&
            other.item == item &&
            other.stockStatus == stockStatus &&
            other.workingHours == workingHours &&
            other.location == location &&
            other.selected == selected

    /**
     * The default flag picks the starting icon and title colour, and bindSelection later overrides
     * both when selected is not null.
     */
    override fun bind(view: View) {
        super.bind(view)

        // Address image
        val (addressDrawable, addressDrawableTint) = when {
            item.isDefault -> Pair(R.drawable.ic_address_checked, R.color.sacoBlue)
            else -> Pair(R.drawable.ic_address_unchecked, R.color.sacoDarkGray)
        }
        view.findViewById<ImageView>(R.id.address_image)?.setImageResource(addressDrawable)

        // Title
        view.findViewById<TextView>(R.id.address_title)?.apply {
            text = item.title
            setTextColor(context.getColor(addressDrawableTint))
        }

        // First line
        view.findViewById<TextView>(R.id.address_firstLine)?.apply {
            text = item.address
        }

        // Second line
        if (location != null && item.location != null) {
            view.findViewById<TextView>(R.id.address_secondLine)?.apply {
                text = item.location?.formatDistanceTo(location, context)
                visibility = VISIBLE
            }
        } else {
            view.findViewById<TextView>(R.id.address_secondLine)?.visibility = GONE
        }

        // Stock availability
        view.findViewById<TextView>(R.id.address_stockAvailability)?.apply {
            // A null stockStatus hides the label, and the colour and text are then left untouched.
            visibility = stockStatus?.let { VISIBLE } ?: GONE
            stockStatus?.let {
                val color = ContextCompat.getColor(context, it.getTextColor())
                setTextColor(color)
                text = context.getString(it.getTextResId())
            }
        }

        // Must run after the icon and title are set so the selection wins; for example, a default
        // address with selected=false ends with the unchecked icon and a gray title.
        bindSelection(view)

        view.setOnClickListener { onClick(item) }

        // Rows that can't expand hide both the panel and the chevron.
        if (!isExpandable) {
            view.findViewById<LinearLayout>(R.id.address_additionalInfo)?.visibility = GONE
            view.findViewById<ImageView>(R.id.address_chevron)?.visibility = GONE
        } else {
            view.findViewById<LinearLayout>(R.id.address_additionalInfo)?.visibility =
                if (isExpanded) VISIBLE else GONE

            view.findViewById<RelativeLayout>(R.id.address_addressInfo)?.visibility =
                if (item.address.isNotEmpty()) VISIBLE else GONE

            view.findViewById<TextView>(R.id.address_addressInfo_content)?.text =
                item.address

            // The phone row is shown only for a non-null, non-empty phone.
            view.findViewById<RelativeLayout>(R.id.address_phoneInfo)?.visibility =
                if (item.phone != null && item.phone!!.isNotEmpty()) VISIBLE else GONE

            view.findViewById<TextView>(R.id.address_phoneInfo_content)?.text =
                item.phone

            if (workingHours.isEmpty()) {
                view.findViewById<RelativeLayout>(R.id.address_openingHours)?.visibility =
                    GONE
            } else {
                // Each entry is followed by a newline, so ["9-5", "Sat"] becomes "9-5\nSat\n",
                // with a trailing newline.
                var hours = ""
                workingHours.forEach { hours += "$it\n" }

                view.findViewById<RelativeLayout>(R.id.address_openingHours)?.visibility =
                    VISIBLE
                view.findViewById<TextView>(R.id.address_openingHours_content)?.text =
                    hours
            }

            // The chevron uses the bottom drawable when expanded and the top one when collapsed,
            // matching what expand sets on a click.
            view.findViewById<ImageView>(R.id.address_chevron).apply {
                visibility = VISIBLE
                setImageResource(
                    if (isExpanded) R.drawable.ic_chevron_bottom else R.drawable.ic_chevron_top
                )
                setColorFilter(
                    ContextCompat.getColor(context, R.color.sacoDarkGray),
                    PorterDuff.Mode.SRC_IN
                )
                setOnClickListener {
                    expand(view)
                }
            }
        }
    }

    /**
     * Flips the flag and updates only the chevron and the panel, with no rebind; a later bind
     * reads the same flag, so the state is kept.
     */
    private fun expand(view: View) {
        isExpanded = !isExpanded

        if (isExpanded) {
            view.findViewById<ImageView>(R.id.address_chevron)?.setImageResource(R.drawable.ic_chevron_bottom)
        } else {
            view.findViewById<ImageView>(R.id.address_chevron)?.setImageResource(R.drawable.ic_chevron_top)
        }

        view.findViewById<LinearLayout>(R.id.address_additionalInfo)?.visibility =
            if (isExpanded) VISIBLE else GONE
    }

    private fun bindSelection(view: View) {
        // With selected null, the title colour and the address icon keep what bind gave them from
        // the default flag.
        if (selected == true) {
            view.findViewById<TextView>(R.id.address_title)?.setTextColor(view.context.getColor(R.color.sacoBlue))
            view.findViewById<ImageView>(R.id.address_endIcon)?.setImageResource(R.drawable.ic_checkbox_checked)
            view.findViewById<ImageView>(R.id.address_image)
                ?.setImageResource(R.drawable.ic_address_checked)
        } else if (selected == false) {
            view.findViewById<TextView>(R.id.address_title)
                ?.setTextColor(view.context.getColor(R.color.sacoDarkGray))
            view.findViewById<ImageView>(R.id.address_endIcon)
                ?.setImageResource(R.drawable.ic_checkbox_unchecked)
            view.findViewById<ImageView>(R.id.address_image)
                ?.setImageResource(R.drawable.ic_address_unchecked)
        } else if (selected == null) {
            view.findViewById<ImageView>(R.id.address_endIcon)?.setImageResource(R.drawable.ic_chevron_end)
        }
    }

    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)
        // Only the Selection payload is handled; any other payload entry is ignored. The loop
        // variable shadows the address property.
        for (item in payload) {
            when (item) {
                ChangePayload.Selection -> bindSelection(view)
                else -> {
                    /* Not relevant */
                }
            }
        }
    }

    /**
     * Returns Selection when the selection flag differs, and null for any other new item, even if
     * other fields changed.
     */
    override fun getChangePayload(newItem: DisplayableItem): Any? {
        if (newItem !is AddressDisplayableItem) return null

        return when {
            newItem.selected != selected -> ChangePayload.Selection
            else -> null
        }
    }

    @ColorRes
    private fun StockStatus.getTextColor() = when (this) {
        StockStatus.outOfStock -> R.color.sacoRed
        StockStatus.limitedStock -> R.color.sacoYellow
        StockStatus.inStock -> R.color.sacoGreen
    }

    @StringRes
    private fun StockStatus.getTextResId() = when (this) {
        StockStatus.outOfStock -> R.string.product_quantity_none
        StockStatus.limitedStock -> R.string.product_quantity_limited
        StockStatus.inStock -> R.string.product_quantity_available
    }

    enum class ChangePayload {
        Selection
    }
}
