/*
 * Turns one point-history entry into a list row: bind fills the title and subtitle from the entry
 * and shows a plus or minus icon depending on its balance. Identity and content checks both come
 * down to comparing the whole entry with ==.
 */
package sa.galretro.mobile.ui.more.points

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import more.points.PointHistoryEntry

import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class PointsDisplayableItem(private val points: PointHistoryEntry) : DisplayableItem {

    override val viewType = ViewType.Points

    override fun isSameItem(other: DisplayableItem) =
            other is PointsDisplayableItem && other.points == points

    /**
     * Content equality is the same check as identity, so an entry that compares unequal counts as
     * a different item rather than the same item with changed content.
     */
    override fun isSameContent(other: DisplayableItem) = isSameItem(other)

    override fun bind(view: View) {
        super.bind(view)

        view.findViewById<TextView>(R.id.points_title).text = points.title
        view.findViewById<TextView>(R.id.points_subtitle).text = points.subtitle

        // Only Plus and Minus set an icon; any other balance leaves the image view as it is.
        when (points.balance) {
            PointHistoryEntry.PointsBalance.Plus ->
                view.findViewById<ImageView>(R.id.points_balance).setImageResource(R.drawable.ic_point_balance_plus)
            PointHistoryEntry.PointsBalance.Minus ->
                view.findViewById<ImageView>(R.id.points_balance).setImageResource(R.drawable.ic_point_balance_minus)
            else -> {}
        }
    }
}
