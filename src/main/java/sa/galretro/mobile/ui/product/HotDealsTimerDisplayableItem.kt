/*
 * Binds a countdown banner by filling its inner recycler with four timer cells: days, hours,
 * minutes and seconds. Each cell gets its own value, the smaller units converted to milliseconds,
 * and the value of the next larger unit.
 */
package sa.galretro.mobile.ui.product

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DelegateAdapter
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType
import sa.galretro.mobile.ui.categories.flash_deals.TimerCellDisplayableItem

class HotDealsTimerDisplayableItem(
  private val daysLeft: Int,
  private val hoursLeft: Int,
  private val minutesLeft: Int,
  private val secondsLeft: Int
) : DisplayableItem {

  override val viewType: ViewType get() = ViewType.FlashDealsBanner

  /**
   * Any two timer items count as the same item, so one tick is told apart from the next only by
   * isSameContent.
   */
  override fun isSameItem(other: DisplayableItem): Boolean = other is HotDealsTimerDisplayableItem

  override fun isSameContent(other: DisplayableItem): Boolean = other is HotDealsTimerDisplayableItem && other.daysLeft == daysLeft &&
    other.hoursLeft == hoursLeft && other.minutesLeft == minutesLeft && other.secondsLeft == secondsLeft

  override fun bind(view: View) {
    super.bind(view)
    view.findViewById<RecyclerView>(R.id.hot_deals_banner_timer_recycler)?.run {
      // For 1 day, 2 h, 3 min and 4 s, the days cell gets 7,200,000 + 180,000 + 4,000 = 7,384,000
      // ms and the hours cell 184,000 ms; the days cell's larger unit is 0.
      val timeLeft = listOf(
        TimerCellDisplayableItem(daysLeft, TimerCellDisplayableItem.TimerCellType.Days,
          hoursLeft * 60 * 60 * 1000L + minutesLeft * 60 * 1000L + secondsLeft * 1000, 0),
        TimerCellDisplayableItem(hoursLeft, TimerCellDisplayableItem.TimerCellType.Hours,
          minutesLeft * 60 * 1000L + secondsLeft * 1000, daysLeft),
        TimerCellDisplayableItem(minutesLeft, TimerCellDisplayableItem.TimerCellType.Minutes,
          secondsLeft * 1000L, hoursLeft),
        TimerCellDisplayableItem(secondsLeft, TimerCellDisplayableItem.TimerCellType.Seconds,
          0, minutesLeft)
      )
      adapter = DelegateAdapter().apply {
        updateItems(timeLeft)
      }
    }
  }
}
