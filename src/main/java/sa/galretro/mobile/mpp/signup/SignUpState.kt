/*
 * Holds the sign-up screen's form fields, title list and loading flag as an immutable value, and
 * reduce maps each Event to a new copy. Two fields carry work outward: command is a one-off UI
 * action and request is a network call to start. ScreenOpened asks for titles, ReceivedTitles
 * fills them in, and TappedContinue builds a registration request once every text field is filled.
 * clearCommandAndRequest returns a copy with both set to null, for use once they have been acted
 * on.
 */
package sa.galretro.mobile.mpp.signup

import com.selsalix.saco.mpp.mobile.login.Title
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.utils.PreferenceUtils

data class SignUpState(
    val command: Command? = null,
    val request: Request? = null,
    val isLoading: Boolean = false,
    val titles: List<Title> = listOf(),
    val email: String = "",
    val password: String = "",
    val selectedTitle: Title? = null,
    val name: String = "",
    val surname: String = "",
    val phoneNumber: String = "",
) : State<SignUpState, SignUpState.Event> {

    /**
     * Each text field must contain a non-whitespace character, so an email of "  " makes this
     * false. selectedTitle is not checked, so a form with no title still passes.
     */
    val canGoNext: Boolean
        get() {
            return !email.isBlank()
                    && !password.isBlank()
                    && !name.isBlank()
                    && !surname.isBlank()
                    && !phoneNumber.isBlank()
        }

    /**
     * Every branch returns a state without mutating this one, but SignUpSucceeded also clears a
     * stored token first.
     */
    override fun reduce(event: Event): SignUpState {
        return when (event) {
            is Event.TypedPassword -> copy(password = event.password)
            is Event.TypedEmail -> copy(email = event.email)
            is Event.TypedName -> copy(name = event.name)
            is Event.TypedSurname -> copy(surname = event.surname)
            is Event.TypedPhone -> copy(phoneNumber = event.phone)
            Event.TappedSkip -> copy(command = Command.Continue)
            Event.TappedContinue -> {
                if (canGoNext) {
                    // With no selected title the code becomes an empty string rather than null.
                    val code = selectedTitle?.code.orEmpty()
                    // Arguments are positional, in the order name, password, surname, email,
                    // phone, code, so reordering them here changes which value lands in which
                    // field.
                    val request = RegistrationRequest(
                        name,
                        password,
                        surname,
                        email,
                        phoneNumber,
                        code,
                    )
                    // isLoading stays true until SignUpSucceeded, SignUpFailed or ReceivedError
                    // sets it back to false.
                    copy(command = Command.HideKeyboard, request = Request.SignUp(request), isLoading = true)
                } else {
                    // Returning the same instance sets no command or request, so tapping with a
                    // blank field has no visible effect.
                    this
                }
            }
            Event.TappedLogIn -> copy(command = Command.OpenLogin)
            Event.SignUpSucceeded -> {
                PreferenceUtils.clearToken("cart_token")
                copy(command = Command.Continue, isLoading = false)
            }
            Event.TitleRetrievalFailed -> copy(isLoading = false)
            is Event.SignUpFailed -> {
                copy(command = Command.ShowError(event.error), isLoading = false)
            }
            is Event.ReceivedTitles -> {
                // The first title is preselected. An empty list leaves selectedTitle null.
                copy(isLoading = false, titles = event.list, selectedTitle = event.list.firstOrNull())
            }
            Event.ScreenOpened -> copy(request = Request.GetTitles, isLoading = true)
            is Event.SelectedTitle -> {
                if (event.title != null) {
                    // Titles are matched by name, not code. An unknown name sets selectedTitle to
                    // null, and with duplicate names the first one wins.
                    copy(selectedTitle = titles.firstOrNull { it.name == event.title })
                } else {
                    // A null title leaves every field unchanged, including the current selection.
                    copy()
                }
            }
            Event.RegisteredUserToClub -> {
                copy(request = Request.RegisterUserToAnnex, isLoading = true)
            }
            Event.RegisteredUserToClubSucceeded -> {
                copy(command = Command.OpenSacoClubDialog, isLoading = false)
            }
            is Event.ReceivedError -> {
                copy(command = Command.ShowError(event.error), isLoading = false)
            }
        }
    }

    sealed class Event {
        data class TypedPassword(val password: String) : Event()
        data class TypedEmail(val email: String) : Event()
        data class TypedName(val name: String) : Event()
        data class TypedPhone(val phone: String) : Event()
        data class TypedSurname(val surname: String) : Event()
        data class ReceivedTitles(val list: List<Title>) : Event()
        data class SelectedTitle(val title: String?) : Event()
        object ScreenOpened: Event()
        object TappedSkip: Event()
        object TappedContinue: Event()
        object TappedLogIn: Event()
        object SignUpSucceeded: Event()
        object TitleRetrievalFailed: Event()
        data class SignUpFailed(val error: ErrorResponse?): Event()
        object RegisteredUserToClub: Event()
        object RegisteredUserToClubSucceeded: Event()
        data class ReceivedError(val error: ErrorResponse?): Event()
    }

    sealed class Command {
        object Continue: Command()
        object HideKeyboard: Command()
        object OpenLogin: Command()
        object OpenSacoClubDialog: Command()
        data class ShowError(val error: ErrorResponse?): Command()
    }

    sealed class Request {
        data class SignUp(val request: RegistrationRequest): Request()
        object GetTitles: Request()
        object RegisterUserToAnnex: Request()
    }

    /**
     * Form fields, titles and isLoading are kept. Only the pending command and request are
     * dropped.
     */
    override fun clearCommandAndRequest(): SignUpState {
        return copy(command = null, request = null)
    }
}
