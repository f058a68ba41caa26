/*
 * The backend replacement's cart and checkout: a cart per user or per guest cart token (the "cart"
 * header), products and bundles priced from the seed catalogue, coupons, gift cards, merit cards,
 * Qitaf points with an OTP, loyalty points and the digital wallet from the seed data, delivery
 * methods, addresses and pick-up stores, payment options with instalment plans and Tamara, and the
 * order placed from the cart into Backend.orders (a gift card bought is issued into Backend.giftCards,
 * whose cart/giftcardbalance answers it). The payment gateway and Tamara, which can't be
 * had, are played plainly here: card tokens under the merchant reference, and a local 3-D Secure
 * (or Tamara checkout) page that pays the cart and returns to the URL the app waits for. No
 * payment is real.
 */
package backend

import backend.Backend.Companion.array
import backend.Backend.Companion.error
import backend.Backend.Companion.ok
import backend.Backend.Companion.string
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** The carts and the balances that checkout spends, kept in memory. */
internal class CartStore(seed: JsonObject) {
    class Entry(
        val entryNumber: Int, val productId: String, var quantity: Int, val color: String?, val size: String?,
        val storeId: String?, val groupNumber: Int, val bundleId: String?, val giftCardInfo: JsonObject? = null
    )

    class Cart(val code: String) {
        val entries = mutableListOf<Entry>()
        var nextEntry = 0
        var nextGroup = 1
        var coupon: String? = null
        var giftCard: String? = null
        var loyaltyPoints = 0.0
        var qitafPhone: String? = null
        var qitafAmount = 0
        var wallet = false
        val merits = mutableListOf<String>()
        var deliveryMethod: String? = null
        var addressId: String? = null
        var instalmentMonths: String? = null
        var tamaraMode: String? = null
        var owner: String? = null
        var orderId: String? = null
    }

    val carts = ConcurrentHashMap<String, Cart>()
    val userCarts = ConcurrentHashMap<String, String>()
    /** The OTPs sent to Qitaf phone numbers (by text message, in the real service). */
    val qitafOtps = ConcurrentHashMap<String, String>()
    /** Card tokens of the payment gateway, by merchant reference. */
    val cardTokens = ConcurrentHashMap<String, String>()
    val qitafPoints = ConcurrentHashMap(seed.array("qitafAccounts").associate { it.jsonObject.string("phone") to it.jsonObject.num("points") })
    /** Loyalty points spent at checkout, by customer id. */
    val spentPoints = ConcurrentHashMap<String, Double>()
    val wallets = ConcurrentHashMap(seed["digitalWallets"]!!.jsonObject.mapValues { it.value.jsonPrimitive.double })

    /**
     * The guest's cart named by a log-in's or sign-up's "cart" header goes to the user: it becomes the
     * user's cart, or its products join the user's own (a product already there adds its quantity).
     */
    fun handOver(code: String?, customerId: String) {
        val guest = carts[code ?: return] ?: return
        val own = userCarts[customerId]?.let { carts[it] }
        if (own == null) {
            guest.owner = customerId
            userCarts[customerId] = guest.code
            return
        }
        val groups = mutableMapOf<Int, Int>()
        for (entry in guest.entries) {
            val same = own.entries.firstOrNull {
                entry.bundleId == null && it.bundleId == null && it.productId == entry.productId && it.color == entry.color && it.storeId == entry.storeId
            }
            if (same != null) same.quantity += entry.quantity
            else own.entries += Entry(
                own.nextEntry++, entry.productId, entry.quantity, entry.color, entry.size, entry.storeId,
                if (entry.bundleId == null) 0 else groups.getOrPut(entry.groupNumber) { own.nextGroup++ }, entry.bundleId, entry.giftCardInfo
            )
        }
        carts.remove(guest.code)
    }
}

private fun JsonObject.num(key: String) = this[key]!!.jsonPrimitive.double

private fun money(value: Double) = String.format(Locale.US, "%.2f", value)

