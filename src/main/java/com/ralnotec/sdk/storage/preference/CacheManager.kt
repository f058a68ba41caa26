/*
 * Keeps the SDK's in-memory session state: the package name, the device id, and the SDK and user
 * auth requests along with the data they returned. Reads and writes go through one ReentrantLock.
 * Each re-auth method passes its stored request to a new CoreRepository while holding that lock,
 * then saves the result through the matching setter; the setter can take the lock again because
 * the lock is reentrant. A request must be set before its re-auth call, or that call throws.
 */
package com.ralnotec.sdk.storage.preference

import com.ralnotec.sdk.model.SdkAuthData
import com.ralnotec.sdk.model.SdkAuthRequest
import com.ralnotec.sdk.model.UserAuthData
import com.ralnotec.sdk.model.UserAuthRequest
import com.ralnotec.sdk.repository.CoreRepository
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal object CacheManager {
    /**
     * Every getter and setter takes this lock, but customerId and the two hasValid checks read the
     * volatile fields without it.
     */
    private val lock = ReentrantLock()
    @Volatile private var packageName: String = ""
    @Volatile private var sdkAuthData: SdkAuthData? = null
    @Volatile private var sdkAuthReq: SdkAuthRequest? = null
    @Volatile private var uniqueDeviceId: String = ""
    @Volatile private var userAuthData: UserAuthData? = null
    @Volatile private var userAuthReq: UserAuthRequest? = null
    @Volatile var isProduction: Boolean = false
    @Volatile var isDebug: Boolean = false

    /**
     * Reads 0 while no user auth data is set.
     */
    val customerId: Long
        get() = userAuthData?.customerId ?: 0L


    fun getPackageName(): String = lock.withLock {
        packageName
    }

    fun getSdkAuthData(): SdkAuthData? = lock.withLock {
        sdkAuthData
    }

    fun getSdkAuthReq(): SdkAuthRequest? = lock.withLock {
        sdkAuthReq
    }

    fun getSessionId(): String = lock.withLock {
        // Only reports whether a session id is present, never its value
        println("session_id_here: ${if (sdkAuthData?.sessionId != null) "<set>" else null}")
        sdkAuthData?.sessionId ?: ""
    }

    fun getUniqueDeviceId(): String = lock.withLock {
        uniqueDeviceId
    }

    fun getUserAuthData(): UserAuthData? = lock.withLock {
        userAuthData
    }

    fun getUserAuthReq(): UserAuthRequest? = lock.withLock {
        userAuthReq
    }

    /**
     * True only when an SDK request is set and its apiKey has 4 to 100 characters, so a
     * 3-character key gives false and a 4-character key gives true.
     */
    fun hasValidSdkAuthRequestArgs(): Boolean = sdkAuthReq?.let {
        it.apiKey.length in 4..100
    } ?: false

    fun hasValidUserAuthRequestArgs(): Boolean = userAuthReq != null

    /**
     * Other getters and setters wait for the whole authenticateSdk call. On any failure the
     * message is printed and the same exception is rethrown, and the cached data stays as it was.
     */
    fun reAuthSdk(): SdkAuthData = lock.withLock {
        try {
            val authReq = sdkAuthReq ?: throw Exception("SDK Init Request not set")
            val result = CoreRepository().authenticateSdk(authReq)?.data
                ?: throw Exception("Failed to fetch temp token")

            setSdkAuthData(result)
            result
        } catch (e: Exception) {
            println("Error refreshing token: ${e.message}")
            throw e
        }
    }

    /**
     * Follows the same pattern as reAuthSdk. Because the result is never null, setUserAuthData
     * keeps the SDK auth data.
     */
    fun reAuthUser(): UserAuthData = lock.withLock {
        try {
            val authReq = userAuthReq ?: throw Exception("User Auth Request not set")
            val result = CoreRepository().authenticateUser(authReq)?.data
                ?: throw Exception("Failed to refresh token")

            setUserAuthData(result)
            result
        } catch (e: Exception) {
            println("Error in getting user token: ${e.message}")
            throw e
        }
    }

    /**
     * A null name is stored as "NA".
     */
    fun setPackageName(packageName: String?) = lock.withLock {
        this.packageName = packageName ?: "NA"
    }

    fun setSdkAuthData(authData: SdkAuthData?) = lock.withLock {
        sdkAuthData = authData
    }

    fun setSdkAuthRequest(request: SdkAuthRequest) = lock.withLock {
        sdkAuthReq = request
    }

    fun setUniqueDeviceId(uniqueId: String) = lock.withLock {
        uniqueDeviceId = uniqueId
    }

    fun setUserAuthData(authData: UserAuthData?) = lock.withLock {
        userAuthData = authData
        // Clearing the user also drops the SDK auth data, so getSessionId returns an empty string
        // until new data is stored.
        if (authData == null) {
            sdkAuthData = null
        }
    }

    fun setUserAuthRequest(request: UserAuthRequest?) = lock.withLock {
        userAuthReq = request
    }
}
