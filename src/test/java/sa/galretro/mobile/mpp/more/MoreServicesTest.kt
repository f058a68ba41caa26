/*
 * Drives the wallet, news and promos, store finder and contact us view models against the backend
 * from BackendRule. Tests that need a user log in first through the shared AppService; the store
 * finder and the guest contact test run without one. contactUs runs a complete guest send: it
 * opens the form, waits for its data, applies the typed events, taps send and returns the one
 * command that came back. Results are read from machine.state, from collected commands, or from
 * what the backend stored.
 */
package sa.galretro.mobile.mpp.more

import cart.SacoLocation
import more.ContactUsState
import more.digitalwallet.DigitalWalletState
import more.newsandpromos.NewsAndPromosState
import more.storefinder.StoreFinderState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.galretro.mobile.mpp.api.repo.UserRepository
import sa.galretro.mobile.mpp.more.digitalwallet.DigitalWalletViewModel
import sa.galretro.mobile.mpp.more.newsandpromos.NewsAndPromosViewModel
import sa.galretro.mobile.mpp.more.storefinder.StoreFinderViewModel
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.appService
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.commands
import sa.galretro.mobile.testing.logIn

/** Wallet balance, news and promos, store finder and contact us. */
@RunWith(RobolectricTestRunner::class)
class MoreServicesTest {

    @get:Rule
    val server = BackendRule()

    private val appService = appService()

    @Test
    fun walletBalanceIsShown() {
        logIn(appService, "sara@example.com", "secret123")
        DigitalWalletViewModel(appService).apply {
            transition(DigitalWalletState.Event.Opened)
            awaitMain { machine.state.isDataFetched }
            // Read only after the state marks its data fetched.
            assertEquals("150.00", machine.state.balance)
        }
    }

    @Test
    fun newsAndPromosArePagedToTheLastPage() {
        logIn(appService, "sara@example.com", "secret123")
        NewsAndPromosViewModel(appService).apply {
            transition(NewsAndPromosState.Event.ViewCreated)
            awaitMain { !machine.state.isLoading }
            // The first page holds only the Promotions group.
            assertEquals(listOf("Promotions"), machine.state.newsAndPromos.map { it.title })
            // Two more pages are requested, each waited for before the next.
            repeat(2) {
                transition(NewsAndPromosState.Event.ListEndReached)
                awaitMain { !machine.state.isLoading }
            }
            assertEquals(listOf("Promotions", "News"), machine.state.newsAndPromos.map { it.title })
            // After the last page there are two groups holding four entries between them.
            assertEquals(4, machine.state.newsAndPromos.sumOf { it.newsAndPromos.size })
        }
    }

    @Test
    fun storesAreSortedByDistanceFromTheUser() {
        StoreFinderViewModel(appService).apply {
            transition(StoreFinderState.Event.ViewStarted)
            awaitMain { !machine.state.isLoading }
            // The order is read right after the location event, with s2 ahead of s1 for the point
            // 21.5, 39.2.
            transition(StoreFinderState.Event.ReceivedLocation(SacoLocation(21.5, 39.2)))
            assertEquals(listOf("s2", "s1"), machine.state.filteredStores.map { it.address.id })
            // Search text narrows the sorted list to s1.
            transition(StoreFinderState.Event.TypedSearchText("riyadh"))
            assertEquals(listOf("s1"), machine.state.filteredStores.map { it.address.id })
        }
    }

    /**
     * Waits on callInfoSubtitle because a guest has no profile to wait for; single fails unless
     * exactly one command arrives.
     */
    private fun contactUs(vararg typed: ContactUsState.Event) = ContactUsViewModel(appService, UserRepository(appService)).run {
        val commands = commands { it.command }
        transition(ContactUsState.Event.ViewCreated)
        awaitMain { machine.state.callInfoSubtitle != null }
        typed.forEach { transition(it) }
        transition(ContactUsState.Event.TappedSend)
        awaitMain { !machine.state.isLoading }
        commands.single()
    }

    @Test
    fun aLoggedInUsersMessageIsSentWithTheirProfile() {
        logIn(appService, "sara@example.com", "secret123")
        val command = ContactUsViewModel(appService, UserRepository(appService)).run {
            val commands = commands { it.command }
            transition(ContactUsState.Event.ViewCreated)
            // For a logged-in user the profile marks that loading has finished.
            awaitMain { machine.state.userProfile != null }
            // The name comes from the profile, and the email field is hidden for a logged-in user.
            assertEquals(listOf("Sat-Thu 09:00-21:00", "Sara", false), machine.state.run { listOf(callInfoSubtitle, name, isEmailVisible) })
            // Tapping call yields a Call command with the phone number, ahead of the send result.
            transition(ContactUsState.Event.TappedCall)
            transition(ContactUsState.Event.TypedMessage("Where is my order?"))
            transition(ContactUsState.Event.TappedSend)
            awaitMain { !machine.state.isLoading }
            commands
        }
        assertEquals(listOf(ContactUsState.Command.Call("920000000"), ContactUsState.Command.ShowSuccess), command)
        // The JSON element prints with quotes, which trim removes before the stored email is
        // compared with the profile's.
        assertEquals("sara@example.com", server.backend.more.contactMessages.single()["email"].toString().trim('"'))
    }

    @Test
    fun aGuestsMessageWithoutNameIsRefusedForThatField() {
        val command = contactUs(ContactUsState.Event.TypedEmail("guest@example.com"), ContactUsState.Event.TypedMessage("Hello"))
        // The refusal names only the name field.
        assertEquals(listOf("name"), (command as ContactUsState.Command.ShowError).error?.formErrors?.map { it.field })
        // A refused message is not stored.
        assertNull(server.backend.more.contactMessages.firstOrNull())
    }
}
