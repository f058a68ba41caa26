/*
 * Serializable wrapper for a CategoryItem list; decoding fails without categoryItems, which has no
 * default.
 */
package sa.galretro.mobile.mpp.category.cateogoryMain

import kotlinx.serialization.Serializable

@Serializable
data class CategoriesMainResponse(
    val categoryItems: List<CategoryItem>,
)
