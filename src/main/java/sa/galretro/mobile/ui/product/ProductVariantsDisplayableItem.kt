/*
 * An expandable section for one variant dimension, showing its title, the name of the selected
 * element, and a nested RecyclerView of all elements. The nested list is fed through a
 * DelegateAdapter that belongs to this item instance, so each bind refills the same adapter.
 * Tapping the header toggles the nested list and swaps the chevron. Choosing an element in the
 * list navigates to the product with that element's id.
 */
package sa.galretro.mobile.ui.product

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import product.ProductVariantMatrix
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.base.Navigation

class ProductVariantsDisplayableItem(
    private val productVariant: ProductVariantMatrix,
    private val navigation: Navigation
) : DisplayableItem {

    private val delegateAdapter = DelegateAdapter()
    override val viewType: ViewType
        get() = ViewType.ProductVariants

    /**
     * Identity compares only the name; content also compares the elements, so changed elements
     * under the same name trigger a rebind.
     */
    override fun isSameItem(other: DisplayableItem) =
        other is ProductVariantsDisplayableItem && productVariant.name == other.productVariant.name

    override fun isSameContent(other: DisplayableItem) =
        other is ProductVariantsDisplayableItem && isSameItem(other) &&
            productVariant.elements == other.productVariant.elements

    override fun bind(view: View) {
        super.bind(view)
        // The name is lowercased and then capitalized, so "COLOR" becomes "Color"; a null name
        // sets the text to null.
        view.findViewById<TextView>(R.id.variant_title)?.text = productVariant.name?.lowercase()?.capitalize()
        view.findViewById<RecyclerView>(R.id.variant_recycler_view)?.adapter =
            delegateAdapter

        // Every selected element writes the value text, so if several are selected the last one
        // wins; if none is selected, the text is not touched.
        productVariant.elements.forEach {
            if (it.isSelected) {
                view.findViewById<TextView>(R.id.value_text_view)?.text = it.name
            }
        }

        view.findViewById<FrameLayout>(R.id.inner_layout)?.setOnClickListener {
            view.findViewById<RecyclerView>(R.id.variant_recycler_view)?.let { variantRecyclerView ->
                variantRecyclerView.visibility =
                    if (variantRecyclerView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }

            // The chevron is chosen after the toggle, from the list's new visibility: visible
            // shows the up chevron, gone shows the down one.
            val resId =
                if (view.findViewById<RecyclerView>(R.id.variant_recycler_view)?.visibility == View.VISIBLE) R.drawable.ic_chevron_top
                else R.drawable.ic_chevron_bottom

            view.findViewById<ImageView>(R.id.variant_chevron)?.setImageDrawable(
                ContextCompat.getDrawable(view.context, resId)
            )
        }

        // When there are no elements, updateItems is not called, so the adapter keeps whatever
        // list it already held.
        if (productVariant.elements.isNotEmpty()) {
            delegateAdapter.updateItems(
                productVariant.elements.map {
                    // The child row passes the element id as a string, and that id is used as the
                    // product id to navigate to.
                    ProductVariantItemDisplayableItem(it) { productId ->
                        navigation.product(productId)
                    }
                }
            )
        }
    }
}
