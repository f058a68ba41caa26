/*
 * Shows a title and description for one loyalty step, JOIN, EARN or REDEEM. The step is picked at
 * inflation time by an integer XML attribute read as an enum ordinal.
 */
package sa.galretro.mobile.ui.more.loyalty

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import sa.galretro.mobile.R

class LoyaltyTextCard @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private enum class LoyaltyTextCardType(val title: Int, val description: Int) {
        JOIN(R.string.loyalty_join, R.string.loyalty_sign_up_program),
        EARN(R.string.saco_club_spend, R.string.loyalty_connect_to),
        REDEEM(R.string.loyalty_redeem, R.string.loyalty_use_rewards)
    }

    init {
        inflate(context, R.layout.view_loyalty_text_card, this)

        val attributes = context.theme.obtainStyledAttributes(
                attrs, R.styleable.LoyaltyTextCard, 0, 0
        )

        try {
            // A missing attribute gives JOIN, 1 gives EARN and 2 gives REDEEM. Anything else
            // throws into the empty catch, leaving the layout's own text.
            val loyaltyTextCardType = LoyaltyTextCardType.values()[attributes.getInt(0, 0)]

            findViewById<TextView>(R.id.loyalty_text_card_title)?.let {
                it.setText(loyaltyTextCardType.title)
            }

            findViewById<TextView>(R.id.loyalty_text_card_description)?.let {
                it.setText(loyaltyTextCardType.description)
            }
        } catch (ignored: Exception) {
        } finally {
            // Recycled whatever the outcome, so the typed array is always returned.
            attributes.recycle()
        }
    }
}
