/*
 * Renders one way to earn loyalty points as an image, a title, a description and an optional
 * button, plus a divider and points label for some types. The layout is inflated up front, and the
 * content is filled in later by calling initialize with a LoyaltyEarnType. A tap on the button
 * either opens categories through the given Navigation or runs the Instagram callback. The
 * isEnable property separately recolours and enables or disables that same button.
 */
package sa.galretro.mobile.ui.more.loyalty

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import sa.galretro.mobile.R
import sa.galretro.mobile.base.Navigation
import sa.galretro.mobile.ui.view.SacoButton

class LoyaltyEarnItemCard @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null

) : ConstraintLayout(context, attrs) {

    /**
     * Each constant holds drawable and string resource ids. buttonText stays at its default of 0
     * for the three types whose button is hidden.
     */
    enum class LoyaltyEarnType(val icon: Int, val title: Int, val description: Int,
                               val buttonText: Int? = 0) {
        SIGN_UP_REWARD(R.drawable.ic_earn_star, R.string.loyalty_sign_up,
                R.string.loyalty_earn_sign_up_desc, R.string.loyalty_earn_sign_up_button_text),
        PURCHASE(R.drawable.ic_earn_purchase, R.string.loyalty_earn_purchase_title,
                R.string.loyalty_earn_purchase_desc, R.string.loyalty_earn_purchase_button_text),
        INSTAGRAM(R.drawable.ic_earn_instagram,
                R.string.loyalty_earn_instagram_connect_title,
                R.string.loyalty_earn_instagram_connect_desc,
                R.string.loyalty_earn_instagram_connect_button_text),
        PURCHASE_6X_YEAR(R.drawable.ic_earn_purchase_6x,
                R.string.loyalty_earn_purchase_6x_in_a_year_title,
                R.string.loyalty_earn_purchase_6x_in_a_year_desc),
        WISHLIST(R.drawable.ic_earn_wishlist, R.string.loyalty_earn_wishlist_title,
                R.string.loyalty_earn_wishlist_desc),
        SHOP_SACO(R.drawable.ic_earn_shop_saco, R.string.loyalty_earn_shop_sace_title,
                R.string.loyalty_earn_shop_sace_desc)
    }

    init {
        inflate(context, R.layout.view_loyalty_earn_item_card, this)
    }

    /**
     * Until this is called, the inflated views show only layout defaults. navigation is used only
     * by PURCHASE and instagramOnClickListener only by INSTAGRAM; either may be null, in which
     * case a tap does nothing.
     */
    fun initialize(loyaltyType: LoyaltyEarnType, navigation: Navigation? = null,
                   instagramOnClickListener: (() -> Unit)? = null) {
        findViewById<ImageView>(R.id.earn_image_view)?.let {
            it.setImageResource(loyaltyType.icon)
        }

        findViewById<TextView>(R.id.earn_title_text_view)?.let {
            it.setText(loyaltyType.title)
        }

        findViewById<TextView>(R.id.earn_desc_text_view)?.let {
            it.setText(loyaltyType.description)
        }

        findViewById<SacoButton>(R.id.earn_button)?.let { button ->
            val instagramCondition = loyaltyType == LoyaltyEarnType.INSTAGRAM
            val purchaseCondition = loyaltyType == LoyaltyEarnType.PURCHASE
            val signupCondition = loyaltyType == LoyaltyEarnType.SIGN_UP_REWARD
            // Only INSTAGRAM, PURCHASE and SIGN_UP_REWARD show the button. WISHLIST, for example,
            // sets it to GONE, so it takes no space.
            val isVisible = (instagramCondition || purchaseCondition || signupCondition)

            button.visibility = if (isVisible) View.VISIBLE else View.GONE
            if (button.visibility == View.VISIBLE) {
                // Only the three visible types reach this line, and each supplies its own button
                // text, so the default 0 is never used.
                button.setText(loyaltyType.buttonText!!)
                // The sign-up button is shown in gray and gets no click listener, so tapping it
                // does nothing.
                if (signupCondition) {
                    button.backgroundTintList = ColorStateList
                            .valueOf(button.context.getColor(R.color.sacoLightGray))
                    button.setTextColor(R.color.sacoGray)
                } else {
                    button.setOnClickListener {
                        when (loyaltyType) {
                            LoyaltyEarnType.INSTAGRAM -> instagramOnClickListener?.invoke()
                            LoyaltyEarnType.PURCHASE -> navigation?.categories()
                            else -> {
                            }
                        }
                    }
                }
            }
        }

        // The divider and points label appear only for PURCHASE_6X_YEAR and SHOP_SACO and are
        // hidden for the other four types.
        var condition = loyaltyType == LoyaltyEarnType.PURCHASE_6X_YEAR
                || loyaltyType == LoyaltyEarnType.SHOP_SACO

        findViewById<View>(R.id.earn_divider)?.let {
            it.visibility = if (condition) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.earn_points_text_view)?.let {
            it.visibility = if (condition) View.VISIBLE else View.GONE
        }
    }

    /**
     * Setting true paints the button blue with white text and enables it; false paints it light
     * gray with gray text and disables it. Nothing changes if the layout has no button, and
     * initialize never reads this value.
     */
    var isEnable: Boolean = false
        set(value) {
            field = value

            findViewById<SacoButton>(R.id.earn_button)?.let { button ->
                val context = button.context
                val bgColor = context.getColor(if (value) R.color.sacoBlue else R.color.sacoLightGray)
                val textColor = if (value) R.color.white else R.color.sacoGray

                button.backgroundTintList = ColorStateList.valueOf(bgColor)
                button.setTextColor(textColor)
                button.isEnabled = value
            }
        }
}
