/*
 * A radio option that inflates a layout holding a RadioButton, a label and an image. It forwards
 * the Checkable calls and click handling to that inner RadioButton, so the checked state lives
 * there and not in this frame. The label and image are set once from XML attributes.
 */
package sa.galretro.mobile.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import sa.galretro.mobile.R

class SacoRadioButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Checkable {

    init {
        View.inflate(context, R.layout.view_saco_radiobutton, this)
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SacoRadioButton, defStyleAttr, 0
        )
        try {
            // The label is read as a resource id, so only a string reference sets it; a literal or
            // missing value gives 0, and the layout's own text stays.
            val text = typedArray.getResourceId(0, 0)
            if (text != 0) {
                findViewById<TextView>(R.id.saco_radiobutton_text).setText(text)
            }
            val image = typedArray.getDrawable(1)

            findViewById<ImageView>(R.id.saco_radiobutton_image).setImageDrawable(image)

        } catch (e: Exception) {
            // A failure while reading attributes is printed instead of thrown, so inflation goes
            // on with whatever was set before the failure.
            e.printStackTrace()
        } finally {
            typedArray.recycle()
        }
    }

    override fun setChecked(checked: Boolean) {
        findViewById<RadioButton>(R.id.saco_radiobutton).isChecked = checked
    }

    override fun isChecked(): Boolean {
        return findViewById<RadioButton>(R.id.saco_radiobutton).isChecked
    }

    override fun toggle() {
        findViewById<RadioButton>(R.id.saco_radiobutton).toggle()
    }

    fun onClick(onClick: () -> Unit) {
        // Each call replaces the RadioButton's previous click listener.
        findViewById<RadioButton>(R.id.saco_radiobutton).setOnClickListener { onClick() }
    }

}
