/*
 * Binds one heading row whose text, click action and top padding depend on the GroupTitle it
 * holds. bind first sets the text alignment and the container's start margin from isCentered, then
 * fills the text view for each title kind. Because views are recycled, the branches with no click
 * action clear the listener.
 */
package sa.galretro.mobile.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMarginsRelative
import androidx.core.view.updatePadding

import sa.galretro.mobile.R
import sa.galretro.mobile.utils.extensions.dpToPx

class LinkDisplayableItem(private val title: GroupTitle, private val isCentered: Boolean = false) :
    DisplayableItem {
    override val viewType: ViewType
        get() = ViewType.LinkItem

    override fun isSameItem(other: DisplayableItem): Boolean {
        // Identity is equality of the whole title; LinkTitle and CategoryLinkResTitle hold
        // lambdas, which compare by reference, so a new lambda makes an otherwise equal title a
        // different item.
        return (other is LinkDisplayableItem && (other.title == title))
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        // Content equals identity here, so a matched row never counts as changed and the diff does
        // not rebind it.
        return isSameItem(other)
    }

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<TextView>(R.id.linkText)?.let {
            // The when both yields the alignment and, as a side effect, sets the container's start
            // margin: 0 when centered, 16.dpToPx otherwise.
            it.textAlignment = when {
                isCentered -> {
                    view.findViewById<LinearLayout>(R.id.linkText_container)?.apply {
                        updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            updateMarginsRelative(start = 0)
                        }
                    }
                    View.TEXT_ALIGNMENT_CENTER
                }
                else -> {
                    view.findViewById<LinearLayout>(R.id.linkText_container)
                        ?.apply {
                            updateLayoutParams<ViewGroup.MarginLayoutParams> {
                                updateMarginsRelative(start = 16.dpToPx.toInt())
                            }
                        }
                    View.TEXT_ALIGNMENT_VIEW_START
                }
            }
        }
        // Top padding differs by kind: 22.dpToPx above plain and resource text, 45.dpToPx above
        // clickable titles.
        when (title) {
            is GroupTitle.TextTitle -> {
                view.findViewById<TextView>(R.id.linkText).text = title.title
                view.findViewById<TextView>(R.id.linkText).setOnClickListener(null)
                view.findViewById<LinearLayout>(R.id.linkText_container)
                    .updatePadding(top = 22.dpToPx.toInt())
            }
            is GroupTitle.LinkTitle -> {
                view.findViewById<TextView>(R.id.linkText).text = title.link.title
                view.findViewById<TextView>(R.id.linkText).setOnClickListener {
                    (this.title as? GroupTitle.LinkTitle)?.onClick?.invoke(title.link)
                }
                view.findViewById<LinearLayout>(R.id.linkText_container)
                    .updatePadding(top = 45.dpToPx.toInt())
            }
            is GroupTitle.ResTitle -> {
                view.findViewById<TextView>(R.id.linkText).setOnClickListener(null)
                // With a null resource title the text and padding stay as the recycled view last
                // had them.
                if (title.title != null) {
                    view.findViewById<TextView>(R.id.linkText).setText(title.title)
                    view.findViewById<LinearLayout>(R.id.linkText_container)
                        .updatePadding(top = 22.dpToPx.toInt())
                }

            }
            is GroupTitle.CategoryLinkResTitle -> {
                // Unlike ResTitle, the click handler and the 45.dpToPx padding are set even when
                // the resource title is null.
                if (title.title != null)
                    view.findViewById<TextView>(R.id.linkText).setText(title.title)
                view.findViewById<TextView>(R.id.linkText).setOnClickListener {
                    (this.title as? GroupTitle.CategoryLinkResTitle)?.onClick?.invoke()
                }
                view.findViewById<LinearLayout>(R.id.linkText_container)
                    ?.updatePadding(top = 45.dpToPx.toInt())
            }
        }
    }
}
