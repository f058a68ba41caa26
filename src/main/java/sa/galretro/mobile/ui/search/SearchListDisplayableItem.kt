/*
 * Shows a titled, vertical nested list of search results for one search type. The outer list
 * matches the row by type. When only the child items change, getChangePayload marks the change, so
 * bindPartially passes the new items to the nested DelegateAdapter that already exists instead of
 * binding the whole row again.
 */
package sa.galretro.mobile.ui.search

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import search.SearchState

internal class SearchListDisplayableItem(
    private val items: List<DisplayableItem>,
    private val searchType: SearchState.SearchType
): DisplayableItem {
    override val viewType: ViewType get() = ViewType.SearchList

    /**
     * Only the search type is compared, so each type keeps a single row across updates whatever
     * its items are.
     */
    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is SearchListDisplayableItem &&
                searchType == other.searchType
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return other is SearchListDisplayableItem &&
                other.items == items && other.searchType == searchType
    }

    /**
     * Same type with different items gives isSameContent false and the payload Unit, which routes
     * the update to bindPartially. Any other case gives null.
     */
    override fun getChangePayload(newItem: DisplayableItem): Any? =
        if (newItem is SearchListDisplayableItem && newItem.items != items) Unit else null

    override fun bind(view: View) {
        super.bind(view)
        // The title is the enum constant's name as written.
        view.findViewById<TextView>(R.id.search_category_title)?.text = searchType.name

        view.findViewById<RecyclerView>(R.id.search_list)?.let {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            // findViewById also matches the view itself, so this returns the same RecyclerView and
            // an adapter already installed on it is reused.
            val skeletonRecyclerView = it.findViewById<RecyclerView>(R.id.search_list)
            val adapter = skeletonRecyclerView?.adapter ?: DelegateAdapter()
            it.adapter = adapter

            (it.adapter as DelegateAdapter).updateItems(items)
        }
    }

    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)
        val recyclerView = view.findViewById<RecyclerView>(R.id.search_list)
        (recyclerView?.adapter as DelegateAdapter).updateItems(items)
        // A new layout pass lets the row be measured again for the new number of items.
        view.findViewById<RecyclerView>(R.id.search_list)?.requestLayout()
    }
}
