/*
 * Shows one colour swatch for a product variant by tinting a layout's background with the
 * variant's product-list colour string. A variant without that value leaves the swatch untinted.
 */
package sa.galretro.mobile.ui.categories.categoryInner

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.category.ProductVariant

class ColorVariantDisplayableItem(private val color: ProductVariant) : DisplayableItem {
	override val viewType get() = ViewType.PlpColorVariant

	override fun isSameItem(other: DisplayableItem): Boolean {
		// Identity and content both come down to equality of the wrapped variant.
		return other is ColorVariantDisplayableItem && other.color == color
	}

	override fun isSameContent(other: DisplayableItem): Boolean {
		return isSameItem(other)
	}

	override fun bind(view: View) {
		super.bind(view)
		// Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as
		// values missing the leading '#'.
		color.productListValue?.let { colorValue ->
			view.findViewById<FrameLayout?>(R.id.item_color_variant_layout)
				?.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorValue)))
		}
	}

}
