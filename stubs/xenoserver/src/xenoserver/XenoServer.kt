/*
 * Stand-in for the servers of the events SDK com.ralnotec.sdk, which can't be had here: a small
 * HTTP server on 127.0.0.1 with the SDK's endpoints (sdk and user authentication, bulk events, user
 * unset, device info) that keeps sessions, customers and received events in memory. It knows the
 * API keys it is built with. The SDK reaches it when the system property com.ralnotec.sdk.baseUrl
 * holds its url.
 */
package xenoserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class XenoServer(private val apiKeys: Set<String>) {

    class Session(val apiKey: String, val sessionId: String)

    /** A customer: known by phone or email, or by the device for an anonymous one. */
    class Customer(val customerId: Long, val phone: String?, val email: String?, val deviceId: String?) {
        val isAnonymous get() = phone.isNullOrEmpty() && email.isNullOrEmpty()
        var name: String? = null
        var signedIn = false
        var deviceInfo: JsonObject? = null
    }

    /** An event as the bulk endpoint received it, with the session it came in. */
    class ReceivedEvent(val eventId: String, val sessionId: String, val event: JsonObject, val customerData: JsonObject) {
        val name get() = event["eventName"]?.jsonPrimitive?.contentOrNull
    }

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val merchantTokens = ConcurrentHashMap<String, Session>()
    private val userTokens = ConcurrentHashMap<String, Customer>()
    val customers = CopyOnWriteArrayList<Customer>()
    val events = CopyOnWriteArrayList<ReceivedEvent>()

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { serve(it) } }
    }

    fun start(): XenoServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun serve(exchange: HttpExchange) {
        val text = exchange.requestBody.readBytes().decodeToString()
        val body = if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text).jsonObject
        val headers = exchange.requestHeaders
        val bearer = headers.getFirst("Authorization")?.removePrefix("Bearer ")
        val (status, answer) = when (exchange.requestURI.path.removePrefix("/api/")) {
            "communication/sdk/authenticate" -> authenticateSdk(body)
            "communication/user/authenticate" -> authenticateUser(merchantTokens[bearer], body, headers.getFirst("x-unique-device-id"))
            "events/v1/bulk/add" -> addEvents(headers.getFirst("x-api-key"), headers.getFirst("x-session-id").orEmpty(), body)
            "communication/user/unset" -> unsetUser(bearer)
            "communication/user/update-device-info" -> updateDeviceInfo(userTokens[bearer], body)
            else -> 404 to failure("No such endpoint")
        }
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun success(data: JsonElement) = 200 to buildJsonObject {
        put("success", true)
        put("message", JsonNull)
        put("data", data)
    }

    private fun failure(message: String) = buildJsonObject {
        put("success", false)
        put("message", message)
    }

    private fun authenticateSdk(body: JsonObject): Pair<Int, JsonObject> {
        val apiKey = body.string("apiKey")
        if (apiKey !in apiKeys) return 401 to failure("Invalid api key")
        val token = UUID.randomUUID().toString()
        val session = Session(apiKey!!, UUID.randomUUID().toString())
        merchantTokens[token] = session
        return success(buildJsonObject {
            put("merchantToken", token)
            put("sessionId", session.sessionId)
        })
    }

    private fun authenticateUser(session: Session?, body: JsonObject, deviceId: String?): Pair<Int, JsonObject> {
        if (session == null) return 401 to failure("Invalid merchant token")
        val phone = body.string("countryCode").orEmpty() + body.string("phone").orEmpty()
        val email = body.string("email")
        val customer = customers.firstOrNull {
            if (phone.isEmpty() && email.isNullOrEmpty()) it.isAnonymous && it.deviceId == deviceId
            else (phone.isNotEmpty() && it.phone == phone) || (!email.isNullOrEmpty() && it.email == email)
        } ?: Customer(customers.size + 1L, phone.ifEmpty { null }, email, deviceId).also { customers += it }
        customer.name = body.string("name") ?: customer.name
        customer.signedIn = true
        val token = UUID.randomUUID().toString()
        userTokens[token] = customer
        return success(buildJsonObject {
            put("userToken", token)
            put("customerId", customer.customerId)
            put("isAnonymous", customer.isAnonymous)
        })
    }

    private fun addEvents(apiKey: String?, sessionId: String, body: JsonObject): Pair<Int, JsonObject> {
        if (apiKey !in apiKeys) return 401 to failure("Invalid api key")
        val customerData = body["customerData"]?.jsonObject ?: JsonObject(emptyMap())
        val received = body["events"]!!.jsonArray.map {
            ReceivedEvent(UUID.randomUUID().toString(), sessionId, it.jsonObject, customerData)
        }
        events += received
        return success(buildJsonObject { putJsonArray("eventIds") { received.forEach { add(it.eventId) } } })
    }

    private fun unsetUser(bearer: String?): Pair<Int, JsonObject> {
        val customer = bearer?.let { userTokens.remove(it) } ?: return 401 to failure("Invalid user token")
        customer.signedIn = false
        userTokens.values.removeIf { it === customer }
        return success(JsonObject(emptyMap()))
    }

    private fun updateDeviceInfo(customer: Customer?, body: JsonObject): Pair<Int, JsonObject> {
        if (customer == null) return 401 to failure("Invalid user token")
        customer.deviceInfo = body
        return success(JsonObject(emptyMap()))
    }

    private fun JsonObject.string(key: String) = this[key]?.jsonPrimitive?.contentOrNull
}
