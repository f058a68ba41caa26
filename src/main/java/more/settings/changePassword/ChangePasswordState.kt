/*
 * Holds the immutable state of a change-password or reset-password screen and turns each event
 * into a new state through reduce. Typing events store the two password fields, and a received
 * token switches the mode to Reset. Tapping change builds the request that matches the mode and
 * sets isLoading. Success and error events clear loading and post a command, and
 * clearCommandAndRequest removes the command and request once they have been handled.
 */
package more.settings.changePassword

import com.selsalix.saco.mpp.mobile.reset.ChangePasswordRequest

import reset.ResetPasswordRequest

import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.utils.PreferenceUtils

data class ChangePasswordState(
    val token: String? = null,
    val firstPassword: String = "",
    val secondPassword: String = "",
    val command: Command? = null,
    val request: Request? = null,
    val isLoading: Boolean = false,
    val changeMode: ChangeMode = ChangeMode.Change
) : State<ChangePasswordState, ChangePasswordState.Event> {

    sealed class Event {
        data class TypedFirstPassword(val newText: String) : Event()
        data class TypedSecondPassword(val newText: String) : Event()
        /**
         * This sets the mode to Reset even when the token is null, so a reset still happens and
         * relies on the fallback at tap time.
         */
        data class ReceivedToken(val token: String?) : Event()
        object ReceivedSuccess : Event()
        object TappedChange : Event()
        data class ReceivedError(val error: ErrorResponse?) : Event()
    }

    sealed class Command {
        object ShowSuccess : Command()
        data class ShowError(val error: ErrorResponse?) : Command()
    }

    sealed class Request {
        data class ChangePassword(val request: ChangePasswordRequest) : Request()
        data class ResetPassword(val request: ResetPasswordRequest) : Request()
    }

    enum class ChangeMode {
        Reset,
        Change,
    }

    /**
     * This only checks that both fields contain a non-whitespace character and does not compare
     * them, so "a" and "b" give true.
     */
    val canGoNext
        get() =
            firstPassword.isNotBlank() && secondPassword.isNotBlank()

    /**
     * Each branch returns a copy, so fields not named in a branch, including any pending command
     * or request, carry over unchanged.
     */
    override fun reduce(
        event: Event
    ): ChangePasswordState =
        when (event) {
            is Event.TypedFirstPassword ->
                copy(firstPassword = event.newText)
            is Event.TypedSecondPassword ->
                copy(secondPassword = event.newText)
            is Event.ReceivedToken ->
                copy(
                    token = event.token,
                    changeMode = ChangeMode.Reset
                )
            is Event.ReceivedSuccess ->
                copy(
                    command = Command.ShowSuccess,
                    isLoading = false
                )
            is Event.ReceivedError ->
                copy(
                    command = Command.ShowError(event.error),
                    isLoading = false
                )
            is Event.TappedChange ->
                when (changeMode) {
                    // Change mode is the default and sends both typed passwords without a token.
                    ChangeMode.Change -> {
                        val request = ChangePasswordRequest(firstPassword, secondPassword)
                        copy(
                            request = Request.ChangePassword(request),
                            isLoading = true
                        )
                    }
                    ChangeMode.Reset -> {

                        // Falls back to the stored access token when no reset token was received
                        val token = this.token ?: PreferenceUtils.getToken("access_token") ?: ""
                        val request = ResetPasswordRequest(token, firstPassword, secondPassword)
                        copy(
                            request = Request.ResetPassword(request),
                            isLoading = true
                        )
                    }
                }
        }

    /**
     * Only command and request are reset; the passwords, token, mode and isLoading are kept.
     */
    override fun clearCommandAndRequest(): ChangePasswordState =
        copy(
            command = null,
            request = null
        )
}
