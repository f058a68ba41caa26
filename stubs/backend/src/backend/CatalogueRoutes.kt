/*
 * The backend replacement's catalogue endpoints (part of the stand-in described in Backend.kt):
 * start content, home, brands, categories, the product lists with their filters, sorting and
 * paging, offers and search, all computed from the seed's categories, brands, products and offers.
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
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

private fun Backend.Call.isArabic() = headers["accept-language"]?.startsWith("ar") == true

private fun JsonObject.price(key: String) = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.double

private fun formatPrice(price: Double) = "%.2f SAR".format(java.util.Locale.ROOT, price)

private fun link(title: String, uri: String, image: String = "") = buildJsonObject {
    put("title", title)
    put("uri", uri)
    put("image", image)
}

private fun Backend.Call.categoryTitle(category: JsonObject) =
    if (isArabic()) category.string("nameAr") else category.string("name")

private fun stockStatus(stock: Int) = when {
    stock <= 0 -> "outOfStock"
    stock < 5 -> "limitedStock"
    else -> "inStock"
}

/** A seed product in the shape of the app's home.model.Product. */
private fun productJson(product: JsonObject): JsonObject = buildJsonObject {
    val price = product.price("price")!!
    val oldPrice = product.price("oldPrice")
    put("itemId", product.string("id"))
    putJsonArray("images") { add(product.string("image")) }
    put("title", product.string("name"))
    put("price", formatPrice(price))
    oldPrice?.let {
        put("priceBefore", formatPrice(it))
        put("discount", "-${((1 - price / it) * 100).roundToInt()}%")
    }
    put("averageRating", product.price("rating") ?: 0.0)
    put("link", link(product.string("name"), "product?id=${product.string("id")}", product.string("image")))
    putJsonArray("colors") {
        for (color in product.array("colors")) addJsonObject {
            val it = color.jsonObject
            put("id", it.string("code"))
            put("title", it.string("name"))
            put("color", it.string("hex"))
            put("amount", it["stock"]!!.jsonPrimitive.int)
        }
    }
    // The list shows a product's colours as swatches.
    putJsonArray("variantOptions") {
        product.array("colors").forEachIndexed { index, color ->
            addJsonObject {
                put("code", color.jsonObject.string("code"))
                put("displaySequence", index + 1)
                put("productListType", "COLOUR_SWATCH")
                put("productListValue", color.jsonObject.string("hex"))
            }
        }
    }
    put("stockStatus", stockStatus(product["stock"]!!.jsonPrimitive.int))
}

private fun section(type: String, data: List<JsonElement>, header: JsonObject? = null) = buildJsonObject {
    put("type", type)
    header?.let { put("header", it) }
    put("data", JsonArray(data))
}

private fun windowSections(vararg sections: JsonObject?) = buildJsonObject {
    put("windowSection", JsonArray(sections.filterNotNull()))
}

