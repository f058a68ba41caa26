/*
 * Configures a Ktor HttpClient with JSON bodies, a 60-second request timeout, INFO logging and an
 * OAuth plugin. The plugin's token supplier reads the stored access token. Its refresh block swaps
 * the stored refresh token for new tokens, sending a hand-built request through service.client
 * with the usual app headers plus a marker header. A successful reply stores the new tokens. 401,
 * 503, other codes of 403 and above, 400 and transport failures are reported to
 * service.apiErrorListener, and all of these except 401 also clear both stored tokens.
 * PreferenceUtils token storage is the state shared between the supplier and the refresh block.
 */
package sa.galretro.mobile.mpp.api

import io.ktor.client.HttpClientConfig
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import io.ktor.serialization.kotlinx.json.json
import io.ktor.client.plugins.logging.LogLevel
import kotlin.coroutines.cancellation.CancellationException

import login.RefreshToken
import login.TokenResponse

import sa.galretro.mobile.mpp.api.BaseError.Type.MaintenanceMode
import sa.galretro.mobile.mpp.api.BaseError.Type.Network
import sa.galretro.mobile.mpp.api.BaseError.Type.ThreeDSCheckNeeded
import sa.galretro.mobile.mpp.api.BaseError.Type.Unauthorized
import sa.galretro.mobile.mpp.api.BaseError.Type.Unknown
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Implements the function type, so an instance can be passed where Ktor expects a HttpClientConfig
 * block; each invoke installs all four plugins onto that config.
 */
internal class HttpClientConfigBlock(private val service: AppService) : (HttpClientConfig<*>) -> Unit {

