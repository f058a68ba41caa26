/*
 * Holds the state of a notification-settings screen and moves it forward through reduce, one event
 * at a time. Opened asks for a fetch and sets loading. The received settings fill both the saved
 * baseline (_notifications) and the editable list, and checkbox events change only the editable
 * list. TappedSave sends the edited list, and success makes that list the new baseline. Request
 * and command are one-shot outputs: copy carries them into later states until
 * clearCommandAndRequest removes them.
 */
package more.notification

import sa.galretro.mobile.mpp.State

data class NotificationState(
    val command: Command? = null,
    val request: Request? = null,
    val isLoading: Boolean = false,
    val _notifications: List<Notification> = emptyList(),
    val notifications: List<Notification> = emptyList()
) : State<NotificationState, NotificationState.Event> {
    sealed class Event {
        data class CheckedNotification(val notification: Notification, val isChecked: Boolean) : Event()
        object TappedSave : Event()
        object Opened : Event()
        data class ReceivedNotificationSettings(val data: NotificationSettings) : Event()
        object ReceivedError : Event()
        object ReceivedSuccess : Event()
    }

    sealed class Command {
        object ShowSuccess : Command()
    }

    sealed class Request {
        object FetchNotificationSettings : Request()
        data class UpdateNotificationSettings(val selectedNotifications: NotificationEditModel) : Request()
    }

    /**
     * Compares the lists element by element, so this is true only when some edit differs from the
     * saved baseline and nothing is loading; it is computed once per immutable instance.
     */
    val canGoNext by lazy {
        _notifications != notifications && !isLoading
    }

    override fun reduce(event: Event): NotificationState = when (event) {
        is Event.CheckedNotification -> {
            this.copy(
                notifications = notifications.map {
                    // Matches by id, so the one entry with that id gets the new flag and the
                    // baseline stays unchanged.
                    if (it.id == event.notification.id) {
                        it.copy(isEnabled = event.isChecked)
                    } else {
                        it
                    }
                }
            )
        }
        Event.Opened -> {
            copy(
                request = Request.FetchNotificationSettings,
                isLoading = true
            )
        }
        is Event.ReceivedNotificationSettings -> {
            copy(
                isLoading = false,
                _notifications = event.data.notifications,
                notifications = event.data.notifications
            )
        }
        // Keeps the edits and the baseline, so a retry resends the same list.
        Event.ReceivedError -> {
            this.copy(isLoading = false)
        }
        Event.TappedSave -> {
            this.copy(
                request = Request.UpdateNotificationSettings(
                    NotificationEditModel(
                        changedNotifications = this.notifications
                    )
                ),
                isLoading = true
            )
        }
        // Making the edited list the baseline turns canGoNext false until the next change.
        Event.ReceivedSuccess -> {
            this.copy(
                command = Command.ShowSuccess,
                isLoading = false,
                _notifications = this.notifications
            )
        }
    }

    override fun clearCommandAndRequest(): NotificationState {
        return this.copy(
            command = null,
            request = null,
        )
    }
}
