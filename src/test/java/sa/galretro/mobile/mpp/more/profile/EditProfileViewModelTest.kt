/*
 * Drives the profile edit screen against the test backend. The setup logs in, opens the screen and
 * copies the profile it is sent into the name, surname and email fields, so each test starts with
 * a form that matches the stored profile. One test saves a changed surname and reads it back
 * through UserRepository; the other deletes the account and checks that logging in again is
 * refused.
 */
package sa.galretro.mobile.mpp.more.profile

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.galretro.mobile.mpp.api.repo.UserRepository
import sa.galretro.mobile.mpp.login.LoginState
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.appService
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.commands
import sa.galretro.mobile.testing.logIn

@RunWith(RobolectricTestRunner::class)
class EditProfileViewModelTest {

    @get:Rule
    val server = BackendRule()

    private val appService = appService()
    private lateinit var viewModel: EditProfileViewModel
    private lateinit var commands: List<EditProfileState.Command>

    @Before
    fun openTheScreen() {
        logIn(appService, "sara@example.com", "secret123")
        viewModel = EditProfileViewModel(appService)
        // Commands are collected before ViewCreated, so SetProfileDetails, the first command, is
        // caught.
        commands = viewModel.commands { it.command }
        viewModel.transition(EditProfileState.Event.ViewCreated)
        awaitMain { commands.isNotEmpty() }
        // The screen fills its fields from the profile it is given.
        val profile = (commands.single() as EditProfileState.Command.SetProfileDetails).userProfile
        viewModel.transition(EditProfileState.Event.TypedName(profile.name))
        viewModel.transition(EditProfileState.Event.TypedSurname(profile.surname))
        viewModel.transition(EditProfileState.Event.TypedEmail(profile.email))
    }

    @Test
    fun savesTheEditedProfileWhichIsReadBack() {
        // Nothing has changed yet. The assertion runs at once without waiting, so a save request
        // started here would show as loading.
        viewModel.transition(EditProfileState.Event.TappedSave)
        assertEquals(false, viewModel.machine.state.isLoading)

        viewModel.transition(EditProfileState.Event.TypedSurname("Haddad"))
        viewModel.transition(EditProfileState.Event.TappedSave)
        // Loading ends when the save finishes, and by then GoBack is the last command.
        awaitMain { !viewModel.machine.state.isLoading }
        assertEquals(EditProfileState.Command.GoBack, commands.last())

        val profiles = mutableListOf<UserProfile?>()
        // getProfileDetails hands its results to a callback, so they are gathered into a list and
        // the last one is read. runBlocking holds the test until the call returns.
        runBlocking { UserRepository(appService).getProfileDetails { profiles += it } }
        assertEquals("Sara Haddad", profiles.last()!!.let { "${it.name} ${it.surname}" })
    }

    @Test
    fun deletesTheProfileAndSignsOut() {
        viewModel.transition(EditProfileState.Event.DeleteProfile)
        awaitMain { commands.last() == EditProfileState.Command.SignOut }

        // logIn returns the login screen's command. After deletion that command is ShowError with
        // the server code NotRegistered, not OpenHome.
        val command = logIn(appService, "sara@example.com", "secret123") as LoginState.Command.ShowError
        assertEquals("NotRegistered", command.error?.error?.code)
    }
}
