/*
 * Shows a title over an input TextView, with an optional chevron image, all set up once from XML
 * attributes during init. Text, hint and title are read from and written to the inflated child
 * views on each call. The only state kept is the isError flag, which setError stores and then uses
 * to recolor the title and the hint.
 */
package sa.galretro.mobile.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import sa.galretro.mobile.R
import sa.galretro.mobile.utils.extensions.sacoBlack
import sa.galretro.mobile.utils.extensions.sacoDarkGray
import sa.galretro.mobile.utils.extensions.sacoRed

/**
 * Custom SACO Text Field
 * Includes custom chevron / field title / edit text
 * Includes custom states depends on the error state
 */
class SacoChevronText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * The var is responsible for(determines if) showing the error
     * Sugar methods:
     * setError
     * isError
     */
    private var isError: Boolean = false

    //region Init
    init {
        inflate(context, R.layout.view_saco_chevron_text, this)
        // Attribute indexes: 0 is the hint, 1 is the single-line flag (default true), 2 is the
        // chevron visibility (default true) and 3 is the title; a missing text attribute gives
        // null, which leaves that view empty.
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SacoChevronText,
            0, 0
        ).apply {
            try {
                val isSingleLine = getBoolean(1, true)
                val titleCharSequence = getText(3)
                val hintCharSequence = getText(0)
                val showChevron = getBoolean(2, true)

                // GONE rather than INVISIBLE, so a hidden chevron also frees its space.
                findViewById<ImageView>(R.id.chevronText_chevron).visibility = if (showChevron) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.chevronText_title).text = titleCharSequence
                findViewById<TextView>(R.id.chevronText_input).hint = hintCharSequence
                findViewById<TextView>(R.id.chevronText_input).setSingleLine(isSingleLine)
                // Gravity follows the line mode: single-line input is centered vertically, and
                // multi-line content starts at the top.
                this@SacoChevronText.gravity = if (isSingleLine) Gravity.CENTER_VERTICAL else Gravity.TOP
            } finally {
                recycle()
            }
        }
    }
    //endregion

    //region Funcs
    fun getText(): String {
        return findViewById<TextView>(R.id.chevronText_input).text.toString()
    }

    fun setText(value: String) {
        findViewById<TextView>(R.id.chevronText_input).text = value
    }

    fun isError(): Boolean = isError

    /**
     * Sets the error on the state
     */
    fun setError(value: Boolean) {
        // An error turns the hint and title red; clearing it restores a dark gray hint and a black
        // title. The input's own text color is never changed, so once the field has content, only
        // the title shows the error.
        isError = value
        if (value) {
            findViewById<TextView>(R.id.chevronText_input).setHintTextColor(context.sacoRed)
            findViewById<TextView>(R.id.chevronText_title).setTextColor(context.sacoRed)
        } else {
            findViewById<TextView>(R.id.chevronText_input).setHintTextColor(context.sacoDarkGray)
            findViewById<TextView>(R.id.chevronText_title).setTextColor(context.sacoBlack)
        }
    }

    /**
     * Takes a string resource id, unlike setText(String) above.
     */
    fun setText(text: Int) {
        findViewById<TextView>(R.id.chevronText_input).setText(text)
    }

    /**
     * setTitle takes a resource id, while setHint below takes a plain String.
     */
    fun setTitle(text: Int) {
        findViewById<TextView>(R.id.chevronText_title).setText(text)
    }

    fun setHint(hint: String) {
        findViewById<TextView>(R.id.chevronText_input).hint = hint
    }
    //endregion
}
