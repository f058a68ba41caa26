/*
 * Shows a nested list of displayable items as one row of an outer list, with an optional
 * collapsible header above the inner RecyclerView. The full bind chooses between two headers. If
 * any item is a CartMeritDisplayableItem it uses the merit header with a rotating chevron and a
 * divider; otherwise it uses the plain header with an optional end image. It then sets
 * orientation, padding and decoration and pushes the items into a DelegateAdapter. Diffing
 * compares title, items and the add-item flag, and bindPartially only refreshes the inner items
 * when those change.
 */
package sa.galretro.mobile.ui.common

import android.animation.LayoutTransition
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.base.Text
import sa.galretro.mobile.common.AddNewItemDisplayableItem
import sa.galretro.mobile.ui.cart.CartMeritDisplayableItem
import sa.galretro.mobile.utils.DecorationType
import sa.galretro.mobile.utils.extensions.addDecoration
import sa.galretro.mobile.utils.extensions.dpToPx

/**
 * Adapter item displayable for horizontal list item.
 *
 * @property items list of displayable horizontal items.
 * @property isHorizontal flag to define the direction of list scroll.
 */
class ListDisplayableItem(
    private val items: List<DisplayableItem>,
    private val isHorizontal: Boolean = true,
    private val decorationType: DecorationType = DecorationType.None,
    private val title: String = "",
    private val shouldBeExpanded: Boolean? = null,
    private val shouldShowAddItem: Boolean = false,
    @StringRes private val addItemTitleRes: Int? = null,
    @DrawableRes private val drawableEnd: Int? = null,
    private val onAddItemClick: (() -> Unit)? = null
) : DisplayableItem {

    override fun bind(view: View, pos: Int) {
        super.bind(view, pos)


    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

    }

    override val viewType get() = ViewType.List

    /**
     * Identity rests only on the title, so two lists that both have an empty title count as the
     * same row.
     */
    override fun isSameItem(other: DisplayableItem) =
        other is ListDisplayableItem && this.title == other.title

    /**
     * Orientation, decoration, expansion state and the add-item title, icon and callback are left
     * out of this check, so changing only those does not count as a content change.
     */
    override fun isSameContent(other: DisplayableItem): Boolean {
        return if (other is ListDisplayableItem) {
            other.items == items &&
                other.title == title &&
                other.shouldShowAddItem == shouldShowAddItem
        } else {
            false
        }
    }

    /**
     * Returns the non-null Unit payload only when the items or the add-item flag differ. That
     * change can then go through bindPartially without rebuilding the header; any other difference
     * yields null.
     */
    override fun getChangePayload(newItem: DisplayableItem): Any? {
        return if (newItem is ListDisplayableItem
            && (newItem.items != items || newItem.shouldShowAddItem != shouldShowAddItem )
        ) {
            Unit
        } else {
            null
        }
    }

    override fun bind(view: View) {
        super.bind(view)
        // Both containers follow the locale's layout direction, so the header and the inner list
        // flip in right-to-left locales.
        view.findViewById<LinearLayout>(R.id.discounts_root)?.apply {
            layoutDirection = View.LAYOUT_DIRECTION_LOCALE
        }
        view.findViewById<RecyclerView>(R.id.horizontal_list_recycler)?.apply {
            layoutDirection = View.LAYOUT_DIRECTION_LOCALE
        }
        // A single CartMeritDisplayableItem anywhere in items is enough to switch the whole row to
        // the merit header.
        val isMeswakPresent = items.firstOrNull { it is CartMeritDisplayableItem }
        if (isMeswakPresent != null) {
            view.findViewById<ConstraintLayout>(R.id.discounts_constraint)?.apply {
                visibility = GONE
            }
            view.findViewById<ConstraintLayout>(R.id.discounts_constraint_merrit)?.apply {
                visibility = VISIBLE
            }
            if (title.isNotEmpty()) {

                view.findViewById<TextView>(R.id.discounts_merrit_label)?.apply {
                    text = title
                }
                view.findViewById<ConstraintLayout>(R.id.discounts_constraint_merrit)?.apply {
                    // Each tap toggles the inner list between VISIBLE and GONE and keeps the
                    // chevron and divider in step with the new state.
                    setOnClickListener {
                        view.findViewById<RecyclerView>(R.id.horizontal_list_recycler)?.apply recycler@{
                            // The chevron goes to 0° when the list is about to collapse and to
                            // 180° when it is about to expand, animated over 250 ms.
                            val aniamtion = if (this.visibility == View.VISIBLE) 0f else 180f
                            view.findViewById<ImageView>(R.id.discounts_merrit_chevron)
                                ?.animate()
                                ?.rotation(aniamtion)
                                ?.setDuration(250L)
                                ?.start()
                            // When collapsing, the root's layout transition is removed so the hide
                            // is not animated. A fresh LayoutTransition is then attached, so
                            // expanding still animates.
                            if (this.visibility == View.VISIBLE) {
                                view.findViewById<LinearLayout>(R.id.discounts_root)?.apply {
                                    layoutTransition = null
                                }
                                // This runs before the list visibility flips, so the divider is
                                // hidden while the list is open and shown once it collapses.
                                view.findViewById<View>(R.id.discounts_merit_divider)?.apply {
                                    visibility = if (this@recycler.visibility != View.VISIBLE) View.VISIBLE else View.GONE
                                }
                                this.visibility = if (this.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                                view.findViewById<LinearLayout>(R.id.discounts_root)?.apply {
                                    layoutTransition = LayoutTransition()
                                }
                            } else {
                                view.findViewById<View>(R.id.discounts_merit_divider)?.apply {
                                    visibility = if (this@recycler.visibility != View.VISIBLE) View.VISIBLE else View.GONE
                                }
                                this.visibility = if (this.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                            }
                        }
                    }
                }
            }
        } else {
            // With an empty title the plain header stays hidden and gets no click listener, so the
            // list cannot be collapsed by the user.
            view.findViewById<ConstraintLayout>(R.id.discounts_constraint)?.apply {
                visibility = if (title.isNotEmpty()) VISIBLE else View.GONE
            }
            view.findViewById<ConstraintLayout>(R.id.discounts_constraint_merrit)?.apply {
                visibility = GONE
            }
            view.findViewById<View>(R.id.discounts_merit_divider)?.apply {
                visibility = GONE
            }
            if (title.isNotEmpty()) {

                view.findViewById<TextView>(R.id.discounts_label)?.apply {
                    text = title
                }
                // Works like the merit toggle, but has no chevron or divider to update.
                view.findViewById<ConstraintLayout>(R.id.discounts_constraint)?.apply {
                    setOnClickListener {
                        view.findViewById<RecyclerView>(R.id.horizontal_list_recycler)?.apply {

                            if (this.visibility == View.VISIBLE) {
                                view.findViewById<LinearLayout>(R.id.discounts_root)?.apply {
                                    layoutTransition = null
                                }

                                this.visibility = if (this.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                                view.findViewById<LinearLayout>(R.id.discounts_root)?.apply {
                                    layoutTransition = LayoutTransition()
                                }
                            } else {
                                this.visibility = if (this.visibility == View.VISIBLE) View.GONE else View.VISIBLE

                            }
                        }
                    }
                }
                // The end image is set only when a resource is given; otherwise the ImageView
                // keeps whatever drawable it already had.
                drawableEnd?.let { resourceId ->
                    view.findViewById<ImageView>(R.id.discounts_logo)?.setImageResource(resourceId)
                }
            }
        }
        // Null leaves the list's current visibility as it is, which can be a state left over from
        // an earlier bind of a reused view.
        shouldBeExpanded?.let {
            view.findViewById<RecyclerView>(R.id.horizontal_list_recycler)?.apply {
                visibility = if (it) View.VISIBLE else View.GONE
            }

        }

        // Padding is set in both branches because the view may be reused. For example, a
        // horizontal bind leaves 11 dp on each side, and a later vertical bind must clear it to 0.
        if (isHorizontal) {
            view.findViewById<RecyclerView>(R.id.horizontal_list_recycler)?.apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                setPadding(11.dpToPx.toInt(), 0, 11.dpToPx.toInt(), 0)
            }
        } else {
            view.findViewById<RecyclerView>(R.id.horizontal_list_recycler)?.apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                setPadding(0, 0, 0, 0)
            }
        }

        // findViewById on the RecyclerView itself returns that same view, so an existing adapter
        // is reused and a new DelegateAdapter is created only on the first bind.
        view.findViewById<RecyclerView>(R.id.horizontal_list_recycler)?.let { recyclerView ->
            val adapter = recyclerView.findViewById<RecyclerView>(R.id.horizontal_list_recycler)?.adapter
                ?: DelegateAdapter()
            recyclerView.adapter = adapter
            recyclerView.addDecoration(decorationType)
        }

        // The add tile needs both the flag and a title resource; without a title resource it is
        // not shown even when shouldShowAddItem is true.
        val addItemDisplayable = if (shouldShowAddItem && addItemTitleRes != null) {
            AddNewItemDisplayableItem(
                text = Text.Resource(addItemTitleRes),
                onClick = { onAddItemClick?.invoke() },
            )
        } else {
            null
        }
        // The add tile is always last. For example, three items with the tile enabled give a
        // four-entry list whose fourth entry is the tile.
        val list =   if (addItemDisplayable != null) items + addItemDisplayable else items
        (view.findViewById<RecyclerView>(R.id.horizontal_list_recycler)?.adapter as DelegateAdapter)
            .updateItems(list)
    }


    /**
     * Rebuilds only the item list the same way as bind, leaving headers, orientation and padding
     * alone. It relies on the adapter already being a DelegateAdapter set by a full bind, or the
     * cast fails.
     */
    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)
        val addItemDisplayable = if (shouldShowAddItem && addItemTitleRes != null) {
            AddNewItemDisplayableItem(
                text = Text.Resource(addItemTitleRes),
                onClick = { onAddItemClick?.invoke() },
            )
        } else {
            null
        }
        val list =   if (addItemDisplayable != null) items + addItemDisplayable else items

        (view.findViewById<RecyclerView>(R.id.horizontal_list_recycler)?.adapter as DelegateAdapter)
            .updateItems(list)

            // The list is asked to lay out again after its items are replaced.
            view.findViewById<RecyclerView>(R.id.horizontal_list_recycler)
                ?.apply {
                    requestLayout()
                }
    }
}
