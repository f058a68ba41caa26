/*
 * Tests both ways of setting a new password: with a reset token from the forgotten-password flow,
 * and with the current password while logged in. change runs the change-password screen once,
 * optionally with a token first, and returns the last command after loading ends, or null if there
 * was none. Each test ends by logging in with the new password, which shows the server stored it.
 */
package sa.galretro.mobile.mpp.more.settings.changePassword

import com.selsalix.saco.mpp.mobile.reset.ResetPasswordState
import more.settings.changePassword.ChangePasswordState
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.galretro.mobile.mpp.login.LoginState
import sa.galretro.mobile.mpp.reset.ResetPasswordViewModel
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.appService
import sa.galretro.mobile.testing.awaitMain
import sa.galretro.mobile.testing.commands
import sa.galretro.mobile.testing.logIn

@RunWith(RobolectricTestRunner::class)
class ChangePasswordViewModelTest {

    @get:Rule
    val server = BackendRule()

    private val appService = appService()

    private fun change(first: String, second: String, token: String? = null): ChangePasswordState.Command? {
        val viewModel = ChangePasswordViewModel(appService)
        val commands = viewModel.commands { it.command }
        // The tests fill the two fields differently. After a token, both hold the new password.
        // Without one, the first holds the current password and the second the new one.
        if (token != null) viewModel.transition(ChangePasswordState.Event.ReceivedToken(token))
        viewModel.transition(ChangePasswordState.Event.TypedFirstPassword(first))
        viewModel.transition(ChangePasswordState.Event.TypedSecondPassword(second))
        viewModel.transition(ChangePasswordState.Event.TappedChange)
        awaitMain { !viewModel.machine.state.isLoading }
        // lastOrNull gives null instead of throwing when the screen emitted nothing.
        return commands.lastOrNull()
    }

    @Test
    fun aForgottenPasswordIsResetWithTheMailedToken() {
        val viewModel = ResetPasswordViewModel(appService)
        val commands = viewModel.commands { it.command }
        viewModel.transition(ResetPasswordState.Event.TypedEmail("sara@example.com"))
        viewModel.transition(ResetPasswordState.Event.TappedReset)
        awaitMain { !viewModel.machine.state.isLoading }
        assertEquals(ResetPasswordState.Command.ShowEmailSentMessage, commands.single())

        // The backend keeps reset tokens as map keys. The single key is the token the reset
        // request above created.
        val token = server.backend.resetTokens.keys.single()
        assertEquals(ChangePasswordState.Command.ShowSuccess, change("newpass1", "newpass1", token))
        assertEquals(LoginState.Command.OpenHome, logIn(appService, "sara@example.com", "newpass1"))
    }

    @Test
    fun changesThePasswordOnlyWithTheRightOldOne() {
        logIn(appService, "sara@example.com", "secret123")

        val wrong = change("not-my-password", "newpass2") as ChangePasswordState.Command.ShowError
        // A wrong current password gives the server code WrongUsernameOrPassword. The password
        // stays unchanged, since the next change using secret123 succeeds.
        assertEquals("WrongUsernameOrPassword", wrong.error?.error?.code)
        assertEquals(ChangePasswordState.Command.ShowSuccess, change("secret123", "newpass2"))
        assertEquals(LoginState.Command.OpenHome, logIn(appService, "sara@example.com", "newpass2"))
    }
}
