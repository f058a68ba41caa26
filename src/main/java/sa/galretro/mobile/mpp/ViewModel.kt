package sa.galretro.mobile.mpp

import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 * Holds a screen's state machine. Work for a request is launched in parentJob, so onCleared
 * cancels whatever is still running.
 */
abstract class ViewModel<T : State<T, E>, E>(initialState: T) {

    @get:JvmName("parentJob")
    val parentJob: Job = SupervisorJob()

    val machine: StateMachine<T, E> = StateMachine(initialState) { handleState(it) }

    abstract fun handleState(newState: T)

    fun getParentJob(): Job = parentJob

    fun transition(event: E) = machine.transition(event)

    fun addListener(listener: StateListener<T, E>) = machine.addListener(listener)

    fun removeListener(listener: StateListener<T, E>) = machine.removeListener(listener)

    fun onCleared() {
        parentJob.cancelChildren()
    }
}
