/*
 * Models the login screen as an immutable state that reduce turns into a new copy for each user or
 * network event. Email and password build up from typing, while one-shot work sits in two slots:
 * command for navigation or dialogs, and request for a pending login call. Issuing a request sets
 * isLoading, and a later ReceivedSuccess or ReceivedError clears it. Because copy keeps both
 * slots, the caller has to act on them and then call clearCommandAndRequest, or later states will
 * repeat the same command or request.
 */
package sa.galretro.mobile.mpp.login

import com.selsalix.saco.mpp.mobile.login.SocialLoginRequest
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.utils.PreferenceUtils

data class LoginState(
    val email: String = "",
    val password: String = "",
    val command: Command? = null,
    val request: Request? = null,
    val isLoading: Boolean = false
) : State<LoginState, LoginState.Event> {

    sealed class Event {
        object TappedContinueAsGuest : Event()
        object TappedContinueLogin : Event()
        data class TypedEmail(val email: String) : Event()
        data class TypedPassword(val password: String) : Event()
        data class TappedLogin(val isFromCart: Boolean = false) : Event()
        object TappedSkip : Event()
        data class TappedSignUp(val isFromCart: Boolean = false, val isFromSacoClub: Boolean) : Event()
        object TappedForgot : Event()
        data class ReceivedError(val error: ErrorResponse?) : Event()
        object ReceivedSuccess : Event()
        object TappedFacebook : Event()
        data class ObtainedFBToken(val token: String) : Event()
    }

    /**
     * Computed once per instance, and each copy is a new instance, so it always reflects that
     * copy's fields. Whitespace-only input counts as blank, e.g. a password of "  " makes it
     * false.
     */
    val canGoNext by lazy { !email.isBlank() && !password.isBlank() }

    sealed class Command {
        data class ShowError(val error: ErrorResponse?) : Command()
        object OpenHome : Command()
        object OpenForgotPassword : Command()
        data class OpenSignUp(val isFromCart: Boolean, val isFromSacoClub: Boolean) : Command()
        data class OpenLogin(val isFromCart: Boolean = false) : Command()
        object OpenGuestLogin : Command()
        object ShowFacebookInit : Command()
    }

    sealed class Request {
        data class Login(val request: LoginRequest) : Request()
        data class ConnectFacebook(val request: SocialLoginRequest) : Request()
    }

    override fun reduce(event: Event): LoginState {
        return when (event) {
            is Event.TypedEmail -> {
                copy(email = event.email)
            }

            is Event.TypedPassword -> {
                copy(password = event.password)
            }

            Event.TappedContinueLogin -> {
                // If either field is blank, the same instance is returned, so no request is issued
                // and isLoading is left unchanged.
                if (canGoNext)
                    copy(request = Request.Login(LoginRequest(email, password)), isLoading = true)
                else this
            }

            Event.TappedContinueAsGuest -> {
                copy(command = Command.OpenGuestLogin)
            }

            is Event.TappedLogin -> {
                copy(command = Command.OpenLogin(event.isFromCart))
            }

            Event.TappedSkip -> {
                copy(command = Command.OpenHome)
            }

            is Event.TappedSignUp -> {
                copy(command = Command.OpenSignUp(event.isFromCart, event.isFromSacoClub))
            }

            Event.TappedForgot -> {
                copy(command = Command.OpenForgotPassword)
            }

            Event.ReceivedSuccess -> {
                // Runs as a side effect inside the reducer, before the new state is built, every
                // time this event is reduced.
                PreferenceUtils.clearGuestUserData(false)
                copy(command = Command.OpenHome, isLoading = false)
            }

            is Event.ReceivedError -> {
                // Only isLoading is reset here; any earlier request stays set until
                // clearCommandAndRequest runs.
                copy(command = Command.ShowError(event.error), isLoading = false)
            }

            Event.TappedFacebook -> {
                copy(command = Command.ShowFacebookInit)
            }

            is Event.ObtainedFBToken -> {
                // The received token is wrapped as a social login request and marks the state as
                // loading, the same way email login does.
                copy(
                    request = Request.ConnectFacebook(SocialLoginRequest(event.token)),
                    isLoading = true
                )
            }
        }
    }

    override fun clearCommandAndRequest(): LoginState {
        // Email, password and isLoading are kept, so the screen keeps its input and loading flag
        // after the side effects are consumed.
        return copy(command = null, request = null)
    }
}
