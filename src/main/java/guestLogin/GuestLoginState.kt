package guestLogin

import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * The guest check-out form: the email typed twice. Continuing with two equal emails logs in as a
 * guest; an email that belongs to an account opens the log-in screen with it instead.
 */
data class GuestLoginState(
    val email: String = "",
    val confirmationEmail: String = "",
    val isLoading: Boolean = false,
    val command: Command? = null,
    val request: Request? = null
) : State<GuestLoginState, GuestLoginState.Event> {

    sealed class Event {
        data class EnteredEmail(val text: String) : Event()
        data class EnteredConfirmationEmail(val text: String) : Event()
        object TappedContinue : Event()
        data class ReceivedError(val error: ErrorResponse?) : Event()
        data class SuccessLoggingIn(val token: String) : Event()
    }

    sealed class Command {
        data class ShowError(val error: ErrorResponse?, val isDifferentEmailsError: Boolean = false) : Command()
        data class OpenLogin(val email: String) : Command()
        object GoBackToCart : Command()
        object HideKeyboard : Command()
    }

    sealed class Request {
        data class LogInAsAGuest(val email: String) : Request()
    }

    override fun reduce(event: Event): GuestLoginState = when (event) {
        is Event.EnteredEmail -> copy(email = event.text)
        is Event.EnteredConfirmationEmail -> copy(confirmationEmail = event.text)
        Event.TappedContinue ->
            if (email.trim() != confirmationEmail.trim()) copy(command = Command.ShowError(null, true))
            else copy(command = Command.HideKeyboard, request = Request.LogInAsAGuest(email.trim()), isLoading = true)
        is Event.ReceivedError ->
            if (event.error?.error?.code == "EmailAlreadyUsed") copy(command = Command.OpenLogin(email.trim()), isLoading = false)
            else copy(command = Command.ShowError(event.error), isLoading = false)
        is Event.SuccessLoggingIn -> {
            // The guest token is the access token that every later request sends.
            PreferenceUtils.setToken("access_token", event.token)
            copy(command = Command.GoBackToCart, isLoading = false)
        }
    }

    override fun clearCommandAndRequest(): GuestLoginState = copy(command = null, request = null)
}
