package sa.galretro.mobile.mpp.category.cateogoryMain

import home.model.Link
import kotlinx.serialization.Serializable
import sa.galretro.mobile.mpp.home.model.BannerItem

/**
 * Represents a single category item.
 */
@Serializable
data class CategoryItem(
    val id: String,
    val title: String,
    val imageUrl: String? = null,
    val banner: List<BannerItem>? =emptyList(),
    val tintColor: String? = null,
    val subcategories: List<CategoryItem> =ArrayList(),
    val link: Link? = null,
    // Marks the "Shop All" entry of a category
    val isShopAll: Boolean = false
)
