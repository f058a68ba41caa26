/*
 * Builds the one XenoApi instance used by the SDK on top of an OkHttp client with 30-second
 * connect, read and write timeouts and the AuthInterceptor attached. The client and the API are
 * both created lazily on first access. The base URL and the debug and production flags are
 * therefore read once at that point, and later changes to them have no effect.
 */
package com.ralnotec.sdk.network

import com.ralnotec.sdk.storage.preference.CacheManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * RetrofitInstance
 */
internal object RetrofitInstance {
    private val baseUrl: String
        get() {
            // A replacement server on this machine, set in the system property com.ralnotec.sdk.baseUrl, comes first
            System.getProperty("com.ralnotec.sdk.baseUrl")?.let { return it }
            // Without the system property, isProduction selects between the prod and dev entries
            // of baseUrlMap.
            return if (CacheManager.isProduction) {
                baseUrlMap["prod"]!!
            } else {
                baseUrlMap["dev"]!!
            }
        }

    private val baseUrlMap = mapOf(
        "prod" to "https://api.prod-service.example/",
        "dev" to "https://api.dev-service.example/"
    )

    val api: XenoApi by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(XenoApi::class.java)
    }

    /**
     * OkHttpClient
     * @return OkHttpClient
     */
    private val okHttpClient by lazy {
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)

        // Body logging is turned on only when debug is set and the server is not production.
        // Authorization and x-api-key values are redacted in the log.
        if (CacheManager.isDebug && !CacheManager.isProduction) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            loggingInterceptor.redactHeader("Authorization")
            loggingInterceptor.redactHeader("x-api-key")
            okHttpClient.addInterceptor(loggingInterceptor)
        }

        // AuthInterceptor is registered after the logger. As application interceptors, the logger
        // therefore sees each request before AuthInterceptor adds its headers.
        okHttpClient.addInterceptor(AuthInterceptor())

        okHttpClient.build()
    }
}
