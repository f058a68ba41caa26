/*
 * Turns rewards-screen events into a new immutable state that holds at most one pending request
 * and one pending command. Opening the screen asks for registration. A user who is already
 * registered leads to a tier fetch, and a missing tier shows the join dialog instead of moving on.
 * Pressing continue asks for a profile update, whose result proceeds to the SDK. isSdkOpened is
 * set whenever the SDK is entered or an error is shown, so the next Opened closes the screen
 * instead of starting over.
 */
package sa.galretro.mobile.mpp.more.rewards

import more.loyalty.LoyaltyCurrentTierResponse
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse

data class MyRewardsState(
    val request: Request? = null,
    val command: Command? = null,
    val isLoading: Boolean = true,
    val isSdkOpened: Boolean = false,
) : State<MyRewardsState, MyRewardsState.Event> {
    sealed class Event {
        object Opened : Event()
        data class UserAlreadyRegistered(
            val userId: String,
        ) : Event()

        data class FetchedTier(
            val tier: LoyaltyCurrentTierResponse,
            val userId: String,
        ) : Event()

        data class RegisteredUser(
            val userId: String,
        ) : Event()

        data class UpdatedUserProfile(
            val userId: String,
        ) : Event()

        object ContinueClicked : Event()

        data class ReceivedError(
            val error: ErrorResponse?,
        ) : Event()
    }

    sealed class Request {
        data class FetchUserCurrentTier(
            val userId: String,
        ) : Request()

        object RegisterUserToAnnex : Request()

        object UpdateAnnexProfile : Request()
    }

    sealed class Command {
        object ShowJoinAnnexDialog : Command()

        data class ProceedToSdk(
            val id: String,
        ) : Command()

        object CloseFragment : Command()

        data class DisplayError(
            val error: ErrorResponse?,
        ) : Command()
    }

    /**
     * Each branch copies this state, so fields it does not name carry over; for example,
     * UserAlreadyRegistered leaves isLoading as it was.
     */
    override fun reduce(event: Event): MyRewardsState =
        when (event) {
            Event.Opened ->
                if (isSdkOpened) {
                    copy(command = Command.CloseFragment, isSdkOpened = false)
                } else {
                    copy(request = Request.RegisterUserToAnnex, isLoading = true)
                }

            Event.ContinueClicked ->
                copy(request = Request.UpdateAnnexProfile, isLoading = true)

            is Event.RegisteredUser ->
                copy(command = Command.ShowJoinAnnexDialog, isLoading = false)

            is Event.ReceivedError ->
                copy(command = Command.DisplayError(event.error), isSdkOpened = true)

            is Event.FetchedTier -> {
                // Both a null and an empty currentTier count as not having joined, so "" leads to
                // ShowJoinAnnexDialog rather than ProceedToSdk.
                if (event.tier.currentTier.isNullOrEmpty()) {
                    copy(command = Command.ShowJoinAnnexDialog, isLoading = false)
                } else {
                    copy(command = Command.ProceedToSdk(event.userId), isLoading = false, isSdkOpened = true)
                }
            }

            is Event.UpdatedUserProfile ->
                copy(command = Command.ProceedToSdk(event.userId), isSdkOpened = true)

            is Event.UserAlreadyRegistered ->
                copy(request = Request.FetchUserCurrentTier(event.userId))
        }

    /**
     * Resets only the request and command; isLoading and isSdkOpened are kept.
     */
    override fun clearCommandAndRequest() =
        copy(request = null, command = null)
}
