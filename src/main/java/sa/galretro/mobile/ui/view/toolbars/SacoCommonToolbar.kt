/*
 * Builds a horizontal toolbar in code: a back icon, a weighted empty spacer and an end icon that
 * stays hidden until a drawable is given. Callers attach click lambdas to either icon. setEndIcon
 * swaps both the image and its accessibility description, and the icon is shown only while that
 * drawable is non-null.
 */
package sa.galretro.mobile.ui.view.toolbars

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import sa.galretro.mobile.R
import sa.galretro.mobile.base.Text

/**
 * A back icon at the start and an optional action icon at the end.
 */
class SacoCommonToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val backIcon = ImageView(context).apply {
        // Only the back icon gets a fixed id, so it can be found by id from outside; the end icon
        // has none.
        id = R.id.toolbar_back_icon
        setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
    }
    private val endIcon = ImageView(context).apply { isVisible = false }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(backIcon)
        // A zero-size child with weight 1 takes all the leftover width, which pushes the end icon
        // to the far end of the row.
        addView(LinearLayout(context), LayoutParams(0, 0, 1f))
        addView(endIcon)
    }

    fun onBackClicked(onClick: () -> Unit) {
        backIcon.setOnClickListener { onClick() }
    }

    fun onEndClicked(onClick: () -> Unit) {
        endIcon.setOnClickListener { onClick() }
    }

    fun setEndIcon(@DrawableRes icon: Int, contentDescription: Text) =
        setEndIcon(ContextCompat.getDrawable(context, icon), contentDescription)

    fun setEndIcon(displayable: Drawable?, contentDescription: Text? = null) {
        endIcon.setImageDrawable(displayable)
        endIcon.contentDescription = when (contentDescription) {
            is Text.Literal -> contentDescription.literal
            is Text.Resource -> context.getString(contentDescription.resource)
            null -> null
        }
        // Visibility follows the drawable, so removeEndIcon, which passes null, hides the icon and
        // clears its description in one call.
        endIcon.isVisible = displayable != null
    }

    fun removeEndIcon() = setEndIcon(null)
}
