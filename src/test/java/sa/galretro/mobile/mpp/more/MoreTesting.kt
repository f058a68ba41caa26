package sa.galretro.mobile.mpp.more

import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.StateListener
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.ApiErrorListener
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.login.LoginState
import sa.galretro.mobile.mpp.login.LoginViewModel
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.testing.awaitMain

/** The More area's tests: an app service, a logged-in user, the commands a view model's states carry. */
fun testAppService() = AppService(object : ApiErrorListener {
    override fun onApiErrorReceived(error: ErrorResponse) = Unit
    override fun onApiErrorCodeReceived(errorCode: Int) = Unit
})

fun logIn(appService: AppService) {
    LoginViewModel(appService).apply {
        transition(LoginState.Event.TypedEmail("sara@example.com"))
        transition(LoginState.Event.TypedPassword("secret123"))
        transition(LoginState.Event.TappedContinueLogin)
    }
    awaitMain { PreferenceUtils.isAuthorized() }
}

fun <T : State<T, E>, E, C> ViewModel<T, E>.commands(command: (T) -> C?): List<C> {
    val commands = mutableListOf<C>()
    addListener(object : StateListener<T, E> {
        override fun onStateUpdated(oldState: T?, newState: T) {
            command(newState)?.let { commands += it }
        }
    })
    return commands
}
