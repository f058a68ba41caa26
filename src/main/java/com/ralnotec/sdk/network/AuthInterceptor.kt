/*
 * Adds the SDK's common headers to every request, then picks credentials by URL suffix. The bulk
 * events call gets the stored API key, and SDK authentication passes through with no token. User
 * authentication carries the SDK merchant token, and every other call carries the user token. Both
 * token paths retry once with a newly obtained token when the server answers 401, closing the
 * first response before the retry.
 */
package com.ralnotec.sdk.network

import com.ralnotec.sdk.storage.preference.CacheManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * XenoSdk Auth Interceptor
 */
class AuthInterceptor : Interceptor {
    private var retryCounter: Int = 0

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // Headers are added with addHeader here. Later steps use header(), so x-session-id is
        // replaced rather than duplicated.
        request = request.newBuilder().apply {
            addHeader("Content-Type", "application/json")
            addHeader("x-sdk-version", "2.0.0")
            addHeader("x-platform", "ANDROID")
            addHeader("x-package-name", CacheManager.getPackageName())
            addHeader("x-session-id", CacheManager.getSessionId())
            addHeader("x-unique-device-id", CacheManager.getUniqueDeviceId())
        }.build()

        // Branches match the end of the full URL. For example,
        // .../api/communication/sdk/authenticate ends with sdk/authenticate, so it takes the
        // pass-through branch and no Authorization header is added.
        return when {
            request.url.toString().endsWith("events/v1/bulk/add") -> {
                request = merchantRequest(request)
                chain.proceed(request)
            }

            request.url.toString().endsWith("sdk/authenticate") -> {
                chain.proceed(request)
            }

            request.url.toString().endsWith("user/authenticate") -> {
                refreshTempToken(chain, request)
            }

            else -> {
                var userData = CacheManager.getUserAuthData()

                userData?.let {
                    if (retryCounter < 1) {
                        retryCounter += 1
                        userData = CacheManager.reAuthUser()
                    }
                    retryCounter = 0
                }

                // With no cached user data the token is empty, and newRequest leaves the request
                // without an Authorization header.
                request = newRequest(request, userData?.token ?: "")
                val response = chain.proceed(request)
                // Only one retry is made, and only when user data was cached. The second response
                // is returned as it is, even if it is also 401.
                if (response.code == 401 && userData != null) {
                    val data = CacheManager.reAuthUser()
                    // The first response is closed before the chain proceeds again, so its
                    // connection is released.
                    response.close()
                    request = newRequest(request, data.token)
                    return chain.proceed(request)
                }
                return response
            }
        }
    }

    /**
     * New request
     * @param request Request
     * @param token String
     * @return Request
     */
    private fun newRequest(request: Request, token: String): Request {
        var request = request
        // An empty token returns the request unchanged. Otherwise header() overwrites
        // x-session-id, reading it again from CacheManager, and sets a Bearer Authorization value.
        request = if (token.isNotEmpty()) {
            request.newBuilder().apply {
                header("x-session-id", CacheManager.getSessionId())
                header("Authorization", "Bearer $token")
            }.build()
        } else {
            request
        }
        return request
    }

    /**
     * Refresh token and retry request
     * @param chain Interceptor.Chain
     * @param request Request
     * @return Response
     */
    private fun refreshTempToken(chain: Interceptor.Chain, request: Request): Response {
        // User authentication is sent with the SDK merchant token, not a user token.
        var data = CacheManager.getSdkAuthData()

        // When SDK auth data is cached, it is replaced by the result of reAuthSdk before the first
        // attempt. With none cached, the request goes out without an Authorization header.
        data?.let {
            data = CacheManager.reAuthSdk()
        }

        val response = chain.proceed(newRequest(request, data?.merchantToken ?: ""))

        // If the token is expired, then refresh the token and retry the request.
        if (response.code == 401) {
            // Refresh the temp auth token
            val newMerchantToken = CacheManager.reAuthSdk().merchantToken
            response.close()

            // Retry the request with the refreshed token
            val retryRequest = newRequest(request, newMerchantToken)

            // The retried response is returned whatever its status code.
            return chain.proceed(retryRequest)
        }

        return response
    }

    /**
     * Merchant request
     * @param request Request
     * @return Request
     */
    private fun merchantRequest(request: Request): Request {
        val data = CacheManager.getSdkAuthReq()
        var newRequest = request
        // x-api-key is set only when a stored SDK auth request exists and its apiKey is non-empty;
        // otherwise the request passes on unchanged.
        data?.let {
            if (it.apiKey.isNotEmpty()) {
                newRequest = request.newBuilder().apply {
                    header("x-api-key", it.apiKey)
                }.build()
            }
        }
        return newRequest
    }
}
