/*
 * Immutable onboarding screen state, where reduce maps each event to a new copy. ViewStarted
 * starts loading and sets the FetchOnboardingData command, which HandledCommand or
 * clearCommandAndRequest reset to null. Received content ends loading, and page selections move
 * only the current index.
 */
package com.selsalix.saco.mpp.mobile.onboarding

import sa.galretro.mobile.mpp.State

data class OnboardingState(
    val isLoading: Boolean = false,
    val onboardingContent: List<OnboardingPage> = emptyList(),
    val command: Command? = null,
    private val currentPage: Int = 0
) : State<OnboardingState, OnboardingState.Event> {

    sealed class Event {
        object ViewStarted : Event()
        object ReceivedError : Event()
        object HandledCommand : Event()
        data class SelectedOnboardingPage(val position: Int) : Event()
        data class ReceivedOnboardingContent(val content: List<OnboardingPage>) : Event()
    }

    sealed class Command {
        object FetchOnboardingData : Command()
    }

    /**
     * Lazy works because the state is immutable; e.g. 3 pages at currentPage 2 gives false, and
     * empty content gives true since size - 1 is -1.
     */
    val isNotLastPage: Boolean by lazy {
        onboardingContent.size - 1 != currentPage
    }


    override fun reduce(event: Event): OnboardingState {
        val state = when (event) {
            is Event.ReceivedOnboardingContent -> copy(
                onboardingContent = event.content,
                isLoading = false
            )
            is Event.SelectedOnboardingPage -> copy(
                currentPage = event.position
            )
            Event.ViewStarted -> copy(command = Command.FetchOnboardingData, isLoading = true)
            // An error leaves every field unchanged, including isLoading.
            Event.ReceivedError -> copy()
            Event.HandledCommand -> copy(command = null)
        }
        return state
    }

    override fun clearCommandAndRequest() =
        copy(command = null)

}
