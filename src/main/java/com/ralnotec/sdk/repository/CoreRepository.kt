/*
 * Wraps each XenoApi endpoint in a blocking call that turns any thrown Exception into a logged
 * null or false for the caller. Token headers and the single 401 retry happen inside
 * AuthInterceptor, so each method sees only the final response. Because execute() blocks the
 * calling thread until the response arrives, these methods belong off the Android main thread.
 */
package com.ralnotec.sdk.repository

import com.ralnotec.sdk.logger.XenoLogger
import com.ralnotec.sdk.model.ApiResponse
import com.ralnotec.sdk.model.GenericResponseData
import com.ralnotec.sdk.model.SdkAuthData
import com.ralnotec.sdk.model.SdkAuthRequest
import com.ralnotec.sdk.model.UpdateDeviceInfoRequest
import com.ralnotec.sdk.model.UserAuthData
import com.ralnotec.sdk.model.UserAuthRequest
import com.ralnotec.sdk.model.UserUnsetData
import com.ralnotec.sdk.model.XenoEventsReq
import com.ralnotec.sdk.network.RetrofitInstance
import com.ralnotec.sdk.storage.preference.CacheManager

/**
 * Core Repository to execute API calls synchronously.
 */
internal class CoreRepository() {

    /**
     * Created on first use, so the debug flag is read at that moment.
     */
    private val logger by lazy {
        XenoLogger.instance(this::class, CacheManager.isDebug)
    }

    /**
     * Authenticate SDK
     * @param sdkAuthRequest
     * @return ApiResponse<SdkAuthData>, or null on failure
     */
    fun authenticateSdk(sdkAuthRequest: SdkAuthRequest) : ApiResponse<SdkAuthData>? {
        return try {
            val response = RetrofitInstance.api.authenticateSdk(sdkAuthRequest).execute()
            logger.info("SDK Response: ${response.body()}")
            // Retrofit leaves body() null for a non-2xx response, so an HTTP error also yields
            // null and is logged only as an info line.
            response.body()
        } catch (e: Exception) {
            logger.error("SDK Error: ${e.message}")
            null
        }
    }


    /**
     * Authenticate User Profile
     * @param userAuthRequest
     * @return ApiResponse<UserAuthData>, or null on failure
     */
    fun authenticateUser(userAuthRequest: UserAuthRequest) : ApiResponse<UserAuthData>? {
        return try {
            val response = RetrofitInstance.api.authenticateUser(userAuthRequest).execute()
            logger.info("SDK authenticateUser: ${response.body()}")
            response.body()
        } catch (e: Exception) {
            logger.error("SDK Error: ${e.message}")
            null
        }
    }


    /**
     * Send Events
     * @param xenoEventsReq
     * @return Boolean
     */
    fun sendEvents(xenoEventsReq: XenoEventsReq): Boolean {
        return try {
            val response = RetrofitInstance.api.sendEvents(xenoEventsReq).execute()

            // Success needs a parsed body whose success flag is true. A 2xx body with success
            // false counts as a failure too.
            if (response.body()?.success == true) {
                logger.info("SDK sendEvents response: ${response.body()}")
                return true
            }
            // errorBody() is set only for non-2xx responses, so for a 2xx body that reports
            // failure the logged value is null.
            logger.error("SDK sendEvents failed: ${response.errorBody()?.string()}")
            false
        } catch (e: Exception) {
            logger.error("SDK Error: ${e.message}")
            false
        }
    }

    /**
     * Unset User Profile
     * @return boolean
     */
    fun unsetUser(): Boolean {
        return try {
            val response = RetrofitInstance.api.unsetUser().execute()
            // Nothing is logged on this path: a non-2xx response or a false success flag simply
            // returns false.
            response.body()?.success == true
        } catch (e: Exception) {
            logger.error("SDK Error: ${e.message}")
            false
        }
    }

    /**
     * Update Device Info
     * @param deviceInfo
     * @return ApiResponse<GenericResponseData>, or null on failure
     */
    fun updateDeviceInfo(deviceInfo: UpdateDeviceInfoRequest): ApiResponse<GenericResponseData>? {
        return try {
            val response =
                RetrofitInstance.api.updateDeviceInfo(deviceInfo).execute()
            logger.info("SDK updateDeviceInfo: ${response.body()}")
            // As in authenticateSdk, a non-2xx response gives a null body, so this returns null
            // without throwing.
            response.body()
        } catch (e: Exception) {
            logger.error("SDK Error: ${e.message}")
            null
        }
    }
}
