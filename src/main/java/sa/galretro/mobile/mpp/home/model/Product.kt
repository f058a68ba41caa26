/*
 * Holds one product's catalog data (images, string prices, rating, options, variants) together
 * with per-item UI state for cart, count and delivery panels, and exposes the first image as a
 * derived value.
 */
package sa.galretro.mobile.mpp.home.model

import home.model.Link
import kotlinx.serialization.Serializable
import sa.galretro.mobile.mpp.category.ProductOption
import sa.galretro.mobile.mpp.category.ProductVariant
import sa.galretro.mobile.mpp.orders.DeliveryType
import sa.galretro.mobile.mpp.product.model.StockStatus

/**
 * Only itemId and link lack defaults, so serialized input must supply those two keys and may omit
 * the rest.
 */
@Serializable
data class Product(
    val itemId: String,
    val images: List<String> = emptyList(),
    val title: String = "",
    val price: String = "",
    val priceBefore: String? = null,
    val discount: String? = null,
    val averageRating: Float? = null,
    val numberOfReviews: Int? = null,
    val labels: List<String> = emptyList(),
    val promoTexts: List<String> = emptyList(),
    val link: Link,
    val colors: List<ProductOption> = emptyList(),
    val sizes: List<ProductOption> = emptyList(),
    val variantOptions: List<ProductVariant> = emptyList(),
    val pointsValue: Double? = null,
    val description: String? = null,

    val isLoadingCart: Boolean = false,
    val isOpenCount: Boolean = false,
    val isLoadingCount: Boolean = false,
    val isOpenDelivery: Boolean = false,
    val isLoadingDelivery: Boolean = false,
    val amount: Int = 1,
    val deliveryType: DeliveryType? = null,
    val stockStatus: StockStatus? = null
) {
    /**
     * Being lazily delegated, it has no backing field, so it is not serialized and is computed
     * once per instance on first read.
     */
    val image: String by lazy {
        // An empty images list yields "" rather than null.
        images.firstOrNull() ?: ""
    }
}
