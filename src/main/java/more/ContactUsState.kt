/*
 * Reduces contact screen events into a new state, and clearCommandAndRequest resets the request
 * and command that a step emits. Start-up runs as a chain: ViewCreated asks for the call info, its
 * arrival asks for the user profile, and the profile then fills the name. Send builds the form
 * from the current fields and turns loading on until a success or a failure turns it off.
 */
package more

import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.more.profile.UserProfile

/**
 * The contact form. A logged-in user's profile fills the name and supplies the email, so the email
 * field is shown only while there is no profile.
 */
data class ContactUsState(
    val request: Request? = null,
    val command: Command? = null,
    val isLoading: Boolean = false,
    val name: String = "",
    val email: String = "",
    val message: String = "",
    val userProfile: UserProfile? = null,
    val callInfo: CallInfo? = null
) : State<ContactUsState, ContactUsState.Event> {

    /**
     * A lazy value is computed once for each instance. Because reduce always returns a copy, it
     * matches that copy's fields.
     */
    val isEmailVisible by lazy { userProfile == null }

    /**
     * A blank message such as "  ", or a send still in flight, keeps this false. The name and
     * email are not checked.
     */
    val canGoNext by lazy { !isLoading && message.isNotBlank() }

    /**
     * Null until FetchedCallInfo has arrived.
     */
    val callInfoSubtitle by lazy { callInfo?.workingHours }

    sealed class Event {
        object ViewCreated : Event()
        data class TypedMessage(val message: String) : Event()
        data class TypedName(val name: String) : Event()
        data class TypedEmail(val email: String) : Event()
        object TappedSend : Event()
        object TappedCall : Event()
        data class ReceivedUserInfo(val profile: UserProfile) : Event()
        data class FetchedCallInfo(val callInfo: CallInfo) : Event()
        data class RequestFailed(val error: ErrorResponse?) : Event()
        object RequestSucceeded : Event()
    }

    sealed class Request {
        data class SubmitForm(val request: ContactUsRequest) : Request()
        object GetCallInfo : Request()
        object FetchUserInfo : Request()
    }

    sealed class Command {
        data class Call(val phone: String) : Command()
        data class ShowError(val error: ErrorResponse?) : Command()
        object ShowSuccess : Command()
    }

    override fun reduce(event: Event): ContactUsState = when (event) {
        Event.ViewCreated -> copy(request = Request.GetCallInfo)
        is Event.TypedMessage -> copy(message = event.message)
        is Event.TypedName -> copy(name = event.name)
        is Event.TypedEmail -> copy(email = event.email)
        // With a profile, the typed email is ignored and the profile's email is sent, or an empty
        // string if that is null. Loading stays on until RequestSucceeded or RequestFailed.
        Event.TappedSend -> copy(
            request = Request.SubmitForm(
                ContactUsRequest(name, if (isEmailVisible) email else userProfile?.email.orEmpty(), message)
            ),
            isLoading = true
        )
        // Before the call info arrives, the command becomes null, so the tap does nothing.
        Event.TappedCall -> copy(command = callInfo?.let { Command.Call(it.phone) })
        is Event.ReceivedUserInfo -> copy(userProfile = event.profile, name = event.profile.name)
        is Event.FetchedCallInfo -> copy(callInfo = event.callInfo, request = Request.FetchUserInfo)
        is Event.RequestFailed -> copy(isLoading = false, command = Command.ShowError(event.error))
        Event.RequestSucceeded -> copy(isLoading = false, command = Command.ShowSuccess)
    }

    override fun clearCommandAndRequest(): ContactUsState = copy(command = null, request = null)
}
