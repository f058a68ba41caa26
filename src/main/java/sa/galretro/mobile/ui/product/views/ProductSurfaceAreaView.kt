/*
 * Keeps a box-count field and an area field in step for a product sold by area, capped at the
 * stock count, with an optional wastage percentage added to the area. `initialize` must run first.
 * It stores the unit and listener, builds the two text watchers, fills the labels and both fields,
 * and wires the buttons and checkbox, all only when surface area is to be shown. Every edit to
 * either field goes through `enteredSurface`, which works out the other value (area = boxes ×
 * per-box area; boxes = area ÷ per-box area, rounded up) and caps it at stock. It rewrites the
 * other field with its watcher detached and reports the result through `makeTransition` events and
 * `surfaceListener`. The wastage checkbox feeds an enlarged area into the same path and uses
 * `currentMeters` and `isTextChanged` to put the old area back when it is unchecked.
 */
package sa.galretro.mobile.ui.product.views

import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import sa.galretro.mobile.R
import sa.galretro.mobile.mpp.product.ProductState
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.ui.view.SacoCheckbox
import sa.galretro.mobile.utils.extensions.convertArabicDigits
import sa.galretro.mobile.utils.extensions.replaceMultiple

import java.util.Locale

/**
 * The layout is inflated at construction, but no text, visibility or listener is set until
 * `initialize` runs.
 */
class ProductSurfaceAreaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    LinearLayout(context, attrs) {

    /**
     * Both watchers are kept in fields so `enteredSurface` can detach and reattach the same
     * instances around its own `setText` calls. Without that, each rewrite would re-enter
     * `enteredSurface`.
     */
    private var boxesTextWatcher: TextWatcher? = null
    private var metersTextWatcher: TextWatcher? = null
    /**
     * Receives the box count as typed into the boxes field, before the stock cap is applied.
     */
    private lateinit var surfaceListener: SurfaceListener


    /**
     * Set to true by the meters watcher on any non-blank edit and set to false once wastage has
     * been applied. When the checkbox is unchecked, it decides whether the saved area is put back.
     */
    private var isTextChanged: Boolean = false

    /**
     * The area read from the meters field just before wastage was added, kept so that unchecking
     * can restore it.
     */
    private var currentMeters = 0F

    interface SurfaceListener {
        fun OnQunatityChanged(qty: Int)
    }


    init {
        inflate(context, R.layout.view_product_surface_area_container, this)
    }

    /**
     * Strips `<p>` tags and wraps superscript content in `<small>`, so `m<sup>2</sup>` becomes
     * `m<sup><small>2</small></sup>` before HTML parsing. A null unit yields an empty `Spanned`.
     */
    private val measurementUnit: Spanned
        get() {
            return Html.fromHtml(
                alternativeUnit?.replaceMultiple(
                    "<p>" to "",
                    "</p>" to "",
                    "<sup>" to "<sup><small>",
                    "</sup>" to "</small></sup>"
                ) ?: ""
            )
        }

    private var alternativeUnit: String? = null

