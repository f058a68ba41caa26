package sa.galretro.mobile.testing

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import kotlinx.coroutines.runBlocking
import sa.galretro.mobile.mpp.State
import sa.galretro.mobile.mpp.StateListener
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.ApiErrorListener
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.mpp.login.LoginState
import sa.galretro.mobile.mpp.login.LoginViewModel

/** An AppService whose error listener keeps what it hears in errors. */
fun appService(errors: MutableList<ErrorResponse> = mutableListOf()) = AppService(object : ApiErrorListener {
    override fun onApiErrorReceived(error: ErrorResponse) {
        errors += error
    }

    override fun onApiErrorCodeReceived(errorCode: Int) = Unit
})

/** Every command the view model hands to its listeners from now on, in order. */
fun <T : State<T, E>, E, C> ViewModel<T, E>.commands(commandOf: (T) -> C?): List<C> {
    val commands = mutableListOf<C>()
    addListener(object : StateListener<T, E> {
        override fun onStateUpdated(oldState: T?, newState: T) {
            commandOf(newState)?.let { commands += it }
        }
    })
    return commands
}

/** Logs in through the app's own log-in screen model and gives its last command. */
fun logIn(appService: AppService, email: String, password: String): LoginState.Command? {
    val viewModel = LoginViewModel(appService)
    val commands = viewModel.commands { it.command }
    viewModel.transition(LoginState.Event.TypedEmail(email))
    viewModel.transition(LoginState.Event.TypedPassword(password))
    viewModel.transition(LoginState.Event.TappedContinueLogin)
    awaitMain { !viewModel.machine.state.isLoading }
    return commands.lastOrNull()
}

/** A request of the user's, as the app sends it: to its endpoint, with its cart code. */
fun AppService.send(spec: RequestSpec): HttpResponse = runBlocking {
    HttpStatement(HttpRequestBuilder().apply {
        method = spec.method
        url(Endpoint.endpoint.url + spec.path)
        spec.body?.let { header("Content-Type", "application/json"); setBody(it) }
        PreferenceUtils.getToken("cart_token")?.let { header("cart", it) }
    }, client).execute()
}
