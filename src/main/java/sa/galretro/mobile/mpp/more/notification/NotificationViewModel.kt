/*
 * Drives the notification settings screen: handleState reacts to the request carried by each new
 * NotificationState by launching a coroutine that fetches or saves the settings over HTTP. Both
 * request methods build the same Ktor request by hand and map the HTTP status, or a thrown
 * ResponseException, onto calls to appService.apiErrorListener. They then feed the outcome back to
 * the state machine as an event. A fetch that succeeds delivers ReceivedNotificationSettings
 * carrying the decoded body, and a save that succeeds delivers ReceivedSuccess. Failures deliver
 * ReceivedError, apart from one catch path that returns without any event.
 */
package sa.galretro.mobile.mpp.more.notification

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.URLBuilder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import more.notification.NotificationEditModel
import more.notification.NotificationSettings
import more.notification.NotificationState
import sa.galretro.mobile.mpp.ViewModel
import sa.galretro.mobile.mpp.api.AppService
import sa.galretro.mobile.mpp.api.BaseError
import sa.galretro.mobile.mpp.api.ErrorResponse
import sa.galretro.mobile.mpp.api.RequestSpec
import sa.galretro.mobile.mpp.api.parseError
import sa.galretro.mobile.mpp.coroutineScope
import sa.galretro.mobile.mpp.utils.Endpoint
import sa.galretro.mobile.mpp.utils.PreferenceUtils

/**
 * Starts from a default NotificationState. appService supplies the HTTP client, the accept version
 * header value and the error listener that every failure path reports to.
 */
class NotificationViewModel(private val appService: AppService) : ViewModel<NotificationState, NotificationState.Event>(NotificationState()) {

  /**
   * Only the two request types start work; any other request does nothing. Each coroutine is
   * launched with parentJob as its Job, so cancelling parentJob also cancels a fetch or save that
   * is still running.
   */
  override fun handleState(newState: NotificationState) {
    when (val request = newState.request) {
      NotificationState.Request.FetchNotificationSettings -> coroutineScope().launch(parentJob) {
        getNotificationSettings()
      }
      is NotificationState.Request.UpdateNotificationSettings -> coroutineScope().launch(parentJob) {
        setNotificationSettings(request.selectedNotifications)
      }
      else -> {
      }
    }


  }





