/*
 * Contract for one row of DelegateAdapter: the item names its view type, binds its own view, and
 * answers the identity, content and payload questions the diff asks.
 */
package sa.galretro.mobile.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

interface DisplayableItem {
    fun bind(view: View) {}
    fun bind(view: View, position: Int) {}
    fun bindPartially(view: View, payload: List<Any>) {}
    val viewType: ViewType

    fun isSameItem(other: DisplayableItem): Boolean

    fun isSameContent(other: DisplayableItem): Boolean

    fun getChangePayload(newItem: DisplayableItem): Any? {
        return null
    }

    fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {}
}
