/*
 * Shows the notification settings as a list screen that requires authentication, driven by
 * NotificationViewModel. When the fragment subscribes, it listens for state and then sends Opened.
 * Each state rebuilds the whole list: a single loading row while loading, otherwise a title
 * followed by one row per notification. Toggling a row sends CheckedNotification with the
 * requested value. The bottom button sends TappedSave and is enabled by canGoNext, and a
 * ShowSuccess command closes the screen through back navigation.
 */
package sa.galretro.mobile.ui.more.settings.notifications

import android.os.Bundle
import android.view.View
import more.notification.NotificationState
import more.notification.NotificationState.Command
import more.notification.NotificationState.Event
import sa.galretro.mobile.R
import sa.galretro.mobile.adapter.DisplayableItem
import sa.galretro.mobile.adapter.LoadingDisplayableItem
import sa.galretro.mobile.base.RequiresAuth
import sa.galretro.mobile.base.SimpleListFragment
import sa.galretro.mobile.base.ToolbarType
import sa.galretro.mobile.mpp.more.notification.NotificationViewModel
import sa.galretro.mobile.ui.common.GroupTitle
import sa.galretro.mobile.ui.common.GroupTitleDisplayableItem
import sa.galretro.mobile.ui.info.InfoViewDetails
import sa.galretro.mobile.viewmodel.NativeViewModelProvider
import sa.galretro.mobile.viewmodel.VmScope
import sa.galretro.mobile.viewmodel.subscribeWithAutoDispose

class NotificationsFragment : SimpleListFragment(), RequiresAuth {

    companion object {
        fun getInstance(): NotificationsFragment {
            return NotificationsFragment()
        }
    }

    override val infoViewDetails: InfoViewDetails?
        get() = null
    override val isBottomBarVisible: Boolean
        get() = false
    override val backgroundColor: Int
        get() = R.color.white
    override val isBottomButtonVisible: Boolean
        get() = true
    override val toolbarType: ToolbarType
        get() = ToolbarType.Common

    private val vm: NotificationViewModel by lazy {
        NativeViewModelProvider.of(this).get(
            NotificationViewModel::class.java,
            VmScope.Singleton
        )
    }

    /**
     * Built lazily because requireContext needs the fragment to be attached, and the same title
     * instance is reused for every state.
     */
    private val title: GroupTitleDisplayableItem by lazy {
        GroupTitleDisplayableItem(
            GroupTitle.TextTitle(
                requireContext().getString(R.string.notification_settingsTitle)
            )
        )
    }

    override fun subscribeToState() {
        // The subscription is made before Opened is sent, so states produced by that event reach
        // handleState, and it is tied to the view lifecycle rather than the fragment's.
        vm.subscribeWithAutoDispose(viewLifecycleOwner, ::handleState)
        vm.transition(Event.Opened)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hasContent = true
        onBottomButtonClick { vm.transition(Event.TappedSave) }
    }

    private fun handleState(boundState: NotificationState?, state: NotificationState) {
        setBottomButtonEnabled(state.canGoNext)
        val items = mutableListOf<DisplayableItem>()
        if (state.isLoading.not()) {
            items.addAll(
                listOf(title) + state.notifications.map {
                    // A new row and callback are created on every state, and the adapter's id and
                    // content checks decide what actually rebinds.
                    NotificationDisplayableItem(it) { notification, isChecked ->
                        vm.transition(Event.CheckedNotification(notification, isChecked))
                    }
                }
            )
        } else {
            items.add(LoadingDisplayableItem())
        }
        adapter.updateItems(items)
        if (state.command is Command.ShowSuccess) {
            requireActivity().onBackPressed()
        }
    }
}
