/*
 * The backend replacement's product area: product details with variants, stock, delivery price,
 * bundles and related items; description, how-tos and specifications; reviews; notify-me
 * subscriptions (product interests); stores with stock per store; gift cards and their balances;
 * the logged-in user's wish list; sizes, hot deals and products sold by the box. Seed data: the
 * keys products, brands, howTos, reviews, stores, bundles and giftCards of seed.json.
 */
package backend

import backend.Backend.Companion.array
import backend.Backend.Companion.error
import backend.Backend.Companion.ok
import backend.Backend.Companion.string
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.long
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/** An issued gift card: its PIN and remaining balance. */
internal class GiftCard(val number: String, val pin: String, var balance: Double)

private fun price(value: Double) = String.format(Locale.US, "%.2f", value)

private fun stockStatus(stock: Int) = when {
    stock <= 0 -> "outOfStock"
    stock <= 10 -> "limitedStock"
    else -> "inStock"
}

internal fun Backend.productRoutes() {
    val reviews = seed.array("reviews").map { it.jsonObject }.toMutableList()
    // Product interests (notify-me subscriptions) and wish lists by customer id.
    val interests = ConcurrentHashMap<String, MutableList<JsonObject>>()
    val wishLists = ConcurrentHashMap<String, MutableList<String>>()
    val stores = seed.array("stores").map { it.jsonObject }
    val started = Instant.now()
    val giftCardSeed = seed.getValue("giftCards").jsonObject
    giftCardSeed.array("cards").forEach {
        val card = it.jsonObject
        giftCards[card.string("number")] = GiftCard(card.string("number"), card.string("pin"), card["balance"]!!.jsonPrimitive.double)
    }

    // A product is found by its id or by the code of one of its colour variants.
    fun find(id: String): Pair<JsonObject, JsonObject?>? = products.firstOrNull { it.string("id") == id }?.let { it to null }
        ?: products.firstNotNullOfOrNull { product ->
            product.array("colors").map { it.jsonObject }.firstOrNull { it.string("code") == id }?.let { product to it }
        }

    fun stockOf(product: JsonObject, variant: JsonObject?) =
        (variant ?: product)["stock"]?.jsonPrimitive?.int ?: 0

    fun reviewsOf(id: String) = reviews.filter { it.string("productId") == id }

    fun productJson(product: JsonObject, variant: JsonObject? = null) = buildJsonObject {
        val id = variant?.string("code") ?: product.string("id")
        val oldPrice = (product["oldPrice"] as? JsonPrimitive)?.content?.toDoubleOrNull()
        val productReviews = reviewsOf(product.string("id"))
        put("itemId", id)
        put("images", buildJsonArray { add(JsonPrimitive(product.string("image"))) })
        put("title", product.string("name") + (variant?.let { " (${it.string("name")})" } ?: ""))
        put("price", price(product["price"]!!.jsonPrimitive.double))
        oldPrice?.let {
            put("priceBefore", price(it))
            put("discount", price(it - product["price"]!!.jsonPrimitive.double))
        }
        if (productReviews.isNotEmpty()) put("averageRating", productReviews.map { it["rating"]!!.jsonPrimitive.int }.average())
        put("numberOfReviews", productReviews.size)
        put("link", buildJsonObject {
            put("title", product.string("name"))
            put("uri", "product?id=$id")
            put("image", product.string("image"))
        })
        // A variant's own colour comes first: the app adds the first colour to the cart.
        put("colors", JsonArray(product.array("colors").map { it.jsonObject }.sortedByDescending { it == variant }.map { color ->
            buildJsonObject {
                put("id", color.string("code"))
                put("title", color.string("name"))
                put("color", color.string("hex"))
                put("amount", color["stock"]!!.jsonPrimitive.int)
            }
        }))
        product["sizes"]?.let { sizes ->
            put("sizes", JsonArray(sizes.jsonArray.map { size ->
                buildJsonObject {
                    put("id", size.jsonObject.string("code"))
                    put("title", size.jsonObject.string("name"))
                }
            }))
        }
        put("stockStatus", stockStatus(stockOf(product, variant)))
    }

    fun storeAddress(store: JsonObject) = buildJsonObject {
        put("id", store.string("id"))
        put("title", store.string("title"))
        put("address", store.string("address"))
        put("city", store.string("city"))
        put("phone", store.string("phone"))
        put("location", buildJsonObject {
            put("latitude", store["latitude"]!!.jsonPrimitive.double)
            put("longitude", store["longitude"]!!.jsonPrimitive.double)
        })
        put("isDefault", false)
    }

    fun storesOf(id: String) = stores.filter { it["stock"]!!.jsonObject.containsKey(id) }

    route("GET", "product/{}/details") { call ->
        val (product, variant) = find(call.params[0]) ?: return@route error(404, "NotFoundById", "No such product.")
        val id = product.string("id")
        val stock = stockOf(product, variant)
        val productPrice = product["price"]!!.jsonPrimitive.double
        ok(buildJsonObject {
            put("details", buildJsonObject {
                put("hasDescription", true)
                put("hasHowTos", seed.array("howTos").any { it.jsonObject.string("productId") == id })
                put("hasSpecifications", true)
                put("product", productJson(product, variant))
                put("rating", reviewsOf(id).map { it["rating"]!!.jsonPrimitive.int }.average().takeIf { !it.isNaN() }?.toInt() ?: 0)
                put("reviewCount", reviewsOf(id).size)
                put("storesCount", storesOf(id).size)
                put("stockCount", stock)
                put("stockStatus", stockStatus(stock))
                // A hot deal runs for its hours from the backend's start.
                product["hotDealHours"]?.let { hours ->
                    val expiry = started.plus(Duration.ofHours(hours.jsonPrimitive.long))
                    put("hotDealData", buildJsonObject {
                        put("isHotDeal", Instant.now() < expiry)
                        put("expiryDate", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx").format(expiry.atOffset(ZoneOffset.UTC)))
                    })
                }
                // A product sold by the box: the unit it is measured in, how much of it a box holds, the wastage to add.
                product["unitPerBox"]?.let {
                    put("alternativeUnit", product.string("alternativeUnit"))
                    put("alternativeUnitConversion", it)
                    put("scrappage", product.getValue("wastagePercent"))
                }
                // Home delivery is free from 200; pick-up, free, for a product that stores hold.
                put("deliveryProductPrice", buildJsonArray {
                    add(buildJsonObject {
                        put("deliveryType", "Delivery")
                        put("price", price(if (productPrice >= 200) 0.0 else 25.0))
                    })
                    if (storesOf(id).isNotEmpty()) add(buildJsonObject {
                        put("deliveryType", "PickUp")
                        put("price", price(0.0))
                    })
                })
                put("potentialMixAndMatchBundles", JsonArray(seed.array("bundles").map { it.jsonObject }
                    .filter { bundle -> bundle.array("productIds").any { it.jsonPrimitive.content == id } }
                    .map { bundle ->
                        val items = bundle.array("productIds").mapNotNull { find(it.jsonPrimitive.content)?.first }
                        val percent = bundle["discountPercent"]!!.jsonPrimitive.double
                        val regular = items.sumOf { it["price"]!!.jsonPrimitive.double }
                        buildJsonObject {
                            put("bundleDiscount", price(regular * percent / 100))
                            put("bundlePrice", price(regular * (100 - percent) / 100))
                            put("bundleRegularPrice", price(regular))
                            put("bundleTitle", bundle.string("title"))
                            put("promotionId", bundle["promotionId"]!!.jsonPrimitive.int)
                            put("products", JsonArray(items.map { item ->
                                val itemPrice = item["price"]!!.jsonPrimitive.double
                                val full = productJson(item)
                                buildJsonObject {
                                    put("discount", price(itemPrice * percent / 100))
                                    put("price", price(itemPrice * (100 - percent) / 100))
                                    put("regularPrice", price(itemPrice))
                                    put("product", buildJsonObject {
                                        put("images", full.getValue("images"))
                                        put("itemId", item.string("id"))
                                        put("link", full.getValue("link"))
                                        put("price", price(itemPrice))
                                        put("title", item.string("name"))
                                    })
                                }
                            }))
                        }
                    }))
                val colors = product.array("colors").map { it.jsonObject }
                if (colors.isNotEmpty()) put("variantMatrix", buildJsonArray {
                    add(buildJsonObject {
                        put("name", "Color")
                        put("elements", JsonArray(colors.map { color ->
                            buildJsonObject {
                                put("id", color.string("code"))
                                put("name", color.string("name"))
                                put("isSelected", color.string("code") == (variant ?: colors.first()).string("code"))
                            }
                        }))
                    })
                })
            })
        })
    }
    route("GET", "product/{}/details/reference") { call ->
        val (product, _) = find(call.params[0]) ?: return@route error(404, "NotFoundById", "No such product.")
        val related = products.filter { it.string("categoryId") == product.string("categoryId") && it != product }
        ok(buildJsonObject {
            put("windowSection", buildJsonArray {
                add(buildJsonObject {
                    put("type", "ProductReference")
                    put("data", JsonArray(related.map { productJson(it) }))
                })
            })
        })
    }
    route("GET", "product/{}/description") { call ->
        val (product, variant) = find(call.params[0]) ?: return@route error(404, "NotFoundById", "No such product.")
        val brand = seed.array("brands").map { it.jsonObject }.firstOrNull { it.string("id") == product.string("brandId") }
        ok(buildJsonObject {
            put("description", "${product.string("name")} by ${brand?.string("name")}" +
                (variant?.let { " in ${it.string("name")}" } ?: "") + ".")
        })
    }
    route("GET", "product/{}/how-to") { call ->
        val (product, _) = find(call.params[0]) ?: return@route error(404, "NotFoundById", "No such product.")
        ok(buildJsonObject {
            put("howTos", JsonArray(seed.array("howTos").map { it.jsonObject }
                .filter { it.string("productId") == product.string("id") }
                .map { howTo -> JsonObject(howTo - "productId") }))
        })
    }
    route("GET", "product/{}/specification") { call ->
        val (product, variant) = find(call.params[0]) ?: return@route error(404, "NotFoundById", "No such product.")
        val brand = seed.array("brands").map { it.jsonObject }.firstOrNull { it.string("id") == product.string("brandId") }
        fun pair(name: String, value: String) = buildJsonObject {
            put("name", name)
            put("value", value)
        }
        ok(buildJsonObject {
            put("specifications", buildJsonArray {
                add(pair("Brand", brand?.string("name") ?: ""))
                add(pair("Model", product.string("id").uppercase()))
                variant?.let { add(pair("Colour", it.string("name"))) }
            })
        })
    }
    route("GET", "product/{}/reviews") { call ->
        val (product, _) = find(call.params[0]) ?: return@route error(404, "NotFoundById", "No such product.")
        ok(buildJsonObject {
            put("reviews", JsonArray(reviewsOf(product.string("id")).sortedByDescending { it["date"]!!.jsonPrimitive.content.toLong() }
                .map { JsonObject(it - "productId") }))
        })
    }
    route("POST", "product/reviews/add") { call ->
        val body = call.body
        val rating = body["rating"]?.jsonPrimitive?.content?.toIntOrNull() ?: 0
        val product = find(body.string("productId"))?.first
        when {
            product == null -> error(404, "NotFoundById", "No such product.")
            rating !in 1..5 -> error(400, "Generic", "Choose a rating from 1 to 5.")
            body.string("name").isBlank() || body.string("message").isBlank() -> error(400, "Generic", "Enter your name and a message.")
            else -> {
                reviews += buildJsonObject {
                    put("productId", product.string("id"))
                    put("rating", rating)
                    put("name", body.string("name"))
                    put("message", body.string("message"))
                    put("date", System.currentTimeMillis() / 1000)
                }
                ok(JsonObject(emptyMap()))
            }
        }
    }
    route("GET", "product/{}/stores") { call ->
        val (product, variant) = find(call.params[0]) ?: return@route error(404, "NotFoundById", "No such product.")
        ok(buildJsonObject {
            put("stores", JsonArray(storesOf(product.string("id")).map { store ->
                val stock = store["stock"]!!.jsonObject.getValue(product.string("id")).jsonPrimitive.int
                buildJsonObject {
                    put("address", storeAddress(store))
                    // A colour variant has its share of the store's stock.
                    put("stockCount", if (variant == null) stock else minOf(stock, stockOf(product, variant)))
                    put("workingHours", store.getValue("workingHours"))
                }
            }))
        })
    }
    route("POST", "productinterests/add", auth = true) { call ->
        val product = find(call.body.string("id")) ?: return@route error(404, "NotFoundById", "No such product.")
        val channels = call.body["channels"]?.jsonObject
        if (channels?.get("sms")?.jsonPrimitive?.content != "true" && channels?.get("email")?.jsonPrimitive?.content != "true")
            return@route error(400, "Generic", "Choose SMS or email.")
        val type = call.body.string("notificationType")
        val list = interests.getOrPut(call.user!!.customerId) { mutableListOf() }
        synchronized(list) {
            list.removeAll { it.string("id") == call.body.string("id") && it.string("interestType") == type }
            list += buildJsonObject {
                put("id", call.body.string("id"))
                put("interestType", type)
                put("dateAdded", LocalDate.now().toString())
                put("expirationDate", LocalDate.now().plusMonths(3).toString())
                put("product", productJson(product.first, product.second))
            }
        }
        ok(JsonObject(emptyMap()))
    }
    route("POST", "productinterests/remove", auth = true) { call ->
        val removed = interests[call.user!!.customerId]?.removeAll {
            it.string("id") == call.body.string("id") && it.string("interestType") == call.body.string("notificationType")
        } ?: false
        if (removed) ok(JsonObject(emptyMap())) else error(404, "NotFoundById", "No such subscription.")
    }
    route("GET", "productinterests", auth = true) { call ->
        val page = call.query["page"]?.toIntOrNull() ?: 0
        val perPage = call.query["perPage"]?.toIntOrNull() ?: 20
        val list = interests[call.user!!.customerId].orEmpty().drop(page * perPage).take(perPage)
        ok(buildJsonObject {
            put("result", JsonArray(list.map { interest ->
                buildJsonObject {
                    put("product", interest.getValue("product"))
                    put("productInterestEntry", buildJsonArray {
                        add(JsonObject(interest - "product" - "id"))
                    })
                }
            }))
        })
    }
    route("GET", "wishlist", auth = true) { call ->
        ok(buildJsonObject {
            put("products", JsonArray(wishLists[call.user!!.customerId].orEmpty().mapNotNull { id ->
                find(id)?.let { productJson(it.first, it.second) }
            }))
        })
    }
    route("POST", "wishlist/add", auth = true) { call ->
        val id = call.body.string("id")
        if (find(id) == null) error(404, "NotFoundById", "No such product.")
        else {
            val list = wishLists.getOrPut(call.user!!.customerId) { mutableListOf() }
            synchronized(list) { if (id !in list) list += id }
            ok(JsonObject(emptyMap()))
        }
    }
    route("DELETE", "wishlist/remove/{}", auth = true) { call ->
        if (wishLists[call.user!!.customerId]?.remove(call.params[0]) == true) ok(JsonObject(emptyMap()))
        else error(404, "NotFoundById", "The product is not in the wish list.")
    }
    route("GET", "giftcardinfo/content") { _ ->
        ok(buildJsonObject {
            put("description", giftCardSeed.string("description"))
            put("benefits", giftCardSeed.string("benefits"))
            put("termsConditions", giftCardSeed.string("termsConditions"))
        })
    }
    route("GET", "giftcardinfo/products") { _ ->
        ok(buildJsonObject {
            put("products", JsonArray(giftCardSeed.array("values").map { value ->
                val amount = value.jsonPrimitive.double
                buildJsonObject {
                    put("itemId", "giftcard-${amount.toInt()}")
                    put("title", "Gift card ${price(amount)}")
                    put("price", price(amount))
                    put("link", buildJsonObject { put("uri", "product?id=giftcard-${amount.toInt()}") })
                }
            }))
        })
    }
    route("POST", "cart/giftcardbalance") { call ->
        val card = giftCards[call.body.string("number")]
        if (card == null || card.pin != call.body.string("pin")) error(400, "GiftCardNotFound", "The gift card number or PIN is wrong.")
        else ok(buildJsonObject { put("giftCardBalance", price(card.balance)) })
    }
}