    fun initialize(
        alternativeUnit: String,
        alternativeUnitConversion: Float,
        shouldShowSurfaceArea: Boolean,
        scrapPage: Float,
        stockCount: Int,
        amount: Int,
        makeTransition: (ProductState.Event) -> Unit,
        surfaceListener: SurfaceListener
    ) {
        this.alternativeUnit = alternativeUnit
        this.surfaceListener = surfaceListener
        // When false, nothing below runs: no watchers are created and no labels, fields or
        // listeners are set.
        if (shouldShowSurfaceArea) {

            setupTextWatchers(
                stockCount,
                alternativeUnitConversion,
                makeTransition
            )

            // The resource string is formatted with the per-box area. The unit and a closing
            // parenthesis are appended to it when the title is set below.
            val unitsString =
                context.getString(R.string.boxCalc_boxArea, alternativeUnitConversion)


            // The wastage row and its explanatory text appear only for a positive wastage
            // percentage.
            findViewById<LinearLayout>(R.id.product_add_wastage_container).visibility =
                if (scrapPage > 0) View.VISIBLE else View.GONE

            findViewById<TextView>(R.id.surface_area_our_experience_tw).visibility =
                if (scrapPage > 0) View.VISIBLE else View.GONE



            findViewById<TextView>(R.id.product_surface_area_boxes_title)?.text =
                TextUtils.concat(unitsString, measurementUnit, ")")
            findViewById<TextView>(R.id.product_surface_area_measurement_unit)?.text =
                measurementUnit

            // The info button toggles the info panel, and the close button only hides it.
            findViewById<TextView>(R.id.product_calculate_surface_info)?.setOnClickListener {
                findViewById<ConstraintLayout>(R.id.product_surface_info_container)?.let {
                    it.visibility =
                        if (it.visibility == VISIBLE)
                            GONE
                        else
                            VISIBLE
                }
            }

            findViewById<ImageView>(R.id.product_surface_area_close_button)?.setOnClickListener {
                findViewById<ConstraintLayout>(R.id.product_surface_info_container)?.visibility =
                    GONE
            }

            // The label after the boxes field is chosen from the starting amount so its wording
            // matches the count.
            findViewById<TextView>(R.id.product_surface_area_boxes_tw)?.let {
                it.text = getBoxesText(amount)
            }

            findViewById<EditText>(R.id.product_surface_area_boxes_input_field)?.let {
                it.setText(amount.toString())
                // The watcher is attached only after `setText`, so filling in the starting value
                // does not run `enteredSurface` or send events.
                it.addTextChangedListener(boxesTextWatcher)
            }

            findViewById<EditText>(R.id.product_surface_area_meters_input_field)?.let {
                // The meters field starts at the area of amount boxes.
                it.setText(formatMeters(amount * alternativeUnitConversion))
                it.addTextChangedListener(metersTextWatcher)
            }

            // Checking the box adds wastage to the current area. Unchecking it restores the saved
            // area only if the meters field has not been typed in since.
            findViewById<SacoCheckbox>(R.id.product_add_wastage_checkbox)?.let { checkBox ->
                checkBox.onCheckedChangeListener { isChecked ->
                    if (isChecked) {
                        // Unparsable or missing text counts as 0, which gives 0 m after wastage.
                        currentMeters = try {
                            findViewById<EditText>(R.id.product_surface_area_meters_input_field)?.text.toString()
                                .convertArabicDigits().toFloat()
                        } catch (e: NumberFormatException) {
                            0F
                        }

                        // Passed as meters so boxes are rounded up from the enlarged area. For
                        // example, 10 m with a 10 percent wastage becomes 11.0 m. The
                        // `isFromCheckbox` flag keeps the checkbox from being cleared again.
                        enteredSurface(
                            meters = (currentMeters + (currentMeters * (scrapPage / 100))).toString(),
                            stockCount = stockCount,
                            alternativeUnitConversion = alternativeUnitConversion,
                            makeTransition = makeTransition,
                            isFromCheckbox = true
                        )

                        isTextChanged = false
                    } else if (!isTextChanged) {
                        // The restore goes through the attached meters watcher, so it sets
                        // `isTextChanged` and recalculates boxes from the saved area.
                        findViewById<EditText>(R.id.product_surface_area_meters_input_field)?.let {
                            it.setText(currentMeters.toString())
                        }

                    }

                }
            }

            findViewById<TextView>(R.id.product_add_wastage_title)?.let {
                // The percentage is shown truncated to a whole number, so 7.9 appears as "7".
                it.text = it.context.getString(R.string.boxCalc_wastage, scrapPage.toInt().toString())
                // Tapping the title flips the checkbox, which runs the same checked-change
                // listener as tapping the box.
                it.setOnClickListener {
                    findViewById<SacoCheckbox>(R.id.product_add_wastage_checkbox)?.apply {
                        isChecked = !isChecked
                    }
                }
            }

        }
    }

