/*
 * Serializable set of group kinds used by CartOrderedProduct.groupType.
 */
package sa.galretro.mobile.mpp.cart

import kotlinx.serialization.Serializable

@Serializable
enum class CartOrderedProductGroupType{
    STANDALONE,
    MIXANDMATCHBUNDLE
}
