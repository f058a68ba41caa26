/*
 * Folds wallet screen events into new state copies through reduce. Opened sets a FetchData request
 * and shows loading; a balance or error event stops loading and marks data as fetched, and an
 * error also sets a ShowError command.
 */
package more.digitalwallet

import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse

data class DigitalWalletState(
    val command: Command? = null,
    val request: Request? = null,
    val isLoading: Boolean = false,
    val isDataFetched: Boolean = false,
    val balance: String = ""
) : State<DigitalWalletState, DigitalWalletState.Event> {
    sealed class Command {
        data class ShowError(
            val errorResponse: ErrorResponse?
        ) : Command()
    }

    sealed class Request {
        object FetchData : Request()
    }

    sealed class Event {
        object Opened : Event()
        data class ReceivedBalance(val balance: String) : Event()
        data class ReceivedError(val error: ErrorResponse?) : Event()
    }

    /**
     * Each branch copies only the fields it changes, so a balance survives a later error, and an
     * older command or request stays until clearCommandAndRequest runs.
     */
    override fun reduce(event: Event): DigitalWalletState {
        return when (event) {
            is Event.Opened -> copy(
                request = Request.FetchData,
                isLoading = true
            )
            is Event.ReceivedError -> copy(
                command = Command.ShowError(event.error),
                isLoading = false,
                isDataFetched = true
            )
            is Event.ReceivedBalance -> copy(
                isLoading = false,
                isDataFetched = true,
                balance = event.balance
            )
        }
    }

    /**
     * Clears both one-shot fields and keeps the balance and the flags.
     */
    override fun clearCommandAndRequest() = copy(command = null, request = null)
}
