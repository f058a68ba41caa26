/*
 * The backend replacement's More area: addresses, payment cards (and the payment gateway's
 * tokenization, which the app's PayFortApi stand-in calls), notification settings, loyalty (Annex
 * registration, points, tiers, activity, earn actions, points history), digital wallet, news and
 * promos, store finder and contact us. State is kept in memory per customer; points and tiers are
 * computed from the placed orders in Backend.orders.
 */
package backend

import backend.Backend.Companion.array
import backend.Backend.Companion.error
import backend.Backend.Companion.ok
import backend.Backend.Companion.string
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.time.Instant
import java.time.YearMonth
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** What the More area keeps per customer id. */
internal class MoreData {
    val addresses = ConcurrentHashMap<String, MutableList<JsonObject>>()
    val cards = ConcurrentHashMap<String, MutableList<JsonObject>>()
    val notificationSettings = ConcurrentHashMap<String, MutableMap<String, Boolean>>()
    /** Annex members: customer id to the registration body last sent (optInStatus "YES" once joined). */
    val annexMembers = ConcurrentHashMap<String, JsonObject>()
    /** Points credited by Annex earn actions, as activity entries. */
    val earnedActions = ConcurrentHashMap<String, MutableList<JsonObject>>()
    /** Cards tokenized by the payment gateway, by merchant reference. */
    val contactMessages = mutableListOf<JsonObject>()
}

private const val ACTIVITY_PAGE_SIZE = 10
private const val NEWS_PAGE_SIZE = 2

