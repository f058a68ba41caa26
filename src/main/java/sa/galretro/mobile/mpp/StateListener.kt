package sa.galretro.mobile.mpp

interface StateListener<T, E> {
    fun onStateUpdated(oldState: T?, newState: T)

    /** Whether the screen that listens is covered by another one. */
    val covered: Boolean get() = false
}
