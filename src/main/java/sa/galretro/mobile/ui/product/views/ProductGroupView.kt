/*
 * Shows one product attribute group, colour or size, as a row of selectable option chips with a
 * "more" link beside it. A caller calls initialize, which stores the navigation, product id, event
 * callback and both option lists, attaches the adapter and then fills the row for the current
 * option. Tapping a chip sends a ColorUpdated or SizeUpdated event through the stored callback.
 * Tapping "more" opens the filter options screen with every option listed and the current one
 * preselected. The number of inline chips comes from the screen width divided by a fixed chip
 * width.
 */
package sa.galretro.mobile.ui.product.views

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.base.Navigation
import sa.galretro.mobile.mpp.category.Filter
import sa.galretro.mobile.mpp.category.ProductOption
import sa.galretro.mobile.mpp.product.ItemOptionType
import sa.galretro.mobile.mpp.product.ProductState
import sa.galretro.mobile.ui.product.ProductOptionDisplayableItem
import sa.galretro.mobile.utils.extensions.dpToPx

class ProductGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    ConstraintLayout(context, attrs) {

    /**
     * Set only by initialize; while null, the display methods leave the chip row unfilled but
     * still wire the "more" link.
     */
    private var makeTransition: ((ProductState.Event) -> Unit)? = null
    private var navigation: Navigation? = null
    private var productId: String? = null
    /**
     * Options handed to the "more" screen, while displayOptions below are the chips drawn inline.
     */
    private var listOfProductOption: List<ProductOption> = emptyList()
    private var displayOptions: List<ProductOption> = emptyList()

    val adapter = DelegateAdapter()

    init {
        inflate(context, R.layout.view_product_group_container, this)
    }

    fun initialize(
        isColorView: Boolean,
        navigation: Navigation,
        productId: String,
        makeTransition: (ProductState.Event) -> Unit,
        productOption: ProductOption,
        listOfProductOption: List<ProductOption>,
        displayOptions: List<ProductOption>
    ) {

        this.navigation = navigation
        this.productId = productId
        this.makeTransition = makeTransition
        this.listOfProductOption = listOfProductOption
        this.displayOptions = displayOptions

        // Attached before displayColor or displaySize so their updateItems calls reach a bound
        // list.
        findViewById<RecyclerView>(R.id.product_option_list)?.adapter = adapter

        if (isColorView) {
            displayColor(productOption)
        } else {
            displaySize(productOption)
        }
    }

    private fun displayColor(currentColor: ProductOption) {

        findViewById<TextView>(R.id.product_text)?.text = currentColor.title

        makeTransition?.let { make ->
            displayProductOption(displayOptions, currentColor) { changeTo ->
                make(ProductState.Event.ColorUpdated(changeTo))
            }
        }

        // The filter rebuilds each option from id, title and colour only, and the current option
        // is sent as the only selected one.
        setupProductMoreListener(
            Filter(
                "Color",
                context.getString(R.string.product_color_label),
                listOfProductOption.map {
                    ProductOption(
                        it.id,
                        it.title,
                        it.color
                    )
                },
                ItemOptionType.Color
            ),
            listOf(ProductOption(currentColor.id, currentColor.title, currentColor.color))
        )
    }

    /**
     * Public, unlike displayColor, so it can redraw the row after initialize; called earlier,
     * makeTransition and navigation are null, so no chips appear and "more" does nothing.
     */
    fun displaySize(currentSize: ProductOption) {

        findViewById<TextView>(R.id.product_text)?.text = currentSize.title

        makeTransition?.let { make ->
            displayProductOption(displayOptions, currentSize) { changeTo ->
                make(ProductState.Event.SizeUpdated(changeTo))
            }
        }

        setupProductMoreListener(
            Filter(
                "Size",
                context.getString(R.string.product_size_label),
                listOfProductOption.map {
                    ProductOption(
                        it.id,
                        it.title,
                        it.color
                    )
                },
                ItemOptionType.Size
            ),
            listOf(ProductOption(currentSize.id, currentSize.title, currentSize.color))
        )
    }

    private fun setupProductMoreListener(
        filter: Filter,
        selectedOptions: List<ProductOption>
    ) {
        findViewById<TextView>(R.id.product_more)?.setOnClickListener {
            // Does nothing while navigation is null; productId is passed even if null.
            navigation?.filterOptions(
                productId,
                filter,
                selectedOptions
            )
        }
    }

    private fun displayProductOption(
        list: List<ProductOption>,
        option: ProductOption,
        onClick: (ProductOption) -> Unit
    ) {
        // When not all options fit on screen, show only the fitting ones plus a "more" counter
        if (list.size > getItemFitCount(0)) {
            findViewById<TextView>(R.id.product_more)?.isVisible = true
            // The first check used the whole screen width; after layout the label's own width is
            // subtracted, so fewer chips may fit. Example: a 1080 px screen with 168 px chips fits
            // 6, so 7 options show "more"; a 200 px label leaves (1080 - 200) / 168 = 5 chips and
            // a count of 2.
            findViewById<TextView>(R.id.product_more)?.doOnPreDraw {
                // Both measure specs of 0 mean UNSPECIFIED, giving the label's wrap-content width.
                it.measure(0, 0)
                findViewById<TextView>(R.id.product_more)?.text = context.getString(
                    R.string.product_more_count,
                    (list.size - getItemFitCount(it.measuredWidth))
                )
                // Assumes the fit count is no larger than list.size; it shrinks as the label
                // widens.
                val items = list.subList(0, getItemFitCount(it.measuredWidth))
                // A chip is marked selected when it equals option.
                adapter.updateItems(
                    items.map { item ->
                        ProductOptionDisplayableItem(
                            item,
                            item == option
                        ) { selectedItem ->
                            onClick(selectedItem)
                        }
                    }
                )
            }
        } else {
            findViewById<TextView>(R.id.product_more)?.isVisible = false
            adapter.updateItems(list.map {
                ProductOptionDisplayableItem(
                    it,
                    it == option
                ) { selectedItem ->
                    onClick(selectedItem)
                }
            }
            )
        }
    }

    /**
     * defaultDisplay and Display.getSize are deprecated platform calls, so the warning is
     * suppressed.
     */
    @Suppress("DEPRECATION")
    internal fun getItemFitCount(w: Int): Int {

        /**
         * A round down of a division between the available space for these product options
         * and roughly translated width of a product option item.
         */

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)

        // Integer division rounds down, and w is the width already taken by other views; for
        // example (1080 - 0) / 168 gives 6 when 56 dp converts to 168 px.
        return (size.x - w) / 56.dpToPx.toInt()
    }
}
