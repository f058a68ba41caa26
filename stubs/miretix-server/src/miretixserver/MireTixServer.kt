/*
 * Stand-in for the push SDK's (com.miretix) servers, which can't be had here: a small HTTP server on
 * 127.0.0.1 that takes the SDK's form posts, keeps what it receives in memory and answers from it:
 * /reg (token registration), /trk (delivery and click tracking), /prp (user properties),
 * /sync (the WebSync pop-ups of an account, Base64 JSON). The SDK reaches it through the system
 * property miretix.api.host, set to [url].
 */
package miretixserver

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class MireTixServer {
    /** Each post received: its path and form fields. */
    val received = CopyOnWriteArrayList<Pair<String, Map<String, String>>>()

    /** Registered tokens by pid and device key ("pid/bKey"). */
    val tokens = ConcurrentHashMap<String, String>()

    /** The user properties of each device ("pid/bKey"), merged from every /prp post. */
    val properties = ConcurrentHashMap<String, JSONObject>()

    /** WebSync pop-ups of each account (pid): key to HTML. */
    val syncMessages = ConcurrentHashMap<String, MutableMap<String, String>>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    fun posts(path: String) = received.filter { it.first == path }.map { it.second }

    fun start(): MireTixServer {
        server.createContext("/") { exchange ->
            val form = exchange.requestBody.readBytes().decodeToString().split('&').filter { it.contains('=') }
                .associate { field ->
                    val (key, value) = field.split('=', limit = 2)
                    URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
                }
            val path = exchange.requestURI.path
            val device = "${form["pid"]}/${form["bKey"]}"
            val (status, answer) = when {
                exchange.requestMethod != "POST" -> 405 to "{}"
                form["pid"].isNullOrEmpty() -> 400 to """{"error":"pid"}"""
                path == "/reg" && form["token"].isNullOrEmpty() && form["hms_token"].isNullOrEmpty() -> 400 to """{"error":"token"}"""
                path == "/reg" -> {
                    tokens[device] = form["token"].orEmpty().ifEmpty { form["hms_token"].orEmpty() }
                    200 to """{"success":true}"""
                }
                path == "/trk" && form["cid"].isNullOrEmpty() -> 400 to """{"error":"cid"}"""
                path == "/trk" -> 200 to """{"success":true}"""
                path == "/prp" -> {
                    val values = JSONObject(form["val"] ?: "{}")
                    val stored = properties.getOrPut(device) { JSONObject() }
                    values.keys().forEach { stored.put(it, values.get(it)) }
                    200 to """{"success":true}"""
                }
                path == "/sync" -> {
                    val set = JSONObject(syncMessages[form["pid"]].orEmpty() as Map<*, *>)
                    200 to Base64.getEncoder().encodeToString(JSONObject().put("uSet", set).toString().toByteArray())
                }
                else -> 404 to "{}"
            }
            received += path to form
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)
}