    override fun invoke(config: HttpClientConfig<*>) {
        config.install(ContentNegotiation, contentNegotiationConfig())
        config.install(HttpTimeout, httpTimeoutConfig())
        config.install(Logging, loggingConfig())

        // getToken supplies the current access token and refreshAccessToken renews it; when either
        // runs is decided inside OAuthKtorFeature.
        config.install(OAuthKtorFeature) {
            getToken = getTokenBlock()
            // When no refresh token is stored, or it is empty, the block does nothing: no request,
            // no callback and no token change.
            refreshAccessToken = {
                val refreshToken = PreferenceUtils.getToken("refresh_token")
                if (!refreshToken.isNullOrEmpty()) {
                    val spec: RequestSpec = RequestSpec.GetAccessToken(
                        RefreshToken(
                            refreshToken
                        )
                    )
                    val requestBuilder = HttpRequestBuilder()
                    requestBuilder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
                    requestBuilder.method = spec.method
                    // The spec path is appended to the base URL as a string, and each query pair
                    // is appended, so repeated keys are kept rather than replaced.
                    val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
                    for ((key, value) in spec.query) {
                        urlBuilder.parameters.append(key, value)
                    }
                    requestBuilder.url(urlBuilder.build())
                    val body = spec.body
                    // Content-Type is set only when the spec has a body, and the body is
                    // serialized by the ContentNegotiation JSON converter installed above.
                    if (body != null) {
                        requestBuilder.header("Content-Type", "application/json")
                        requestBuilder.setBody(body)
                    }
                    requestBuilder.header("X-Accept-Version", service.acceptVersion)
                    requestBuilder.header("X-Device-Type", "Android")
                    // A refused refresh comes back to the 401 branch below instead of refreshing again.
                    requestBuilder.header(OAuthKtorFeature.REFRESH_KEY, "true")
                    requestBuilder.header("X-App-Version", "2.37")
                    // The cart header is added only when a cart token is stored.
                    PreferenceUtils.getToken("cart_token")?.let {
                        requestBuilder.header("cart", it)
                    }
                    try {
                        // The same status checks appear here and in the catch below, so a refusal
                        // is handled the same way whether the client returns the error response or
                        // throws it as a ResponseException.
                        val response = HttpStatement(requestBuilder, service.client).execute()
                        // On 401 the error is reported but the stored tokens are kept. The parsed
                        // server body is preferred, with a plain Unauthorized error as the
                        // fallback.
                        if (response.status.value == 401) {
                            service.apiErrorListener.onApiErrorReceived(
                                response.parseError() ?: ErrorResponse(
                                    error = BaseError(
                                        type = Unauthorized
                                    )
                                )
                            )
                        } else if (response.status.value == 503) {
                            service.apiErrorListener.onApiErrorReceived(
                                ErrorResponse(
                                    BaseError(type = MaintenanceMode)
                                )
                            )
                            PreferenceUtils.clearToken("access_token")
                            PreferenceUtils.clearToken("refresh_token")
                        } else if (response.status.value >= 403) {
                            // The numeric code is reported before the error body, so the listener
                            // receives two calls for one failure.
                            service.apiErrorListener.onApiErrorCodeReceived(
                                response.status.value
                            )
                            service.apiErrorListener.onApiErrorReceived(
                                response.parseError() ?: ErrorResponse(
                                    error = BaseError(type = Unknown)
                                )
                            )
                            response.parseError()
                            PreferenceUtils.clearToken("access_token")
                            PreferenceUtils.clearToken("refresh_token")
                        } else if (response.status.value == 400) {
                            // For 400 only a ThreeDSCheckNeededError code reaches the listener,
                            // carrying the server's message; any other 400 clears both tokens
                            // without a callback.
                            val parsedError = response.parseError()
                            //if card actually alive and secure needed
                            if (parsedError?.error?.code == "ThreeDSCheckNeededError") {
                                val errorResponse = ErrorResponse(
                                    BaseError(
                                        type = ThreeDSCheckNeeded,
                                        message = parsedError?.error?.message
                                    )
                                )
                                service.apiErrorListener.onApiErrorReceived(errorResponse)
                            }
                            PreferenceUtils.clearToken("access_token")
                            PreferenceUtils.clearToken("refresh_token")
                        } else {
                            // Any status not matched above is decoded as a TokenResponse. A 200,
                            // for example, overwrites the stored access token.
                            val token = response.body<TokenResponse>()
                            PreferenceUtils.setToken(
                                "access_token",
                                token.accessToken
                            )
                            // The refresh token is replaced only when the reply includes one;
                            // otherwise the old one stays stored.
                            token.refreshToken?.let {
                                PreferenceUtils.setToken("refresh_token", it)
                            }
                        }
                    } catch (e: Throwable) {
                        // Cancellation is rethrown so coroutine cancellation keeps propagating
                        // instead of being reported as a network error and clearing the tokens.
                        if (e is CancellationException) throw e
                        e.printStackTrace()
                        if (e is ResponseException) {
                            // Unlike the non-throwing 401 branch, this one also reports the
                            // numeric code before the error body.
                            if (e.response.status.value == 401) {
                                service.apiErrorListener.onApiErrorCodeReceived(
                                    e.response.status.value
                                )
                                service.apiErrorListener.onApiErrorReceived(
                                    e.response.parseError() ?: ErrorResponse(
                                        error = BaseError(
                                            type = Unauthorized
                                        )
                                    )
                                )
                            } else if (e.response.status.value == 503) {
                                service.apiErrorListener.onApiErrorReceived(
                                    ErrorResponse(
                                        BaseError(type = MaintenanceMode)
                                    )
                                )
                                PreferenceUtils.clearToken("access_token")
                                PreferenceUtils.clearToken("refresh_token")
                            } else if (e.response.status.value >= 403) {
                                service.apiErrorListener.onApiErrorCodeReceived(
                                    e.response.status.value
                                )
                                service.apiErrorListener.onApiErrorReceived(
                                    e.response.parseError() ?: ErrorResponse(
                                        error = BaseError(type = Unknown)
                                    )
                                )
                                e.response.parseError()
                                PreferenceUtils.clearToken("access_token")
                                PreferenceUtils.clearToken("refresh_token")
                            } else if (e.response.status.value == 400) {
                                val parsedError = e.response.parseError()
                                //if card actually alive and secure needed
                                if (parsedError?.error?.code == "ThreeDSCheckNeededError") {
                                    val errorResponse = ErrorResponse(
                                        BaseError(
                                            type = ThreeDSCheckNeeded,
                                            message = parsedError?.error?.message
                                        )
                                    )
                                    service.apiErrorListener.onApiErrorReceived(errorResponse)
                                }
                                PreferenceUtils.clearToken("access_token")
                                PreferenceUtils.clearToken("refresh_token")
                            }
                        } else {
                            // A Network error is reported only when the exception has a message,
                            // but both tokens are cleared either way.
                            if (e.message != null) {
                                service.apiErrorListener.onApiErrorReceived(
                                    ErrorResponse(
                                        error = BaseError(type = Network)
                                    )
                                )
                            }
                            PreferenceUtils.clearToken("access_token")
                            PreferenceUtils.clearToken("refresh_token")
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers Json.instance as the converter for request bodies such as the spec body and for
     * decoded responses such as TokenResponse.
     */
    private fun contentNegotiationConfig(): ContentNegotiation.Config.() -> Unit = {
        json(Json.instance)
    }

    /**
     * 60,000 ms caps each whole request at 60 seconds, including refresh requests sent through the
     * same client.
     */
    private fun httpTimeoutConfig(): HttpTimeout.HttpTimeoutCapabilityConfiguration.() -> Unit = {
        requestTimeoutMillis = 60_000
    }

    private fun loggingConfig(): Logging.Config.() -> Unit = {
        level = LogLevel.INFO
    }

    /**
     * Yields an empty string when no access token is stored; how the plugin treats that value is
     * decided inside OAuthKtorFeature.
     */
    private fun getTokenBlock(): suspend () -> String = {
        PreferenceUtils.getToken(PreferenceUtils.ACCESS_TOKEN) ?: ""
    }
}
