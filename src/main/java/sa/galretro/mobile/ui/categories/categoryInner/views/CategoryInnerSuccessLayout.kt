/*
 * Confirmation banner shown after adding to the cart. setupView fills in a message built from the
 * item count and picks a matching icon. When isDecreasedAmountAdded is true, the banner uses a red
 * text and icon style. Otherwise it shows the normal success icon and the layout's own text color.
 */
package sa.galretro.mobile.ui.categories.categoryInner.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import sa.galretro.mobile.R

class CategoryInnerSuccessLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_success_layout, this)
    }

    /**
     * This must stay after the init block, because property initializers and init blocks run in
     * declaration order and the text view exists only after inflation. The saved colors let the
     * red style be undone.
     */
    private val defaultTextColors = findViewById<TextView?>(R.id.product_success_text)?.textColors

    fun setupView(isDecreasedAmountAdded: Boolean, cartSizeForLastProduct: Int) {
        val stringResource = if (isDecreasedAmountAdded) {
            R.string.product_lower_quantity_added
        } else {
            R.string.product_add_to_cart_success_title
        }
        // cartSizeForLastProduct is the format argument for whichever string was chosen.
        val message = context.getString(
            stringResource, cartSizeForLastProduct
        )
        findViewById<TextView?>(R.id.product_success_text)?.text = message
        // Red text is set only in the decreased case. Otherwise the layout's own text color is restored.
        if (isDecreasedAmountAdded) {
            findViewById<TextView?>(R.id.product_success_text)?.setTextColor(
                ContextCompat.getColor(
                    context, R.color.sacoRed
                )
            )
        } else {
            defaultTextColors?.let {
                findViewById<TextView?>(R.id.product_success_text)?.setTextColor(it)
            }
        }
        // The icon follows the same flag as the text color.
        val resourceId = if (isDecreasedAmountAdded) R.drawable.ic_success_red
        else R.drawable.ic_general_success
        findViewById<ImageView?>(R.id.product_success_image)?.setImageResource(resourceId)
    }
}
