/*
 * A menu row that inflates its own layout of icon, title, count and chevron, and fills them from
 * XML attributes once, during construction. After that, callers change the title through text, the
 * count through setCount and the chevron through switchChevron. Each of these looks its child up
 * by id on every call and does nothing if that child is absent.
 */
package sa.galretro.mobile.ui.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import sa.galretro.mobile.R

class SacoMenuItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var text: String
        get() = findViewById<TextView>(R.id.saco_menu_title)?.text.toString()
        set(value) {
            findViewById<TextView>(R.id.saco_menu_title)?.text = value
        }

    /**
     * A null or zero count is ignored, so the count shown before stays on screen; for example,
     * setCount(3) then setCount(0) still shows 3.
     */
    fun setCount(count: Int?) {
        if (count != null && count != 0) {
            findViewById<TextView>(R.id.saco_menu_count)?.text = count.toString()
        }
    }

    init {
        View.inflate(context, R.layout.view_saco_menu_item, this)
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.SacoMenuItem, 0, 0)
        try {
            val image = typedArray.getDrawable(2)
            val fontSize =
                typedArray.getDimensionPixelSize(0, 0)
            val font = typedArray.getFont(3)

            findViewById<ImageView>(R.id.saco_menu_icon)?.setImageDrawable(image)
            findViewById<TextView>(R.id.saco_menu_title)?.text =
                typedArray.getText(1)
            // The chevron stays visible unless the boolean at index 4 is explicitly false.
            findViewById<ImageView>(R.id.saco_menu_chevron)?.visibility =
                if (typedArray.getBoolean(
                        4,
                        true
                    )
                ) View.VISIBLE else View.GONE

            if (font != null) findViewById<TextView>(R.id.saco_menu_title)?.typeface = font
            // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX; the
            // default of 0 keeps the title size from the layout.
            if (fontSize > 0) findViewById<TextView>(R.id.saco_menu_title)?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                fontSize.toFloat()
            )

        } finally {
            // Recycling in finally returns the array even when one of the reads above throws.
            typedArray.recycle()
        }
    }

    fun switchChevron(expanded: Boolean) {
        val chevron = findViewById<ImageView>(R.id.saco_menu_chevron)
        chevron?.let {
            // An ImageView keeps its colour filter across image changes, so the collapsed state
            // must clear the tint the expanded state set; SRC_IN paints the drawable's shape solid
            // dark gray.
            if (!expanded) {
                chevron.setImageResource(R.drawable.ic_chevron_end)
                chevron.colorFilter = null
            } else {
                chevron.setImageResource(R.drawable.ic_chevron_bottom)
                chevron.setColorFilter(
                    ContextCompat.getColor(chevron.context, R.color.sacoDarkGray),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
    }
}
