/*
 * Displays one loyalty tier card, BRONZE, SILVER or GOLD, chosen by an XML attribute. The
 * constructor inflates the layout and reads the first integer of the LoyaltyLevelCard styleable as
 * an enum ordinal. It then applies that tier's two background colours and three strings to the
 * card, its top container and its text views.
 */
package sa.galretro.mobile.ui.more.loyalty

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import sa.galretro.mobile.R

class LoyaltyLevelCard @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The two background fields are colour ints parsed when the enum loads and are applied
     * directly. title, earn and points are string resource ids.
     */
    private enum class LoyaltyLevelCardType(val cardBackground: Int,
                                            val topBackground: Int,
                                            val title: Int,
                                            val earn: Int,
                                            val points: Int) {
        BRONZE(
                Color.parseColor("#33E3DFD8"),
                Color.parseColor("#917E63"),
                R.string.loyalty_bronze,
                R.string.loyalty_earn1,
                R.string.loyalty_points1
        ),
        SILVER(
                Color.parseColor("#33EAEAEA"),
                Color.parseColor("#ADAAAB"),
                R.string.loyalty_silver,
                R.string.loyalty_earn2,
                R.string.loyalty_points2
        ),
        GOLD(
                Color.parseColor("#33F2EEDE"),
                Color.parseColor("#CAB57E"),
                R.string.loyalty_gold,
                R.string.loyalty_earn3,
                R.string.loyalty_points3
        )
    }

    init {
        inflate(context, R.layout.view_loyalty_level_card, this)

        val attributes = context.theme.obtainStyledAttributes(
                attrs, R.styleable.LoyaltyLevelCard, 0, 0
        )

        try {
            // Default 0 selects BRONZE, 1 selects SILVER and 2 selects GOLD. Any other value
            // throws, the exception is discarded, and the card keeps the colours and text from its
            // layout.
            val loyaltyLevelCardType = LoyaltyLevelCardType.values()[attributes.getInt(0, 0)]

            findViewById<CardView>(R.id.loyalty_level_card)?.let {
                it.setCardBackgroundColor(loyaltyLevelCardType.cardBackground)
            }

            findViewById<FrameLayout>(R.id.loyalty_level_card_top_container)?.let {
                it.setBackgroundColor(loyaltyLevelCardType.topBackground)
            }

            findViewById<TextView>(R.id.loyalty_level_card_title)?.let {
                it.setText(loyaltyLevelCardType.title)
            }

            findViewById<TextView>(R.id.loyalty_level_card_earn)?.let {
                it.setText(loyaltyLevelCardType.earn)
            }

            findViewById<TextView>(R.id.loyalty_level_card_points)?.let {
                it.setText(loyaltyLevelCardType.points)
            }

        } catch (ignored: Exception) {
        } finally {
            // Released in finally on both the success path and the swallowed-exception path.
            attributes.recycle()
        }
    }
}
