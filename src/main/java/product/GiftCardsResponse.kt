package product

import kotlinx.serialization.Serializable
import sa.galretro.mobile.mpp.home.model.Product

/**
 * The gift cards on sale, one product for each value.
 */
@Serializable
data class GiftCardsResponse(val products: List<Product> = emptyList())
