/*
 * Shows a splash screen, waits one second, asks the server whether an app update is needed, then
 * moves on to the welcome or home screen. The delay is an Rx Completable kept in the shared
 * disposable; if that disposable is cleared before the delay ends, a flag lets onStart send the
 * request instead. The request is built by hand from a RequestSpec and sent on the service's
 * client inside a coroutine. Each response or failure branch reports errors to the service's error
 * listener, and most of them end in navigateFurther, the single exit to the next screen.
 */
package sa.galretro.mobile.ui.splash

import android.content.Intent
import android.os.Bundle
import android.view.View
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.launch
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.config.AppUpdateResponse
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class SplashFragment : BaseFragment() {
    @Inject
    lateinit var appService: AppService

    companion object {
        const val UPDATE_REQUEST_CODE = 1001
        fun getInstance() = SplashFragment()
    }

    override val layoutId = R.layout.fragment_splash
    override val backgroundColor = R.color.white
    override val isBottomBarVisible = false
    /**
     * Set to false once the delayed check is scheduled and never set back to true, so this
     * instance schedules it at most once.
     */
    private var shouldNavigate = true
    /**
     * True only when the one-second delay was disposed before it completed. doOnDispose does not
     * fire after a normal completion, so onStart repeats nothing in that case.
     */
    private var delayCut = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs again whenever the view is recreated, but this flag lives on the
        // fragment instance, so the update check and navigation start only once per instance. It
        // is cleared before the delay, so a view recreated during that second schedules nothing
        // new. A splash restored with the activity (as after a language change) has navigated.
        if (shouldNavigate && savedInstanceState == null) {
            shouldNavigate = false
            // The Completable emits nothing itself. delay turns it into a one-second timer on Rx's
            // computation scheduler, and observeOn moves the completion back to the main thread
            // before requestUpdate runs.
            Completable.complete()
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    requestUpdate()
                }.doOnDispose { delayCut = true }.subscribe().addTo(disposable)
        }
    }

    override fun onStart() {
        super.onStart()
        // onStop clears the shared disposable; a delay cut short that way goes on here on return.
        if (delayCut) {
            // Cleared before the request starts, so a later onStart does not send it a second
            // time.
            delayCut = false
            requestUpdate()
        }
    }

    private fun requestUpdate() {
        coroutineScope().launch {
            // Build the app update request with the common API headers
            val spec: RequestSpec = RequestSpec.GetAppUpdate
            val builder = HttpRequestBuilder()
            builder.header("Accept-Language", PreferenceUtils.currentLanguage)
            builder.method = spec.method
            // URLBuilder parses any query already in the base URL, and append adds each spec pair
            // after it rather than replacing an existing key.
            val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
            for ((key, value) in spec.query) {
                urlBuilder.parameters.append(key, value)
            }
            builder.url(urlBuilder.build())
            val body = spec.body
            // Content-Type is sent only when the spec carries a body, so a body-less request goes
            // without it.
            if (body != null) {
                builder.header("Content-Type", "application/json")
                builder.setBody(body)
            }
            builder.header("X-Accept-Version", appService.acceptVersion)
            builder.header("X-Device-Type", "Android")
            builder.header("X-App-Version", "2.37")
            val token = PreferenceUtils.getToken("cart_token")
            if (token != null) {
                builder.header("cart", token)
            }
            try {
                val response = HttpStatement(builder, appService.client).execute()
                // A 401 reports the parsed server error, or a bare Unauthorized one, and returns
                // without calling navigateFurther, so the splash stays shown.
                if (response.status.value == HttpStatusCode.Unauthorized.value) {
                    appService.apiErrorListener.onApiErrorReceived(
                        response.parseError() ?: ErrorResponse(
                            BaseError(type = BaseError.Type.Unauthorized)))
                    return@launch
                }
                // 503 must be tested before the >= 403 branch below. It also meets that test and
                // would otherwise be reported as an Unknown error with its code instead of as
                // maintenance mode.
                if (response.status.value == HttpStatusCode.ServiceUnavailable.value) {
                    appService.apiErrorListener.onApiErrorReceived(
                        ErrorResponse(
                            BaseError(
                            type = BaseError.Type.MaintenanceMode
                        )
                        )
                    )
                    navigateFurther()
                    return@launch
                }
                // Any remaining status of 403 or more, for example 404 or 500, reports both the
                // numeric code and the parsed or Unknown error, then still moves on.
                if (response.status.value >= 403) {
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown)))
                    val unauthorizedError = response.parseError()
                    navigateFurther()
                    return@launch
                }
                // 400 is below 403, so it gets past the branch above. Only the
                // ThreeDSCheckNeededError code is reported, with the server's message. Any other
                // 400 code is reported to no one before navigating.
                if (response.status.value == HttpStatusCode.BadRequest.value){
                    val apiError = response.parseError()
                    when (apiError?.error?.code) {
                        "ThreeDSCheckNeededError" -> {
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(
                                    BaseError(
                                        type = BaseError.Type.ThreeDSCheckNeeded,
                                        message = apiError.error.message
                                    )
                                )
                            )
                        }
                        else -> {}
                    }
                    navigateFurther()
                    return@launch
                }
                // Statuses not handled above, such as 200, are decoded as AppUpdateResponse. If
                // decoding fails, the exception goes to the catch block.
                val result = response.body<AppUpdateResponse>()
                // With update info present, navigation waits for the update helper's callback,
                // which is given whether the update is mandatory. Without it the app moves on at
                // once.
                result.updateInfo?.let {
                    val updateHelper = mainActivity.updateHelper
                    updateHelper.update(result.isMandatory) { navigateFurther() }
                } ?: navigateFurther()
            } catch (t: Throwable) {
                t.printStackTrace()
                when (t) {
                    is ResponseException -> {
                        // Applies the same status rules when the call threw a ResponseException
                        // instead of returning. Unlike the 401 branch above, this one also reports
                        // the numeric code, and it still does not navigate.
                        when (t.response.status.value) {
                            HttpStatusCode.Unauthorized.value -> {
                                appService.apiErrorListener.onApiErrorCodeReceived(HttpStatusCode.Unauthorized.value)
                                appService.apiErrorListener.onApiErrorReceived(
                                    t.response.parseError() ?: ErrorResponse(
                                        BaseError(type = BaseError.Type.Unauthorized)))
                            }
                            HttpStatusCode.ServiceUnavailable.value -> {
                                appService.apiErrorListener.onApiErrorReceived(
                                    ErrorResponse(
                                    BaseError(
                                        type = BaseError.Type.MaintenanceMode
                                    )
                                ))
                                navigateFurther()
                            }
                            else -> {
                                when {
                                    // As above, this test must come after the 503 case, or 503
                                    // would take this generic path.
                                    t.response.status.value >= 403 -> {
                                        appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                                        appService.apiErrorListener.onApiErrorReceived(
                                            t.response.parseError() ?: ErrorResponse(
                                            BaseError(type = BaseError.Type.Unknown)))
                                        val unauthorizedError = t.response.parseError()
                                        navigateFurther()
                                        return@launch
                                    }
                                    t.response.status.value == HttpStatusCode.BadRequest.value ->{
                                        val apiError = t.response.parseError()
                                        when (apiError?.error?.code) {
                                            "ThreeDSCheckNeededError" -> {
                                                appService.apiErrorListener.onApiErrorReceived(
                                                    ErrorResponse(
                                                        BaseError(
                                                            type = BaseError.Type.ThreeDSCheckNeeded,
                                                            message = apiError.error.message
                                                        )
                                                    )
                                                )
                                            }
                                            else -> {}
                                        }
                                        navigateFurther()
                                    }
                                }

                                return@launch
                            }
                        }

                    }
                    else -> {
                        // Any other failure, such as a connection error or a body that could not
                        // be decoded, is reported as a Network error only when it has a message.
                        // The app then moves on either way.
                        if (t.message != null)
                            appService.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(
                                BaseError(type = BaseError.Type.Network)
                            ))
                        navigateFurther()
                        return@launch
                    }
                }
            }
        }
    }

    private fun navigateFurther() {
        // isFirstTime is cleared before going to the welcome screen, so welcome appears only on
        // the first launch that gets this far, and later launches go straight home.
        if (PreferenceUtils.isFirstTime) {
            PreferenceUtils.isFirstTime = false
            navigation.welcome()
        }
        else navigation.home()
    }
}
