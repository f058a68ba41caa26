package sa.galretro.mobile.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import sa.galretro.mobile.R

/**
 * A View to support the use of count buttons with the same UI
 */
class SacoCountButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The var is responsible for setting the loading the view
     */
    private var isLoading = false
    /**
     * This starts false, but until setChevronTop is called the chevron shown is whatever the
     * layout sets.
     */
    private var isChevronTop = false

    //region Init
    init {
        // No attributes are read here. Text, chevron and loading state are set only from code.
        inflate(context, R.layout.view_saco_count_button, this)
    }
    //endregion

    //region Funcs
    /**
     * Sets the button text by resource id
     */
    fun setText(text: Int) {
        // This takes a string resource id. To show a count, pass it as text through the
        // CharSequence overload.
        findViewById<TextView>(R.id.product_count_layout_quantity_count)?.setText(text)
    }

    /**
     * Sets the button text
     */
    fun setText(text: CharSequence) {
        findViewById<TextView>(R.id.product_count_layout_quantity_count)?.text = text
    }

    /**
     * Sets the button text color by resource id
     */
    fun setTextColor(colorResId: Int) {
        findViewById<TextView>(R.id.product_count_layout_quantity_count)?.setTextColor(context.getColor(colorResId))
    }

    /**
     * Gets the button text
     */
    fun getText(): String = findViewById<TextView>(R.id.product_count_layout_quantity_count)?.text.toString()


    /**
     * Checks if is the chevron is top
     */
    fun isChevronTop(): Boolean = isChevronTop

    /**
     * Sets the direction of the chevron
     */
    fun setChevronTop(value: Boolean) {
        isChevronTop = value
        findViewById<ImageView>(R.id.product_count_chevron)?.let {
            // The flag is stored first, so isChevronTop reflects the request even if the image
            // view is missing.
            it.setImageResource(if (value) R.drawable.ic_chevron_top else R.drawable.ic_chevron_bottom)
        }
    }


    /**
     * Checks if is the view in loading mode
     */
    fun isLoading(): Boolean = isLoading

    /**
     * Sets the loading state on the view
     */
    fun setLoading(value: Boolean) {
        // Exactly one of the content and the spinner is visible. The content is looked up as a
        // LinearLayout, so its type in the layout must match.
        isLoading = value

        findViewById<LinearLayout>(R.id.saco_count_button_content)?.let {
            it.visibility = if (!value) View.VISIBLE else View.GONE
        }
        findViewById<ProgressBar>(R.id.saco_button_count_progress)?.let {
            it.visibility = if (!value) View.GONE else View.VISIBLE
        }
    }
    //endregion
}
