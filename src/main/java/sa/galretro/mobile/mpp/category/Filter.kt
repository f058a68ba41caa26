/*
 * Serializable filter of titled options; productOptionType may be omitted from input and then
 * stays null.
 */
package sa.galretro.mobile.mpp.category

import kotlinx.serialization.Serializable
import sa.galretro.mobile.mpp.product.ItemOptionType

@Serializable
data class Filter(
    val id: String,
    val title: String,
    val options: List<ProductOption>,
    val productOptionType: ItemOptionType? = null
)
