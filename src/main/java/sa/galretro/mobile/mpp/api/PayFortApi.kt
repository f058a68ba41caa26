/*
 * Stand-in for the PayFort payment gateway, which can't be had here: tokenize sends the card to
 * the backend replacement's payfort/tokenize route under the app's endpoint, which plays the
 * gateway's part (it refuses an expired card and keeps a token under the merchant reference).
 * No payment is real. Minimal form written for the payment cards; the cart may widen it.
 */
package sa.galretro.mobile.mpp.api

import cart.PaymentOption
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import more.settings.addPaymentCard.CreditCard
import sa.galretro.mobile.mpp.utils.Endpoint

object PayFortApi {

    /** Tokenizes the card for the payment option; onFailure gets the gateway's message. */
    suspend fun tokenize(
        paymentOption: PaymentOption,
        creditCard: CreditCard,
        onSuccess: () -> Unit,
        onFailure: (String) -> Unit
    ) {
        val body = Json.instance.encodeToString(TokenizeRequest.serializer(), TokenizeRequest(paymentOption, creditCard))
        try {
            val response = HttpClient(CIO).use { client ->
                client.post(Endpoint.endpoint.url + "payfort/tokenize") {
                    contentType(ContentType.Application.Json)
                    setBody(body)
                }
            }
            if (response.status.value == 200) onSuccess() else onFailure(response.bodyAsText())
        } catch (e: Exception) {
            onFailure(e.message ?: "")
        }
    }

    @kotlinx.serialization.Serializable
    private class TokenizeRequest(val paymentOption: PaymentOption, val creditCard: CreditCard)
}