internal fun Backend.cartRoutes() {
    val pointValue = seed["loyalty"]!!.jsonObject.num("pointValue")
    val methods = seed.array("deliveryMethods").map { it.jsonObject }
    val stores = seed.array("stores").map { it.jsonObject }

    // A gift card of the gift card page ("giftcard-<value>") is a product of its value, never out of stock.
    // A colour variant's page sends the variant's code as the product's id.
    fun product(id: String) = products.firstOrNull { it.string("id") == id || it.array("colors").any { c -> c.jsonObject.string("code") == id } }
        ?: seed["giftCards"]!!.jsonObject.array("values").firstOrNull { "giftcard-${it.jsonPrimitive.int}" == id }?.let { value ->
            buildJsonObject { put("id", id); put("name", "Gift card"); put("price", value); put("image", ""); put("stock", Int.MAX_VALUE) }
        } ?: throw IllegalArgumentException("No product $id.")

    fun stock(entry: CartStore.Entry): Int {
        val product = product(entry.productId)
        return product.array("colors").map { it.jsonObject }.firstOrNull { it.string("code") == entry.color }
            ?.get("stock")?.jsonPrimitive?.int ?: product["stock"]!!.jsonPrimitive.int
    }

    // The caller's cart: a guest's by the "cart" header, a user's by the account; a new one when
    // there is none.
    fun cartOf(call: Backend.Call): CartStore.Cart {
        val code = call.headers["cart"] ?: call.user?.let { cartStore.userCarts[it.customerId] }
        val cart = code?.let { cartStore.carts[it] } ?: CartStore.Cart(UUID.randomUUID().toString()).also { cartStore.carts[it.code] = it }
        call.user?.let { user ->
            cart.owner = user.customerId
            if (call.headers["cart"] == null) cartStore.userCarts[user.customerId] = cart.code
        }
        return cart
    }

    fun storeJson(id: String) = stores.first { it.string("id") == id }.let { store ->
        buildJsonObject {
            put("address", buildJsonObject {
                put("id", store.string("id")); put("title", store.string("title")); put("address", store.string("address"))
                put("city", store.string("city")); put("isDefault", false)
                put("location", buildJsonObject { put("latitude", store.num("latitude")); put("longitude", store.num("longitude")) })
            })
            put("workingHours", store["workingHours"]!!)
        }
    }

    fun entryJson(entry: CartStore.Entry) = buildJsonObject {
        val product = product(entry.productId)
        put("amount", entry.quantity)
        put("product", buildJsonObject {
            put("itemId", product.string("id"))
            put("title", product.string("name"))
            put("price", money(product.num("price")))
            put("images", buildJsonArray { add(product["image"]!!) })
            put("link", buildJsonObject { put("uri", "product?id=${product.string("id")}") })
        })
        entry.storeId?.let { put("deliveryId", buildJsonObject { put("method", "pickup"); put("store", storeJson(it)) }) }
        entry.color?.let { put("color", it) }
        entry.size?.let { put("size", it) }
        put("entryNumber", entry.entryNumber)
        put("stockCount", stock(entry))
    }

    fun subtotal(cart: CartStore.Cart) = cart.entries.sumOf { product(it.productId).num("price") * it.quantity }

    // A cart that delivers goes by the first method until another is chosen.
    fun method(cart: CartStore.Cart) = methods.firstOrNull { it.string("id") == cart.deliveryMethod } ?: methods.first()

    fun deliveryCost(cart: CartStore.Cart) = if (cart.entries.all { it.storeId != null }) 0.0 else method(cart).num("price")

    // The discounts in the order they are taken off, each at most what is left to pay.
    fun discounts(cart: CartStore.Cart): List<Pair<String, Double>> {
        var left = subtotal(cart) + deliveryCost(cart)
        val list = mutableListOf<Pair<String, Double>>()
        fun take(name: String, amount: Double) {
            val taken = minOf(amount, left)
            left -= taken
            list += name to taken
        }
        cart.coupon?.let { code ->
            take("coupon", subtotal(cart) * seed.array("coupons").first { it.jsonObject.string("code") == code }.jsonObject.num("percent") / 100)
        }
        cart.merits.forEach { code -> take("merit:$code", seed.array("meritCards").first { it.jsonObject.string("code") == code }.jsonObject.num("amount")) }
        if (cart.loyaltyPoints > 0) take("loyalty", cart.loyaltyPoints * pointValue)
        cart.giftCard?.let { take("gift", giftCards[it]?.balance ?: 0.0) }
        if (cart.qitafAmount > 0) take("qitaf", cart.qitafAmount.toDouble())
        if (cart.wallet) take("wallet", cart.owner?.let { cartStore.wallets[it] } ?: 0.0)
        return list
    }

    fun total(cart: CartStore.Cart) = subtotal(cart) + deliveryCost(cart) - discounts(cart).sumOf { it.second }

    fun priceJson(cart: CartStore.Cart) = buildJsonObject {
        val total = total(cart)
        put("subtotal", money(subtotal(cart)))
        put("vat", money(total * 15 / 115))
        put("deliveryCost", money(deliveryCost(cart)))
        put("discount", money(discounts(cart).sumOf { it.second }))
        put("total", money(total))
        put("remainingAmount", money(total))
        put("totalWithoutVat", money(total - total * 15 / 115))
    }

    fun groupsJson(cart: CartStore.Cart) = JsonArray(cart.entries.groupBy { it.groupNumber }.map { (group, entries) ->
        buildJsonObject {
            put("groupNumber", group)
            put("label", entries.first().bundleId ?: "")
            put("groupType", if (entries.first().bundleId == null) "STANDALONE" else "MIXANDMATCHBUNDLE")
            put("orderedProducts", JsonArray(entries.map(::entryJson)))
        }
    })

    fun details(cart: CartStore.Cart): JsonObject = buildJsonObject {
        val discounts = discounts(cart).toMap()
        fun code(code: String?, amount: Double?) = buildJsonObject { put("code", code); put("amount", money(amount ?: 0.0)) }
        put("cartId", cart.code)
        put("summary", buildJsonObject {
            put("price", priceJson(cart))
            cart.coupon?.let { put("discountCode", code(it, discounts["coupon"])) }
            cart.giftCard?.let { put("giftCard", code(it, discounts["gift"])) }
            if (cart.loyaltyPoints > 0) put("loyaltyPoints", code(money(cart.loyaltyPoints), discounts["loyalty"]))
            if (cart.qitafAmount > 0) put("qitafPoints", code(cart.qitafPhone, discounts["qitaf"]))
            if (cart.wallet) put("digitalWalletDiscountAmount", code(null, discounts["wallet"]))
            if (cart.merits.isNotEmpty()) put("meritDiscounts", JsonArray(cart.merits.map { code(it, discounts["merit:$it"]) }))
        })
        cart.deliveryMethod?.let { method ->
            put("deliveryId", buildJsonObject { put("methodId", method); put("addressId", cart.addressId); put("deliveryType", "Delivery") })
        }
        put("orderedGroupsProducts", groupsJson(cart))
        put("potentialEarnPoints", (total(cart) / 10).toInt().toDouble())
        put("size", cart.entries.sumOf { it.quantity })
    }

    fun sizeJson(cart: CartStore.Cart) = buildJsonObject { put("size", cart.entries.sumOf { it.quantity }); put("cartCode", cart.code) }

    fun entry(cart: CartStore.Cart, entryNumber: Int) =
        cart.entries.firstOrNull { it.entryNumber == entryNumber } ?: throw IllegalArgumentException("No entry $entryNumber in the cart.")

    route("GET", "cart") { call -> ok(details(cartOf(call))) }
    route("GET", "cart/size") { call -> ok(sizeJson(cartOf(call))) }
    route("POST", "cart/add") { call ->
        val cart = cartOf(call)
        val id = call.body.string("id")
        val amount = call.body["amount"]!!.jsonPrimitive.int
        val color = call.body.string("color").ifEmpty { null }
        val storeId = call.body.string("storeId").ifEmpty { null }
        val same = cart.entries.firstOrNull { it.productId == id && it.color == color && it.storeId == storeId && it.bundleId == null }
        val entry = same ?: CartStore.Entry(cart.nextEntry++, id, 0, color, call.body.string("size").ifEmpty { null }, storeId, 0, null, call.body["giftCardInfo"] as? JsonObject)
        if (entry.quantity + amount > stock(entry)) error(400, "OutOfStock", "Only ${stock(entry)} left in stock.")
        else {
            entry.quantity += amount
            if (same == null) cart.entries += entry
            ok(sizeJson(cart))
        }
    }
    route("POST", "cart/entrygroups/add") { call ->
        val cart = cartOf(call)
        val group = cart.nextGroup++
        call.body.array("productIds").forEach {
            product(it.jsonPrimitive.content)
            cart.entries += CartStore.Entry(cart.nextEntry++, it.jsonPrimitive.content, 1, null, null, null, group, call.body.string("promotionId"))
        }
        ok(sizeJson(cart))
    }
    route("POST", "cart/update") { call ->
        val cart = cartOf(call)
        val entry = entry(cart, call.body["entryNumber"]!!.jsonPrimitive.int)
        // A quantity the stock cannot cover is lowered to the stock.
        entry.quantity = minOf(call.body["quantity"]!!.jsonPrimitive.int, stock(entry))
        if (entry.quantity <= 0) cart.entries.remove(entry)
        ok(details(cart))
    }
    route("DELETE", "cart/remove/{}") { call ->
        val cart = cartOf(call)
        cart.entries.remove(entry(cart, call.params[0].toInt()))
        ok(details(cart))
    }
    route("DELETE", "cart/entrygroup/remove/{}") { call ->
        val cart = cartOf(call)
        cart.entries.removeAll { it.groupNumber == call.params[0].toInt() && it.bundleId != null }
        ok(details(cart))
    }

    route("POST", "cart/discount") { call ->
        val cart = cartOf(call)
        val code = call.body.string("code")
        if (seed.array("coupons").none { it.jsonObject.string("code").equals(code, ignoreCase = true) }) error(400, "WrongCoupon", "This coupon code is not valid.")
        else {
            cart.coupon = seed.array("coupons").first { it.jsonObject.string("code").equals(code, ignoreCase = true) }.jsonObject.string("code")
            ok(details(cart))
        }
    }
    route("DELETE", "cart/discount") { call -> ok(details(cartOf(call).apply { coupon = null })) }
    route("POST", "cart/merit") { call ->
        val cart = cartOf(call)
        val code = call.body.string("code")
        when {
            seed.array("meritCards").none { it.jsonObject.string("code") == code } -> error(400, "WrongMerit", "This merit card is not valid.")
            code in cart.merits -> error(400, "MeritUsed", "This merit card is already applied.")
            else -> ok(details(cart.apply { merits += code }))
        }
    }
    route("DELETE", "cart/merit/{}") { call -> ok(details(cartOf(call).apply { merits.remove(call.params[0]) })) }
    route("POST", "cart/gift") { call ->
        val cart = cartOf(call)
        val card = giftCards[call.body.string("number")]
        when {
            card == null || card.pin != call.body.string("pin") -> error(400, "WrongGiftCard", "The gift card number or PIN is wrong.")
            card.balance <= 0 -> error(400, "GiftCardEmpty", "This gift card has no balance left.")
            else -> ok(details(cart.apply { giftCard = card.number }))
        }
    }
    route("DELETE", "cart/gift") { call -> ok(details(cartOf(call).apply { giftCard = null })) }
    route("POST", "cart/loyalty", auth = true) { call ->
        val cart = cartOf(call)
        val points = call.body.string("code").toDoubleOrNull() ?: 0.0
        if (points <= 0 || points > loyaltyPoints(call.user!!.customerId)) error(400, "NotEnoughLoyaltyPoints", "You do not have enough points.")
        else ok(details(cart.apply { loyaltyPoints = points }))
    }
    route("DELETE", "cart/loyalty") { call -> ok(details(cartOf(call).apply { loyaltyPoints = 0.0 })) }
    route("POST", "cart/qitaf/otp") { call ->
        val phone = call.body.string("phoneNumber")
        if (!cartStore.qitafPoints.containsKey(phone)) error(400, "WrongPhoneNumber", "This number has no Qitaf account.")
        else {
            cartStore.qitafOtps[phone] = (1000..9999).random().toString()
            ok(sizeJson(cartOf(call)))
        }
    }
    route("POST", "cart/qitaf") { call ->
        val cart = cartOf(call)
        val phone = call.body.string("phoneNumber")
        val amount = call.body["amount"]!!.jsonPrimitive.int
        when {
            cartStore.qitafOtps[phone] != call.body.string("otp") -> error(400, "WrongOtp", "The code is wrong.")
            amount > (cartStore.qitafPoints[phone] ?: 0.0) -> error(400, "NotEnoughQitafPoints", "Not enough Qitaf points.")
            else -> ok(details(cart.apply { qitafPhone = phone; qitafAmount = amount }))
        }
    }
    route("DELETE", "cart/qitaf") { call -> ok(details(cartOf(call).apply { qitafAmount = 0; qitafPhone = null })) }
    route("POST", "cart/addDigitalWallet", auth = true) { call ->
        if ((cartStore.wallets[call.user!!.customerId] ?: 0.0) <= 0) error(400, "EmptyWallet", "Your wallet is empty.")
        else ok(details(cartOf(call).apply { wallet = true }))
    }
    route("DELETE", "cart/removeDigitalWallet") { call -> ok(details(cartOf(call).apply { wallet = false })) }
    route("GET", "user/digital-wallet-balance", auth = true) { call ->
        ok(buildJsonObject { put("digitalWalletBalance", money(cartStore.wallets[call.user!!.customerId] ?: 0.0)) })
    }
    // A guest's delivery address: kept with the account and attached to the cart, which the app
    // then names by no id of its own.
    fun addAddress(call: Backend.Call): Backend.Reply {
        val body = call.body
        val list = more.addresses.getOrPut(call.user!!.customerId) { mutableListOf() }
        list += buildJsonObject {
            put("id", UUID.randomUUID().toString().also { cartOf(call).addressId = it })
            put("title", body.string("address"))
            for (key in listOf("name", "surname", "address", "postCode", "cityCode", "districtCode", "phone")) put(key, body.string(key))
            put("isDefault", list.isEmpty())
        }
        return ok(JsonObject(emptyMap()))
    }
    route("POST", "cart/address/delivery", auth = true) { call -> addAddress(call) }
    route("GET", "cart/delivery") { _ ->
        ok(JsonArray(methods.map { m ->
            buildJsonObject { put("id", m.string("id")); put("title", m.string("title")); put("subtitle", m.string("subtitle")); put("price", money(m.num("price"))) }
        }))
    }
    route("POST", "cart/delivery") { call ->
        val cart = cartOf(call)
        val methodId = (call.body["methodId"] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
        val addressId = (call.body["addressId"] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
        when {
            methodId != null && methods.none { it.string("id") == methodId } -> error(400, "NotFoundById", "No such delivery method.")
            addressId != null && call.user != null && more.addresses[call.user.customerId].orEmpty().none { it.string("id") == addressId } ->
                error(400, "NotFoundById", "No such address.")
            else -> {
                cart.deliveryMethod = methodId ?: cart.deliveryMethod
                cart.addressId = addressId ?: cart.addressId
                ok(details(cart))
            }
        }
    }

    route("GET", "cart/payments") { call ->
        val cart = cartOf(call)
        val total = total(cart)
        ok(buildJsonArray {
            add(buildJsonObject {
                put("name", "payfort"); put("language", call.headers["accept-language"] ?: "en")
                put("merchantReference", "ref-${cart.code}"); put("returnUrl", "${url}saco/payfort3dsresponse")
                fun plan(n: Int, bin: String, logo: String?) = buildJsonObject {
                    put("amountPerMonth", money(total / n)); put("numberOfMonths", n.toString()); put("feesAmount", money(0.0))
                    put("termsAndConditionsUrl", "${url}installments/terms"); put("issuerLogoUrl", logo)
                    put("processingFeesMessage", ""); put("issuerCode", bin); put("planCode", "plan-$n")
                    put("currency", "SAR"); put("totalAmount", money(total))
                }
                put("installments", buildJsonObject {
                    // Under the option's own name, the plan for any card: the whole amount at once.
                    put("payfort", buildJsonArray { add(plan(1, "", null)) })
                    seed.array("installmentPlans").map { it.jsonObject }.forEach { plan ->
                        put(plan.string("bin"), JsonArray(plan.array("months").map { plan(it.jsonPrimitive.int, plan.string("bin"), plan.string("issuerLogoUrl")) }))
                    }
                })
            })
            add(buildJsonObject {
                put("name", "tamara"); put("language", "en"); put("merchantReference", "tamara-${cart.code}"); put("returnUrl", "")
                put("paymentModes", buildJsonArray {
                    add(buildJsonObject {
                        put("name", "PAY_BY_INSTALMENTS")
                        put("supportedInstalments", JsonArray(seed.array("tamaraInstalments").map { n ->
                            buildJsonObject { put("instalments", n); put("description", "Split into $n payments of ${money(total / n.jsonPrimitive.int)}") }
                        }))
                    })
                })
            })
        })
    }
    route("POST", "cart/payment/installments") { call ->
        ok(details(cartOf(call).apply { instalmentMonths = call.body.string("numberOfMonths"); tamaraMode = null }))
    }
    route("DELETE", "cart/payment/installments") { call -> ok(details(cartOf(call).apply { instalmentMonths = null })) }
    route("POST", "cart/payments/tamara") { call ->
        val cart = cartOf(call)
        cart.tamaraMode = call.body.string("paymentModeName")
        cart.instalmentMonths = call.body.string("installmentsAmount")
        ok(buildJsonObject { put("tamaraCheckoutDetails", buildJsonObject { put("checkoutUrl", "${url}tamara/checkout/${cart.code}") }) })
    }

    // The payment gateway: a card is tokenized under the merchant reference of a cart's payment.
    route("POST", "payfort/tokenize") { call ->
        val number = call.body.string("card_number").filter { it.isDigit() }
        val luhn = number.reversed().mapIndexed { i, c -> (c - '0').let { if (i % 2 == 1) (it * 2).let { d -> if (d > 9) d - 9 else d } else it } }.sum()
        val expiry = call.body.string("expiry_date")
        if (number.length < 12 || luhn % 10 != 0 || call.body.string("card_security_code").length !in 3..4)
            ok(buildJsonObject { put("status", "failure"); put("response_message", "Invalid card details") })
        else if (isExpired(expiry.take(2), expiry.drop(2)))
            ok(buildJsonObject { put("status", "failure"); put("response_message", "The card has expired.") })
        else {
            cartStore.cardTokens[call.body.string("merchant_reference")] = UUID.randomUUID().toString()
            ok(buildJsonObject { put("status", "success"); put("token_name", cartStore.cardTokens[call.body.string("merchant_reference")]) })
        }
    }

    fun placeOrder(cart: CartStore.Cart): JsonObject {
        val id = (100000 + orders.values.sumOf { it.size } + 1).toString()
        val products = JsonArray(cart.entries.map(::entryJson))
        val pickup = cart.entries.all { it.storeId != null }
        val order = buildJsonObject {
            put("id", id)
            put("orderSize", cart.entries.size)
            put("price", money(total(cart)))
            put("image", product(cart.entries.first().productId).string("image"))
            put("summary", buildJsonObject {
                put("orderPrice", priceJson(cart))
                put("orderAdditionalDetails", buildJsonObject { put("isBusiness", false); put("pdfUrl", "${url}orders/$id.pdf") })
            })
            put("date", System.currentTimeMillis() / 1000)
            put("orderedProducts", products)
            put("status", "WAITING")
            put("deliveryType", if (pickup) "PickUp" else "Delivery")
            put("deliveryInfo", buildJsonArray {
                if (!pickup) add(buildJsonObject { put("name", "method"); put("value", method(cart).string("title")) })
                cart.addressId?.let { a -> add(buildJsonObject { put("name", "address"); put("value", a) }) }
                cart.instalmentMonths?.let { n -> add(buildJsonObject { put("name", "instalments"); put("value", n) }) }
            })
            put("orderConsignments", buildJsonArray { add(buildJsonObject { put("code", "$id-1"); put("orderedProducts", products); put("status", "WAITING") }) })
            put("grantedCoupons", JsonArray(emptyList()))
        }
        // What the discounts took is spent from the balances.
        val discounts = discounts(cart).toMap()
        cart.giftCard?.let { giftCards[it]?.let { card -> card.balance -= discounts["gift"] ?: 0.0 } }
        // A gift card bought is issued (and mailed to its recipient, in the real service) with a number and PIN of its own.
        cart.entries.filter { it.giftCardInfo != null }.forEach { entry ->
            repeat(entry.quantity) {
                val number = "6" + (1..15).joinToString("") { "${(0..9).random()}" }
                giftCards[number] = GiftCard(number, (1000..9999).random().toString(), product(entry.productId).num("price"))
            }
        }
        cart.qitafPhone?.let { cartStore.qitafPoints.merge(it, -cart.qitafAmount.toDouble(), Double::plus) }
        cart.owner?.let { owner ->
            cartStore.spentPoints.merge(owner, cart.loyaltyPoints, Double::plus)
            if (cart.wallet) cartStore.wallets.merge(owner, -(discounts["wallet"] ?: 0.0), Double::plus)
            orders.getOrPut(owner) { mutableListOf() } += order
            cartStore.userCarts.remove(owner, cart.code)
        }
        cart.orderId = id
        cartStore.carts.remove(cart.code)
        cartStore.carts["order:${cart.code}"] = cart
        return order
    }

    // A card payment needs the 3-D Secure step, which the page below plays; nothing to pay places
    // the order at once.
    route("GET", "cart/submit-order", auth = true) { call ->
        val cart = cartOf(call)
        when {
            cart.entries.isEmpty() -> error(400, "EmptyCart", "The cart is empty.")
            cart.entries.any { it.storeId == null } && cart.addressId == null -> error(400, "DeliveryMissing", "Choose a delivery address.")
            total(cart) <= 0.0 -> { placeOrder(cart); ok(sizeJson(cart)) }
            cartStore.cardTokens["ref-${cart.code}"] == null -> error(400, "PaymentMissing", "Add a card to pay with.")
            else -> error(400, "ThreeDSCheckNeededError", "${url}payfort/3ds/${cart.code}")
        }
    }
    // The page pays and sends the browser on to the return URL that the app's web view waits for.
    fun paidPage(cart: CartStore.Cart?, returnPath: String) = if (cart == null) error(400, "NotFoundById", "No such payment.")
    else {
        placeOrder(cart)
        Backend.Reply(200, JsonPrimitive("<html><head><meta http-equiv=\"refresh\" content=\"0; url=${url}$returnPath?cart=${cart.code}\"></head></html>"), "text/html")
    }
    route("GET", "payfort/3ds/{}") { call -> paidPage(cartStore.carts[call.params[0]]?.takeIf { cartStore.cardTokens["ref-${it.code}"] != null }, "saco/payfort3dsresponse") }
    route("GET", "tamara/checkout/{}") { call -> paidPage(cartStore.carts[call.params[0]]?.takeIf { it.tamaraMode != null }, "payment/tamara/success") }
    route("GET", "saco/payfort3dsresponse") { _ -> Backend.Reply(200, JsonPrimitive("<html><body>Payment finished.</body></html>"), "text/html") }
    route("GET", "payment/tamara/success") { _ -> Backend.Reply(200, JsonPrimitive("<html><body>Payment finished.</body></html>"), "text/html") }
    route("GET", "more/orders/fromcart/{}", auth = true) { call ->
        val cart = cartStore.carts["order:${call.params[0]}"]
        val order = orders[call.user!!.customerId].orEmpty().firstOrNull { it.string("id") == cart?.orderId }
        if (order == null) error(400, "OrderNotPlaced", "The payment was not completed.") else ok(order)
    }
}
