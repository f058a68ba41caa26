/*
 * Holds the home screen's state, and reduce returns a new copy for each event. Opening sets a
 * fetch request and turns loading on. Received content replaces the window sections and an error
 * only turns loading off. Back does not leave the screen: it only sets a command to scroll to the
 * top. clearCommandAndRequest resets the request and the command to null and keeps the other
 * fields.
 */
package com.selsalix.saco.mpp.mobile.home

import com.selsalix.saco.mpp.mobile.home.model.WindowSection
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.home.model.HomeContentResponse

data class HomeState(
    val request: Request? = null,
    val command: Command? = null,
    val isLoading: Boolean = false,
    val windowSections: List<WindowSection> = emptyList(),
) : State<HomeState, HomeState.Event> {

    sealed class Request {
        object FetchHomeContent : Request()
    }

    sealed class Event {
        object Opened : Event()
        object TappedBack : Event()
        object ReceivedError : Event()
        data class ReceivedHomeContent(val content: HomeContentResponse) : Event()
    }

    sealed class Command {
        object ScrollToTheTop : Command()
    }

    override fun reduce(event: Event): HomeState {
        return when (event) {
            Event.Opened -> copy(request = Request.FetchHomeContent, isLoading = true)
            Event.TappedBack -> copy(command = Command.ScrollToTheTop)
            Event.ReceivedError -> copy(isLoading = false)
            is Event.ReceivedHomeContent -> copy(windowSections = event.content.windowSection, isLoading = false)
        }
    }

    override fun clearCommandAndRequest(): HomeState = copy(command = null, request = null)
}
