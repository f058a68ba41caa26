/*
 * Shows a quantity picker made of five numbered bubbles and, when more than five units are
 * allowed, a free-entry field, then reports the chosen amount through a confirm button. bind must
 * run first: it inflates the layout into this view, stores the amount, limit, title and callback,
 * and calls initUI to wire the views. Bubble clicks and debounced field edits both go through
 * onQuantitySelected. That method updates currentAmount, rebuilds the bubble list and refreshes
 * the count label. The confirm button reads currentAmount only when clicked, so it sends the
 * selection made last.
 */
package sa.galretro.mobile.ui.bottomSheet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.widget.textChanges

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import java.util.concurrent.TimeUnit

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.ui.product.SelectableDisplayableItem
import sa.galretro.mobile.ui.product.SelectionMethod
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.utils.extensions.drive
import sa.galretro.mobile.utils.extensions.onTextChanged

class QuantitySelectorBottomSheet : LinearLayout {

    /**
     * Holds the subscription to the custom-input text stream that initUI creates.
     */
    private val disposable by lazy { CompositeDisposable() }

    private val bubblesAdapter = DelegateAdapter()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Shared by initUI, onQuantitySelected and the confirm click. bind stores the caller's value
     * as given, while onQuantitySelected never stores less than 1.
     */
    private var currentAmount: Int = 0
    private var maxAmount: Int = 0
    private lateinit var buttonTitle: String
    private lateinit var onButtonClick: (Int) -> Unit

    fun bind(
        currentAmount: Int,
        maxAmount: Int,
        buttonTitle: String,
        onButtonClick: (Int) -> Unit
    ) {
        LayoutInflater.from(context).inflate(R.layout.quantity_selector_bottom_sheet_view, this, true)

        this.currentAmount = currentAmount
        this.maxAmount = maxAmount
        this.buttonTitle = buttonTitle
        this.onButtonClick = onButtonClick
        initUI()
    }

    private fun initUI() {
        val bubblesItems = arrayListOf<SelectableDisplayableItem>()
        // Bubbles 1 to 5 are always built. The third argument is true only for numbers up to
        // maxAmount, so with maxAmount 3, bubbles 4 and 5 get false. The fourth argument marks the
        // bubble equal to currentAmount.
        for (i in 1..5) {
            bubblesItems.add(
                SelectableDisplayableItem(
                    SelectionMethod.BorderOnly,
                    i.toString(),
                    i <= maxAmount,
                    i == currentAmount
                ) {
                    onQuantitySelected(it.toInt())
                }
            )
        }
        val bubblesRecycler = findViewById<RecyclerView>(R.id.bottomQuantitySelector_bubbles_recycler)
        bubblesAdapter.updateItems(bubblesItems)
        bubblesRecycler.adapter = bubblesAdapter

        val customQualityInput = findViewById<EditText>(R.id.bottomQuantitySelector_customQuality_input)
        if (maxAmount > 5) {
            customQualityInput.onTextChanged { showHint(it.isEmpty()) }
            // The 500 ms debounce applies only the text left once typing pauses. Text that is not
            // an integer, such as an empty field, keeps currentAmount.
            customQualityInput.textChanges()
                .debounce(500, TimeUnit.MILLISECONDS)
                .map { it.toString() }
                .drive { quantity ->
                    val numberQuantity = try {
                        quantity.toInt()
                    } catch (exception: NumberFormatException) {
                        currentAmount
                    }
                    onQuantitySelected(numberQuantity)
                }
                .addTo(disposable)

            // A starting amount above 5 has no bubble, so it is shown in the field instead;
            // otherwise the field starts empty.
            if (currentAmount > 5) customQualityInput.setText(currentAmount.toString())
            else customQualityInput.setText("")

        } else {
            // With a limit of 5 or less, the field is switched off and cleared, and no text
            // subscription is made.
            customQualityInput.isEnabled = false
            customQualityInput.isActivated = false
            customQualityInput.setText("")
        }

        val confirmButton = findViewById<SacoButton>(R.id.bottomQuantitySelector_confirmButton)
        confirmButton.setText(buttonTitle)
        // The lambda reads currentAmount at click time, so it picks up any change made after
        // initUI.
        confirmButton.setOnClickListener { onButtonClick(currentAmount) }
    }

    private fun onQuantitySelected(selectedQuantity: Int) {
        // Values below 1 become 1, so 0 or a typed -3 both select 1.
        currentAmount = if (selectedQuantity < 1) 1 else selectedQuantity

        val bubblesItems = arrayListOf<SelectableDisplayableItem>()
        for (i in 1..5) {
            bubblesItems.add(
                SelectableDisplayableItem(
                    SelectionMethod.BorderOnly,
                    i.toString(),
                    i <= maxAmount,
                    i == currentAmount
                ) {
                    // Rebuilt bubbles pass i directly, while initUI parses the bubble's label to
                    // get the number.
                    onQuantitySelected(i)
                }
            )
        }
        bubblesAdapter.updateItems(bubblesItems)

        val customQualityInput = findViewById<EditText>(R.id.bottomQuantitySelector_customQuality_input)
        // Activated marks the field as the current choice only when the amount is above the range
        // the bubbles cover.
        customQualityInput.isActivated = currentAmount > 5

        val countButtonCount = findViewById<TextView>(R.id.bottomQuantitySelector_countButton_count)
        countButtonCount.text = currentAmount.toString()
    }

    private fun showHint(shouldShow: Boolean) {
        val hint =
            findViewById<TextView>(R.id.bottomQuantitySelector_customQuality_input_hint)
        hint.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }
}
