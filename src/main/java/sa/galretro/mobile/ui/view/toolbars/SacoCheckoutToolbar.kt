/*
 * App bar for the checkout flow, with a back icon and a three-step progress indicator. setStep
 * first calls reset to paint every step gray, then turns the first count steps black, where count
 * comes from the cart screen state. Frames and labels are looked up by id on each call, and any
 * that are missing are skipped.
 */
package sa.galretro.mobile.ui.view.toolbars

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.android.material.appbar.AppBarLayout
import sa.galretro.mobile.R
import sa.galretro.mobile.mpp.cart.CartState

class SacoCheckoutToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppBarLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.toolbar_checkout, this)
    }

    /**
     * Each call replaces the earlier listener; the callback runs on every tap of the back icon.
     */
    fun onBackClicked(listener: () -> Unit) {
        findViewById<View>(R.id.toolbar_back_icon).setOnClickListener {
            listener()
        }
    }

    var isBackVisible: Boolean
        get() = findViewById<ImageView>(R.id.toolbar_back_icon).isVisible
        set(value) {
            findViewById<ImageView>(R.id.toolbar_back_icon).isVisible = value
        }

    fun setStep(cartScreenState: CartState.CartScreenState) {
        // Without this reset, moving back to an earlier step would leave the later steps black.
        reset()

        val frames = listOf(
            findViewById<FrameLayout>(R.id.toolbar_checkout_1),
            findViewById<FrameLayout>(R.id.toolbar_checkout_2),
            findViewById<FrameLayout>(R.id.toolbar_checkout_3)
        )
        val labels = listOf(
            findViewById<TextView>(R.id.toolbar_checkout_1_label),
            findViewById<TextView>(R.id.toolbar_checkout_2_label),
            findViewById<TextView>(R.id.toolbar_checkout_3_label)
        )

        // Maps the screen to a step count. For example, BillingAddress gives 2, so steps 1 and 2
        // turn black and step 3 stays gray. There is no else branch, so a new state needs its own
        // branch here.
        val count = when (cartScreenState) {
            CartState.CartScreenState.Overview -> 1
            CartState.CartScreenState.Shipping -> 2
            CartState.CartScreenState.BillingAddress -> 2
            CartState.CartScreenState.Discounts -> 3
            CartState.CartScreenState.Payment -> 3
        }

        // take runs before filterNotNull, so a missing frame still uses up its position and the
        // highlight does not shift onto a later step.
        frames.take(count).filterNotNull().forEach { frame ->
            frame.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(frame.context, R.color.sacoBlack)
            )
        }

        labels.take(count).filterNotNull().forEach { label ->
            label.setTextColor(
                ContextCompat.getColor(label.context, R.color.sacoBlack)
            )
        }
    }

    /**
     * Frames get the sacoGray tint and labels get sacoDarkGray, the unselected look that setStep
     * then overrides for reached steps.
     */
    private fun reset() {
        val elements = listOf(
            findViewById<FrameLayout>(R.id.toolbar_checkout_1),
            findViewById<FrameLayout>(R.id.toolbar_checkout_2),
            findViewById<FrameLayout>(R.id.toolbar_checkout_3)
        )

        elements.filterNotNull().forEach { element ->
            element.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(element.context, R.color.sacoGray)
            )
        }

        listOf(
            findViewById<TextView>(R.id.toolbar_checkout_1_label),
            findViewById<TextView>(R.id.toolbar_checkout_2_label),
            findViewById<TextView>(R.id.toolbar_checkout_3_label)
        ).filterNotNull().forEach { label ->
            label.setTextColor(
                ContextCompat.getColor(label.context, R.color.sacoDarkGray)
            )
        }
    }

}
