package sa.galretro.mobile.mpp

interface StateListener<T, E> {
    fun onStateUpdated(oldState: T?, newState: T)
}
