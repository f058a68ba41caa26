/*
 * Each list row shows one news or promo entry: title, subtitle and formatted date. Read entries
 * are drawn in dark gray and unread ones in black. Tapping the row passes the entry to the onClick
 * callback.
 */
package sa.galretro.mobile.ui.more

import android.view.View
import android.widget.TextView
import more.newsandpromos.NewsOrPromo
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.mpp.utils.getFormattedDate
import sa.galretro.mobile.utils.extensions.sacoBlack
import sa.galretro.mobile.utils.extensions.sacoDarkGray

class NewsAndPromosDisplayableItem(private val newsOrPromo: NewsOrPromo, private val onClick: (NewsOrPromo) -> Unit) : DisplayableItem {
    override val viewType: ViewType
        get() = ViewType.NewsOrPromo

    override fun isSameItem(other: DisplayableItem): Boolean {
        // Two rows are the same item only when both wrap NewsOrPromo values that compare equal.
        return other is NewsAndPromosDisplayableItem && other.newsOrPromo == newsOrPromo
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        // Content equality is the same check as identity, so a changed entry counts as a different
        // item rather than as an updated one.
        return isSameItem(other)
    }

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<TextView>(R.id.newsOrPromo_title).text = newsOrPromo.title
        view.findViewById<TextView>(R.id.newsOrPromo_subtitle).text = newsOrPromo.subtitle
        view.findViewById<TextView>(R.id.newsOrPromo_date).text = newsOrPromo.date.getFormattedDate()
        // Both branches set the color, so a view bound earlier to an entry with the other read
        // state doesn't keep the wrong color.
        if (newsOrPromo.isRead) {
            view.findViewById<TextView>(R.id.newsOrPromo_title).setTextColor(view.context.sacoDarkGray)
            view.findViewById<TextView>(R.id.newsOrPromo_subtitle).setTextColor(view.context.sacoDarkGray)
        } else {
            view.findViewById<TextView>(R.id.newsOrPromo_title).setTextColor(view.context.sacoBlack)
            view.findViewById<TextView>(R.id.newsOrPromo_subtitle).setTextColor(view.context.sacoBlack)
        }
        // Each bind replaces the click listener, so a tap always reports the entry bound last.
        view.setOnClickListener {
            onClick(newsOrPromo)
        }
    }
}