internal fun Backend.catalogueRoutes() {
    val categories = seed.array("categories").map { it.jsonObject }
    val brands = seed.array("brands").map { it.jsonObject }
    val offers = seed.array("offers").map { it.jsonObject }

    fun brandJson(brand: JsonObject) = buildJsonObject {
        put("imageUrl", "https://cdn.example/brands/${brand.string("id")}.png")
        put("link", link(brand.string("name"), "brandProducts?id=${brand.string("id")}"))
        put("title", brand.string("name"))
    }

    fun subcategories(id: String) = categories.filter { it.string("parentId") == id }

    /** The category and every category under it. */
    fun subtree(id: String): Set<String> = setOf(id) + subcategories(id).flatMap { subtree(it.string("id")) }

    fun Backend.Call.categoryLink(category: JsonObject): JsonObject {
        val id = category.string("id")
        val uri = if (subcategories(id).isEmpty()) "categoryProducts?id=$id" else "subcategory?id=$id"
        return link(categoryTitle(category), uri)
    }

    fun Backend.Call.categoryItem(category: JsonObject): JsonObject = buildJsonObject {
        val id = category.string("id")
        put("id", id)
        put("title", categoryTitle(category))
        put("imageUrl", "https://cdn.example/categories/$id.png")
        put("subcategories", JsonArray(subcategories(id).map { categoryItem(it) }))
        put("link", categoryLink(category))
    }

    fun matches(product: JsonObject, text: String) = product.string("name").contains(text.trim(), ignoreCase = true)

    /** The products a list shows before its filters: a category's subtree, a brand, or "search" for all. */
    fun listProducts(id: String, isBrand: Boolean, text: String): List<JsonObject> {
        val scope = when {
            isBrand -> products.filter { it.string("brandId") == id }
            id == "search" -> products
            else -> subtree(id).let { ids -> products.filter { it.string("categoryId") in ids } }
        }
        return if (text.isBlank()) scope else scope.filter { matches(it, text) }
    }

    fun Backend.Call.filters(list: List<JsonObject>, isBrand: Boolean) = buildJsonObject {
        val prices = list.map { it.price("price")!! }
        put("minPrice", floor(prices.minOrNull() ?: 0.0).toInt())
        put("maxPrice", ceil(prices.maxOrNull() ?: 0.0).toInt())
        putJsonArray("filters") {
            if (!isBrand) {
                val brandOptions = brands.mapNotNull { brand ->
                    val count = list.count { it.string("brandId") == brand.string("id") }
                    if (count == 0) null else buildJsonObject {
                        put("id", brand.string("id"))
                        put("title", brand.string("name"))
                        put("amount", count)
                    }
                }
                if (brandOptions.isNotEmpty()) addJsonObject {
                    put("id", "brand")
                    put("title", if (isArabic()) "الماركة" else "Brand")
                    put("options", JsonArray(brandOptions))
                }
            }
            val colors = list.flatMap { it.array("colors") }.map { it.jsonObject }.groupBy { it.string("name") }
            if (colors.isNotEmpty()) addJsonObject {
                put("id", "color")
                put("title", if (isArabic()) "اللون" else "Colour")
                put("options", JsonArray(colors.map { (name, variants) ->
                    buildJsonObject {
                        put("id", name)
                        put("title", name)
                        put("color", variants.first().string("hex"))
                        put("amount", variants.size)
                    }
                }))
            }
        }
        putJsonArray("sortOptions") {
            for ((id, name) in listOf("relevance" to "Relevance", "price-asc" to "Price: low to high",
                "price-desc" to "Price: high to low", "name" to "Name")) addJsonObject {
                put("id", id)
                put("name", name)
            }
        }
        put("currency", "SAR")
    }

    /**
     * A product list page. The app folds search text, sort and filters into one "query" value,
     * "text:sort:name:value:name:value..." (see toFilters); values of one name are alternatives.
     */
    fun Backend.Call.page(id: String, isBrand: Boolean): Backend.Reply {
        val parts = query["query"].orEmpty().split(':')
        val text = parts.getOrElse(0) { "" }
        val sort = parts.getOrElse(1) { "" }
        val selected = parts.drop(2).chunked(2).filter { it.size == 2 }.groupBy({ it[0] }, { it[1] })
        val minPrice = selected["minPrice"]?.firstOrNull()?.toDoubleOrNull()
        val maxPrice = selected["maxPrice"]?.firstOrNull()?.toDoubleOrNull()
        var list = listProducts(id, isBrand, text).filter { product ->
            val price = product.price("price")!!
            (minPrice == null || price >= minPrice) && (maxPrice == null || price <= maxPrice) &&
                selected.all { (name, values) ->
                    when (name) {
                        "brand" -> product.string("brandId") in values
                        "color" -> product.array("colors").any { it.jsonObject.string("name") in values }
                        else -> true
                    }
                }
        }
        list = when (sort) {
            "price-asc" -> list.sortedBy { it.price("price") }
            "price-desc" -> list.sortedByDescending { it.price("price") }
            "name" -> list.sortedBy { it.string("name") }
            else -> list
        }
        val page = query["page"]?.toIntOrNull() ?: 0
        val perPage = query["perPage"]?.toIntOrNull() ?: 20
        val items = list.drop(page * perPage).take(perPage)
        return ok(buildJsonObject {
            put("products", JsonArray(items.map(::productJson)))
            put("isLastPage", (page + 1) * perPage >= list.size)
            put("totalCount", list.size)
        })
    }

    route("GET", "onboarding/content") { _ ->
        ok(buildJsonObject { put("onboardingPages", JsonArray(seed.array("onboarding"))) })
    }
    route("GET", "onboarding/app-update") { call ->
        // Versions compare part by part; an app older than the latest gets the update info, and
        // one older than the minimum must update.
        val update = seed["appUpdate"]!!.jsonObject
        fun version(v: String) = v.split('.').map { it.toIntOrNull() ?: 0 }
        fun older(a: String, b: String): Boolean {
            val (x, y) = version(a) to version(b)
            for (i in 0 until maxOf(x.size, y.size)) {
                val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
                if (d != 0) return d < 0
            }
            return false
        }
        val appVersion = call.headers["x-app-version"].orEmpty()
        ok(buildJsonObject {
            put("isMandatory", older(appVersion, update.string("minimumVersion")))
            if (older(appVersion, update.string("latestVersion"))) put("updateInfo", buildJsonObject {
                put("title", update.string("title"))
                put("message", update.string("message"))
                put("buttonTitle", update.string("buttonTitle"))
            })
        })
    }
    route("GET", "home/content") { call ->
        val banners = seed.array("banners").map {
            val banner = it.jsonObject
            buildJsonObject {
                put("imageUrl", banner.string("imageUrl"))
                put("link", link(banner.string("title"), banner.string("uri")))
            }
        }
        val topCategories = categories.filter { it.string("parentId").isEmpty() }.map { category ->
            buildJsonObject {
                put("imageUrl", "https://cdn.example/categories/${category.string("id")}.png")
                put("link", call.categoryLink(category))
                put("title", call.categoryTitle(category))
            }
        }
        val deals = products.filter { it.price("oldPrice") != null }.map(::productJson)
        ok(windowSections(
            section("Banner", banners),
            section("Categories", topCategories, link(if (call.isArabic()) "الأقسام" else "Categories", "")),
            section("Brands", brands.map { brandJson(it) }, link(if (call.isArabic()) "الماركات" else "Brands", "shop://brands")),
            section("Products", deals, link(if (call.isArabic()) "العروض" else "Deals", "offers"))
        ))
    }
    route("GET", "brand/content") { _ -> ok(buildJsonObject { put("data", JsonArray(brands.map { brandJson(it) })) }) }
    route("GET", "category/categories") { call ->
        ok(buildJsonObject {
            put("categoryItems", JsonArray(categories.filter { it.string("parentId").isEmpty() }.map { call.categoryItem(it) }))
        })
    }
    route("GET", "category/{}/products") { call -> call.page(call.params[0], isBrand = false) }
    route("GET", "brand/{}/products") { call -> call.page(call.params[0], isBrand = true) }
    route("GET", "category/{}/filters") { call ->
        call.filters(listProducts(call.params[0], false, call.query["query"].orEmpty()), isBrand = false).let(::ok)
    }
    route("GET", "brand/{}/filters") { call -> ok(call.filters(listProducts(call.params[0], true, ""), isBrand = true)) }

    /** The products an offer holds: those on sale within its category or brand. */
    fun offerProducts(offer: JsonObject) = products.filter { product ->
        product.price("oldPrice") != null &&
            (offer.string("categoryId").isEmpty() || product.string("categoryId") in subtree(offer.string("categoryId"))) &&
            (offer.string("brandId").isEmpty() || product.string("brandId") == offer.string("brandId"))
    }
    route("GET", "offers/content") { _ ->
        ok(windowSections(section("Banner", offers.filter { offerProducts(it).isNotEmpty() }.map { offer ->
            buildJsonObject {
                put("imageUrl", offer.string("imageUrl"))
                put("link", link(offer.string("title"), "suboffer?id=${offer.string("id")}"))
            }
        })))
    }
    route("GET", "offers/suboffer/{}/content") { call ->
        val offer = offers.firstOrNull { it.string("id") == call.params[0] }
        if (offer == null) error(404, "NotFoundById", "No such offer.")
        else ok(windowSections(section("Products", offerProducts(offer).map(::productJson), link(offer.string("title"), ""))))
    }
    route("GET", "search/suggestions") { _ ->
        ok(buildJsonObject {
            put("suggestions", JsonArray(seed.array("searchSuggestions").map {
                val term = it.jsonPrimitive.content
                link(term, "categoryProducts?id=search&query=$term")
            }))
        })
    }
    route("GET", "search") { call ->
        val text = call.query["query"].orEmpty()
        val limit = call.query["perPage"]?.toIntOrNull() ?: 20
        fun names(o: JsonObject) = listOf(o.string("name"), o.string("nameAr"))
        ok(buildJsonObject {
            put("products", JsonArray(products.filter { matches(it, text) }.take(limit).map {
                link(it.string("name"), "product?id=${it.string("id")}", it.string("image"))
            }))
            put("categories", JsonArray(categories.filter { c -> names(c).any { it.isNotEmpty() && it.contains(text.trim(), true) } }
                .take(limit).map { call.categoryLink(it) }))
            put("brands", JsonArray(brands.filter { it.string("name").contains(text.trim(), true) }.take(limit).map {
                link(it.string("name"), "brandProducts?id=${it.string("id")}")
            }))
        })
    }
}
