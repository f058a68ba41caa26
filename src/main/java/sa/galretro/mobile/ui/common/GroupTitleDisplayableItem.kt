/*
 * Renders a GroupTitle into a header row by branching on its subtype. Each branch sets the title
 * text, shows or hides the view-all link, and sets the container's top padding. Equality is
 * data-class equality of the wrapped title, so a LinkTitle also compares its onClick lambda.
 */
package sa.galretro.mobile.ui.common

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.utils.extensions.dpToPx

class GroupTitleDisplayableItem(private val title: GroupTitle) : DisplayableItem {
    override val viewType: ViewType get() = ViewType.GroupTitle

    override fun isSameItem(other: DisplayableItem): Boolean =
        other is GroupTitleDisplayableItem && other.title == title

    override fun isSameContent(other: DisplayableItem): Boolean = isSameItem(other)

    override fun bind(view: View) {
        super.bind(view)
        // The branches set viewAll visibility explicitly, so a row reused from a LinkTitle does
        // not keep its link.
        when (title) {
            is GroupTitle.TextTitle -> {
                view.findViewById<TextView>(R.id.groupTitle_title)?.apply {
                    text = title.title
                }
                // Text titles keep the container's current bottom padding and set the top padding
                // to 22.dpToPx.
                view.findViewById<TextView?>(R.id.groupTitle_viewAll)?.visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.groupTitle_container)?.apply {
                    setPadding(paddingLeft, 22.dpToPx.toInt(), paddingRight, paddingBottom)
                }
            }
            is GroupTitle.LinkTitle -> {
                view.findViewById<TextView>(R.id.groupTitle_title)?.apply {
                    text = title.link.title
                }
                view.findViewById<TextView>(R.id.groupTitle_viewAll)?.apply {
                    visibility = View.VISIBLE
                }
                view.findViewById<TextView>(R.id.groupTitle_viewAll)?.apply {
                    // The listener passes the same Link back to onClick and replaces any listener
                    // left from an earlier bind.
                    setOnClickListener {
                        title.onClick(title.link)
                    }
                }
                // Top padding is 45.dpToPx when shouldHaveAdditionalTopPadding is true, which is
                // the default, and 12.dpToPx otherwise. The other sides are kept.
                val pt = if(title.shouldHaveAdditionalTopPadding) 45.dpToPx.toInt() else 12.dpToPx.toInt()
                view.findViewById<LinearLayout>(R.id.groupTitle_container)?.apply {
                    setPadding(paddingLeft, pt, paddingRight, paddingBottom)
                }
            }
            is GroupTitle.ResTitle -> {
                // A null resource id leaves the row exactly as the previous bind left it.
                title.title?.let {
                    view.findViewById<TextView>(R.id.groupTitle_title)?.apply {
                        setText(it)
                    }
                    view.findViewById<TextView?>(R.id.groupTitle_viewAll)?.visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.groupTitle_container)?.apply {
                        // Unlike the other branches, resource titles also force the bottom padding
                        // to 10.dpToPx.
                        setPadding(paddingLeft, 22.dpToPx.toInt(), paddingRight, 10.dpToPx.toInt())
                    }
                }
            }
            is GroupTitle.ResQueryTitle -> {
                title.title?.let {
                    view.findViewById<TextView>(R.id.groupTitle_title)?.apply {
                        // getString formats resource it with query as its single format argument.
                        // As with ResTitle, a null id skips the branch.
                        text = view.resources.getString(it, title.query)
                    }
                    view.findViewById<TextView?>(R.id.groupTitle_viewAll)?.visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.groupTitle_container)?.apply {
                        setPadding(paddingLeft, 22.dpToPx.toInt(), paddingRight, paddingBottom)
                    }
                }
            }
        }
    }
}
