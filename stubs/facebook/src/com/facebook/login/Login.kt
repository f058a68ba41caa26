// Stand-in for the Facebook SDK's log-in (facebook-login): no Facebook screen or server. The user
// signs in as StandInFacebookAccount.email (a test sets it; null means the user cancels), and the
// token handed back is "facebook:<email>", which the backend replacement's auth/login-social takes.
// Like the real SDK, the result reaches the fragment's onActivityResult, then the CallbackManager.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback

/** The account the log-in screen signs in with. */
object StandInFacebookAccount {
    var email: String? = null
}

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        (callbackManager as CallbackManager.Callbacks).callbacks[RequestCode] = { resultCode, data ->
            val token = data?.getStringExtra(ExtraToken)
            if (resultCode == Activity.RESULT_OK && token != null) callback.onSuccess(LoginResult(AccessToken(token)))
            else callback.onCancel()
        }
    }

    @Suppress("DEPRECATION")
    fun logInWithReadPermissions(fragment: Fragment, permissions: Collection<String>) {
        val email = StandInFacebookAccount.email
        Handler(Looper.getMainLooper()).post {
            if (email == null) fragment.onActivityResult(RequestCode, Activity.RESULT_CANCELED, null)
            else fragment.onActivityResult(RequestCode, Activity.RESULT_OK, Intent().putExtra(ExtraToken, "facebook:$email"))
        }
    }

    fun logOut() {
        AccessToken.setCurrentAccessToken(null)
    }

    companion object {
        private const val RequestCode = 64206
        private const val ExtraToken = "token"
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
