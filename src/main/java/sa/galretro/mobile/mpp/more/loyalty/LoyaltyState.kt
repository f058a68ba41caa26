/*
 * Holds the loyalty screen's state as an immutable value that reduce replaces on each event, with
 * request and command serving as one-shot outputs. Opening the screen either marks a sign-up flow
 * or starts a content fetch. The fetched tier then decides whether registration is still needed.
 * Joining goes through a profile update, which triggers another fetch. clearCommandAndRequest
 * nulls both outputs so a handled effect does not stay in the state.
 */
package sa.galretro.mobile.mpp.more.loyalty

import more.loyalty.LoyaltyCurrentTierResponse
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.api.ErrorResponse

/**
 * isLoading starts true, so the screen shows as loading until Opened from Saco Club, a tier result
 * or an error clears it.
 */
data class LoyaltyState(
    val request: Request? = null,
    val command: Command? = null,
    val isLoading: Boolean = true,
    val isLoadingJoin: Boolean = false,
    val loyaltyPoints: String? = null,
    val spendAmountToNextTier: String? = null,
    val pointsToNextTier: String? = null,
    val currentTier: String? = null,
    val isFromSacoClub: Boolean = false,
    val isFromCart: Boolean = false
) : State<LoyaltyState, LoyaltyState.Event> {

    sealed class Event {
        data class Opened(
            val isFromSacoClub: Boolean,
            val isFromCart: Boolean
        ) : Event()

        object ReloadedActivities : Event()
        object TappedJoinProgram : Event()
        data class RegisteredUser(val userId: String) : Event()
        data class ReceivedUserAlreadyRegistered(val userId: String) : Event()
        data class UpdatedUserProfile(val userId: String) : Event()
        data class FetchedLoyaltyPoints(val points: String) : Event()
        data class FetchedLoyaltyTier(val tierResponse: LoyaltyCurrentTierResponse? = null) :
            Event()

        data class ReceivedError(val error: ErrorResponse?) : Event()
    }

    sealed class Request {
        object RegisterUserToAnnex : Request()
        object UpdateAnnexProfile : Request()
        object FetchContent : Request()
    }

    sealed class Command {
        object RemeasureViewpager : Command()
        data class ShowError(val error: ErrorResponse?) : Command()
        data class NavigateToSignUp(val isFromCart: Boolean) : Command()
    }

    override fun reduce(event: Event): LoyaltyState {
        return when (event) {
            is Event.Opened -> {
                // No request is issued on this path, so no content is fetched. isFromCart is kept
                // for the NavigateToSignUp command sent on a later join tap.
                if (event.isFromSacoClub) {
                    copy(
                        isLoading = false,
                        isLoadingJoin = false,
                        isFromSacoClub = true,
                        isFromCart = event.isFromCart
                    )
                } else {
                    // On this path isFromCart is forced to false, whatever the event carried.
                    copy(
                        request = Request.FetchContent,
                        isLoading = true,
                        isFromSacoClub = false,
                        isFromCart = false
                    )
                }
            }

            is Event.ReloadedActivities -> copy(command = Command.RemeasureViewpager)

            is Event.TappedJoinProgram -> {
                // The branch reads the isFromSacoClub value stored by Opened, not anything carried
                // by the tap event.
                when (isFromSacoClub) {
                    true -> {
                        copy(
                            command = Command.NavigateToSignUp(isFromCart)
                        )
                    }

                    // isLoadingJoin stays true through UpdatedUserProfile and the FetchContent it
                    // sets. Only FetchedLoyaltyTier or ReceivedError clears it.
                    false -> copy(
                        isLoadingJoin = true,
                        request = Request.UpdateAnnexProfile
                    )
                }
            }

            is Event.RegisteredUser -> {
                copy(
                    isLoading = false
                )
            }

            is Event.ReceivedUserAlreadyRegistered -> {
                copy(
                    isLoading = false
                )
            }

            is Event.UpdatedUserProfile -> {
                copy(
                    request = Request.FetchContent
                )
            }

            is Event.FetchedLoyaltyPoints -> {
                copy(loyaltyPoints = event.points)
            }

            is Event.FetchedLoyaltyTier -> {
                // Without a current tier the user still has to be registered to Annex
                copy(
                    request = when (event.tierResponse?.currentTier.isNullOrBlank()) {
                        // For example, a null response, or a currentTier of "" or "  ", gives
                        // RegisterUserToAnnex with isLoading true. A currentTier of "Gold" gives
                        // no request and isLoading false.
                        true -> Request.RegisterUserToAnnex
                        else -> null
                    },
                    isLoading = event.tierResponse?.currentTier.isNullOrBlank(),
                    spendAmountToNextTier = event.tierResponse?.spendAmountToNextTier,
                    pointsToNextTier = event.tierResponse?.pointsToNextTier,
                    currentTier = event.tierResponse?.currentTier,
                    isLoadingJoin = false
                )
            }

            is Event.ReceivedError -> {
                // Both loading flags are cleared so neither spinner stays up. Any pending request
                // is left unchanged.
                this.copy(command = Command.ShowError(event.error), isLoading = false, isLoadingJoin = false)
            }
        }
    }

    /**
     * Only the one-shot fields are reset. Loaded points and tier values are kept.
     */
    override fun clearCommandAndRequest(): LoyaltyState {
        return this.copy(command = null, request = null)
    }
}
