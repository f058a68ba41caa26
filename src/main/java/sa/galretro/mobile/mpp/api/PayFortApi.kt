package sa.galretro.mobile.mpp.api

import cart.PaymentOption
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import more.settings.addPaymentCard.CreditCard
import sa.galretro.mobile.mpp.utils.Endpoint

/**
 * The payment gateway's card tokenization: the card is sent to the gateway, never to the shop,
 * under the payment option's merchant reference, and the gateway keeps its token for the payment
 * of that reference. The gateway is reached at the app's endpoint (the backend replacement plays
 * its part).
 */
object PayFortApi {
    private val client by lazy { HttpClient(CIO) { expectSuccess = false } }

    suspend fun tokenize(
        paymentOption: PaymentOption,
        creditCard: CreditCard,
        onSuccess: () -> Unit,
        onFailure: (String) -> Unit
    ) {
        try {
            val response = client.post(Endpoint.endpoint.url + "payfort/tokenize") {
                contentType(ContentType.Application.Json)
                setBody(buildJsonObject {
                    put("merchant_reference", paymentOption.merchantReference)
                    put("return_url", paymentOption.returnUrl)
                    put("language", paymentOption.language)
                    put("card_number", creditCard.creditCardNumber)
                    put("expiry_date", creditCard.expirationDate)
                    put("card_security_code", creditCard.cvv)
                }.toString())
            }
            val answer = Json.instance.parseToJsonElement(response.bodyAsText()).jsonObject
            if (answer["status"]?.jsonPrimitive?.content == "success") onSuccess()
            else onFailure(answer["response_message"]?.jsonPrimitive?.content ?: response.status.description)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            onFailure(e.message ?: e.toString())
        }
    }
}
