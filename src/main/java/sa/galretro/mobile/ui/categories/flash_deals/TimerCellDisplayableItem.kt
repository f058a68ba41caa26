/*
 * Shows one unit of a countdown in a list cell and ticks it down in the background. bind writes
 * the current value, description and divider into the view, then starts a fixed-rate
 * java.util.Timer that calls decreaseCount every type.duration milliseconds. decreaseCount runs on
 * the timer's thread, changes value and repeats, and sends the new text to the main thread. The
 * count lives in the item rather than the view, so a later bind resumes from the last value. The
 * timer is swapped on each bind and cancelled when the view detaches.
 */
package sa.galretro.mobile.ui.categories.flash_deals

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class TimerCellDisplayableItem(initialValue: Int,
                               private val type: TimerCellType,
                               private val firstTimeDelay: Long = 0L,
                               private val allowedRepeats: Int,
                               private val shouldShowDivider: Boolean = true) : DisplayableItem {

    override val viewType: ViewType
        get() = ViewType.TimerCell
    private var value: Int = initialValue
    private var repeats: Int = 0
    private var timer = Timer()
    /**
     * With allowedRepeats 0 the count stops the first time it passes zero; with 2 it wraps twice
     * and then stops.
     */
    private val shouldRepeat get() = repeats < allowedRepeats

    override fun isSameItem(other: DisplayableItem): Boolean {
        return ((other is TimerCellDisplayableItem) && other.type == this.type)
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        // Progress is part of the content, so two cells of the same type at different counts are
        // reported as changed.
        return ((other is TimerCellDisplayableItem) && other.type == this.type && other.value == value && other.repeats == this.repeats)
    }

    override fun bind(view: View) {
        super.bind(view)

        view.findViewById<TextView>(R.id.timer_count)?.text = value.toString()
        view.findViewById<TextView>(R.id.timer_description)?.setText(type.descriptionResId)
        view.findViewById<ImageView>(R.id.timer_divider)?.isVisible = shouldShowDivider

        // A cancelled Timer cannot be scheduled again, so a new one is made; cancelling the old
        // one first keeps two timers from decrementing the same value after a rebind.
        timer.cancel()
        timer = Timer()
        // The first tick comes after firstTimeDelay and then one every type.duration ms; with
        // Seconds and a delay of 0, the value drops by one immediately on bind.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                decreaseCount(view)
            }
        }, firstTimeDelay, type.duration)
        // The count stops when the view leaves the window (screen left, view recycled) and goes
        // on from onViewAttachedToWindow.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit
            override fun onViewDetachedFromWindow(v: View) {
                // Each bind adds a new listener, so it removes itself here to keep listeners from
                // piling up on a recycled view.
                v.removeOnAttachStateChangeListener(this)
                timer.cancel()
            }
        })
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Rebinding restarts the timer from the remaining value, and firstTimeDelay applies again
        // before the first tick.
        bind(holder.itemView)
    }

    private fun decreaseCount(view: View) {
        value -= 1

        // Wrap around to the maximum while repeats remain, otherwise stop at zero
        if (value < 0) {
            // Example: Minutes, value 0, allowedRepeats 1. A tick gives -1, repeats goes from 0 to
            // 1 and value becomes 59. The next time it passes zero, shouldRepeat is false, so the
            // timer stops at 0.
            if (shouldRepeat) {
                repeats += 1
                value = type.maxValue
            } else {
                timer.cancel()
                value = 0
            }
        }

        // View text must be set on the main thread; runBlocking also holds the timer thread until
        // the text is written.
        runBlocking(Dispatchers.Main) {
            view.findViewById<TextView>(R.id.timer_count).text = "$value"
        }

    }

    /**
     * maxValue is the value a wrap restarts from, and duration is the tick period in milliseconds.
     */
    sealed class TimerCellType(val descriptionResId: Int, val maxValue: Int, val duration: Long) {
        object Seconds : TimerCellType(R.string.product_hot_deals_seconds, 59, ONE_SECOND_MILLIS)
        object Minutes : TimerCellType(R.string.product_hot_deals_minutes, 59, ONE_MINUTE_MILLIS)
        object Hours : TimerCellType(R.string.product_hot_deals_hours, 23, ONE_HOUR_MILLIS)
        object Days : TimerCellType(R.string.product_hot_deals_days, 30, ONE_DAY_MILLIS)
    }

    companion object {
        const val ONE_SECOND_MILLIS: Long = 1000
        const val ONE_MINUTE_MILLIS = 60 * ONE_SECOND_MILLIS
        const val ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS
        /**
         * That is 86,400,000 ms, a Long like the constants above it, since they all derive from
         * the Long ONE_SECOND_MILLIS.
         */
        const val ONE_DAY_MILLIS = 24L * ONE_HOUR_MILLIS
    }
}
