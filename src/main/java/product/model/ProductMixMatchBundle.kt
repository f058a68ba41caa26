/*
 * Serializable bundle offer holding prices as strings, a promotion id and its products.
 */
package product.model

import kotlinx.serialization.Serializable

/**
 * Decoding may omit bundleTitle and products, which then take their defaults.
 */
@Serializable
data class ProductMixMatchBundle(
    val bundleDiscount: String,
    val bundlePrice: String,
    val bundleRegularPrice: String,
    val bundleTitle: String?="",
    val promotionId: Int,
    val products: List<BundleProductDetails> = listOf()
)
