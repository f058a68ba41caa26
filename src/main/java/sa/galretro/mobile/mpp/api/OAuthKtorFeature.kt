package sa.galretro.mobile.mpp.api

import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.client.request.request
import io.ktor.client.request.takeFrom
import io.ktor.client.statement.HttpReceivePipeline
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpStatusCode
import io.ktor.util.AttributeKey

/**
 * An empty string from getToken leaves the Authorization header unset.
 */
class OAuthKtorFeature(private val getToken: suspend () -> String, private val refreshAccessToken: suspend () -> Unit) {

    class Config {
        lateinit var getToken: suspend () -> String
        lateinit var refreshAccessToken: suspend () -> Unit
    }

    companion object Feature : HttpClientPlugin<Config, OAuthKtorFeature> {
        /**
         * Sent on every request as "true" or "false": whether an Authorization header or this mark
         * (a re-sent request or the refresh itself carries it) was present before this plugin added
         * its own.
         */
        const val REFRESH_KEY = "OAuth-Refresh"
        override val key: AttributeKey<OAuthKtorFeature> = AttributeKey("OAuth")

        /**
         * Both callbacks must be assigned in block; reading an unassigned lateinit property here
         * throws UninitializedPropertyAccessException.
         */
        override fun prepare(block: Config.() -> Unit): OAuthKtorFeature {
            val config = Config().apply(block)
            return OAuthKtorFeature(
                config.getToken,
                config.refreshAccessToken
            )
        }

        override fun install(plugin: OAuthKtorFeature, scope: HttpClient) {

            // send request
            scope.requestPipeline.intercept(HttpRequestPipeline.State) {
                // indicator to skip refresh on unauthorized
                context.headers[REFRESH_KEY] = (context.headers.contains("Authorization") || context.headers.contains(REFRESH_KEY)).toString()
                // get and set new access token
                plugin.getToken().ifEmpty { null }?.let { context.headers["Authorization"] = it }
                proceed()
            }

            // unauthorized response
            scope.receivePipeline.intercept(HttpReceivePipeline.After) { response ->
                // if skip refresh isn't indicated ...
                if (response.status == HttpStatusCode.Unauthorized &&
                    response.call.request.headers[REFRESH_KEY] != "true"
                ) {
                    // Any exception from refreshing or re-sending falls through, so the caller
                    // receives the original 401.
                    try {
                        // refresh token
                        plugin.refreshAccessToken()
                        // re-send request with new access token
                        val retry = HttpRequestBuilder().takeFrom(response.call.request)
                        val call = scope.requestPipeline.execute(retry, retry.body) as HttpClientCall
                        proceedWith(call.response)
                        // Stops here so the original response is not passed on as well.
                        return@intercept
                    } catch (exception: Exception) {
                        // if we fail, just give back the original 401 response and drop the exception
                    }
                }
                // else pass on 'as is'
                proceedWith(response)
            }

        }
    }

}
