/*
 * Declares the SDK's five POST endpoints as Retrofit calls. Their paths are relative to the base
 * URL chosen in RetrofitInstance, and their bodies are turned into JSON by the Gson converter.
 * Each method returns a Call that has not started, so the caller decides when and on which thread
 * it runs.
 */
package com.ralnotec.sdk.network

import com.ralnotec.sdk.model.ApiResponse
import com.ralnotec.sdk.model.GenericResponseData
import com.ralnotec.sdk.model.SdkAuthData
import com.ralnotec.sdk.model.SdkAuthRequest
import com.ralnotec.sdk.model.UpdateDeviceInfoRequest
import com.ralnotec.sdk.model.UserAuthData
import com.ralnotec.sdk.model.UserAuthRequest
import com.ralnotec.sdk.model.UserUnsetData
import com.ralnotec.sdk.model.XenoEventsReq
import com.ralnotec.sdk.model.XenoEventsResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * XenoApi
 * XenoApi is a interface for API calls
 */
internal interface XenoApi {

    /**
     * AuthInterceptor matches this path and the next two by URL suffix to pick their credentials.
     * The remaining endpoints receive the user token.
     */
    @POST("api/communication/sdk/authenticate")
    fun authenticateSdk(@Body sdkAuthRequest: SdkAuthRequest): Call<ApiResponse<SdkAuthData>>

    @POST("api/communication/user/authenticate")
    fun authenticateUser(@Body userAuthRequest: UserAuthRequest): Call<ApiResponse<UserAuthData>>

    @POST("api/events/v1/bulk/add")
    fun sendEvents(@Body xenoEventsReq: XenoEventsReq): Call<ApiResponse<XenoEventsResponse>>

    @POST("api/communication/user/unset")
    fun unsetUser(): Call<ApiResponse<UserUnsetData>>

    @POST("api/communication/user/update-device-info")
    fun updateDeviceInfo(
        @Body updateDeviceInfoRequest: UpdateDeviceInfoRequest
    ): Call<ApiResponse<GenericResponseData>>

}
