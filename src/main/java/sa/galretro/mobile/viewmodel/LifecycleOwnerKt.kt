package sa.galretro.mobile.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.StateListener
import sa.galretro.mobile.mpp.ViewModel

/**
 * Subscribes a lifecycle aware listener to state changes in this ViewModel. The listener is
 * subscribed on [LifecycleOwner]'s lifecycle `ON_START` and unsubscribed on `ON_STOP`.
 * [onUpdate] is also invoked right away with the current state.
 *
 * @param lifecycleOwner The lifecycle to serve.
 * @param onUpdate A generic update listener.
 */
fun <T : State<T, E>, E> ViewModel<T, E>.subscribeWithAutoDispose(
    lifecycleOwner: LifecycleOwner,
    onUpdate: (old: T?, new: T) -> Unit
) {
    val listener = object : StateListener<T, E> {
        override fun onStateUpdated(oldState: T?, newState: T) {
            onUpdate(oldState, newState)
        }

        // The host pauses a screen that another covers.
        override val covered get() = !lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    }

    // If the owner is already started, androidx replays ON_START while adding the observer, so the
    // listener attaches at once.
    lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                // One listener instance is reused, so repeated start/stop cycles add and remove
                // the same object.
                Lifecycle.Event.ON_START -> addListener(listener)
                Lifecycle.Event.ON_STOP -> removeListener(listener)
                else -> Unit
            }
        }
    })
    // Runs regardless of lifecycle state; old is null because there is no previous state to
    // report.
    onUpdate(null, machine.state)
}

/**
 * The same subscription, with the ViewModel passed first.
 */
@JvmName("subscribeViewModelWithAutoDispose")
fun <T : State<T, E>, E> subscribeWithAutoDispose(
    viewModel: ViewModel<T, E>,
    owner: LifecycleOwner,
    action: (old: T?, new: T) -> Unit
) = viewModel.subscribeWithAutoDispose(owner, action)
