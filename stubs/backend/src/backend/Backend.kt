/*
 * Stand-in for the shop's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * serves the endpoints of the app's RequestSpec under /api/, keeps its state in memory and reads
 * its seed data from stubs/backend/seed.json. The port comes from the system property
 * backend.port (0, the default, takes a free one).
 */
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class Backend(seedFile: File = File("stubs/backend/seed.json")) {

    /** A request as the handlers see it: path parameters, query, JSON body and the caller. */
    class Call(
        val params: List<String>,
        val query: Map<String, String>,
        val body: JsonObject,
        val headers: Map<String, String>,
        val user: User?
    )

    class Reply(val status: Int, val body: JsonElement, val contentType: String = "application/json")

    class User(
        val customerId: String,
        var email: String,
        var password: String?,
        var title: String,
        var name: String,
        var surname: String,
        var phoneNumber: String,
        val isGuest: Boolean = false
    ) {
        val pushTokens = mutableListOf<String>()

        fun profile() = buildJsonObject {
            put("customerId", customerId)
            put("name", name)
            put("surname", surname)
            put("email", email)
            put("phoneNumber", phoneNumber)
        }
    }

    private class Route(val method: String, val pattern: Regex, val auth: Boolean, val handler: (Call) -> Reply)

    internal val seed = Json.parseToJsonElement(seedFile.readText()).jsonObject
    private val routes = mutableListOf<Route>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", System.getProperty("backend.port", "0").toInt()), 0)

    val users = ConcurrentHashMap<String, User>()

    /** The catalogue from the seed data; each area answers it in its own response shapes. */
    internal val products = seed.array("products").map { it.jsonObject }

    /** Placed orders by customer id: the cart's checkout adds them, the orders endpoints list them. */
    internal val orders = ConcurrentHashMap<String, MutableList<JsonObject>>()
    /** The More area's state: addresses, cards, settings, loyalty, ... */
    internal val more = MoreData()
    /** The returns by customer id. */
    internal val returns = ConcurrentHashMap<String, MutableList<JsonObject>>()
    internal val accessTokens = ConcurrentHashMap<String, User>()
    internal val refreshTokens = ConcurrentHashMap<String, User>()
    /** Issued gift cards by number (ProductRoutes); a sale adds the card it sells. */
    internal val giftCards = ConcurrentHashMap<String, GiftCard>()
    /** Carts, addresses and the balances that checkout spends. */
    internal val cartStore = CartStore(seed)
    /** The reset links mailed by auth/remind-password: token to user. */
    val resetTokens = ConcurrentHashMap<String, User>()

    /** The headers of the last request served, lower-cased, as a test checks what the app sent. */
    @Volatile var lastHeaders: Map<String, String> = emptyMap()

    /** The paths of the requests served, in order, as a test counts what the app sent. */
    val servedPaths: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** The base URL that the app's Endpoint.Custom is pointed at. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/api/"

    init {
        for (element in seed.array("users")) {
            val it = element.jsonObject
            addUser(
                User(
                    it.string("customerId"), it.string("email"), it.string("password"), it.string("title"),
                    it.string("name"), it.string("surname"), it.string("phoneNumber")
                )
            )
        }
        authRoutes()
        accountRoutes()
        productRoutes()
        moreRoutes()
        cartRoutes()
        catalogueRoutes()
        server.createContext("/api/") { exchange -> exchange.use { serve(it) } }
        // Requests are served side by side, each on a connection of its own (no keep-alive), so a
        // slow answer holds up no other and no client reuses a connection the server has closed.
        server.executor = java.util.concurrent.Executors.newCachedThreadPool()
    }

    fun start(): Backend = apply { server.start() }

    fun stop() = server.stop(0)

    /** Ends every access token, as their lifetime running out would; refresh tokens stay valid. */
    fun expireAccessTokens() = accessTokens.clear()

    fun route(method: String, path: String, auth: Boolean = false, handler: (Call) -> Reply) {
        routes += Route(method, Regex(path.replace("{}", "([^/]+)")), auth, handler)
    }

    private fun addUser(user: User) {
        users[user.email.lowercase()] = user
    }

    private fun tokens(user: User) = buildJsonObject {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = user
        refreshTokens[refresh] = user
        put("accessToken", access)
        put("refreshToken", refresh)
    }

    private fun authRoutes() {
        route("POST", "auth/login") { call ->
            val user = users[call.body.string("username").lowercase()]
            val password = call.body["password"]?.jsonPrimitive?.contentOrNull
            when {
                // A guest checks out under an account of its own, kept apart from registered ones.
                call.body.string("isGuest") == "true" ->
                    if (user != null && !user.isGuest) error(400, "EmailAlreadyUsed", "This email is registered: log in.")
                    else ok(tokens(user ?: User((1001 + users.size).toString(), call.body.string("username"), null, "", "", "", "", isGuest = true).also(::addUser)))
                user == null -> error(400, "NotRegistered", "No account uses this email.")
                user.password != password -> error(400, "WrongUsernameOrPassword", "The email or password is wrong.")
                // The guest's cart (the "cart" header) goes to the user who logs in.
                else -> ok(tokens(user.also { cartStore.handOver(call.headers["cart"], it.customerId) }))
            }
        }
        route("POST", "auth/refresh-token") { call ->
            val user = refreshTokens.remove(call.body.string("refreshToken"))
            if (user == null) error(401, "Unauthorized", "The session has ended.") else ok(tokens(user))
        }
        route("POST", "auth/register") { call ->
            val body = call.body
            val email = body.string("email")
            when {
                users.containsKey(email.lowercase()) -> error(400, "EmailAlreadyUsed", "This email is already registered.")
                body.string("name").isBlank() -> error(400, "NameRequired", "Enter your name.")
                body.string("surname").isBlank() -> error(400, "SurnameRequired", "Enter your surname.")
                else -> {
                    val user = User(
                        (1001 + users.size).toString(), email, body.string("password"), body.string("title"),
                        body.string("name"), body.string("surname"), body.string("phone")
                    )
                    addUser(user)
                    cartStore.handOver(call.headers["cart"], user.customerId)
                    ok(tokens(user))
                }
            }
        }
        route("POST", "auth/login-social") { call ->
            // The sign-in stand-in hands out tokens of the form "facebook:<email>".
            val email = call.body.string("token").removePrefix("facebook:")
            val user = users.getOrPut(email.lowercase()) {
                User((1001 + users.size).toString(), email, null, "", email.substringBefore('@'), "", "")
            }
            ok(tokens(user))
        }
        route("GET", "auth/remind-password/{}") { call ->
            val user = users[call.params[0].lowercase()]
            if (user == null) error(400, "NotRegistered", "No account uses this email.")
            else {
                resetTokens[UUID.randomUUID().toString()] = user
                ok(JsonObject(emptyMap()))
            }
        }
        route("POST", "auth/reset-password") { call ->
            val body = call.body
            val token = body.string("token")
            val user = resetTokens.remove(token) ?: accessTokens[token]
            when {
                user == null -> error(400, "NotFoundById", "The reset link is no longer valid.")
                body.string("password") != body.string("confirmPassword") ->
                    formErrors(listOf("passwordConfirm" to "The passwords do not match."))
                else -> {
                    user.password = body.string("password")
                    ok(JsonObject(emptyMap()))
                }
            }
        }
        route("POST", "auth/change-password", auth = true) { call ->
            val user = call.user!!
            if (user.password != call.body.string("oldPassword")) error(400, "WrongUsernameOrPassword", "The current password is wrong.")
            else {
                user.password = call.body.string("newPassword")
                ok(JsonObject(emptyMap()))
            }
        }
        route("POST", "auth/push-notification", auth = true) { call ->
            call.user!!.pushTokens += call.body.string("fcmToken")
            ok(JsonObject(emptyMap()))
        }
        route("GET", "user/profile", auth = true) { call -> ok(call.user!!.profile()) }
    }

    /** The user named by the Authorization header, which carries the raw access token. */
    fun userOf(headers: Map<String, String>): User? = headers["authorization"]?.let { accessTokens[it] }

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.removePrefix("/api/")
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        lastHeaders = headers
        servedPaths += path
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) }
        val text = exchange.requestBody.readBytes().decodeToString()
        val reply = try {
            val body = if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text).jsonObject
            val route = routes.firstOrNull { it.method == exchange.requestMethod && it.pattern.matches(path) }
            val user = userOf(headers)
            when {
                route == null -> error(404, "NotFoundById", "No such endpoint: ${exchange.requestMethod} $path")
                route.auth && user == null -> error(401, "Unauthorized", "Log in again.")
                else -> route.handler(Call(route.pattern.matchEntire(path)!!.groupValues.drop(1).map(::decode), query, body, headers, user))
            }
        } catch (e: Exception) {
            error(400, "Generic", e.message ?: e.toString())
        }
        val bytes = (if (reply.contentType == "application/json") reply.body.toString() else reply.body.jsonPrimitive.content).toByteArray()
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.responseHeaders.add("Connection", "close")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        fun ok(body: JsonElement) = Reply(200, body)

        fun error(status: Int, code: String, message: String) = Reply(status, buildJsonObject {
            put("error", buildJsonObject {
                put("type", if (status == 401) "Unauthorized" else "Known")
                put("code", code)
                put("message", message)
            })
        })

        private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

        fun JsonObject.string(key: String): String = (this[key] as? JsonPrimitive)?.contentOrNull ?: ""

        fun JsonObject.array(key: String) = (this[key] as? kotlinx.serialization.json.JsonArray).orEmpty()
    }
}
