/*
 * Runs the sign-up screen against the test backend. signUp opens the screen, waits for its first
 * load, fills every field and taps continue, then returns all the commands the screen emitted. A
 * new email registers the user and leaves the app authorized. An email the backend already holds
 * gives the server's error.
 */
package sa.galretro.mobile.mpp.signup

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.galretro.mobile.mpp.api.repo.UserRepository
import sa.galretro.mobile.mpp.login.LoginState
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.appService
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.commands
import sa.galretro.mobile.testing.logIn

@RunWith(RobolectricTestRunner::class)
class SignUpViewModelTest {

    @get:Rule
    val server = BackendRule()

    private val appService = appService()

    private fun signUp(email: String): List<SignUpState.Command> {
        val viewModel = SignUpViewModel(appService, UserRepository(appService))
        val commands = viewModel.commands { it.command }
        viewModel.transition(SignUpState.Event.ScreenOpened)
        // The form is filled only after the screen's opening load has ended.
        awaitMain { !viewModel.machine.state.isLoading }
        viewModel.transition(SignUpState.Event.SelectedTitle("Mrs"))
        viewModel.transition(SignUpState.Event.TypedEmail(email))
        viewModel.transition(SignUpState.Event.TypedPassword("pass1234"))
        viewModel.transition(SignUpState.Event.TypedName("Huda"))
        viewModel.transition(SignUpState.Event.TypedSurname("Nasser"))
        viewModel.transition(SignUpState.Event.TypedPhone("0500000002"))
        viewModel.transition(SignUpState.Event.TappedContinue)
        // Loading ends when the sign-up request has finished, so the last command is its result.
        awaitMain { !viewModel.machine.state.isLoading }
        return commands
    }

    @Test
    fun signsUpWithTheChosenTitleThenLogsIn() {
        assertEquals(SignUpState.Command.Continue, signUp("huda@example.com").last())
        // The title chosen as "Mrs" is stored by the backend as "mrs".
        assertEquals("mrs", server.backend.users["huda@example.com"]!!.title)
        // Signing up alone leaves the app authorized, with no separate login.
        assertEquals(true, PreferenceUtils.isAuthorized())

        // Dropping the access token makes the next step a real login, which shows the new password
        // was stored.
        PreferenceUtils.clearToken(PreferenceUtils.ACCESS_TOKEN)
        assertEquals(LoginState.Command.OpenHome, logIn(appService, "huda@example.com", "pass1234"))
    }

    @Test
    fun anEmailAlreadyRegisteredShowsTheServersError() {
        val error = signUp("sara@example.com").last() as SignUpState.Command.ShowError
        // This email is already registered in the backend, so sign-up ends with the server's
        // EmailAlreadyUsed error.
        assertEquals("EmailAlreadyUsed", error.error?.error?.code)
    }
}
