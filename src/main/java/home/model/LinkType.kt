/*
 * Models the destinations a link can open as a sealed hierarchy, so a `when` over LinkType can
 * cover every case; Brands and Offers are singletons with no data.
 */
package home.model

sealed class LinkType {
    data class Url(val url: String) : LinkType()
    /**
     * The query defaults to null, so a CategoryProduct can be built from a category id alone.
     */
    data class CategoryProduct(val categoryId: String, val query: String? = null) : LinkType()
    data class Category(val categoryId: String) : LinkType()
    data class Product(val productId: String) : LinkType()
    object Brands : LinkType()
    object Offers : LinkType()
    data class OpenInBrowser(val fullLink: String) : LinkType()
    data class Brand(val brandId: String) : LinkType()
    data class SubOffer(val subOfferId: String) : LinkType()
    data class SocialMedia(val url: String) : LinkType()
    data class PlayMarketApp(val url: String) : LinkType()
}
