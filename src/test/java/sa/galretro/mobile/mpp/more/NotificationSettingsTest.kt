/*
 * Checks that a notification preference changed on the settings screen is saved to the test
 * backend and comes back when the screen is opened again. The test logs in first, since the
 * settings belong to the signed-in user. Every call to opened starts a new screen and reads the
 * settings the server holds at that moment.
 */
package sa.galretro.mobile.mpp.more

import more.notification.NotificationState
import more.notification.NotificationState.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.galretro.mobile.mpp.more.notification.NotificationViewModel
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.appService
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.commands
import sa.galretro.mobile.testing.logIn

@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {

    @get:Rule
    val server = BackendRule()

    private val appService = appService()

    /**
     * Each call makes a new view model, fires Opened and waits for loading to end, so the second
     * call in the test reloads from the server instead of reusing the first screen's state.
     */
    private fun opened() = NotificationViewModel(appService).apply {
        transition(Event.Opened)
        awaitMain { !machine.state.isLoading }
    }

    @Test
    fun aToggledSettingIsSavedAndReadBack() {
        logIn(appService, "sara@example.com", "secret123")
        opened().apply {
            val offers = machine.state.notifications.single { it.id == "offers" }
            transition(Event.CheckedNotification(offers, true))
            // Checking one entry makes canGoNext true; after a successful save it is false again.
            assertTrue(machine.state.canGoNext)
            // The command list is taken before TappedSave so that the command the save produces
            // lands in it.
            val commands = commands { it.command }
            transition(Event.TappedSave)
            awaitMain { commands.isNotEmpty() }
            assertEquals(NotificationState.Command.ShowSuccess, commands.single())
            assertFalse(machine.state.canGoNext)
        }
        // Only offers was changed; orders and news keep their stored values, and the list comes
        // back in the same order.
        assertEquals(
            listOf("orders" to true, "offers" to true, "news" to false),
            opened().machine.state.notifications.map { it.id to it.isEnabled }
        )
    }
}