internal fun Backend.moreRoutes() {
    val data = more

    // Addresses
    route("GET", "user/addresses", auth = true) { call ->
        ok(buildJsonObject { put("addresses", JsonArray(data.addresses[call.user!!.customerId].orEmpty())) })
    }
    route("GET", "user/addresses-options", auth = true) { ok(buildJsonObject { put("addresses", seed["addressOptions"]!!) }) }
    route("POST", "user/address", auth = true) { call ->
        val list = data.addresses.getOrPut(call.user!!.customerId) { mutableListOf() }
        val address = address(UUID.randomUUID().toString(), call.body)
        saveAddress(list, address)
        ok(address)
    }
    route("PATCH", "user/address/{}", auth = true) { call ->
        val list = data.addresses[call.user!!.customerId]
        if (list == null || list.none { it.string("id") == call.params[0] }) error(400, "NotFoundById", "No such address.")
        else {
            val address = address(call.params[0], call.body)
            saveAddress(list, address)
            ok(address)
        }
    }
    route("DELETE", "user/address/{}", auth = true) { call ->
        val removed = data.addresses[call.user!!.customerId]?.removeIf { it.string("id") == call.params[0] } == true
        if (removed) ok(JsonObject(emptyMap())) else error(400, "NotFoundById", "No such address.")
    }

    // Payment cards
    route("GET", "user/payment-cards", auth = true) { call ->
        ok(buildJsonObject { put("paymentCards", JsonArray(data.cards[call.user!!.customerId].orEmpty())) })
    }
    route("POST", "user/payment-card", auth = true) { call ->
        val creditCard = call.body["creditCard"]!!.jsonObject
        val expiry = creditCard.string("expirationDate")
        if (isExpired(expiry.substringAfter('/'), expiry.substringBefore('/'))) {
            error(400, "CardExpired", "The card has expired.")
        } else {
            val number = creditCard.string("creditCardNumber").filter { it.isDigit() }
            val company = call.body["companyInfo"]?.jsonObject ?: JsonObject(emptyMap())
            val card = buildJsonObject {
                put("id", UUID.randomUUID().toString())
                put("cardNumber", "**** ${number.takeLast(4)}")
                put("expirationDate", expiry)
                put("cvv", "***")
                put("isDefault", call.body["isDefault"]!!.jsonPrimitive.boolean)
                put("cardType", if (call.body["isBusiness"]!!.jsonPrimitive.boolean) "Business" else "Private")
                put("company", company["companyName"] ?: JsonNull)
                put("vatNumber", company["vatNumber"] ?: JsonNull)
                put("bin", number.take(6))
            }
            saveCard(data.cards.getOrPut(call.user!!.customerId) { mutableListOf() }, card)
            ok(card)
        }
    }
    route("PATCH", "user/payment-card", auth = true) { call ->
        val list = data.cards[call.user!!.customerId]
        val old = list?.firstOrNull { it.string("id") == call.body.string("id") }
        if (old == null) error(400, "NotFoundById", "No such card.")
        else {
            val card = JsonObject(old + call.body.filterKeys { it in setOf("isDefault", "cardType", "company", "vatNumber") })
            saveCard(list, card)
            ok(card)
        }
    }
    route("DELETE", "user/payment-card/{}", auth = true) { call ->
        val removed = data.cards[call.user!!.customerId]?.removeIf { it.string("id") == call.params[0] } == true
        if (removed) ok(JsonObject(emptyMap())) else error(400, "NotFoundById", "No such card.")
    }
    // The payment gateway's tokenization: the expiry comes as YYMM.
    // Notification settings
    route("GET", "user/notification-settings", auth = true) { call -> ok(notificationSettings(call.user!!.customerId)) }
    route("PATCH", "user/notification-settings", auth = true) { call ->
        val settings = data.notificationSettings.getOrPut(call.user!!.customerId) { mutableMapOf() }
        for (changed in call.body.array("changedNotifications")) {
            settings[changed.jsonObject.string("id")] = changed.jsonObject["isEnabled"]!!.jsonPrimitive.boolean
        }
        ok(notificationSettings(call.user.customerId))
    }

    // Loyalty and Annex
    route("POST", "annex/create", auth = true) { call ->
        val id = call.body.string("id")
        if (data.annexMembers.containsKey(id)) error(400, "AC1006", "The customer is already registered.")
        else {
            data.annexMembers[id] = call.body
            ok(JsonObject(emptyMap()))
        }
    }
    route("POST", "annex/update", auth = true) { call ->
        val id = call.body.string("id")
        if (!data.annexMembers.containsKey(id)) error(400, "NotFoundById", "The customer is not registered.")
        else {
            data.annexMembers[id] = call.body
            ok(JsonObject(emptyMap()))
        }
    }
    route("POST", "annex/points", auth = true) { call ->
        val id = call.body.string("id")
        if (!data.annexMembers.containsKey(id)) error(400, "NotFoundById", "The customer is not registered.")
        else {
            data.earnedActions.getOrPut(id) { mutableListOf() } += buildJsonObject {
                put("actionId", call.body["actionId"]!!)
                put("activity", call.body.string("activity"))
                put("credit", call.body["credit"]!!.jsonPrimitive.content)
                put("pointStatus", "ACTIVE")
                put("displayText", call.body.string("reason"))
                put("createDate", activityDate(Instant.now().epochSecond))
            }
            ok(buildJsonObject { put("updatedAvailablePoints", loyaltyPoints(id).toInt()) })
        }
    }
    route("GET", "annex/activity/{}", auth = true) { call ->
        val activities = activities(call.params[0])
        val pages = maxOf(1, (activities.size + ACTIVITY_PAGE_SIZE - 1) / ACTIVITY_PAGE_SIZE)
        val page = (call.query["page"]?.toIntOrNull() ?: 1).coerceIn(1, pages)
        ok(buildJsonObject {
            put("activityDetail", JsonArray(activities.drop((page - 1) * ACTIVITY_PAGE_SIZE).take(ACTIVITY_PAGE_SIZE)))
            put("pages", pages)
            put("currentPage", page)
            put("totalActivityCount", activities.size)
        })
    }
    route("GET", "user/loyalty", auth = true) { call ->
        ok(buildJsonObject { put("loyaltyPointsBalance", loyaltyPoints(call.user!!.customerId).toInt().toString()) })
    }
    route("GET", "user/currenttier", auth = true) { call ->
        val id = call.user!!.customerId
        // Only a member who joined the programme (opted in) has a tier.
        if (data.annexMembers[id]?.string("optInStatus") != "YES") ok(JsonObject(emptyMap()))
        else {
            val spent = orderTotals(id).sumOf { it.second }
            val tiers = seed.array("loyaltyTiers").map { it.jsonObject }.sortedBy { it["minSpend"]!!.jsonPrimitive.double }
            val current = tiers.last { it["minSpend"]!!.jsonPrimitive.double <= spent }
            val next = tiers.firstOrNull { it["minSpend"]!!.jsonPrimitive.double > spent }
            ok(buildJsonObject {
                put("currentTier", current.string("name"))
                next?.let {
                    val missing = it["minSpend"]!!.jsonPrimitive.double - spent
                    put("spendAmountToNextTier", "%.2f".format(missing))
                    put("pointsToNextTier", kotlin.math.ceil(missing).toInt().toString())
                }
            })
        }
    }
    route("GET", "more/points", auth = true) { call ->
        ok(buildJsonObject {
            put("banner", JsonNull)
            putJsonArray("points") {
                for (activity in activities(call.user!!.customerId)) add(buildJsonObject {
                    put("title", "+${activity.string("credit")}")
                    put("subtitle", activity.string("displayText"))
                    put("balance", "Plus")
                })
            }
        })
    }

    // Digital wallet
    // News and promos, paged from page 0, grouped by their group title
    route("GET", "more/news-and-promos", auth = true) { call ->
        val news = seed.array("news").map { it.jsonObject }.sortedByDescending { it["date"]!!.jsonPrimitive.long }
        val page = call.query["page"]?.toIntOrNull() ?: 0
        val items = news.drop(page * NEWS_PAGE_SIZE).take(NEWS_PAGE_SIZE)
        ok(buildJsonObject {
            putJsonArray("groups") {
                for ((title, group) in items.groupBy { it.string("group") }) add(buildJsonObject {
                    put("title", title)
                    putJsonArray("newsAndPromos") {
                        for (item in group) add(buildJsonObject {
                            put("title", item.string("title"))
                            put("subtitle", item.string("subtitle"))
                            put("date", item["date"]!!)
                            put("isRead", false)
                            putJsonObject("link") {
                                put("title", item.string("title"))
                                put("uri", item.string("uri"))
                            }
                        })
                    }
                })
            }
            put("isLastPage", (page + 1) * NEWS_PAGE_SIZE >= news.size)
        })
    }

    // Store finder
    route("GET", "store-finder") {
        ok(buildJsonObject {
            putJsonArray("stores") {
                for (store in seed.array("stores").map { it.jsonObject }) add(buildJsonObject {
                    putJsonObject("address") {
                        for (key in listOf("id", "title", "address", "city", "phone")) put(key, store[key]!!)
                        putJsonObject("location") {
                            put("latitude", store["latitude"]!!)
                            put("longitude", store["longitude"]!!)
                        }
                        put("isDefault", false)
                    }
                    put("workingHours", store["workingHours"]!!)
                })
            }
        })
    }

    // Contact us
    route("GET", "more/contact-info") { ok(seed["contactInfo"]!!) }
    route("POST", "more/contact-us") { call ->
        val fieldErrors = buildList {
            if (call.body.string("name").isBlank()) add("name" to "Enter your name.")
            if (!call.body.string("email").contains('@')) add("email" to "Enter a valid email.")
            if (call.body.string("message").isBlank()) add("message" to "Enter your message.")
        }
        if (fieldErrors.isNotEmpty()) formErrors(fieldErrors)
        else {
            synchronized(data.contactMessages) { data.contactMessages += call.body }
            ok(JsonObject(emptyMap()))
        }
    }
}

