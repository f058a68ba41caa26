package sa.galretro.mobile.mpp.api

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO

/**
 * The app's HTTP client with its plugins, the API version it asks for, and the listener that
 * hears of errors no screen handles.
 */
class AppService(val apiErrorListener: ApiErrorListener) {
    val acceptVersion = "1"
    val client = HttpClient(CIO, HttpClientConfigBlock(this))
}

@JvmName("toFiltersOf")
fun toFilters(filters: List<Pair<String, String>>): String = filters.toFilters()

/**
 * Builds "query:sort" plus ":name:value" per other pair, e.g. query=tv, sort=price, brand=x gives
 * "tv:price:brand:x".
 */
fun List<Pair<String, String>>.toFilters(): String {
    var filters = findQuery() + findSort()
    for((name, value) in this) {
        if(name != "sort" && name != "query") {
            filters += ":$name:$value"
        }
    }
    // An empty list yields ":", which is widened to "::".
    return if (filters==":") "::" else filters
}

fun List<Pair<String, String>>.findSort(): String {
    return ":"+(firstOrNull { it.first=="sort" }?.second ?: "")
}

fun List<Pair<String, String>>.findQuery(): String {
    return firstOrNull { it.first=="query" }?.second ?: ""
}