  /**
   * Loads the settings. The status checks run in order and the first match wins: 401, then 503,
   * then any status of 403 or above, then 400, and every other status is decoded as the result.
   * For example, 503 reports only MaintenanceMode, while 404 reports the code 404 and then the
   * parsed error or Unknown.
   */
  private suspend fun getNotificationSettings(){
    val spec: RequestSpec = RequestSpec.GetNotificationSettings
    // Request with the common API headers
    val builder = HttpRequestBuilder()
    builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
    builder.method = spec.method
    val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
    // Each query pair is appended as a URL parameter, so a pair ("page", "1") ends up as ?page=1
    // after spec.path.
    for ((key, value) in spec.query) {
      urlBuilder.parameters.append(key, value)
    }
    builder.url(urlBuilder.build())
    val requestBody = spec.body
    // The JSON content type is sent only with a body; a spec whose body is null sends neither the
    // header nor a body.
    if (requestBody != null) {
      builder.header("Content-Type", "application/json")
      builder.setBody(requestBody)
    }
    builder.header("X-Accept-Version", appService.acceptVersion)
    builder.header("X-Device-Type", "Android")
    builder.header("X-App-Version", "2.37")
    // The cart header is added only when a cart token is stored.
    val cartToken = PreferenceUtils.getToken("cart_token")
    if (cartToken != null) {
      builder.header("cart", cartToken)
    }
    try {
      val response: HttpResponse = HttpStatement(builder, appService.client).execute()

      // On 401 the error listener gets the parsed error, or Unauthorized if none parses, then
      // ReceivedError ends the loading and the method returns.
      if (response.status.value == 401) {
        val errorResponse: ErrorResponse? = parseError(response=response) as ErrorResponse?
        appService.apiErrorListener.onApiErrorReceived(
          errorResponse
            ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
        )
        machine.transition(NotificationState.Event.ReceivedError)
        return
      } else if (response.status.value == 503) {
        appService.apiErrorListener.onApiErrorReceived(
          error = ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
        )
        machine.transition(NotificationState.Event.ReceivedError)
      } else if (response.status.value >= 403) {
        // Here the listener gets the raw status code first and then the error object, falling back
        // to Unknown when the body parses to nothing.
        appService.apiErrorListener.onApiErrorCodeReceived(errorCode = response.status.value)
        val errorResponse: ErrorResponse? = parseError(response=response) as ErrorResponse?
        appService.apiErrorListener.onApiErrorReceived(
          errorResponse
            ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
        )
        val errorText: ErrorResponse? = parseError(response=response) as ErrorResponse?
        machine.transition(NotificationState.Event.ReceivedError)
      } else if (response.status.value == 400) {
        // On 400 only the ThreeDSCheckNeededError code is reported, as ThreeDSCheckNeeded with the
        // server message. Any other code reaches the state machine as ReceivedError without a
        // listener call.
        val errorText: ErrorResponse? = parseError(response=response) as ErrorResponse?
        when (errorText?.error?.code) {
          "ThreeDSCheckNeededError" -> {
            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
              error = BaseError(
                message = errorText.error.message ?: null,
                type = BaseError.Type.ThreeDSCheckNeeded
              )
            ))
          }
          else -> {
          }
        }
        machine.transition(NotificationState.Event.ReceivedError)
      } else {

        // Reached for every status not matched above. The body is deserialized into
        // NotificationSettings and handed to the state machine inside the event.
        val body: NotificationSettings = response.body()
        machine.transition(NotificationState.Event.ReceivedNotificationSettings(body))
      }

    } catch (e: Throwable) {
      // Cancellation is rethrown before any handling, so a cancelled coroutine ends instead of
      // being reported as an error.
      if (e is CancellationException) throw e
      e.printStackTrace()
      // A ResponseException carries the response, so the status rules above are applied again
      // here. 401 sends ReceivedError and returns, and here the listener also receives the code.
      if (e is ResponseException) {
        if (e.response.status.value == 401) {
          appService.apiErrorListener.onApiErrorCodeReceived(errorCode = e.response.status.value)
          val errorResponse: ErrorResponse? = parseError(response=e.response) as ErrorResponse?

          appService.apiErrorListener.onApiErrorReceived(
            errorResponse
              ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
          )
          machine.transition(NotificationState.Event.ReceivedError)
          return
        } else if (e.response.status.value == 503) {
          appService.apiErrorListener.onApiErrorReceived(
            error = ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
          )

        } else if (e.response.status.value >= 403) {
          appService.apiErrorListener.onApiErrorCodeReceived(errorCode = e.response.status.value)
          val errorResponse: ErrorResponse? = parseError(response=e.response) as ErrorResponse?
          appService.apiErrorListener.onApiErrorReceived(
            errorResponse
              ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
          )
          val errorText: ErrorResponse? = parseError(response=e.response) as ErrorResponse?
        } else if (e.response.status.value == 400) {
          val errorText: ErrorResponse? = parseError(response=e.response) as ErrorResponse?
          when (errorText?.error?.code) {
            "ThreeDSCheckNeededError" -> {
              appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                error = BaseError(
                  message = errorText.error.message ?: null,
                  type = BaseError.Type.ThreeDSCheckNeeded
                )
              ))
            }
            else -> {
            }
          }
        } else {
          // A ResponseException with any other status returns here, so neither the listener nor
          // the state machine hears of it.
          return
        }

      } else if (e.message != null) {
        e.message?.let {
          appService.apiErrorListener.onApiErrorReceived(
            error = ErrorResponse(error = BaseError(type = BaseError.Type.Network))
          )
        }
      }
      // Reached by every catch path that did not return early.
      machine.transition(NotificationState.Event.ReceivedError)

    }
  }

  /**
   * Saves the chosen settings through the SetNotificationSettings spec. The request is built and
   * the status mapped in the same way as in getNotificationSettings; only success differs, sending
   * ReceivedSuccess without a payload.
   */
  private suspend  fun setNotificationSettings(selectedNotifications: NotificationEditModel){
    var response:HttpResponse
    val spec: RequestSpec = RequestSpec.SetNotificationSettings(selectedNotifications)
    // Request with the common API headers
    val builder = HttpRequestBuilder()
    builder.header("Accept-Language", PreferenceUtils.getCurrentLanguage())
    builder.method = spec.method
    val urlBuilder = URLBuilder(Endpoint.endpoint.url + spec.path)
    for ((key, value) in spec.query) {
      urlBuilder.parameters.append(key, value)
    }
    builder.url(urlBuilder.build())
    val requestBody = spec.body
    // If the spec built from the edit model carries a body, it is sent as JSON.
    if (requestBody != null) {
      builder.header("Content-Type", "application/json")
      builder.setBody(requestBody)
    }
    builder.header("X-Accept-Version", appService.acceptVersion)
    builder.header("X-Device-Type", "Android")
    builder.header("X-App-Version", "2.37")
    val cartToken = PreferenceUtils.getToken("cart_token")
    if (cartToken != null) {
      builder.header("cart", cartToken)
    }
    try {
      response =
        HttpStatement(builder, appService.client).execute()
      if (response.status.value == 401) {
        val errorResponse: ErrorResponse? = parseError(response=response) as ErrorResponse?
        appService.apiErrorListener.onApiErrorReceived(
          errorResponse
            ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
        )
        machine.transition(NotificationState.Event.ReceivedError)
        return
      } else if (response.status.value == 503) {
        appService.apiErrorListener.onApiErrorReceived(
          error = ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
        )
        machine.transition(NotificationState.Event.ReceivedError)
      } else if (response.status.value >= 403) {
        appService.apiErrorListener.onApiErrorCodeReceived(errorCode = response.status.value)
        val errorResponse: ErrorResponse? = parseError(response=response) as ErrorResponse?
        appService.apiErrorListener.onApiErrorReceived(
          errorResponse
            ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
        )
        val errorText: ErrorResponse? = parseError(response=response) as ErrorResponse?
        machine.transition(NotificationState.Event.ReceivedError)
      } else if (response.status.value == 400) {
        val errorText: ErrorResponse? = parseError(response=response) as ErrorResponse?
        when (errorText?.error?.code) {
          "ThreeDSCheckNeededError" -> {
            appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
              error = BaseError(
                message = errorText.error.message ?: null,
                type = BaseError.Type.ThreeDSCheckNeeded
              )
            ))
          }
          else -> {
          }
        }
        machine.transition(NotificationState.Event.ReceivedError)
      } else {

        // The decoded body is not passed on; the event alone signals success.
        response = response.body()
        machine.transition(NotificationState.Event.ReceivedSuccess)
      }

    } catch (e: Throwable) {
      if (e is CancellationException) throw e
      e.printStackTrace()
      // The catch rules match the fetch: 401 returns after ReceivedError, and statuses outside
      // 401, 503, 400 and 403-and-above return with no event. Everything else ends in the
      // ReceivedError below.
      if (e is ResponseException) {
        if (e.response.status.value == 401) {
          appService.apiErrorListener.onApiErrorCodeReceived(errorCode = e.response.status.value)
          val errorResponse: ErrorResponse? = parseError(response=e.response) as ErrorResponse?

          appService.apiErrorListener.onApiErrorReceived(
            errorResponse
              ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unauthorized))
          )
          machine.transition(NotificationState.Event.ReceivedError)
          return
        } else if (e.response.status.value == 503) {
          appService.apiErrorListener.onApiErrorReceived(
            error = ErrorResponse(error = BaseError(type = BaseError.Type.MaintenanceMode))
          )

        } else if (e.response.status.value >= 403) {
          appService.apiErrorListener.onApiErrorCodeReceived(errorCode = e.response.status.value)
          val errorResponse: ErrorResponse? = parseError(response=e.response) as ErrorResponse?
          appService.apiErrorListener.onApiErrorReceived(
            errorResponse
              ?: ErrorResponse(error = BaseError(type = BaseError.Type.Unknown))
          )
          val errorText: ErrorResponse? = parseError(response=e.response) as ErrorResponse?
        } else if (e.response.status.value == 400) {
          val errorText: ErrorResponse? = parseError(response=e.response) as ErrorResponse?
          when (errorText?.error?.code) {
            "ThreeDSCheckNeededError" -> {
              appService.apiErrorListener.onApiErrorReceived(ErrorResponse(
                error = BaseError(
                  message = errorText.error.message ?: null,
                  type = BaseError.Type.ThreeDSCheckNeeded
                )
              ))
            }
            else -> {
            }
          }
        } else {
          return
        }

      } else if (e.message != null) {
        e.message?.let {
          appService.apiErrorListener.onApiErrorReceived(
            error = ErrorResponse(error = BaseError(type = BaseError.Type.Network))
          )
        }
      }
      // Sent after the 503, 403-and-above and 400 branches and after any non-HTTP failure, whether
      // or not it had a message.
      machine.transition(NotificationState.Event.ReceivedError)

    }

  }




}
