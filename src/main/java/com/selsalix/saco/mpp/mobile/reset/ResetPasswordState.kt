/*
 * Immutable state for the password-reset screen, where reduce maps each Event to a new copy.
 * Typing stores the email. Tapping reset emits a ResetPassword request and turns loading on. A
 * sent or error event turns loading off and sets a Command for the screen to act on.
 */
package com.selsalix.saco.mpp.mobile.reset

import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse

data class ResetPasswordState(
  val email: String = "",
  val command: Command? = null,
  val request: Request? = null,
  val isLoading: Boolean = false
) : State<ResetPasswordState, ResetPasswordState.Event> {

  val canGoNext: Boolean
    get() {
      return email.isNotBlank()
    }

  override fun reduce(event: Event) = when (event) {
    is Event.TypedEmail -> copy(email = event.email)
    // A blank or whitespace-only email, such as "  ", leaves the state unchanged, so no request is
    // issued.
    Event.TappedReset -> if (canGoNext) {
      copy(request = Request.ResetPassword(request = email), isLoading = true)
    } else this
    Event.EmailSent -> copy(command = Command.ShowEmailSentMessage, isLoading = false)
    is Event.ErrorReceived -> copy(command = Command.ShowError(error = event.error), isLoading = false)
  }

  /**
   * Drops both the pending command and the pending request while keeping the email and the loading
   * flag.
   */
  override fun clearCommandAndRequest() = copy(command = null, request = null)

  sealed class Event {
    data class TypedEmail(val email: String) : Event()
    object TappedReset : Event()
    object EmailSent : Event()
    data class ErrorReceived(val error: ErrorResponse?) : Event()
  }

  sealed class Command {
    object ShowEmailSentMessage : Command()
    data class ShowError(val error: ErrorResponse?) : Command()
  }

  sealed class Request {
    data class ResetPassword(val request: String) : Request()
  }
}
