/*
 * Fetches how-to content for a product when a new state carries a FetchHowTos request, and feeds
 * the outcome back to the state machine as events. handleState inspects each new ProductInfoState
 * and, for a fetch, launches productHowTo. productHowTo builds a Ktor request from
 * RequestSpec.GetProductHowTo, adds language, version, device and optional cart headers, and runs
 * it through appService.client. It then maps the result to either ReceivedHowToData or
 * ReceivedError. Status checks run twice, once on a returned response and again on a thrown
 * ResponseException, and many outcomes also notify appService.apiErrorListener.
 */
package sa.galretro.mobile.mpp.product

import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.typeInfo

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

import product.ProductInfoState
import product.model.ProductHowToResponse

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
 * Starts from a default ProductInfoState, and every result is reported by calling transition on
 * the inherited machine.
 */
class ProductInfoViewModel(private val appService: AppService) : ViewModel<ProductInfoState, ProductInfoState.Event>(ProductInfoState()) {

    override fun handleState(newState: ProductInfoState) {
        // Only the request field drives work, so every new state that carries FetchHowTos starts
        // another fetch.
        when (val request = newState.request) {
            is ProductInfoState.Request.FetchHowTos -> {
                // The fetch runs as a child of parentJob, so cancelling that job also cancels the
                // request in flight.
                coroutineScope().launch(parentJob){
                    productHowTo(request.productId)
                }
            }

            // A state with no pending request needs no network work.
            null -> {}
        }
    }
    private suspend fun productHowTo(productId: String) {

        val requestSpec = RequestSpec.GetProductHowTo(productId)
        val request = HttpRequestBuilder()
        request.header("Accept-Language", PreferenceUtils.currentLanguage)
        request.method = requestSpec.method
        // The path is appended to the base endpoint URL as plain text, and each query pair is
        // appended, so a repeated key yields repeated parameters.
        request.url(URLBuilder(Endpoint.endpoint.url + requestSpec.path).apply {
            requestSpec.query.forEach {
                this.parameters.append(it.first, it.second)
            }
        }.build())
        requestSpec.body?.let {
            request.header("Content-Type", "application/json")
            // OutgoingContent is already encoded and is sent as is; any other object is tagged as
            // Any so the client's serializer can encode it.
            when (it) {
                is OutgoingContent -> {
                    request.body = it
                    request.bodyType = null
                }
                else -> {
                    request.body = it
                    request.bodyType = typeInfo<Any>()
                }
            }
        }
        request.header("X-Accept-Version", appService.acceptVersion)
        request.header("X-Device-Type", "Android")
        request.header("X-App-Version", "2.37")
        // The cart header is sent only when a cart token is stored.
        PreferenceUtils.getToken("cart_token")?.let {
            request.header("cart", it)
        }

        try {
            // The order of checks matters: 401, then 503, then anything at 403 or above, then 400.
            // For example, 404 and 500 land in the third branch, while 400 sits below 403 and
            // reaches its own branch. Any other status is decoded as the how-to body.
            HttpStatement(request, appService.client).execute().let { response ->
                if(response.status.value == HttpStatusCode.Unauthorized.value){
                    // The listener gets the parsed error, or an Unauthorized fallback, while the
                    // state receives a null error.
                    val error = response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                    appService.apiErrorListener.onApiErrorReceived(error)
                    machine.transition(ProductInfoState.Event.ReceivedError(null))
                    return
                }
                if(response.status.value == HttpStatusCode.ServiceUnavailable.value){
                    appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                    machine.transition(ProductInfoState.Event.ReceivedError(null))
                    return
                }
                if (response.status.value >= HttpStatusCode.Forbidden.value) {
                    // The raw status code is reported first, then the parsed error or an Unknown
                    // fallback; the state gets the parsed error, which may be null.
                    appService.apiErrorListener.onApiErrorCodeReceived(response.status.value)
                    appService.apiErrorListener.onApiErrorReceived(response.parseError() ?: ErrorResponse(
                        BaseError(type = BaseError.Type.Unknown)))
                    val error = response.parseError()
                    machine.transition(ProductInfoState.Event.ReceivedError(error))
                    return
                }
                if(response.status.value == HttpStatusCode.BadRequest.value){
                    val error = response.parseError()
                    // An error with this code is rewrapped with the ThreeDSCheckNeeded type,
                    // keeping the server's message.
                    if(error?.error?.code == "ThreeDSCheckNeededError"){
                        machine.transition(ProductInfoState.Event.ReceivedError(ErrorResponse(BaseError(message = error.error?.message, type = BaseError.Type.ThreeDSCheckNeeded)) ))
                        return
                    }
                    machine.transition(ProductInfoState.Event.ReceivedError(error))
                    return
                }
                machine.transition(ProductInfoState.Event.ReceivedHowToData(response.body<ProductHowToResponse>()))
            }
        } catch (t: Throwable) {
            // Rethrowing cancellation lets coroutine cancellation propagate instead of being
            // reported as a failure.
            if (t is CancellationException) throw t
            t.printStackTrace()
            // Failures that are not HTTP responses, such as connection or decoding errors, are
            // treated as network problems.
            if(t !is ResponseException){
                // The listener hears about the failure only when the throwable has a message, but
                // the state always gets a null error.
                if (t.message != null) appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.Network)))
                machine.transition(ProductInfoState.Event.ReceivedError(null))
                return
            }
            // The same status ladder is applied to thrown response errors; in this 401 branch the
            // status code is also reported.
            if(t.response.status.value == HttpStatusCode.Unauthorized.value){
                appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                val error = t.response.parseError() ?: ErrorResponse(BaseError(type = BaseError.Type.Unauthorized))
                appService.apiErrorListener.onApiErrorReceived(error)
                machine.transition(ProductInfoState.Event.ReceivedError(null))
                return
            }
            if(t.response.status.value == HttpStatusCode.ServiceUnavailable.value){
                appService.apiErrorListener.onApiErrorReceived(ErrorResponse(BaseError(type = BaseError.Type.MaintenanceMode)))
                machine.transition(ProductInfoState.Event.ReceivedError(null))
                return
            }
            if (t.response.status.value >= HttpStatusCode.Forbidden.value) {
                appService.apiErrorListener.onApiErrorCodeReceived(t.response.status.value)
                appService.apiErrorListener.onApiErrorReceived(t.response.parseError() ?: ErrorResponse(
                    BaseError(type = BaseError.Type.Unknown)))
                val error = t.response.parseError()
                machine.transition(ProductInfoState.Event.ReceivedError(error))
                return
            }
            if(t.response.status.value == HttpStatusCode.BadRequest.value){
                val error = t.response.parseError()
                if(error?.error?.code == "ThreeDSCheckNeededError"){
                    machine.transition(ProductInfoState.Event.ReceivedError(ErrorResponse(BaseError(message = error.error?.message, type = BaseError.Type.ThreeDSCheckNeeded)) ))
                    return
                }
                machine.transition(ProductInfoState.Event.ReceivedError(error))
                return
            }
        }
    }
}
