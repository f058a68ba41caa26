/*
 * Custom button view, inflated from view_category_button, that styles one card in two looks. The
 * add-to-cart look uses a blue card, a white centered title and a white spinner. The default look
 * uses a background-colored card, a black title and a blue spinner. setupView, setTitle and
 * setProgressBarColor each take their own flag, so a matching look needs the same flag passed to
 * all three. isLoading swaps the title for the spinner, and setDisabled overrides the colors with
 * a gray style.
 */
package sa.galretro.mobile.ui.categories.categoryInner.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import sa.galretro.mobile.R

class CategoryInnerButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        // The child views looked up below exist only after this inflate. Each lookup is null-safe,
        // so a layout missing an id just skips that step.
        inflate(context, R.layout.view_category_button, this)
    }

    /**
     * Sets only the card color. The title and spinner colors are set separately.
     */
    fun setupView(isAddToCartButton: Boolean = false) {
        findViewById<CardView?>(R.id.card_view_layout)?.let {
            it.setCardBackgroundColor(
                ContextCompat.getColor(
                    it.context, if (isAddToCartButton) {
                        R.color.sacoBlue
                    } else {
                        R.color.sacoBackground
                    }
                )
            )
        }
    }

    fun setTitle(title: String, isAddToCartButton: Boolean = false) {
        findViewById<TextView?>(R.id.card_title)?.let {
            it.text = title
            it.setTextColor(
                ContextCompat.getColor(
                    it.context, if (isAddToCartButton) {
                        // Only the add-to-cart branch centers the title; the other branch leaves
                        // gravity as it was.
                        it.gravity = Gravity.CENTER
                        R.color.white
                    } else {
                        R.color.black
                    }
                )
            )
        }
    }

    /**
     * The spinner contrasts with the card: white on the blue add-to-cart card, blue on the default
     * card.
     */
    fun setProgressBarColor(isAddToCartButton: Boolean = false) {
        findViewById<ProgressBar?>(R.id.saco_button_progress)?.apply {
            indeterminateTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    context, if (isAddToCartButton) {
                        R.color.white
                    } else {
                        R.color.sacoBlue
                    }
                )
            )
        }
    }

    var isVisibleChevron: Boolean = false
        set(value) {
            field = value
            findViewById<ImageView?>(R.id.product_images_chevron)?.let { it.visibility = if (value) View.GONE else View.VISIBLE }
        }

    /**
     * Picks the chevron icon, the top arrow for true and the bottom arrow for false. It does not
     * change the chevron's visibility.
     */
    var isBubbleLayoutVisible: Boolean = false
        set(value) {
            field = value
            findViewById<ImageView?>(R.id.product_images_chevron)?.let { it.setImageResource(if (value) R.drawable.ic_chevron_top else R.drawable.ic_chevron_bottom)
            }
        }

    /**
     * True hides the title and shows the spinner; false does the reverse, so exactly one of the
     * two is visible.
     */
    var isLoading: Boolean = false
        set(value) {
            field = value
            findViewById<TextView?>(R.id.card_title)?.let { it.visibility = if (value) View.GONE else View.VISIBLE }
            findViewById<ProgressBar?>(R.id.saco_button_progress)?.let { it.visibility = if (value) View.VISIBLE else View.GONE }
        }

    /**
     * text is a string resource id, not literal text. The gray card with a white centered title
     * replaces any earlier setupView or setTitle styling until those are called again.
     */
    fun setDisabled(text: Int) {
        findViewById<CardView?>(R.id.card_view_layout)?.let {
            it.setCardBackgroundColor(
                ContextCompat.getColor(
                    context, R.color.sacoGray
                )
            )
        }
        findViewById<TextView?>(R.id.card_title)?.let {
            it.setText(text)
            it.setTextColor(
                ContextCompat.getColor(
                    it.context, R.color.white
                )
            )
            it.gravity = Gravity.CENTER
        }
    }
}
