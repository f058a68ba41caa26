// Stand-in for the Facebook SDK (facebook-core), whose sign-in service cannot be had here: the
// members that SacoApp and LogInOrRegisterFragment call. No Facebook server is contacted.
package com.facebook

import android.content.Context
import android.content.Intent

object FacebookSdk {
    @JvmStatic
    fun sdkInitialize(applicationContext: Context) {}
}

class FacebookException(message: String) : RuntimeException(message)

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

class AccessToken(val token: String) {
    val isExpired: Boolean get() = false

    companion object {
        private var current: AccessToken? = null

        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? = current

        @JvmStatic
        fun setCurrentAccessToken(accessToken: AccessToken?) {
            current = accessToken
        }
    }
}

/** Hands the results of the log-in screen to the callback registered for its request code. */
interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = Callbacks()
    }

    class Callbacks : CallbackManager {
        internal val callbacks = HashMap<Int, (Int, Intent?) -> Unit>()

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
            val callback = callbacks[requestCode] ?: return false
            callback(resultCode, data)
            return true
        }
    }
}
