/*
 * Holds the edit-profile screen as an immutable data class whose reduce turns each user or network
 * Event into a new copy. One-shot outputs go in two fields, command for the view and request for a
 * network layer, until clearCommandAndRequest empties both. Save is allowed only when the form is
 * valid and name, surname or email differ from the stored profile, which ReceivedProfile supplies.
 */
package sa.galretro.mobile.mpp.more.profile

import more.profile.UpdateUserProfileBody
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.utils.PreferenceUtils

data class EditProfileState(
    val name: String = "",
    val surname: String = "",
    val email: String = "",
    val phone: String = "",
    val isLoading: Boolean = false,
    val command: Command? = null,
    val request: Request? = null,
    private val _storedProfile: UserProfile? = null
) : State<EditProfileState, EditProfileState.Event> {

    /**
     * Lazy values are computed once per instance, and each reduce step makes a new instance, so
     * they always reflect that copy's fields; they run after construction, so EMAIL_REGEX is
     * already set.
     */
    val canGoNext by lazy {
        isFormFilled && areDetailsChanged
    }

    private val isFormFilled by lazy {
        name.isNotBlank() && surname.isNotBlank() && isEmailCorrect
    }

    private val isEmailCorrect by lazy {
        email.isNotBlank() && isEmailValid(email)
    }

    private val EMAIL_REGEX = "^[A-Za-z](.*)([@]{1})(.{1,})(\\.)(.{1,})"
    private fun isEmailValid(email: String): Boolean {
        return email.matches(EMAIL_REGEX.toRegex())
    }

    // True when name, surname or email differ from the last profile received.
    private val areDetailsChanged by lazy {
        // With no stored profile yet, each comparison against a non-null field is false, so the
        // details count as changed.
        !(_storedProfile?.name == name &&
                _storedProfile?.surname == surname &&
                _storedProfile?.email == email)
    }

    sealed class Request {
        data class UpdateProfile(val request: UpdateUserProfileBody) : Request()
        object FetchProfile : Request()
        data class DeleteProfile(val email: String) : Request()
    }

    sealed class Command {
        object GoBack : Command()
        object ChangePassword : Command()
        data class SetProfileDetails(val userProfile: UserProfile) : Command()
        data class ShowError(val errorResponse: ErrorResponse?) : Command()
        object OpenDeleteProfileDialog : Command()
        object SignOut : Command()
    }

    sealed class Event {
        data class ReceivedProfile(val profile: UserProfile) : Event()
        data class RequestFailed(val errorResponse: ErrorResponse?) : Event()
        data class TypedName(val name: String) : Event()
        data class TypedSurname(val surname: String) : Event()
        data class TypedEmail(val email: String) : Event()
        object TappedChangePassword : Event()
        object UpdateSucceeded : Event()
        object TappedSave : Event()
        object ViewCreated : Event()
        object TappedDeleteProfile : Event()
        object DeleteProfile : Event()
        object SignOut : Event()
    }

    override fun reduce(event: Event): EditProfileState {
        return when (event) {
            is Event.ReceivedProfile -> {
                // Only the stored profile and a command to show it are set; the name, surname and
                // email fields keep their current values.
                copy(
                    command = Command.SetProfileDetails(event.profile),
                    _storedProfile = event.profile
                )
            }
            is Event.RequestFailed -> {
                // Clearing isLoading lets TappedSave send a new update after a failure.
                copy(
                    isLoading = false,
                    command = Command.ShowError(event.errorResponse)
                )
            }
            is Event.TypedName -> {
                copy(
                    name = event.name
                )
            }
            is Event.TypedSurname -> {
                copy(
                    surname = event.surname
                )
            }
            is Event.TypedEmail -> {
                copy(
                    email = event.email
                )
            }
            Event.TappedChangePassword -> {
                copy(
                    command = Command.ChangePassword
                )
            }
            Event.UpdateSucceeded -> {
                // Runs as a side effect inside reduce, before the GoBack state is returned.
                PreferenceUtils.clearMorePageData()
                copy(
                    isLoading = false,
                    command = Command.GoBack
                )
            }
            Event.TappedSave -> {
                // The isLoading check stops a second update request while one is still pending;
                // when blocked, the same instance comes back unchanged.
                if (!isLoading && canGoNext) {
                    copy(
                        isLoading = true,
                        request = Request.UpdateProfile(
                            UpdateUserProfileBody(
                                name,
                                surname,
                                email
                            )
                        )
                    )
                } else {
                    this
                }
            }
            Event.ViewCreated -> {
                copy(
                    request = Request.FetchProfile
                )
            }
            Event.TappedDeleteProfile -> {
                copy(
                    command = Command.OpenDeleteProfileDialog
                )
            }
            Event.DeleteProfile -> {
                // Uses the email currently typed in the form, not the stored profile's email.
                copy(
                    request = Request.DeleteProfile(email)
                )
            }
            Event.SignOut -> {
                copy(
                    command = Command.SignOut
                )
            }
        }
    }

    /**
     * copy keeps command and request unless they are overwritten, so this must be called once they
     * are handled, or every later state would carry them again.
     */
    override fun clearCommandAndRequest() =
        copy(
            command = null,
            request = null
        )
}
