/*
 * Lets the shopper pick a quantity from five numbered bubbles or, when more than five can be
 * bought, type a larger number into a text field. setupBubbleInput wires the field to a debounced
 * text stream and then calls onQuantitySelected. That method rebuilds the bubbles, syncs the field
 * and reports the quantity to the caller's callback. Bubble taps and typed entries both go back
 * through it, which keeps the bubbles and the field in step.
 */
package sa.galretro.mobile.ui.product.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.ui.product.SelectableDisplayableItem
import sa.galretro.mobile.ui.product.SelectionMethod
import sa.galretro.mobile.utils.extensions.drive
import sa.galretro.mobile.utils.extensions.hideKeyboard
import sa.galretro.mobile.utils.extensions.onTextChanged

class ProductBubblesQuantityView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) : RelativeLayout(context, attr) {
    private val quantityBubblesAdapter: DelegateAdapter = DelegateAdapter()

    // The field's last subscription, dropped when the input is set up again
    private var inputSubscription: Disposable? = null

    init {
        View.inflate(context, R.layout.view_product_quantity_bubbles, this)
    }

    fun setupBubbleInput(maxAmount: Int, disposable: CompositeDisposable, amount: Int, onQuantityAction: (Int, Boolean) -> Unit) {
        // Removing the old subscription from the composite also disposes it, so repeated setups do
        // not leave several streams reporting quantities.
        inputSubscription?.let { disposable.remove(it) }
        findViewById<EditText>(R.id.product_cart_layout_quantity_bubbles_input)?.apply {
            // Clearing first resets any earlier text; the current text that textChanges emits on
            // subscribe is skipped by the stream.
            setText("")
            // The field is only needed when the maximum is above five, because the bubbles already
            // cover 1 to 5, so it shows the amount only when that is above five.
            if (maxAmount > 5) {
                onTextChanged {
                    showHint(it.isEmpty())
                }
                setText(if (amount > 5) amount.toString() else "")
                inputSubscription = RxTextView.textChanges(this)
                        .skipInitialValue()
                        .debounce(500, TimeUnit.MILLISECONDS)
                        .map {
                            it.toString()
                        }
                        .drive(onNext = { quantity ->
                            if (quantity.isNotEmpty()) {
                                var quantityInt = 1
                                try {
                                    quantityInt = quantity.toInt()
                                } catch (ex: NumberFormatException) {
                                    // Do nothing hidden quantity shown
                                }
                                hideKeyboard()
                                onQuantitySelected(quantityInt, maxAmount, true, onQuantityAction)
                            }
                        }).addTo(disposable)
                // The initial selection passes closeCountLayout as false because it comes from
                // setup rather than from a user action.
                onQuantitySelected(amount, maxAmount, false, onQuantityAction)
            } else {
                // With five or fewer available, the field is disabled and left empty, and no text
                // stream is created.
                isEnabled = false
                isActivated = false
                setText("")
            }
        }
    }

    fun addItemsToBubblesRecycler(quantityBubbles: List<SelectableDisplayableItem>) {
        findViewById<RecyclerView>(R.id.product_quantity_bubbles_recycler)?.apply {
            quantityBubblesAdapter.apply {
                updateItems(quantityBubbles)
            }
            adapter = quantityBubblesAdapter
        }
    }

    /**
     * Example: selectedQuantity 7 with maxQuantity 10 builds bubbles 1 to 5, all enabled and none
     * selected. It activates the field showing "7" and reports 7. With maxQuantity 3, only bubbles
     * 1 to 3 are enabled.
     */
    fun onQuantitySelected(selectedQuantity: Int, maxQuantity: Int, closeCountLayout: Boolean = false, onQuantityAction: (quantity: Int, closeCountLayout: Boolean) -> Unit) {
        val quantity = if (selectedQuantity < 1) 1 else selectedQuantity // Avoid 0
        val quantities = mutableListOf<SelectableDisplayableItem>().apply {
            (1..5).forEach { count ->
                add(
                        SelectableDisplayableItem(SelectionMethod.BorderOnly, count.toString(), count <= maxQuantity, count == selectedQuantity) {
                            // A tap re-enters with the bubble's label as the quantity and
                            // closeCountLayout set to true.
                            onQuantitySelected(it.toInt(), maxQuantity, true, onQuantityAction)
                        }
                )
            }
        }
        quantityBubblesAdapter.updateItems(quantities)
        findViewById<EditText>(R.id.product_cart_layout_quantity_bubbles_input)?.apply {
            if (quantity > 5) {
                isActivated = true
                // Writing the same text again would fire the field's text stream and report the
                // quantity a second time.
                if (quantity.toString() != text.toString()) {
                    setText(quantity.toString())
                }
            } else {
                setText("")
                isActivated = false
            }
        }
        onQuantityAction.invoke(quantity, closeCountLayout)
    }

    private fun showHint(shouldShow: Boolean) {
        findViewById<TextView>(R.id.product_cart_layout_quantity_bubbles_input_hint)?.apply {
            visibility = if (shouldShow) VISIBLE else GONE
        }
    }
}
