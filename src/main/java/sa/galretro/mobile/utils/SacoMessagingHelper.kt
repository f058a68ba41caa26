/*
 * Sends the device's Firebase messaging token to the backend's register-token route. It fetches
 * the token asynchronously and, on success, builds the request by hand in a coroutine and executes
 * it with the service's shared HTTP client. A failed token fetch sends nothing, and request errors
 * are only printed.
 */
package sa.galretro.mobile.utils

import com.google.firebase.messaging.FirebaseMessaging
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import javax.inject.Inject
import kotlinx.coroutines.launch

import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.auth.RegisterTokenBody
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.utils.flavorHelpers.MessagingHelper

class SacoMessagingHelper @Inject constructor(
    private val appService: AppService
) : MessagingHelper {

    override fun updateToken() {
        // Does nothing for a user who is not authorized: the route needs a signed-in user.
        if (!PreferenceUtils.isAuthorized()) return
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) coroutineScope().launch {
                val spec = RequestSpec.RegisterToken(RegisterTokenBody(task.result))
                val builder = HttpRequestBuilder()
                // The method and path come from the RegisterToken spec, and the path is appended
                // to the current endpoint's base URL. The version headers carry the service's
                // accept version and a hardcoded app version.
                builder.header("Accept-Language", PreferenceUtils.currentLanguage)
                builder.method = spec.method
                builder.url(Endpoint.endpoint.url + spec.path)
                builder.header("Content-Type", "application/json")
                builder.setBody(spec.registerTokenBody)
                builder.header("X-Accept-Version", appService.acceptVersion)
                builder.header("X-Device-Type", "Android")
                builder.header("X-App-Version", "2.37")
                // The outcome goes to no caller.
                try {
                    // Catching Throwable keeps any network or serialization failure inside the
                    // launched coroutine instead of letting it escape the job.
                    HttpStatement(builder, appService.client).execute()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

}
