/*
 * Serializable hot-deal flag, with an optional expiry date held as text.
 */
package sa.galretro.mobile.mpp.product.model

import kotlinx.serialization.Serializable

@Serializable
data class HotDealData(
    val isHotDeal: Boolean,
    val expiryDate: String? = null,
)
