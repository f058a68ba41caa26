/*
 * Part of the backend stand-in (see Backend.kt): the account's titles, profile changes and
 * deletion, the More page, the orders list and details, and the returns. Seed orders
 * (seed key "accountOrders") are shaped here as the app's order models decode and loaded into
 * Backend.orders, where checkout adds the placed ones.
 */
package backend

import backend.Backend.Companion.array
import backend.Backend.Companion.error
import backend.Backend.Companion.ok
import backend.Backend.Companion.string
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put

private fun money(value: Double) = "%.2f SAR".format(value)

/**
 * An order as the app's orders.Order (list entry) and mpp.orders.OrderDetails both decode it:
 * each entry is a (catalogue product, amount) pair; prices are computed from the products, VAT 15%.
 * The date is in seconds, as the app's Format.kt reads it.
 */
internal fun orderJson(
    id: String, date: Long, status: String, deliveryType: String, consignmentStatus: String,
    entries: List<Pair<JsonObject, Int>>, grantedCoupons: JsonArray
): JsonObject {
    val subtotal = entries.sumOf { (product, amount) -> product.string("price").toDouble() * amount }
    val vat = subtotal * 0.15
    val orderedProducts = buildJsonArray {
        entries.forEachIndexed { index, (product, amount) ->
            add(buildJsonObject {
                put("amount", amount)
                put("product", buildJsonObject {
                    put("itemId", product.string("id"))
                    put("title", product.string("name"))
                    put("price", money(product.string("price").toDouble()))
                    put("images", buildJsonArray { add(product["image"]!!) })
                    put("link", buildJsonObject { put("uri", "product?id=${product.string("id")}") })
                })
                put("entryNumber", index)
                put("stockCount", product["stock"]!!.jsonPrimitive.int)
            })
        }
    }
    return buildJsonObject {
        put("id", id)
        put("orderSize", entries.size)
        put("price", money(subtotal + vat))
        put("image", entries.first().first.string("image"))
        put("orderedProducts", orderedProducts)
        put("date", date)
        put("status", status)
        put("deliveryType", deliveryType)
        put("deliveryInfo", JsonArray(emptyList()))
        put("summary", buildJsonObject {
            put("orderPrice", buildJsonObject {
                put("subtotal", money(subtotal))
                put("vat", money(vat))
                put("total", money(subtotal + vat))
            })
        })
        put("orderConsignments", buildJsonArray {
            add(buildJsonObject {
                put("code", "$id-1")
                put("orderedProducts", orderedProducts)
                put("status", consignmentStatus)
            })
        })
        put("grantedCoupons", grantedCoupons)
    }
}

/** One page of a list, with the isLastPage flag that the app's paged responses carry. */
private fun page(key: String, items: List<JsonObject>, query: Map<String, String>): JsonObject {
    val perPage = query["perPage"]?.toInt() ?: 20
    val from = (query["page"]?.toInt() ?: 0) * perPage
    return buildJsonObject {
        put(key, JsonArray(items.drop(from).take(perPage)))
        put("isLastPage", from + perPage >= items.size)
    }
}

internal fun Backend.accountRoutes() {
    val catalogue = products.associateBy { it.string("id") }
    for (element in seed.array("accountOrders")) {
        val it = element.jsonObject
        val entries = it.array("entries").map { entry ->
            catalogue.getValue(entry.jsonObject.string("productId")) to entry.jsonObject["amount"]!!.jsonPrimitive.int
        }
        orders.getOrPut(it.string("customerId")) { mutableListOf() } += orderJson(
            it.string("id"), it["date"]!!.jsonPrimitive.long, it.string("status"), it.string("deliveryType"),
            it.string("consignmentStatus"), entries, it["grantedCoupons"] as JsonArray
        )
    }
    for (element in seed.array("accountReturns")) {
        returns.getOrPut(element.jsonObject.string("customerId")) { mutableListOf() } += element.jsonObject
    }

    route("GET", "user/titles") { ok(buildJsonObject { put("titles", seed["titles"]!!) }) }
    route("PATCH", "user/profile", auth = true) { call ->
        val user = call.user!!
        val email = call.body.string("email")
        when {
            email.lowercase() != user.email.lowercase() && users.containsKey(email.lowercase()) ->
                error(400, "EmailAlreadyUsed", "This email is already registered.")
            else -> {
                users.remove(user.email.lowercase())
                user.email = email
                user.name = call.body.string("name")
                user.surname = call.body.string("surname")
                users[email.lowercase()] = user
                ok(user.profile())
            }
        }
    }
    route("DELETE", "user/delete/{}", auth = true) { call ->
        val user = call.user!!
        if (call.params[0].lowercase() != user.email.lowercase()) error(400, "NotFoundById", "This is not your account.")
        else {
            users.remove(user.email.lowercase())
            accessTokens.values.removeIf { it === user }
            refreshTokens.values.removeIf { it === user }
            orders.remove(user.customerId)
            ok(JsonObject(emptyMap()))
        }
    }
    route("GET", "more/content") { call ->
        ok(JsonObject(seed["morePage"]!!.jsonObject + buildJsonObject {
            call.user?.let { user ->
                put("user", user.profile())
                put("entries", buildJsonObject { put("orders", orders[user.customerId].orEmpty().size) })
            }
        }))
    }
    route("GET", "more/orders", auth = true) { call ->
        val status = call.query["status"].orEmpty()
        val mine = orders[call.user!!.customerId].orEmpty().sortedByDescending { it["date"]!!.jsonPrimitive.long }
        // The in-progress tab holds every order that is neither completed nor cancelled.
        val listed = mine.filter {
            val orderStatus = it.string("status")
            if (status == "COMPLETED" || status == "CANCELLED") orderStatus == status
            else orderStatus != "COMPLETED" && orderStatus != "CANCELLED"
        }
        ok(page("orders", listed, call.query))
    }
    route("GET", "more/orders/{}", auth = true) { call ->
        orders[call.user!!.customerId].orEmpty().firstOrNull { it.string("id") == call.params[0] }?.let { ok(it) }
            ?: error(404, "NotFoundById", "No such order.")
    }
    route("GET", "users/returns", auth = true) { call ->
        val mine = returns[call.user!!.customerId].orEmpty().sortedByDescending { it["date"]!!.jsonPrimitive.long }
        ok(page("returns", mine, call.query))
    }
}
