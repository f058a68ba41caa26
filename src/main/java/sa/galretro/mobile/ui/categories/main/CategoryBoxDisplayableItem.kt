/*
 * Draws one category tile with an image, a title and a click handler, and styles it by selection.
 * A full bind loads the image, or the fixed "all" icons, then sets the title, the click handler
 * and the selection styling. When only selected differs between the old and new item,
 * getChangePayload returns ChangedSelection. bindPartially then reruns bindSelection, which
 * recolours the title and swaps the "all" icon without reloading the remote image. Identity is the
 * category item, and content also includes selected.
 */
package sa.galretro.mobile.ui.categories.main

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.category.cateogoryMain.CategoryItem
import sa.galretro.mobile.utils.GlideApp
import sa.galretro.mobile.utils.extensions.dpToPx

class CategoryBoxDisplayableItem(private val item: CategoryItem,
                                 private val selected: Boolean,
                                 private val isMainCategoryPage: Boolean,
                                 private val onClick: (CategoryItem) -> Unit) : DisplayableItem {

    override val viewType: ViewType
        get() = ViewType.CategoryBox

    private enum class ChangePayload {
        ChangedSelection
    }

    override fun isSameItem(other: DisplayableItem): Boolean {
        return (other is CategoryBoxDisplayableItem) && other.item == item
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return (other is CategoryBoxDisplayableItem) &&
                other.item == item &&
                other.selected == selected
    }

    override fun bind(view: View) {
        super.bind(view)

        // The tile whose id is "all" uses local drawables that change with selection instead of a
        // remote image.
        if (item.id == "all") {
            setAllCategoryImage(view)
        } else {
            view.findViewById<ImageView>(R.id.category_box_image)?.let {
                // Exceptions from building the Glide request are caught and printed, so the title
                // and click handler below are still bound.
                try {
                    GlideApp.with(view.context).load(item.imageUrl.orEmpty())
                            .error(R.drawable.ic_missing_image)
                            .override(70.dpToPx.toInt())
                            .fitCenter()
                            .into(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        view.findViewById<TextView>(R.id.category_box_title)?.text = item.title

        view.findViewById<CardView>(R.id.category_box_card)?.setOnClickListener {
            onClick.invoke(item)
        }

        bindSelection(view)
    }

    private fun bindSelection(view: View) {
        setTextColor(view)

        if (item.id == "all") {
            setAllCategoryImage(view)
        }
    }

    /**
     * Payloads other than ChangedSelection match no branch and are ignored.
     */
    override fun bindPartially(view: View, payload: List<Any>) {
        payload.forEach {
            when (it) {
                ChangePayload.ChangedSelection -> bindSelection(view)
            }
        }
    }

    override fun getChangePayload(newItem: DisplayableItem): Any? {
        return when (newItem) {
            is CategoryBoxDisplayableItem -> {
                // Returning null when selection is unchanged lets the list fall back to its
                // default handling of the change.
                if (newItem.selected != selected) ChangePayload.ChangedSelection else null
            }
            else -> null
        }
    }

    private fun setAllCategoryImage(view: View) {
        val drawable = if (selected) R.drawable.ic_all_active else R.drawable.ic_all
        view.findViewById<ImageView>(R.id.category_box_image)?.let {
            it.setImageResource(drawable)
        }
    }

    /**
     * Selected tiles are always blue. Unselected tiles are black on the main category page and
     * dark gray elsewhere.
     */
    private fun setTextColor(view: View) {
        val colorRes = if (selected) {
            R.color.sacoBlue
        } else if (isMainCategoryPage) {
            R.color.sacoBlack
        } else {
            R.color.sacoDarkGray
        }
        view.findViewById<TextView>(R.id.category_box_title)?.setTextColor(view.context.getColor(colorRes))
    }
}
