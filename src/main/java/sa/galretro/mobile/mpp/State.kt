package sa.galretro.mobile.mpp

/**
 * A screen's immutable state. reduce gives the state that follows an event; the command (for the
 * view) and the request (for the view model) it may set are one-shot, and
 * clearCommandAndRequest gives the same state without them.
 */
interface State<T : State<T, E>, E> {
    fun reduce(event: E): T
    fun clearCommandAndRequest(): T
}
