package sa.galretro.mobile.ui.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import sa.galretro.mobile.R

/**
 * A View to support the use of multiple buttons with the same UI
 */
class SacoButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The var is responsible for setting the loading the view
     */
    private var isLoading = false
    /**
     * This is read at the end of init. setEnabled(true) uses it to restore the elevation after
     * setEnabled(false) set it to zero.
     */
    private var enabledElevation = 0.0f

    //region Init
    init {
        View.inflate(context, R.layout.view_saco_button, this)

        // Both default-style arguments are 0, so only values on the XML tag or its style attribute
        // are read. The defStyleAttr given to the constructor is not used for these attributes.
        val attributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SacoButton,
            0, 0
        )
        try {
            // These indices are positions in the R.styleable.SacoButton array and must match its
            // order.
            val drawable = attributes.getDrawable(3)
            val placeholderCharSequence = attributes.getText(1)
            val textColor = attributes.getColorStateList(0)

            // A missing text colour fails inflation of the whole layout. The finally block still
            // recycles the attributes.
            if (textColor == null) {
                throw RuntimeException("textColor is required")
            }

            if (drawable == null) {
                findViewById<ImageView>(R.id.sacoButtonDrawable)?.let {
                    it.visibility = View.GONE
                }
            } else {
                findViewById<ImageView>(R.id.sacoButtonDrawable)?.let {
                    it.visibility = View.VISIBLE
                }
                findViewById<ImageView>(R.id.sacoButtonDrawable)?.let {
                    it.setImageDrawable(drawable)
                }
            }

            findViewById<TextView>(R.id.sacoButtonText)?.let {
                it.text = placeholderCharSequence
            }
            findViewById<TextView>(R.id.sacoButtonText)?.let {
                it.setTextColor(textColor)
            }

            // Set tint to loading progress
            findViewById<ProgressBar>(R.id.sacoButtonProgress)?.let {
                // SRC_IN recolours the spinner with the colour list's default colour only, so
                // state colours such as disabled are not reflected.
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
        // This expects a colour resource id, not a resolved colour value.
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
        // Enabling a ViewGroup does not pass down to its children, so the text is enabled
        // separately to pick up its state colours.
        super.setEnabled(isEnabled)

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
        // Exactly one of the content and the spinner is visible. Enabled state and click handling
        // are left unchanged.
        isLoading = value

        findViewById<LinearLayout>(R.id.sacoButtonContent)?.let {
            it.visibility = if (!value) View.VISIBLE else View.GONE
        }
        findViewById<ProgressBar>(R.id.sacoButtonProgress)?.let {
            it.visibility = if (!value) View.GONE else View.VISIBLE
        }
    }
    //endregion
}
