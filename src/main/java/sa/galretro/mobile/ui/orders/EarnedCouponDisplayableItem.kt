/*
 * Binds one earned order coupon into a recycled list row. It shows the barcode image, name and
 * validity period, reports copy taps with the coupon id, and lets the user expand or collapse the
 * redemption terms. The adapter matches items through isSameItem and isSameContent, and bind sets
 * the margins and fills the row each time it runs.
 */
package sa.galretro.mobile.ui.orders

import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.updateMarginsRelative
import java.text.SimpleDateFormat
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.orders.OrderCoupon
import sa.galretro.mobile.utils.extensions.dpToPx
import sa.galretro.mobile.utils.extensions.loadImage

/**
 * isFirstItem only changes the row's top margin, and onCopyClicked receives just the coupon id.
 */
class EarnedCouponDisplayableItem(
    private val coupon: OrderCoupon,
    private val isFirstItem: Boolean,
    private val onCopyClicked: (couponId: String) -> Unit
) : DisplayableItem {

    override val viewType: ViewType get() {
        return ViewType.EarnedCoupon
    }

    /**
     * Identity is the coupon id alone, so a coupon whose other fields change counts as the same
     * row with changed content.
     */
    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is EarnedCouponDisplayableItem && other.coupon.couponId == coupon.couponId
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return other is EarnedCouponDisplayableItem && other.coupon == coupon
    }

    override fun bind(view: View) {
        super.bind(view)
        initUI(view)
    }

    private fun initUI(v: View) {

        // The cast throws ClassCastException if the parent supplies layout params without margins.
        // The first row gets a 5 dp top margin and every other row gets 10 dp, converted to pixels
        // through dpToPx.
        val marginParams = v.layoutParams as ViewGroup.MarginLayoutParams
        // Only the top margin depends on the item position; the others are kept.
        marginParams.updateMarginsRelative(
            marginParams.marginStart,
            (if (isFirstItem) 5 else 10).dpToPx.toInt(),
            marginParams.marginEnd,
            marginParams.bottomMargin
        )
        // Assigning the params back makes the view request a new layout with the changed margin.
        v.layoutParams = marginParams
        v.findViewById<ImageView>(R.id.earnedCoupon_image).loadImage(coupon.barcodeUrl)

        v.findViewById<TextView>(R.id.earnedCoupon_title).text = coupon.name

        // Letters in the pattern are date fields, while '+0000' is matched as literal text. Only
        // values ending in that exact suffix parse, and any other text makes parse throw
        // ParseException.
        val simpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+0000", v.resources.configuration.locale)

        val expiryDate = simpleDateFormat.parse(coupon.validTo)
        val startDate = simpleDateFormat.parse(coupon.validFrom)
        // Both dates are shown as an abbreviated month, a two-digit day and a four-digit year, and
        // are placed into the validity string with the start date first.
        v.findViewById<TextView>(R.id.earnedCoupon_expiryDate).text =
            v.context.getString(
                R.string.orderDetails_couponValidityPeriod,
                DateFormat.format("MMM dd, yyyy", startDate),
                DateFormat.format("MMM dd, yyyy", expiryDate)
            )

        v.findViewById<LinearLayout>(R.id.earnedCoupon_copy).setOnClickListener {
            onCopyClicked(coupon.couponId)
        }

        // reduce throws on an empty list, hence the explicit check. For example, the lines A and B
        // become "A", a newline, then "B".
        val redemptionTermsList = coupon.termsAndConditionsLine1
        val termsText = if (redemptionTermsList.isNotEmpty())
            redemptionTermsList.reduce { acc, s -> acc + "\n" + s }
        else ""
        v.findViewById<TextView>(R.id.earned_coupon_redemption_terms_content).text = termsText
        // The expanded state lives only in the container's visibility. Anything other than
        // VISIBLE, whether GONE or INVISIBLE, counts as collapsed, so a tap expands it with the up
        // chevron. Otherwise the tap collapses it with the down chevron. The chevron goes in the
        // end slot of the title's compound drawables.
        v.findViewById<TextView>(R.id.earned_coupon_redemption_terms).setOnClickListener {
            val shouldShow =
                v.findViewById<LinearLayout>(R.id.earned_coupon_redemption_terms_content_container).visibility != View.VISIBLE
            val drawableId = if (shouldShow) R.drawable.ic_chevron_top else R.drawable.ic_chevron_bottom
            v.findViewById<TextView>(R.id.earned_coupon_redemption_terms)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(v.context, drawableId),
                    null
                )
            v.findViewById<LinearLayout>(R.id.earned_coupon_redemption_terms_content_container).visibility =
                if (shouldShow) View.VISIBLE else View.GONE
        }
    }
}
