/*
 * Immutable state for the points screen, advanced by reduce, where each Event returns a copied
 * state. Request asks for a fetch and Command asks for a link to open, and copy keeps both set in
 * later states until clearCommandAndRequest nulls them together.
 */
package sa.galretro.mobile.mpp.more.points

import home.model.Link
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.home.model.BannerItem

data class PointsState(
    val command: Command? = null,
    val request: Request? = null,
    val isLoading: Boolean = true,
    val points: PointsResponse? = null
) : State<PointsState, PointsState.Event> {
    sealed class Event {
        object ViewCreated : Event()
        data class FetchedPoints(val points: PointsResponse) : Event()
        data class TappedBanner(val bannerItem: BannerItem) : Event()
        object ReceivedError : Event()
    }

    sealed class Command {
        data class OpenLink(val link: Link) : Command()
    }

    sealed class Request {
        object FetchPoints : Request()
    }

    // true while loading or when there are points or a banner to show
    val hasContent: Boolean by lazy {
        (points?.run { this.points.isNotEmpty() || this.banner != null} == true) || isLoading
    }

    /**
     * Only ViewCreated restarts loading. An error just ends loading and keeps any earlier points,
     * so hasContent stays true when those points or their banner exist.
     */
    override fun reduce(event: Event): PointsState = when (event) {
        is Event.ViewCreated -> copy(request = Request.FetchPoints, isLoading = true)

        is Event.FetchedPoints -> copy(points = event.points, isLoading = false)

        is Event.TappedBanner -> copy(command = Command.OpenLink(event.bannerItem.link))

        Event.ReceivedError -> copy(isLoading = false)
    }

    override fun clearCommandAndRequest() = copy(command = null, request = null)
}
