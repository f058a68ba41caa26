/*
 * Binds one search category row. It shows the link's title and either loads the image string into
 * the row or shows a missing-image drawable, and it sends row taps with the link to the supplied
 * callback. List diffing compares only the wrapped link.
 */
package sa.galretro.mobile.ui.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import home.model.Link
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.utils.extensions.loadImage

class SearchCategoriesListDisplayableItem(private val item: Link,
                                          private val image: String,
                                          private val onClick: (Link) -> Unit) : DisplayableItem {

    override val viewType: ViewType get() = ViewType.SearchCategoriesList

    override fun isSameItem(other: DisplayableItem): Boolean = other is SearchCategoriesListDisplayableItem
            && item == other.item

    /**
     * Content equality is the same as identity, so two items with the same link but different
     * image strings count as unchanged.
     */
    override fun isSameContent(other: DisplayableItem): Boolean = isSameItem(other)

    override fun bind(view: View) {
        super.bind(view)
        // Title.
        view.findViewById<TextView>(R.id.search_text)?.let {
            it.text = item.title
        }

        // Image.
        view.findViewById<ImageView>(R.id.search_image)?.let {
            it.visibility = if (image.isNotEmpty()) View.VISIBLE else View.GONE
        }

        // Both branches set the image, so a recycled row never keeps a picture bound for an
        // earlier item.
        if (image.isEmpty()) {
            view.findViewById<ImageView>(R.id.search_image)?.let {
                it.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.ic_missing_image))
            }
        } else {
            view.findViewById<ImageView>(R.id.search_image)?.loadImage(image)
        }

        // Click.
        view.setOnClickListener { onClick(item) }
    }



}
