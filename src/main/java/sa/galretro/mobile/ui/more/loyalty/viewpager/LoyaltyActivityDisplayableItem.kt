/*
 * Binds one loyalty activity record to a card view, for an adapter that compares items through
 * isSameItem and isSameContent. bind fills in the created date, the action text, signed points and
 * an optional expiry, parsing both dates with one SimpleDateFormat made per bind. Records with no
 * activity type, or with neither credit nor debit, show as a purchase with zero points.
 */
package sa.galretro.mobile.ui.more.loyalty.viewpager

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import more.loyalty.activity.LoyaltyActivity
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class LoyaltyActivityDisplayableItem(private val activity: LoyaltyActivity) : DisplayableItem {

    override val viewType: ViewType
        get() = ViewType.LoyaltyActivityCard

    override fun bind(view: View) {
        super.bind(view)

        // The pattern has no zone letters, so "+0000" must appear literally and the time is read
        // in the formatter's default zone.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+0000", view.resources.configuration.locale)

        view.findViewById<TextView>(R.id.loyalty_activity_card_date)?.text = this.getCreateDate(dateFormat)
        view.findViewById<TextView>(R.id.loyalty_activity_card_action)?.text = activity.displayText

        // This fallback replaces the action text set just above.
        if (activity.activity.isNullOrBlank() || (activity.credit.isNullOrBlank() && activity.debit.isNullOrBlank())) {
            view.findViewById<TextView>(R.id.loyalty_activity_card_action)?.text = view.context.getString(R.string.loyalty_action_purchased)
            view.findViewById<TextView>(R.id.loyalty_activity_card_points)?.text = "0"
        } else {
            // For example, "CREDIT" with credit "50" formats 50 through the plus-prefix string in
            // green; any other type yields null, so the points view keeps its existing text and
            // color.
            val textColor: Pair<String?, Int>? = when(activity?.activity) {
                "CREDIT" -> Pair(view.context?.getString(R.string.common_plus_prefix, "${activity.credit}"), R.color.sacoGreen)
                "DEBIT" -> Pair(view.context?.getString(R.string.common_minus_prefix, "${activity.debit}"), R.color.sacoRed)
                else -> null
            }

            textColor?.let {
                val pointTextView = view.findViewById<TextView>(R.id.loyalty_activity_card_points)
                pointTextView?.text = it.first
                pointTextView?.setTextColor(ContextCompat.getColor(pointTextView.context, it.second))
            }
        }


        // The expiry title and value are shown or hidden together, based only on whether
        // expireDate is present.
        view.findViewById<TextView>(R.id.loyalty_activity_card_expiry_title)?.visibility = if(activity.expireDate != null) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.loyalty_activity_card_expiry)?.visibility = if(activity.expireDate != null) View.VISIBLE else View.GONE
        activity.expireDate?.let {
            view.findViewById<TextView>(R.id.loyalty_activity_card_expiry)?.text = DateFormat.format("dd/MM/yyyy", dateFormat.parse(it))
        }
    }

    override fun isSameItem(other: DisplayableItem) = other is LoyaltyActivityDisplayableItem && other.activity == activity

    /**
     * Content is treated as unchanged whenever the two activities are equal.
     */
    override fun isSameContent(other: DisplayableItem): Boolean {
        return this.isSameItem(other)
    }

    /**
     * Returns empty text if parsing createDate throws.
     */
    private fun getCreateDate(dateFormat: SimpleDateFormat): CharSequence {
        var date: CharSequence

        try {
            val temp = dateFormat.parse(activity.createDate)
            date = DateFormat.format("dd/MM/yyyy", temp)
        } catch (ex: Exception) {
            date = ""
        }

        return date
    }
}