/** A 400 whose formErrors name the fields at fault, as the app's forms read them. */
internal fun formErrors(fields: List<Pair<String, String>>) = Backend.Reply(400, buildJsonObject {
    putJsonObject("error") {
        put("type", "Known")
        put("code", "FormError")
        put("message", fields.first().second)
    }
    putJsonArray("formErrors") {
        for ((field, message) in fields) add(buildJsonObject {
            put("field", field)
            put("type", "Known")
            put("message", message)
        })
    }
})

internal fun isExpired(year: String, month: String): Boolean =
    YearMonth.of(2000 + year.toInt(), month.toInt()).isBefore(YearMonth.now())

/** Builds the stored address from a NewAddressModel body; city and district names come from the options. */
private fun Backend.address(id: String, body: JsonObject): JsonObject {
    val city = seed.array("addressOptions").map { it.jsonObject }.firstOrNull { it.string("cityCode") == body.string("cityCode") }
    val district = city?.array("districts")?.map { it.jsonObject }?.firstOrNull { it.string("districtCode") == body.string("districtCode") }
    return buildJsonObject {
        put("id", id)
        put("title", body.string("address"))
        for (key in listOf("name", "surname", "address", "postCode", "phone", "cityCode", "districtCode")) put(key, body.string(key))
        put("city", city?.string("cityName") ?: body.string("town"))
        put("district", district?.string("districtName") ?: "")
        put("isDefault", body["isDefault"]!!.jsonPrimitive.boolean)
    }
}

