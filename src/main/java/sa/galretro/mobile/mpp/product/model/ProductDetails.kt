/*
 * Holds the detail data for one product as a serializable record that wraps a Product with rating,
 * stock, pre-order, promo, delivery-price, bundle and variant data. Most fields have defaults, so
 * input may omit them, and one lazily derived flag reads the two pre-order fields.
 */
package sa.galretro.mobile.mpp.product.model

import kotlinx.serialization.Serializable
import product.ProductVariantMatrix
import product.model.ProductDeliveryPrice
import product.model.ProductMixMatchBundle
import sa.galretro.mobile.mpp.home.model.Product

@Serializable
data class ProductDetails(

    val hasDescription: Boolean ,
    val hasHowTos: Boolean ,
    val hasSpecifications: Boolean ,
    var product: Product,
    val rating: Int = 0,
    val reviewCount: Int,
    val storesCount: Int,
    val stockCount: Int = 0,
    val stockStatus: StockStatus?,
    val isGiftCard: Boolean? = false ,
    val preOrderReleaseDate: String = "",
    val availablePreOrderAmount: Int = 0,

    val promoTexts: List<String> = emptyList(),
    val youtubeVideoUrl: String = "",
    val pointsValue: String = "",
    val modelNumbers: String = "",
    val alternativeUnit: String? = null,
    val alternativeUnitConversion: Float? = null,
    val scrappage: Float? = null,
    val hotDealData: HotDealData? = null,

    val deliveryProductPrice: List<ProductDeliveryPrice>? = null,
    val potentialMixAndMatchBundles: List<ProductMixMatchBundle> = emptyList(),
    val variantMatrix: List<ProductVariantMatrix> = emptyList()
) {
    /**
     * Computed on first read and then cached; both inputs are vals, so the cached value cannot go
     * stale.
     */
    val isAvailableForPreOrder: Boolean by lazy {
        // Both conditions must hold: a release date with 0 available gives false, and 5 available
        // with an empty date also gives false.
        preOrderReleaseDate.isNotEmpty() && availablePreOrderAmount > 0
    }
}
