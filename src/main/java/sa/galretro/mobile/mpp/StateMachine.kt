package sa.galretro.mobile.mpp

/**
 * Reduces each event into a new state, hands that state to the listeners (which act on its
 * command) and to handleState (which acts on its request), and keeps it without them, so each
 * command and request is delivered once. A covered listener gets the state without its command
 * when a listener that started after it (a screen above it) is not covered, so one tap does one
 * thing.
 */
class StateMachine<T : State<T, E>, E>(initialState: T, private val handleState: (T) -> Unit) {

    private val listeners = mutableListOf<StateListener<T, E>>()

    var state: T = initialState
        private set

    fun transition(event: E) {
        val oldState = state
        val newState = oldState.reduce(event)
        state = newState.clearCommandAndRequest()
        val listening = listeners.toList()
        // Read before any listener acts: one that acts may push a screen and cover those after it.
        val covered = listening.map { it.covered }
        val lastUncovered = covered.lastIndexOf(false)
        listening.forEachIndexed { index, listener ->
            listener.onStateUpdated(oldState, if (covered[index] && index < lastUncovered) state else newState)
        }
        handleState(newState)
    }

    fun addListener(listener: StateListener<T, E>) {
        listeners.add(listener)
    }

    fun removeListener(listener: StateListener<T, E>) {
        listeners.remove(listener)
    }
}