    /**
     * The watchers capture the stock count, per-box area and transition callback from
     * `initialize`. Each one only forwards non-blank text to `enteredSurface`, so clearing a field
     * leaves the other field as it is.
     */
    private fun setupTextWatchers(
        stockCount: Int,
        alternativeUnitConversion: Float,
        makeTransition: (ProductState.Event) -> Unit
    ) {
        boxesTextWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!(s.isNullOrBlank())) {
                    enteredSurface(
                        boxes = s.toString(),
                        stockCount = stockCount,
                        alternativeUnitConversion = alternativeUnitConversion,
                        makeTransition = makeTransition
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        }
        metersTextWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!(s.isNullOrBlank())) {
                    // Marks that the user has typed an area, so unchecking wastage no longer
                    // overwrites it.
                    isTextChanged = true
                    enteredSurface(
                        meters = s.toString(),
                        stockCount = stockCount,
                        alternativeUnitConversion = alternativeUnitConversion,
                        makeTransition = makeTransition
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
            }
        }
    }

    /**
     * In Arabic, one fixed word is used for exactly 2, another for 3 to 10, and a third for every
     * other count, including 0, 1 and anything above 10. Other languages use the singular resource
     * only for 1.
     */
    private fun getBoxesText(boxesCount: Int): String {
        return if (PreferenceUtils.currentLanguage == "ar") {
            when (boxesCount) {
                2 -> "صندوقين"
                in 3..10 -> "صناديق"
                else -> "صندوق"
            }
        } else {
            if (boxesCount == 1)
                context.getString(R.string.product_box_singular)
            else
                context.getString(R.string.product_box_plural)
        }
    }

    /**
     * Exactly one of `meters` or `boxes` is acted on, and `meters` wins if both are given. The
     * area path derives and writes the box count. The box path derives and writes the area.
     */
    private fun enteredSurface(
        meters: String? = null,
        boxes: String? = null,
        isFromCheckbox: Boolean = false,
        stockCount: Int,
        alternativeUnitConversion: Float,
        makeTransition: (ProductState.Event) -> Unit
    ) {

        // Any change not made by the wastage checkbox clears that checkbox, so it stays checked
        // only right after wastage is applied.
        if (!isFromCheckbox) {
            findViewById<SacoCheckbox>(R.id.product_add_wastage_checkbox)?.isChecked = false
        }


        if (meters != null) {
            // Unparsable text falls back to the area of one box.
            val meterValue: Float = try {
                meters.convertArabicDigits().toFloat()
            } catch (e: Exception) {
                alternativeUnitConversion // min value 1
            }

            val boxes = meterValue / alternativeUnitConversion

            // With a per-box area of 1.5, a stock of 4 and an input of 9 m, this gives 6 boxes.
            // The boxes field is set to "4" with its watcher still attached, so the box path runs
            // and rewrites the area to 6.00.
            if (stockCount < boxes) { // max amount check
                findViewById<EditText>(R.id.product_surface_area_boxes_input_field)?.setText(
                    stockCount.toString()
                )
            } else {

                // Rounds up to whole boxes. For example, 4 m ÷ 1.5 is 2.67, truncated to 2, and
                // the nonzero remainder lifts it to 3.
                var boxesCount = (meterValue / alternativeUnitConversion).toInt()
                if (meterValue % alternativeUnitConversion != 0f) boxesCount++

                val number = formatMeters(meterValue)

                findViewById<EditText>(R.id.product_surface_area_meters_input_field)?.let {
                    // The field is rewritten only when its numeric value differs, so a value such
                    // as "4" or "4.", while being typed, is left alone rather than reformatted to
                    // "4.00".
                    if (it.text.toString().toFloatOrNull() != meterValue) {
                        it.removeTextChangedListener(metersTextWatcher)
                        it.setText(number.convertArabicDigits())
                        it.addTextChangedListener(metersTextWatcher)
                    }
                    // The area event is sent on every call that reaches this point, whether or not
                    // the field was rewritten.
                    makeTransition(ProductState.Event.MetersCountUpdated(meterValue))
                }


                findViewById<EditText>(R.id.product_surface_area_boxes_input_field)?.let {
                    // The box count event is sent only when the displayed count actually changes.
                    if (boxesCount.toString() != it.text.toString()) {
                        it.removeTextChangedListener(boxesTextWatcher)
                        it.setText(boxesCount.toString())
                        it.addTextChangedListener(boxesTextWatcher)

                        makeTransition(ProductState.Event.ItemCountUpdated(boxesCount))
                    }
                }

            }

        } else if (boxes != null) {

            // A non-integer entry, such as a number too large for an `Int`, counts as one box.
            val boxesCount = try {
                boxes.toInt()
            } catch (e: NumberFormatException) {
                1
            }

            // The listener hears the uncapped value. The cap and the events below use the capped
            // count.
            surfaceListener.OnQunatityChanged(boxesCount)

            // An entry above stock is replaced by the stock count without re-triggering the boxes
            // watcher.
            val count = if (boxesCount > stockCount) {
                findViewById<EditText>(R.id.product_surface_area_boxes_input_field)?.let {
                    it.removeTextChangedListener(boxesTextWatcher)
                    it.setText(stockCount.toString())
                    it.addTextChangedListener(boxesTextWatcher)
                }
                stockCount
            } else {
                boxesCount
            }

            // For example, 3 boxes × 1.5 gives 4.5, which is written as "4.50".
            val metersValue = count * alternativeUnitConversion

            makeTransition(ProductState.Event.ItemCountUpdated(count))

            findViewById<TextView>(R.id.product_surface_area_boxes_tw)?.text =
                getBoxesText(count)

            findViewById<EditText>(R.id.product_surface_area_meters_input_field)?.apply {
                removeTextChangedListener(metersTextWatcher)
                // The field is compared by numeric value, so "10" matches 10.0 and
                // is left as typed. Otherwise both the event and the rewrite happen.
                if (text.toString().convertArabicDigits().toFloatOrNull() != metersValue) {
                    makeTransition(ProductState.Event.MetersCountUpdated(metersValue))
                    setText(formatMeters(metersValue).convertArabicDigits())
                }
                addTextChangedListener(metersTextWatcher)
            }
        }
    }

    private fun formatMeters(number: Float): String {
        return try {
            // "%.2f" keeps two decimals without grouping, so 1234.5 becomes "1234.50" with
            // a dot as the decimal separator.
            String.format(Locale.US, "%.2f", number)
        } catch (e: NumberFormatException) {
            "0"
        }
    }

}
