/*
 * Fetches the signed-in user's profile over HTTP, passes the result to a callback and keeps the
 * last good profile in memory. getProfileDetails first answers from that cache. It then builds a
 * request from RequestSpec.GetProfile with language, version, device and optional cart headers,
 * and runs it on the AppService client. Status codes and thrown exceptions go to the AppService
 * error listener. Most failures clear the cache and report null, while clearProfileDetails empties
 * the cache without a callback.
 */
package sa.galretro.mobile.mpp.api.repo

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import kotlin.coroutines.cancellation.CancellationException

import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.more.profile.UserProfile
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

class UserRepository(
  val appService: AppService
) {
  /**
   * Last profile decoded from a successful response; null until the first success and after any
   * path that clears it.
   */
  private var _userProfile: UserProfile? = null

  /**
   * The callback can fire twice per call: once with the cached profile, then with the fresh result
   * or null. A 401, returned or thrown, skips the second call.
   */
  suspend fun getProfileDetails(detailsChanged: (UserProfile?) -> Unit) {
    // Signed-out users get null at once and no request is sent.
    if (!PreferenceUtils.isAuthorized()) {
      _userProfile = null
      detailsChanged(null)
      return
    }

    // The cached value is delivered before the network call, letting the caller show it while the
    // refresh runs.
    _userProfile?.let {
      detailsChanged(it)
    }

    val request: RequestSpec = RequestSpec.GetProfile
    val builder = HttpRequestBuilder()
    builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
    builder.method = request.method
    val urlBuilder = URLBuilder(Endpoint.endpoint.url + request.path)
    for ((key, value) in request.query) {
      urlBuilder.parameters.append(key, value)
    }
    builder.url(urlBuilder.build())
    // Content-Type is set only when the spec carries a body.
    request.body?.let { body ->
      builder.header("Content-Type", "application/json")
      builder.setBody(body)
    }
    builder.header("X-Accept-Version", appService.acceptVersion)
    builder.header("X-Device-Type", "Android")
    builder.header("X-App-Version", "2.37")
    // The cart header is sent only when a stored cart_token exists.
    PreferenceUtils.getToken("cart_token")?.let {
      builder.header("cart", it)
    }

    @Suppress("TooGenericExceptionCaught")
    try {
      val response = HttpStatement(builder, appService.client).execute()
      // Branch order matters: 401 and 503 are tested before the >= 403 range, so 404 or 500 land
      // in the third branch. 402 and every code below 400 other than 400 fall through to body
      // decoding.
      when {
        response.status.value == 401 -> {
          // Falls back to a generic Unauthorized error when the body holds no parsable error; the
          // cache and callback are left untouched.
          val error = parseError(response)
            ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
          appService.apiErrorListener.onApiErrorReceived(error)
        }

        response.status.value == 503 -> {
          appService.apiErrorListener.onApiErrorReceived(
            ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
          )
          _userProfile = null
          detailsChanged(null)
        }

        response.status.value >= 403 -> {
          appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)

          val error = parseError(response)
            ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))

          appService.apiErrorListener.onApiErrorReceived(error)
          parseError(response)
          _userProfile = null
          detailsChanged(null)
        }

        response.status.value == 400 -> {
          val error = parseError(response)
          val baseError = error?.error
          // Only the ThreeDSCheckNeededError code is forwarded, rewrapped with its message; any
          // other 400 reaches no listener but still clears the profile.
          if (baseError != null && baseError.code == "ThreeDSCheckNeededError") {
            appService.apiErrorListener.onApiErrorReceived(
              ErrorResponse(BaseError(message = baseError.message, type = BaseError.Type.ThreeDSCheckNeeded))
            )
          }
          _userProfile = null
          detailsChanged(null)
        }

        else -> {
          // A decode failure here throws into the catch block below.
          val profile: UserProfile = response.body()
          _userProfile = profile
          detailsChanged(profile)
        }
      }
    } catch (e: Throwable) {
      // Cancellation is rethrown so coroutine cancellation is not reported as an error.
      if (e is CancellationException) throw e
      e.printStackTrace()

      when (e) {
        is ResponseException -> {
          with(e.response) {
            // Mirrors the status branches above for a thrown ResponseException; unmatched codes
            // such as 402 return without clearing the profile or calling back.
            when {
              status.value == 401 -> {
                // A thrown 401 also reports the raw code, then returns before the profile is
                // cleared.
                appService.apiErrorListener.onApiErrorCodeReceived(status.value)
                val error = parseError(e.response)
                  ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                appService.apiErrorListener.onApiErrorReceived(error)
                return
              }

              status.value == 503 -> appService.apiErrorListener.onApiErrorReceived(
                ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode))
              )

              status.value >= 403 -> {
                appService.apiErrorListener.onApiErrorCodeReceived(status.value)

                val error = parseError(e.response)
                  ?: ErrorResponse(BaseError(type = BaseError.Type.Unknown))

                appService.apiErrorListener.onApiErrorReceived(error)
                parseError(e.response)
              }

              status.value == 400 -> {
                val error = parseError(e.response)
                val baseError = error?.error
                if (baseError != null && baseError.code == "ThreeDSCheckNeededError") {
                  appService.apiErrorListener.onApiErrorReceived(
                    ErrorResponse(BaseError(message = baseError.message, type = BaseError.Type.ThreeDSCheckNeeded))
                  )
                }
              }

              else -> return
            }
          }
        }

        else -> {
          // Other throwables report a Network error only if they carry a message; either way the
          // profile is cleared.
          if (e.message != null) {
            appService.apiErrorListener.onApiErrorReceived(
              ErrorResponse(BaseError(type = BaseError.Type.Network))
            )
          }
        }
      }

      _userProfile = null
      detailsChanged(null)
    }
  }

  /**
   * The next fetch then has no cached profile to deliver first; no callback is notified.
   */
  fun clearProfileDetails() {
    _userProfile = null
  }
}
