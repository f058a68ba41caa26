/*
 * Reduces loyalty earn events into a new state holding at most one pending request and one
 * command. A connected Instagram account yields a data request with fixed values, a fetch result
 * disables the earn button, and errors become a show-error command. clearCommandAndRequest resets
 * both to null.
 */
package more.loyalty.earn

import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse

data class LoyaltyEarnState(
    val request: Request? = null,
    val command: Command? = null,
) : State<LoyaltyEarnState, LoyaltyEarnState.Event> {

    override fun reduce(event: Event): LoyaltyEarnState {
        // Each branch copies the state, so any field the event does not set keeps its previous
        // value.
        return when (event) {
            is Event.ReceivedError -> copy(command = Command.ShowError(event.error))
            is Event.SuccessConnectInstagram -> {
                // Only request changes here, so a command left by an earlier event stays until
                // cleared.
                copy(
                    request = Request.GetLoyaltyEarnData(
                        LoyaltyEarnResponse(
                            id = event.customerId,
                            actionId = 100,
                            credit = 100,
                            activity = "CREDIT",
                            reason = "MobileApp"
                        )
                    )
                )
            }
            Event.FetchedLoyaltyEarnData -> copy(command = Command.DisableEarnButton)
        }
    }

    sealed class Event {
        /**
         * A null customerId still builds a request, with a null id.
         */
        data class SuccessConnectInstagram(val customerId: String?) : Event()
        object FetchedLoyaltyEarnData : Event()
        data class ReceivedError(val error: ErrorResponse?) : Event()
    }

    sealed class Request {
        data class GetLoyaltyEarnData(val loyaltyEarnResponse: LoyaltyEarnResponse) : Request()
    }

    sealed class Command {
        data class ShowError(val error: ErrorResponse?) : Command()
        object DisableEarnButton : Command()
    }

    override fun clearCommandAndRequest(): LoyaltyEarnState {
        return copy(request = null, command = null)
    }
}
