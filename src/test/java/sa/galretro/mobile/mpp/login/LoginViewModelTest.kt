/*
 * Runs the login flow against the backend served by BackendRule and checks what ends up stored in
 * PreferenceUtils. logIn builds a fresh LoginViewModel, types email and password, taps continue,
 * waits for loading to end and returns the last command it saw. The tests then match the stored
 * access token to the backend's user, read the server's error from a failed login, and let the
 * backend expire access tokens to see a later request refresh and succeed. ErrorResponse bodies
 * the service reports are gathered in apiErrors.
 */
package sa.galretro.mobile.mpp.login

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.galretro.mobile.mpp.StateListener
import sa.galretro.mobile.mpp.api.ApiErrorListener
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.repo.UserRepository
import sa.galretro.mobile.mpp.more.profile.UserProfile
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.awaitMain

@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {

    @get:Rule
    val server = BackendRule()

    private val apiErrors = mutableListOf<ErrorResponse>()
    private val appService = AppService(object : ApiErrorListener {
        override fun onApiErrorReceived(error: ErrorResponse) {
            apiErrors += error
        }

        override fun onApiErrorCodeReceived(errorCode: Int) = Unit
    })

    private fun logIn(email: String, password: String): LoginState.Command? {
        val viewModel = LoginViewModel(appService)
        var command: LoginState.Command? = null
        viewModel.addListener(object : StateListener<LoginState, LoginState.Event> {
            override fun onStateUpdated(oldState: LoginState?, newState: LoginState) {
                // Keeps only the latest command; updates without one leave it unchanged.
                newState.command?.let { command = it }
            }
        })
        viewModel.transition(LoginState.Event.TypedEmail(email))
        viewModel.transition(LoginState.Event.TypedPassword(password))
        viewModel.transition(LoginState.Event.TappedContinueLogin)
        awaitMain { !viewModel.machine.state.isLoading }
        return command
    }

    @Test
    fun logsInAndStoresBothTokens() {
        // A right password leads to OpenHome and marks the app authorized.
        assertEquals(LoginState.Command.OpenHome, logIn("sara@example.com", "secret123"))
        assertTrue(PreferenceUtils.isAuthorized())
        // The stored access token, sent as an authorization header, must resolve to the same
        // backend user.
        assertEquals(server.backend.users["sara@example.com"], server.backend.userOf(
            mapOf("authorization" to PreferenceUtils.getToken(PreferenceUtils.ACCESS_TOKEN)!!)
        ))
    }

    @Test
    fun wrongPasswordShowsTheServersErrorAndLeavesNoAccessToken() {
        val command = logIn("sara@example.com", "wrong")
        // The server's code WrongUsernameOrPassword reaches the screen inside ShowError.
        assertEquals("WrongUsernameOrPassword", (command as LoginState.Command.ShowError).error?.error?.code)
        // A failed login stores no access token.
        assertNull(PreferenceUtils.getToken(PreferenceUtils.ACCESS_TOKEN))
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedAndTheRequestSentAgain() {
        logIn("sara@example.com", "secret123")
        val oldAccessToken = PreferenceUtils.getToken(PreferenceUtils.ACCESS_TOKEN)
        // From here the backend refuses the token just stored.
        server.backend.expireAccessTokens()

        val profiles = mutableListOf<UserProfile?>()
        // The callback collects each profile delivered, so the refresh and the repeated request
        // must both happen inside this one call.
        runBlocking { UserRepository(appService).getProfileDetails { profiles += it } }

        // Exactly one profile arrives, for Sara, so the refused first attempt gave no callback of
        // its own.
        assertEquals("Sara", profiles.single()?.name)
        // A new access token has replaced the expired one.
        assertNotEquals(oldAccessToken, PreferenceUtils.getToken(PreferenceUtils.ACCESS_TOKEN))
        // The expiry is handled without any ErrorResponse reaching the listener.
        assertTrue(apiErrors.isEmpty())
    }
}
