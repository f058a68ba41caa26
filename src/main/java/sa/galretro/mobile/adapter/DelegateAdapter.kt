/*
 * RecyclerView adapter that hands layout choice and view binding to each DisplayableItem in its
 * list. View types are ViewType ordinals, turned back into layouts when holders are created, and
 * every list change goes through one DiffUtil pass in updateItems.
 */
package sa.galretro.mobile.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

class DelegateAdapter(private val onHolderCreated: ((View) -> Unit)? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<DisplayableItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is the ordinal returned by getItemViewType, so indexing values() maps it
        // back to the same ViewType constant.
        val layout = ViewType.values()[viewType].layoutId
        val itemView = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        onHolderCreated?.invoke(itemView)
        return BasicViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding is done in the overload that receives payloads
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        val item = items[position]
        if (payloads.isNotEmpty()) {
            // Payloads that are lists are flattened with their nulls dropped; any other payload is
            // kept as a single element.
            item.bindPartially(holder.itemView, payloads.flatMap { payload ->
                if (payload is List<*>) payload.filterNotNull() else listOf(
                    payload
                )
            }
            )
        } else {
            item.bind(holder.itemView)
            // With no payloads both bind overloads run, so an item can override whichever one it
            // needs.
            item.bind(holder.itemView, position)
        }
    }


    fun updateItems(newItems: List<DisplayableItem>) {
        val diff = DisplayableItemDiffCallback(items, newItems)
        val result = DiffUtil.calculateDiff(diff)
        // The list is swapped after diffing but before dispatch, so the bind calls that dispatch
        // triggers read the new items.
        items = newItems
        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType.ordinal
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // getOrNull skips the callback when the holder has no valid position, such as -1.
        items.getOrNull(holder.adapterPosition)?.onViewAttachedToWindow(holder)
    }
}