/** Adds or replaces the entry of the same id; a default entry takes the default from the others. */
private fun saveDefaultable(list: MutableList<JsonObject>, entry: JsonObject) = synchronized(list) {
    val index = list.indexOfFirst { it.string("id") == entry.string("id") }
    if (index >= 0) list[index] = entry else list += entry
    if (entry["isDefault"]!!.jsonPrimitive.boolean) {
        list.replaceAll { if (it === entry) it else JsonObject(it + ("isDefault" to JsonPrimitive(false))) }
    }
}

private fun saveAddress(list: MutableList<JsonObject>, address: JsonObject) = saveDefaultable(list, address)

private fun saveCard(list: MutableList<JsonObject>, card: JsonObject) = saveDefaultable(list, card)

private fun Backend.notificationSettings(customerId: String): JsonObject {
    val changed = more.notificationSettings[customerId].orEmpty()
    return buildJsonObject {
        putJsonArray("notifications") {
            for (setting in seed.array("notificationSettings").map { it.jsonObject }) {
                val id = setting.string("id")
                add(JsonObject(setting + ("isEnabled" to JsonPrimitive(changed[id] ?: setting["isEnabled"]!!.jsonPrimitive.boolean))))
            }
        }
    }
}

/**
 * The customer's placed orders, not cancelled, as (order id, amount). The amount is the order's
 * summary total, or its price, read as a number from the text.
 */
private fun Backend.orderTotals(customerId: String): List<Pair<JsonObject, Double>> =
    orders[customerId].orEmpty().filter { !it.string("status").equals("CANCELLED", true) }.map { order ->
        val summary = (order["summary"] as? JsonObject)?.get("orderPrice") as? JsonObject
        val text = summary?.string("total") ?: order.string("price").ifEmpty { order.string("total") }
        order to (Regex("[0-9]+(\\.[0-9]+)?").find(text.replace(",", ""))?.value?.toDouble() ?: 0.0)
    }

/** Loyalty activity: one point per whole riyal of each order, then the earn actions' credits. */
private fun Backend.activities(customerId: String): List<JsonObject> =
    orderTotals(customerId).map { (order, amount) ->
        buildJsonObject {
            put("activity", "CREDIT")
            put("credit", amount.toInt().toString())
            put("pointStatus", "ACTIVE")
            put("displayText", "Order ${order.string("id")}")
            put("orderId", order.string("id"))
            put("createDate", (order["date"] as? JsonPrimitive)?.long?.let(::activityDate) ?: "")
        }
    } + more.earnedActions[customerId].orEmpty()

/** A loyalty activity's date as the app reads it, "yyyy-MM-dd'T'HH:mm:ss+0000", from an order's seconds. */
private fun activityDate(seconds: Long) =
    DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx").format(Instant.ofEpochSecond(seconds).atOffset(ZoneOffset.UTC))

/** Points earned by orders and earn actions, less those spent at checkout. */
internal fun Backend.loyaltyPoints(customerId: String): Double =
    activities(customerId).sumOf { it.string("credit").toIntOrNull() ?: 0 } - (cartStore.spentPoints[customerId] ?: 0.0)
