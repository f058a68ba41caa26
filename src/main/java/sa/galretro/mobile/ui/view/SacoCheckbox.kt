/*
 * Combines a CheckBox and a label TextView in a horizontal row and exposes them as one Checkable.
 * The checked state lives only in the inner CheckBox, and every method reads or writes it through
 * findViewById. changeTextColor shows the label in black when checked and dark gray when not. The
 * attribute read in init, setChecked and the registered listener each call it after the state
 * changes.
 */
package sa.galretro.mobile.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView

import sa.galretro.mobile.R

/**
 * Custom SACO Checkbox
 * Includes custom Checkbox / Checkbox text
 * Includes custom states depends on the checkbox check state
 */
class SacoCheckbox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), Checkable {

    //region Init
    init {
        orientation = HORIZONTAL
        inflate(context, R.layout.view_saco_checkbox, this)
        // Styleable index 0 is the starting checked flag (default false) and index 1 is the label
        // text; recycle sits in finally so the TypedArray is released even if a lookup throws.
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SacoCheckbox,
            0, 0
        ).apply {
            try {
                val textCharSequence = getText(1)
                val isChecked = getBoolean(0, false)

                findViewById<CheckBox>(R.id.saco_checkbox).isChecked = isChecked
                findViewById<TextView>(R.id.saco_checkbox_text).text = textCharSequence
                // The starting color is set directly because no change listener exists yet during
                // init.
                changeTextColor(isChecked)
            } finally {
                recycle()
            }
        }
    }
    //endregion

    //region Funcs
    override fun isChecked(): Boolean = findViewById<CheckBox>(R.id.saco_checkbox).isChecked

    override fun toggle() {
        findViewById<CheckBox>(R.id.saco_checkbox).toggle()
    }

    /**
     * Updates the box first and then recolors the label so both show the same state.
     */
    override fun setChecked(checked: Boolean) {
        findViewById<CheckBox>(R.id.saco_checkbox).isChecked = checked
        changeTextColor(checked)
    }

    private fun changeTextColor(checked: Boolean) {
        if (checked) {
            findViewById<TextView>(R.id.saco_checkbox_text).setTextColor(context.getColor(R.color.sacoBlack))
        } else {
            findViewById<TextView>(R.id.saco_checkbox_text).setTextColor(context.getColor(R.color.sacoDarkGray))
        }
    }

    /**
     * Sets up two paths: a change on the box calls the listener and then recolors the label, and a
     * tap on the label toggles the box, which fires that same change callback.
     * setOnCheckedChangeListener replaces any earlier listener, so only the latest one is called.
     */
    fun onCheckedChangeListener(listener: (checked: Boolean) -> Unit) {
        findViewById<CheckBox>(R.id.saco_checkbox).setOnCheckedChangeListener { _, isChecked ->
            listener(isChecked)
            changeTextColor(isChecked)
        }
        findViewById<TextView>(R.id.saco_checkbox_text).setOnClickListener {
            findViewById<CheckBox>(R.id.saco_checkbox).toggle()
            changeTextColor(isChecked())
        }
    }
    //endregion
}
