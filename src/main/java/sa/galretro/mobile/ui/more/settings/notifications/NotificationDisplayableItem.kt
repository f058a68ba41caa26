/*
 * Renders one notification setting as a list row with a title and a switch, and gives the list
 * adapter what it needs to diff rows. Rows count as the same item when their notification ids
 * match, and as the same content when the notifications are equal. When only the enabled flag
 * changed and the title did not, getChangePayload returns a payload, so bindPartially re-checks
 * just the switch instead of running bind. A row click does not flip the switch itself; it passes
 * the opposite of the switch's current value to onClick.
 */
package sa.galretro.mobile.ui.more.settings.notifications

import android.view.View
import android.widget.Switch
import android.widget.TextView
import more.notification.Notification
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.ViewType

class NotificationDisplayableItem(
    private val item: Notification,
    private val onClick: (Notification, Boolean) -> Unit
) : DisplayableItem {

    override val viewType: ViewType get() =
        ViewType.Notification

    override fun isSameItem(other: DisplayableItem): Boolean {
        return other is NotificationDisplayableItem &&
            other.item.id == item.id
    }

    override fun isSameContent(other: DisplayableItem): Boolean {
        return other is NotificationDisplayableItem &&
            other.item == item
    }

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<TextView>(R.id.notification_text).text =
            item.notificationTitle
        bindNotificationSwitch(view)
        // Reports the toggled value; the switch itself is updated from the new state
        view.setOnClickListener {
            onClick(item, !view.findViewById<Switch>(R.id.notification_switch).isChecked)
        }
    }

    override fun bindPartially(view: View, payload: List<Any>) {
        payload.forEach {
            when (it) {
                ChangePayload.NotificationSwitched ->
                    bindNotificationSwitch(view)
            }
        }
    }

    private fun bindNotificationSwitch(view: View) {
        view.findViewById<Switch>(R.id.notification_switch).isChecked =
            item.isEnabled
    }

    override fun getChangePayload(newItem: DisplayableItem): Any? {
        return when {
            newItem is NotificationDisplayableItem -> {
                when {
                    // For example, enabled going from true to false with an unchanged title yields
                    // NotificationSwitched, while a title change together with it yields null.
                    newItem.item.isEnabled != item.isEnabled &&
                        newItem.item.notificationTitle == item.notificationTitle -> ChangePayload.NotificationSwitched
                    else -> null
                }
            }
            else -> null
        }
    }

    private enum class ChangePayload {
        NotificationSwitched
    }
}
