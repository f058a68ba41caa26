/*
 * Serializable product variant; every field is optional and decodes to null when absent.
 */
package sa.galretro.mobile.mpp.category

import kotlinx.serialization.Serializable

@Serializable
data class ProductVariant(
    val code: String? = null,
    val displaySequence: Int? = null,
    val productListType: String? = null,
    val productListValue: String? = null
)
