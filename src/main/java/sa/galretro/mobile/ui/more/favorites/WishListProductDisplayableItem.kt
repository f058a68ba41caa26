/*
 * Renders one wish-list row for the delegate adapter. A full bind sets the image, title, remove
 * and row click handlers, and the loading look. Rows are matched by title, and their content never
 * counts as equal while either side is loading. When only the loading flag differs, the change
 * yields a Loading payload, which bindPartially handles by redoing just the loader toggles.
 */
package sa.galretro.mobile.ui.more.favorites

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.utils.extensions.simpleLoad

class WishListProductDisplayableItem(
    private val title: String,
    private val imageUri: String,
    private val isLoading: Boolean,
    private val removeFavoriteCallback: () -> Unit,
    private val onClick: () -> Unit
) : DisplayableItem {

    override val viewType: ViewType = ViewType.WishListProduct

    /**
     * Two items with the same title count as the same row, even if their images or callbacks
     * differ.
     */
    override fun isSameItem(other: DisplayableItem): Boolean =
        other is WishListProductDisplayableItem && other.title == this.title

    /**
     * While either item is loading it never counts as unchanged, so a change is always reported for
     * it.
     */
    override fun isSameContent(other: DisplayableItem): Boolean =
        this.isSameItem(other) && !this.isLoading && other is WishListProductDisplayableItem && !other.isLoading

    override fun getChangePayload(newItem: DisplayableItem): Any? {
        return when (newItem) {
            !is WishListProductDisplayableItem -> null
            else -> when {
                // For example, old false and new true gives Loading; equal flags give no payload.
                this.isLoading != newItem.isLoading -> ChangePayload.Loading
                else -> null
            }
        }
    }

    override fun bindPartially(view: View, payload: List<Any>) {
        // Payloads other than Loading match no branch and are ignored.
        payload.forEach { p ->
            when (p) {
                ChangePayload.Loading -> this.showLoading(view)
            }
        }
    }

    /**
     * While loading, the loader is shown and the image, remove button, divider and title are
     * hidden; when not loading, the opposite holds.
     */
    private fun showLoading(view: View) {
        view.findViewById<View>(R.id.wishlist_product_loading)?.isVisible = this.isLoading
        view.findViewById<View>(R.id.wishlist_product_image)?.isVisible = !this.isLoading
        view.findViewById<View>(R.id.wishlist_favorite)?.isVisible = !this.isLoading
        view.findViewById<View>(R.id.wishlist_product_divider)?.isVisible = !this.isLoading
        view.findViewById<TextView>(R.id.wishlist_product_title)?.isGone = this.isLoading
    }

    override fun bind(view: View) {
        super.bind(view)

        view.findViewById<ImageView>(R.id.wishlist_product_image)?.let { imageView ->
            imageView.simpleLoad(this.imageUri)
        }

        view.findViewById<TextView>(R.id.wishlist_product_title)?.let { textView ->
            textView.text = this.title
        }

        view.findViewById<ImageView>(R.id.wishlist_favorite)?.let { imageView ->
            imageView.setOnClickListener { this.removeFavoriteCallback() }
        }

        view.findViewById<ConstraintLayout>(R.id.wishlist_product_rootView)?.let { view ->
            view.setOnClickListener { this.onClick() }
        }

        // Run on every full bind, so a view that is reused from another row takes this item's
        // loading state.
        this.showLoading(view)
    }

    private enum class ChangePayload {
        Loading
    }
}
