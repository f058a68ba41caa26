package sa.galretro.mobile.ui.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import sa.galretro.mobile.R

/**
 * A View to support the use of multiple buttons with the same UI
 */
class SacoButtonRedesign @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The var is responsible for setting the loading the view
     */
    private var isLoading = false
    /**
     * This is captured after init so setEnabled(true) can restore it. Any later elevation change
     * is replaced on the next setEnabled call.
     */
    private var enabledElevation = 0.0f

    //region Init
    init {
        inflate(context, R.layout.view_saco_button_redesign, this)

        // This reads the same R.styleable.SacoButton set as SacoButton. With both default-style
        // arguments 0, only the tag and its style attribute supply values.
        val attributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SacoButton,
            0, 0
        )
        try {
            // These indices are positions in the R.styleable.SacoButton array and must follow its
            // order.
            val drawable = attributes.getDrawable(3)
            val placeholderCharSequence = attributes.getText(1)
            val textColor = attributes.getColorStateList(0)
            // All caps is off unless set in XML.
            val textAllCaps = attributes.getBoolean(2, false)

            // Inflation fails without a text colour. The finally block still recycles the
            // attributes.
            if (textColor == null) {
                throw RuntimeException("textColor is required")
            }

            findViewById<ImageView>(R.id.sacoButtonDrawable)?.let {
                // GONE leaves the icon out of measurement so the text gets its space. The image is
                // only assigned when a drawable exists.
                it.visibility = if (drawable != null) View.VISIBLE else View.GONE
                if (it.visibility == View.VISIBLE)
                    findViewById<ImageView>(R.id.sacoButtonDrawable)?.setImageDrawable(drawable)
            }

            findViewById<TextView>(R.id.sacoButtonText)?.let {
                it.text = placeholderCharSequence
                it.setTextColor(textColor)
                it.isAllCaps = textAllCaps
            }

            // Set tint to loading progress
            findViewById<ProgressBar>(R.id.sacoButtonProgress)?.let {
                it.indeterminateDrawable?.setColorFilter(
                    textColor.defaultColor,
                    PorterDuff.Mode.SRC_IN
                )
            }
        } finally {
            attributes.recycle()
        }

        // Save the current 'enabled' elevation
        enabledElevation = elevation
    }
    //endregion

    //region Funcs
    /**
     * Sets the button text by resource id
     */
    fun setText(text: Int) {
        findViewById<TextView>(R.id.sacoButtonText)?.setText(text)
    }

    /**
     * Sets the button text
     */
    fun setText(text: CharSequence) {
        findViewById<TextView>(R.id.sacoButtonText)?.text = text
    }

    /**
     * Sets the button text color by resource id
     */
    fun setTextColor(colorResId: Int) {
        findViewById<TextView>(R.id.sacoButtonText)?.setTextColor(context.getColor(colorResId))
    }

    /**
     * Gets the button text
     */
    fun getText(): String = findViewById<TextView>(R.id.sacoButtonText)?.text.toString()


    /**
     * Sets the enable state for the layout's button.
     *
     * @param isEnabled `true` if the item is enabled, `false` otherwise
     */
    override fun setEnabled(isEnabled: Boolean) {
        super.setEnabled(isEnabled)

        // Children do not inherit the enabled state from the parent, so the text is updated
        // directly.
        findViewById<TextView>(R.id.sacoButtonText)?.let {
            it.isEnabled = isEnabled
        }
        // Elevation is only shown while enabled
        this.elevation = if (isEnabled) enabledElevation else 0.0f
    }

    /**
     * Checks if is the view in loading mode
     */
    fun isLoading(): Boolean = isLoading

    /**
     * Sets the loading state on the view
     */
    fun setLoading(value: Boolean) {
        isLoading = value

        // The content is looked up as a ConstraintLayout, so its type in the layout must match.
        findViewById<ConstraintLayout>(R.id.sacoButtonContent)?.let {
            it.visibility = if (!value) View.VISIBLE else View.GONE
        }
        findViewById<ProgressBar>(R.id.sacoButtonProgress)?.let {
            it.visibility = if (!value) View.GONE else View.VISIBLE
        }
    }
    //endregion
}
