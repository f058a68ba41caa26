/*
 * Shows an icon and a title for one of four ways to earn loyalty points. The choice comes from
 * XML: the constructor inflates the layout, reads an integer attribute as an enum ordinal and
 * copies that constant's drawable and string onto the views.
 */
package sa.galretro.mobile.ui.more.loyalty

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import sa.galretro.mobile.R

class LoyaltyEarnCard @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private enum class LoyaltyEarnCardType(val icon: Int, val title: Int) {
        PURCHASE(R.drawable.ic_cart_active_variant, R.string.loyalty_purchase),
        SIGNUP(R.drawable.ic_star_filled, R.string.loyalty_sign_up),
        INSTAGRAM(R.drawable.ic_instagram_colored, R.string.loyalty_connect),
        SACOAPP(R.drawable.ic_phone, R.string.loyalty_download)
    }

    init {
        inflate(context, R.layout.view_loyalty_earn_card, this)

        val attributes = context.theme.obtainStyledAttributes(
                attrs, R.styleable.LoyaltyEarnCard, 0, 0
        )

        try {
            // Index 0 of the styleable array is read as an ordinal with default 0. A missing
            // attribute gives PURCHASE and 2 gives INSTAGRAM; any other value throws, the catch
            // swallows it, and the views keep the layout's content.
            val loyaltyEarnCardType = LoyaltyEarnCardType.values()[attributes.getInt(0, 0)]

            findViewById<ImageView>(R.id.loyalty_earn_card_icon)?.let {
                it.setImageResource(loyaltyEarnCardType.icon)
            }

            findViewById<TextView>(R.id.loyalty_earn_card_title)?.let {
                it.setText(loyaltyEarnCardType.title)
            }
        } catch (ignored: Exception) {
        } finally {
            // Recycled in finally, so the typed array is released whether or not the lookup threw.
            attributes.recycle()
        }
    }
}
