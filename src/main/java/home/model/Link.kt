package home.model

import io.ktor.http.parseUrlEncodedParameters
import kotlinx.serialization.Serializable

@Serializable
data class Link(
    val title: String? = null,
    val uri: String = "",
    val image: String = "",
) {

    // add the base url for apis that return links without it
    val linkWithSacoUrl get() = Link(
        title = title,
        uri = "https://www.shop.example/$uri",
        image = image
    )

    /**
     * Maps uri to a LinkType by substring checks; any uri that matches nothing falls back to
     * LinkType.Url.
     */
    fun parse(): LinkType {
        // The first matching branch wins, so broad checks like "offers" and "salesFinder" come
        // last to let specific patterns take precedence. The en and ar product prefixes have equal
        // length, so one start index serves both.
        return when {
            /** will return CategoryProducts link **/
            uri.contains("categoryProducts?id=") -> {
                // getParam only reads the text between the first and second "?", so id must be
                // there or the !! throws.
                val id = getParam(uri, "id")!!
                // Optional; null when the link has no query parameter.
                val query = getParam(uri, "query")
                LinkType.CategoryProduct(id, query)
            }
            /** will return Category link **/
            uri.contains("subcategory?id=") -> LinkType.Category(
                categoryId = getParam(uri, "id")!!,
            )
            /** will return Products link **/
            uri.contains("product?id=") -> LinkType.Product(
                productId = getParam(uri, "id")!!,
            )
            /** will return Brand link **/
            uri.contains("brandProducts?id=") -> LinkType.Brand(
                brandId = getParam(uri, "id")!!,
            )
            /** will return SubOffer screen with id **/
            uri.contains("suboffer?id=") -> LinkType.SubOffer(
                subOfferId = getParam(uri, "id")!!,
            )
            /** will return Product, the id is everything after the product path **/
            uri.contains("https://www.shop.example/shop/en/p/") ||
            uri.contains("https://www.shop.example/shop/ar/p/") -> LinkType.Product(
                productId = uri.substring(startIndex ="https://www.shop.example/shop/ar/p/".lastIndex + 1, uri.lastIndex + 1)
            )
            /** will return CategoryProduct link with the id between "category/" and "/product" **/
            uri.contains("category/.+/product".toRegex()) -> LinkType.CategoryProduct(
                categoryId = "category/.+/product".toRegex()
                    .find(uri)!!.value.removeSurrounding("category/", "/product")
            )
            uri.contains(URL_FACEBOOK) ||
            uri.contains(URL_INSTAGRAM) ||
            uri.contains(URL_TWITTER) ||
            uri.contains(URL_YOUTUBE) -> LinkType.SocialMedia(uri)
            /** will return Google Play link **/
            uri.contains(URL_PLAY_MARKET) -> LinkType.PlayMarketApp(uri)
            /** will return Brands screen **/
            uri.contains("shop://brands") -> LinkType.Brands
            /** will return Offers screen **/
            uri.contains("offers") -> LinkType.Offers
            /** will open in browser **/
            uri.contains("salesFinder") -> LinkType.OpenInBrowser(uri)
            /** will return Url link **/
            else -> LinkType.Url(uri)
        }
    }


}


// todo move this to utility package
private fun getParam(source: String, name: String): String? {
    // For "categoryProducts?id=5&query=tv", segment [1] is "id=5&query=tv", giving id "5".
    val parameters = source.split("?")

    // No "?" means no parameters to read.
    if (parameters.size == 1) return null

    return parameters[1].parseUrlEncodedParameters()[name]
}

private const val URL_FACEBOOK = "www.facebook.com"
private const val URL_TWITTER = "www.twitter.com"
private const val URL_INSTAGRAM = "www.instagram.com"
private const val URL_YOUTUBE = "www.youtube.com"
private const val URL_PLAY_MARKET = "play.google.com"
